/*
 * Turns a banner tap into navigation by branching on the banner's type. Web links open either in
 * an in-app WebViewFragment hosted by BaseFragmentActivity or in the system browser; album,
 * category and video detail links start the matching screen, the last two through Router
 * implementations.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.lib.utility.system.CallSystemBrowserHelper;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.ringres.album.AlbumDetailFragment;

/**
 * 点击 banner：网页链接（应用内或系统浏览器）、铃声专辑、铃声分类或视频铃声详情。专辑和分类是 banner 的
 * tgid 所指的栏目。
 */
public class BannerHelper {

    public static void clickBanner(Context context, ColRes colRes, StatsEntryInfo entryInfo) {
        // Null banners, and types matching no branch, do nothing.
        if (colRes == null) {
            return;
        }
        if (colRes.tp == ColRes.TYPE_COLUMN_WEBURL) {
            if (colRes.lkbtp == ColRes.OPEN_TYPE_INNER_BROWSER) {
                Intent intent = new Intent(context, BaseFragmentActivity.class);
                intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
                // Only the in-app page gets base parameters appended; the system browser receives
                // lkurl unchanged.
                intent.putExtra(WebViewFragment.KEY_WEBVIEW_URL, H5UrlHelper.addBaseParams(colRes.lkurl));
                intent.putExtra(WebViewFragment.KEY_WEBVIEW_TITLE, colRes.nm);
                context.startActivity(intent);
            } else {
                CallSystemBrowserHelper.callBrowser(context, colRes.lkurl);
            }
        } else if (colRes.tp == ColRes.TYPE_COLUMN_BANNER_LINK_ALBUM) {
            // A fresh ColRes carries only the target id and banner name, so the album screen is
            // given the linked column rather than the banner itself.
            ColRes album = new ColRes();
            album.id = colRes.tgid;
            album.nm = colRes.nm;
            Intent intent = new Intent(context, BaseFragmentActivity.class);
            intent.putExtra("fragment_class_name", AlbumDetailFragment.class.getName());
            intent.putExtra("key_colres_tag", album);
            intent.putExtra("statsentryinfo", entryInfo);
            intent.putExtra("album_type", "0");
            context.startActivity(intent);
        } else if (colRes.tp == ColRes.TYPE_COLUMN_BANNER_LINK_CATEGORY) {
            IRingRes ringRes = Router.getInstance().getRingResImpl();
            // Router may return null, in which case the tap is ignored; the banner's own ColRes is
            // passed on.
            if (ringRes != null) {
                ringRes.goRingCategoryDetail(context, colRes, true, entryInfo);
            }
        } else if (colRes.tp == ColRes.TYPE_RES_LINK_MV_DETAIL) {
            IMVRing mvRing = Router.getInstance().getMVRingImpl();
            if (mvRing != null) {
                // lkurl is handed to goMVDetail as is.
                mvRing.goMVDetail(context, colRes.lkurl);
            }
        }
    }
}
