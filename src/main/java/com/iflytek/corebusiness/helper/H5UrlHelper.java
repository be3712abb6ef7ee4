/*
 * Returns the page URL with the version, channel, AN value, device id and user id appended as
 * query parameters. Null or empty input is returned unchanged.
 */
package com.iflytek.corebusiness.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;

/**
 * H5 页面地址加上公共参数（版本、渠道、应用、设备、用户）
 */
public class H5UrlHelper {

    public static String addBaseParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // appendQueryParameter encodes each value and adds it to any existing query. A parameter
        // already named v, cn, an, di or usid is not replaced, so it would then appear twice.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("v", AppConfig.VERSION_NAME);
        builder.appendQueryParameter("cn", AppConfig.CHANNEL);
        builder.appendQueryParameter("an", AppConfig.AN);
        builder.appendQueryParameter("di", AppConfig.ANDROID_ID);
        builder.appendQueryParameter("usid", UserMgr.getInstance().getUsId());
        return builder.build().toString();
    }
}
