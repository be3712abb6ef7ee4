/*
 * Handles an external link. A movie_detail host opens that detail page with the id query parameter
 * and the share-jump flag, but only when the Router supplies an MV module. Anything else,
 * including a null uri, brings the home screen forward.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.net.Uri;

import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.router.Router;

/**
 * 外部链接（kuyinmv://movie_detail?id=...）打开应用内页面
 */
public class GotoSchemeActivityMgr {
    private static final String HOST_MV_DETAIL = "movie_detail";

    public static void gotoSchemeActivity(Context context, Uri uri) {
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        if (uri != null && HOST_MV_DETAIL.equals(uri.getHost()) && mvRing != null) {
            mvRing.goMVDetail(context, uri.getQueryParameter("id"), true);
        } else {
            GotoPushMsgActivityMgr.goForegroundPage(context);
        }
    }
}
