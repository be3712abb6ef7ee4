/*
 * mShareId is set to "kaixin" after super(context) returns, and doTask does no work beyond calling
 * the start and failure callbacks directly.
 */
package com.iflytek.share;

import android.content.Context;

import com.iflytek.lib.share.ShareTask;

/**
 * 分享到开心网：本机没有开心网的分享服务，任务开始后报告分享失败
 */
public class ShareToKaixinTask extends ShareTask {

	public ShareToKaixinTask(Context context) {
		super(context);
		mShareId = "kaixin";
	}

	@Override
	public void doTask() {
		shareContentStart();
		shareContentFailed();
	}
}
