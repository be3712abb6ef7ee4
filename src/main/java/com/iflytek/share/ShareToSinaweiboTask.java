/*
 * mShareId is set to "sina_weibo" after super(context) returns, and doTask does no work beyond
 * calling the start and failure callbacks directly.
 */
package com.iflytek.share;

import android.content.Context;

import com.iflytek.lib.share.ShareTask;

/**
 * 分享到新浪微博：本机没有新浪微博的分享服务，任务开始后报告分享失败
 */
public class ShareToSinaweiboTask extends ShareTask {

	public ShareToSinaweiboTask(Context context) {
		super(context);
		mShareId = "sina_weibo";
	}

	@Override
	public void doTask() {
		shareContentStart();
		shareContentFailed();
	}
}
