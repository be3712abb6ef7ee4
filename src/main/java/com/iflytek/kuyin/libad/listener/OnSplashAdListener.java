/*
 * Splash ad callbacks for loading, showing, clicking and dismissing the ad, each tagged with the
 * platform type.
 */
package com.iflytek.kuyin.libad.listener;

import com.iflytek.kuyin.libad.bean.INativeAd;

/**
 * 启动页广告回调，type 为广告平台类型（AdConstants）
 */
public interface OnSplashAdListener {

    void onAdLoadSuccess(int type, INativeAd ad);

    void onAdLoadFailed(int type, int errorCode, String errorMsg);

    void onSplashAdPresent(int type);

    void onSplashAdClicked(int type);

    void onSplashAdDismissed(int type);
}
