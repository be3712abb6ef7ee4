/*
 * Platform-neutral view of one native ad: text and image URLs, interaction hooks and lifecycle
 * callbacks, with optional methods given empty defaults.
 */
package com.iflytek.kuyin.libad.bean;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * description: 关于广告API的业务方法，本接口应在不同的广告实现类中实现
 *
 */


public interface INativeAd {

    /**
     * Defaults to an empty string; neither AppicNativeAd nor GdtNativeAd overrides it.
     */
    default String getAdSource() {
        return "";
    }

    void onAdShowed(View adView);

    void onAdClick(Activity activity, View adView, Point downPoint, Point upPoint);

    /**
     * 处理广告关闭点击
     */
    void onAdClosed();

    /**
     * 信息流广告是否跳转独立的link页面
     *
     * @return 是否支持独立页面
     */
    boolean isLinked();

    String getAdTitle();

    String getDesc();

    String getContentImg();

    String getLogo();

    /**
     * Empty by default; GdtNativeAd leaves it that way and binds through its own bindAdToView
     * instead.
     */
    default void registerViewForInteraction(ViewGroup adContainer) {}

    default void onResume() {

    }

    default void onPause() {
    }

    default void onDestroy() {
    }
}
