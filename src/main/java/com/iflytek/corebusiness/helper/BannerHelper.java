package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.lib.utility.system.CallSystemBrowserHelper;
import com.iflytek.lib.view.BaseFragmentActivity;

/**
 * 点击 banner：网页链接（应用内或系统浏览器）或视频铃声详情
 */
public class BannerHelper {

    public static void clickBanner(Context context, ColRes colRes, StatsEntryInfo entryInfo) {
        if (colRes == null) {
            return;
        }
        if (colRes.tp == ColRes.TYPE_COLUMN_WEBURL) {
            if (colRes.lkbtp == ColRes.OPEN_TYPE_INNER_BROWSER) {
                Intent intent = new Intent(context, BaseFragmentActivity.class);
                intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
                intent.putExtra(WebViewFragment.KEY_WEBVIEW_URL, H5UrlHelper.addBaseParams(colRes.lkurl));
                intent.putExtra(WebViewFragment.KEY_WEBVIEW_TITLE, colRes.nm);
                context.startActivity(intent);
            } else {
                CallSystemBrowserHelper.callBrowser(context, colRes.lkurl);
            }
        } else if (colRes.tp == ColRes.TYPE_RES_LINK_MV_DETAIL) {
            IMVRing mvRing = Router.getInstance().getMVRingImpl();
            if (mvRing != null) {
                mvRing.goMVDetail(context, colRes.lkurl);
            }
        }
    }
}
