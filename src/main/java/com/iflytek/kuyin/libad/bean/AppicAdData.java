/*
 * Wraps an AppicNativeAd as a list item of type 9003; getAdView returns null, so content is
 * reached only through getNativeAd.
 */
package com.iflytek.kuyin.libad.bean;

import android.view.View;

/**
 * Appic广告
 */
public class AppicAdData implements IAdAbleData {

    private AppicNativeAd mAppicNativeAd;

    public AppicAdData(AppicNativeAd appicNativeAd) {
        mAppicNativeAd = appicNativeAd;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public INativeAd getNativeAd() {
        return mAppicNativeAd;
    }

    @Override
    public int getType() {
        return TYPE_APPIC_AD;
    }
}
