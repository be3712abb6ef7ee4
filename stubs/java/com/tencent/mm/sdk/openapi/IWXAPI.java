/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat is taken as not installed, so nothing is sent. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(SendMessageToWX.Req req);
}
