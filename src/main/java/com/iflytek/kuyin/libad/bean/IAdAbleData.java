/*
 * Contract for an ad item placed among list data and identified by a 9000-range type code; both
 * shown implementations return null from getAdView.
 */
package com.iflytek.kuyin.libad.bean;

import android.view.View;

/**
 * description: 广告封装数据定义
 *
 */

public interface IAdAbleData {

    /**
     * 此处9000号段定义为与第三方广告定义
     */
    int TYPE_BAIDU_AD = 9001;
    int TYPE_QIHU_AD = 9002;
    int TYPE_APPIC_AD = 9003;
    int TYPE_IFLYTEK_AD = 9004;
    int TYPE_ADMOB_AD = 9005;
    int TYPE_IFLYTEK_VIDEO_AD = 9006;
    int TYPE_YLH_GDT_AD = 9007;

    int getType();

    View getAdView();

    INativeAd getNativeAd();
}
