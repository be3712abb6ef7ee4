/*
 * Runs a PlayerManager for the app. onCreate builds it, creates it and registers the service as
 * its event listener. Bound clients get this instance and call play, stop and the queries, which
 * all forward to the manager. Each player event becomes a broadcast. Opening, start, pause, resume
 * and stop share one state-changed action, so receivers call getPlayState to learn which happened.
 */
package com.iflytek.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 播放服务：由主框架启动并绑定，经PlayerManager播放条目，并把播放器事件以广播通知各界面
 */
public class PlayerService extends Service implements PlayerEventListener
{
	/**
	 * Hands out the service object itself, so only clients in the same process can use it.
	 */
	private final IBinder mBinder = new LocalPlayerServiceBinder();

	private PlayerManager mPlayerManager;

	private PlayableItem mCurItem;

	public class LocalPlayerServiceBinder extends Binder
	{
		public PlayerService getPlayerService()
		{
			return PlayerService.this;
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mPlayerManager = new PlayerManager(true);
		mPlayerManager.create(this);
		mPlayerManager.setPlayerListener(this);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	@Override
	public void onDestroy()
	{
		// Stops before release so playback ends before the players are freed.
		mPlayerManager.stop();
		mPlayerManager.release();
		super.onDestroy();
	}

	/**
	 * 播放条目，先停止当前播放
	 */
	public int play(PlayableItem item)
	{
		// Kept even when play fails, so getCurrentItem reports the last item asked for.
		mCurItem = item;
		return mPlayerManager.play(item);
	}

	public int stop()
	{
		return mPlayerManager.stop();
	}

	public PlayableItem getCurrentItem()
	{
		return mCurItem;
	}

	public PlayState getPlayState()
	{
		return mPlayerManager.getState();
	}

	public int getDuration()
	{
		return mPlayerManager.getDuration();
	}

	public int getCurrentTime()
	{
		return mPlayerManager.getCurrentTime();
	}

	/**
	 * 是否正在出声
	 */
	public boolean getMediaPlayState()
	{
		return mPlayerManager.isPlaying();
	}

	/**
	 * 是否正在获取播放地址
	 */
	public boolean isRequestingUrl()
	{
		return mPlayerManager.isFetchingRealUrl();
	}

	private void send(String action)
	{
		// The intent carries only the action, with no extras.
		sendBroadcast(new Intent(action));
	}

	@Override
	public void onOpening()
	{
		send("com.iflytek.ringdiy.playstatechanged");
	}

	@Override
	public void onPrepare()
	{
		send("com.iflytek.ringdiy.playbackprepare");
	}

	@Override
	public void onStarted()
	{
		send("com.iflytek.ringdiy.playstatechanged");
	}

	@Override
	public void onPaused()
	{
		send("com.iflytek.ringdiy.playstatechanged");
	}

	@Override
	public void onResumed()
	{
		send("com.iflytek.ringdiy.playstatechanged");
	}

	@Override
	public void onStopped()
	{
		send("com.iflytek.ringdiy.playstatechanged");
	}

	@Override
	public void onFinished()
	{
		send("com.iflytek.ringdiy.playbackcomplete");
	}

	@Override
	public void onBuffering(int percent)
	{
		Intent intent = new Intent("com.iflytek.ringdiy.buffering");
		// The percent is sent under buffervalue.
		intent.putExtra("buffervalue", percent);
		sendBroadcast(intent);
	}

	@Override
	public void onErrorOccured(int errorCode, String desc)
	{
		Intent intent = new Intent("com.iflytek.ringdiy.playbackerror");
		// desc is the only extra, sent under playerrordesc.
		intent.putExtra("playerrordesc", desc);
		sendBroadcast(intent);
	}

	@Override
	public void onReqeustUrlStart()
	{
		send("com.iflytek.ringdiy.requesturl.start");
	}

	@Override
	public void onRequestUrlEnd()
	{
		send("com.iflytek.ringdiy.requesturl.end");
	}

	@Override
	public void onStreamDataEnd()
	{
		send("com.iflytek.ringdiy.streamdata_end");
	}
}
