/*
 * Adapts an APNative ad to INativeAd, forwarding each call only when the wrapped ad is non-null.
 * Title and description fall back to an empty string when StringUtil reports them empty, while
 * image and icon URLs pass through unchanged. Showing, interaction registration and the resume,
 * pause and destroy hooks go straight to the SDK; clicks and closing do nothing here.
 */
package com.iflytek.kuyin.libad.bean;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sdk.ad.nativ.APNative;
import com.iflytek.lib.utility.StringUtil;

public class AppicNativeAd implements INativeAd {

    private APNative mAPNative;

    public AppicNativeAd(APNative nativeAd) {
        mAPNative = nativeAd;
    }

    @Override
    public void onAdShowed(View adView) {
        if(mAPNative != null) {
            mAPNative.show();
        }
    }

    @Override
    public void onAdClick(Activity activity, View adView, Point downPoint, Point upPoint) {

    }

    @Override
    public void onAdClosed() {

    }

    /**
     * false: this ad never opens a separate link page.
     */
    @Override
    public boolean isLinked() {
        return false;
    }

    @Override
    public String getAdTitle() {
        String title = "";
        if (mAPNative != null) {
            title = mAPNative.getTitle();
        }

        return StringUtil.isNotEmpty(title) ? title : "";
    }

    @Override
    public String getDesc() {
        String desc = "";
        if (mAPNative != null) {
            desc = mAPNative.getDesc();
        }
        return StringUtil.isNotEmpty(desc) ? desc : "";
    }

    @Override
    public String getContentImg() {
        return mAPNative != null ? mAPNative.getImageUrl() : "";
    }

    @Override
    public String getLogo() {
        return mAPNative != null ? mAPNative.getIconUrl() : "";
    }


    @Override
    public void registerViewForInteraction(ViewGroup adContainer) {
        if (mAPNative != null) {
            mAPNative.registerViewForInteraction(adContainer);
        }

    }

    @Override
    public void onResume() {
        if (mAPNative != null) {
            mAPNative.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mAPNative != null) {
            mAPNative.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // onDestroy is forwarded before destroy releases the native ad.
        if (mAPNative != null) {
            mAPNative.onDestroy();
            mAPNative.destroy();
        }

    }
}
