/*
 * Wraps a GdtNativeAd as a list item of type 9007; getAdView returns null, leaving content to
 * getNativeAd.
 */
package com.iflytek.kuyin.libad.bean;

import android.view.View;

/**
 * 优量汇广告
 */
public class GdtAdData implements IAdAbleData {

    private GdtNativeAd mNativeAd;

    public GdtAdData(GdtNativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public INativeAd getNativeAd() {
        return mNativeAd;
    }

    @Override
    public int getType() {
        return TYPE_YLH_GDT_AD;
    }
}
