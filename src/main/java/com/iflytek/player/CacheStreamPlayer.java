/*
 * Adapts StreamAudioPlayer for net music and TTS items. create builds a new stream player on the
 * supplied Handler and registers this object for all of its callbacks: buffering, prepared,
 * started, data end, stopped, completion and error. Those callbacks are forwarded to the
 * PlayerEventListener. play can write the stream to the item's cache file, then either sets the
 * source and prepares, or fetches the URL first and does so on completion. onPrepared starts
 * playback right away. getDuration always returns 0 and seekTo does nothing.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;

import com.iflytek.player.streamplayer.StreamAudioPlayer;
import com.iflytek.utility.IFlytekLog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 该播放器应该能实时边缓冲边播放，应用接口为在线播放
 */
public class CacheStreamPlayer extends ConcretePlayer implements StreamAudioPlayer.OnBufferingUpdateListener,
		StreamAudioPlayer.OnCompletionListener, StreamAudioPlayer.OnErrorListener,
		StreamAudioPlayer.OnPreparedListener, PlayableItem.RequestUrlListener, StreamAudioPlayer.OnStartedListener,
		StreamAudioPlayer.OnStreamDataEndListener, StreamAudioPlayer.OnStoppedListener {
	public static final String TAG = "CacheStreamPlayer";

	/**
	 * Kept from create so a later URL fetch has a context.
	 */
	private Context mContext;

	private PlayerEventListener mListener;

	private StreamAudioPlayer mPlayer;

	private UrlMusicItem mCurItem = null;

	/**
	 * Passed to each StreamAudioPlayer that create builds.
	 */
	private Handler mHandler = null;

	/**
	 * Stored by setVolume(int, int) and read by the private setVolume().
	 */
	private int mVolume;

	private int mMaxVolume;

	private long mTime; // 请求起始时刻

	private boolean mIsReqeustUrl; // 是否正在获取播放地址

	public CacheStreamPlayer(Handler h) {
		super();
		mHandler = h;
	}

	@Override
	public boolean isCompatible(PlayerType id) {
		boolean ret = false;
		if (id != null) {
			switch (id) {
			case TypeNetMusic:
			case TypeTTS:
				ret = true;
				break;
			default:
				ret = false;
			}
		}

		return ret;
	}

	@Override
	public boolean isFetchingRealUrl() {
		return mIsReqeustUrl;
	}

	@Override
	public void create(Context c) {
		// An existing player is released first, so each call starts with a fresh player and fresh
		// listener registrations.
		if (mPlayer != null) {
			release();
		}

		mContext = c;
		mPlayer = new StreamAudioPlayer(mHandler);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnStartedListener(this);
		mPlayer.setOnStreamDataEndListener(this);
		mPlayer.setOnStoppedListener(this);
	}

	@Override
	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public int play(PlayableItem item) {
		// Uses the same return codes as AudioPlayer: 0, -2 for an incompatible item, -5 when
		// create has not been called.
		int ret = 0;
		if (!isCompatible(item.getPlayerID())) {
			IFlytekLog.e(TAG, "播放器不兼容");
			ret = -2;
		} else if (null == mPlayer) {
			IFlytekLog.e(TAG, "您还没有调用create方法，不能使用");
			ret = -5;
		} else {
			mCurItem = (UrlMusicItem) item;

			String url = mCurItem.getUrl();

			// The saver and volume are applied before the source is set or the URL is fetched.
			setSaver(mCurItem.getCacheFile());
			setVolume();

			if (url != null) {
				// The item's segmented-download choice is applied before setDataSource and
				// prepare.
				mPlayer.setUseFragmentDownload(mCurItem.useSegmentedDownload());
				mPlayer.setDataSource(url);
				mPlayer.prepare();
			} else {
				requestUrl();
			}
		}

		return ret;
	}

	@Override
	public boolean pause() {
		return mPlayer != null ? mPlayer.pause() : false;
	}

	@Override
	public boolean resume() {
		// Resuming calls play on the stream player.
		return mPlayer != null ? mPlayer.play() : false;
	}

	@Override
	public int seekTo(int pos) {
		// The position is ignored and 0 is returned.
		return 0;
	}

	@Override
	public int stop() {
		mIsReqeustUrl = false;

		if (mCurItem != null) {
			mCurItem.cancelReqeust();
		}

		if (mPlayer != null) {
			mPlayer.stop();
		}

		return 0;
	}

	@Override
	public void setVolume(int volume, int max) {
		super.setVolume(volume, max);
		mMaxVolume = max;
		mVolume = volume;
		setVolume();
	}

	@Override
	public PlayState getState() {
		return mPlayer != null ? mPlayer.getPlayState() : PlayState.UNINIT;
	}

	@Override
	public void setPlayerListener(PlayerEventListener l) {
		// The listener is only stored here. Callbacks read it when each event fires, so it can be
		// set at any time.
		mListener = l;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public int getCurrentTime() {
		return mPlayer == null ? 0 : mPlayer.getCurTime();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer == null ? false : mPlayer.isPlaying();
	}

	@Override
	public void onBufferingUpdate(StreamAudioPlayer player, int percent) {
		if (mListener != null) {
			mListener.onBuffering(percent);
		}
	}

	@Override
	public void onCompletion(StreamAudioPlayer player) {
		if (mListener != null) {
			mListener.onFinished();
		}
	}

	@Override
	public void onError(StreamAudioPlayer player, int status, int msg) {
		if (mListener != null) {
			// Only the status is forwarded. msg is dropped and the description is null.
			mListener.onErrorOccured(status, null);
		}
	}

	@Override
	public void onPrepared(StreamAudioPlayer player) {
		if (mListener != null) {
			mListener.onPrepare();
		}
		// 现在只需要prepare不需要粗缓冲直接play就好了
		player.play();
	}

	private void requestUrl() {
		if (mCurItem != null) {
			if (mListener != null) {
				mListener.onReqeustUrlStart();
			}

			mIsReqeustUrl = true;
			mTime = System.currentTimeMillis();
			mCurItem.requestUrl(mContext, this);
		}
	}

	@Override
	public void onReqeustUrlCancel() {
		stop();
	}

	@Override
	public void onReqeustUrlStart() {

	}

	@Override
	public void onRequestUrlComplete(String url, int err, String desc) {
		mIsReqeustUrl = false;
		// If the player was released while the fetch was pending, the result is ignored.
		if (mPlayer == null) {
			return;
		}
		if (err == 0) {
			IFlytekLog.e("somusic", "请求播放接口耗时：" + (System.currentTimeMillis() - mTime) + "毫秒");

			mPlayer.setDataSource(url);
			mPlayer.setUseFragmentDownload(mCurItem.useSegmentedDownload());
			mPlayer.prepare();

			if (mListener != null) {
				mListener.onRequestUrlEnd();
			}
		} else {
			// 错误
			if (mListener != null) {
				mListener.onErrorOccured(1, desc);
			}
		}
	}

	private void setSaver(String fileName) {
		try {
			if ((null != fileName) && (null != mPlayer)) {
				// FileOutputStream creates or truncates the file. If it cannot be opened, the
				// trace is printed and playback goes on without saving.
				FileOutputStream os = new FileOutputStream(fileName);
				mPlayer.setAudioSaver(os);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setVolume() {
		// Acts only after a volume has been set with max above 0. It then sets both channels to
		// full volume, 1.0.
		if (mVolume >= 0 && mMaxVolume > 0) {
			if (mPlayer != null) {
				float vol = (float) mVolume / mMaxVolume;
				// TODO:暂时最大声音
				mPlayer.setVolume(1.0f, 1.0f);
			}
		}
	}

	@Override
	public void onStarted(StreamAudioPlayer player) {

		// The started, data-end and stopped events are passed straight to the listener when one is
		// set.
		if (mListener != null) {
			mListener.onStarted();
		}
	}

	@Override
	public void onStreamDataEnd(StreamAudioPlayer player) {
		if (mListener != null) {
			mListener.onStreamDataEnd();
		}
	}

	@Override
	public void onStopped(StreamAudioPlayer player) {
		if (mListener != null) {
			mListener.onStopped();
		}

	}
}
