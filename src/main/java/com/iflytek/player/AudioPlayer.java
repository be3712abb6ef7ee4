/*
 * Wraps MusicPlayer for local music, net music and TTS items. When an item already has a URL, play
 * hands it to MusicPlayer directly. Otherwise play asks the item to fetch the URL, and playback
 * starts in onRequestUrlComplete; mIsReqeustUrl marks that pending fetch. create must be called
 * before play. The listener may be set before or after create, since both paths attach it. stop
 * and release cancel any pending fetch.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.IFlytekLog;

public class AudioPlayer extends ConcretePlayer implements PlayableItem.RequestUrlListener {
	public static final String TAG = "AudioPlayer";

	private PlayerEventListener mListener;

	private MusicPlayer mPlayer;

	private UrlMusicItem mCurItem = null;

	private long mTime; // 请求起始时刻

	/**
	 * Set by requestUrl and cleared on completion, stop or release.
	 */
	private boolean mIsReqeustUrl; // 是否正在获取播放地址

	public AudioPlayer() {
		super();
	}

	@Override
	public boolean isCompatible(PlayerType id) {
		boolean ret = false;
		if (id != null) {
			switch (id) {
			case TypeLocalMusic:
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
		// A second create call keeps the existing player.
		if (null == mPlayer) {
			mPlayer = new MusicPlayer(c);

			mIsReqeustUrl = false;

			if (mListener != null) {
				// A listener set before create is attached here.
				mPlayer.addPlayerListener(mListener);
			}
		}
	}

	@Override
	public void release() {
		mIsReqeustUrl = false;
		if (mCurItem != null) {
			mCurItem.cancelReqeust();
		}

		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public int play(PlayableItem item) {
		// Returns 0 when playback or a URL fetch was started, -2 for an incompatible item, and -5
		// when create has not been called.
		int ret = 0;
		if (!isCompatible(item.getPlayerID())) {
			IFlytekLog.e(TAG, "播放器不兼容");
			ret = -2;
		} else if (null == mPlayer) {
			IFlytekLog.e(TAG, "您还没有调用create方法，不能使用");
			ret = -5;
		} else {
			// The cast requires a compatible item to be a UrlMusicItem.
			mCurItem = (UrlMusicItem) item;
			String url = mCurItem.getUrl();
			if (url != null) {
				// The URL is passed through PlayUrlHelper.getLocalUrl with the player's context
				// before it is played.
				url = PlayUrlHelper.getLocalUrl(mPlayer.getContext(), url);
				mPlayer.play(url);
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
		return mPlayer != null ? mPlayer.resume() : false;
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
	public PlayState getState() {
		return mPlayer != null ? mPlayer.getState() : PlayState.UNINIT;
	}

	@Override
	public void setPlayerListener(PlayerEventListener l) {
		mListener = l;
		if ((mPlayer != null) && (mListener != null)) {
			mPlayer.addPlayerListener(mListener);
		}
	}

	private void requestUrl() {
		if (mCurItem != null) {
			if (mListener != null) {
				mListener.onReqeustUrlStart();
			}

			mIsReqeustUrl = true;
			// Start time for the elapsed-time log on completion.
			mTime = System.currentTimeMillis();
			mCurItem.requestUrl(mPlayer.getContext(), this);
		}
	}

	@Override
	public void onReqeustUrlStart() {

	}

	@Override
	public void onRequestUrlComplete(String url, int err, String desc) {
		mIsReqeustUrl = false;
		if (err == 0) {
			// For example, a request at 1000 ms that completes at 1350 ms logs 350.
			IFlytekLog.e("somusic", "请求播放接口耗时：" + (System.currentTimeMillis() - mTime) + "毫秒");
			url = PlayUrlHelper.getLocalUrl(mPlayer.getContext(), url);
			mPlayer.play(url);

			if (mListener != null) {
				mListener.onRequestUrlEnd();
			}
		} else {
			// 错误
			if (mListener != null) {
				// A failed fetch is reported as error code 1, with the description from the item.
				mListener.onErrorOccured(1, desc);
			}
		}
	}

	@Override
	public void onReqeustUrlCancel() {
		// A cancelled fetch is handled the same way as a stop call.
		stop();
	}

	@Override
	public int getDuration() {
		return mPlayer != null ? mPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentTime() {
		return mPlayer != null ? mPlayer.getCurrentTime() : 0;
	}

	@Override
	public int seekTo(int pos) {
		if (mPlayer != null)
			mPlayer.seekToProgress(pos);
		// Always returns 0, whether or not a player exists.
		return 0;
	}

	@Override
	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.getMediaPlayState() : false;
	}
}
