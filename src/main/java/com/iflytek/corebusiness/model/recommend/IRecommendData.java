package com.iflytek.corebusiness.model.recommend;

import android.view.View;

import com.iflytek.kuyin.libad.bean.INativeAd;

/**
 * 推荐页的一项数据：栏目、推荐词、推荐用户或广告
 */
public interface IRecommendData {

    int getType();

    INativeAd getNativeAd();

    View getAdView();
}
