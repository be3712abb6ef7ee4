/*
 * mShareId is set to "tencent_weibo" after super(context) returns, and doTask does no work beyond
 * calling the start and failure callbacks directly, in that order.
 */
package com.iflytek.share;

import android.content.Context;

import com.iflytek.lib.share.ShareTask;

/**
 * 分享到腾讯微博：本机没有腾讯微博的分享服务，任务开始后报告分享失败
 */
public class ShareToTencentWeiboTask extends ShareTask {

	public ShareToTencentWeiboTask(Context context) {
		super(context);
		mShareId = "tencent_weibo";
	}

	@Override
	public void doTask() {
		shareContentStart();
		shareContentFailed();
	}
}
