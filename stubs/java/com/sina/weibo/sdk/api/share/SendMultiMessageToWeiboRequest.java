/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): Weibo is taken as not installed, so sign-in and share end in onWeiboException. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
