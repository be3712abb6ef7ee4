/*
 * Keeps one process-wide background music list result that callers add pages to and read back;
 * clear drops it so the next getInstance starts empty.
 */
package com.iflytek.voiceshow.helper;

import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResult;

public class ShareData {
	public static ShareData mInstance = null;

	private QueryBGMusicListResult mBGMusicResult = null;	

	public static ShareData getInstance() {
		if (mInstance == null) {
			mInstance = new ShareData();
		}

		return mInstance;
	}

	public static void clear() {
		mInstance = null;
	}

	public void addBGMusic(QueryBGMusicListResult result) {
		synchronized (this) {
			if (result != null && result.getBGMusicList() != null) {
				// The first result with a list becomes the holder; later lists are appended to its
				// list, and a null result or list is ignored.
				if (mBGMusicResult != null && mBGMusicResult.getBGMusicList() != null) {
					mBGMusicResult.getBGMusicList().addAll(result.getBGMusicList());
				} else {
					mBGMusicResult = result;
				}
			}
		}
	}

	public QueryBGMusicListResult getBGMusicResult() {
		synchronized (this) {
			return mBGMusicResult;
		}
	}

}
