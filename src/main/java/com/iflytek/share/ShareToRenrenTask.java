/*
 * mShareId is set to "renren" after super(context) returns, and doTask does no work beyond calling
 * the start and failure callbacks directly.
 */
package com.iflytek.share;

import android.content.Context;

import com.iflytek.lib.share.ShareTask;

/**
 * 分享到人人网：本机没有人人网的分享服务，任务开始后报告分享失败
 */
public class ShareToRenrenTask extends ShareTask {

	public ShareToRenrenTask(Context context) {
		super(context);
		mShareId = "renren";
	}

	@Override
	public void doTask() {
		shareContentStart();
		shareContentFailed();
	}
}
