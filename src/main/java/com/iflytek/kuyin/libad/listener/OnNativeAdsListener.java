/*
 * Callbacks of a native ad load: on success the loaded ads arrive as a list, on failure an error
 * code and message.
 */
package com.iflytek.kuyin.libad.listener;

import com.iflytek.kuyin.libad.bean.INativeAd;

import java.util.ArrayList;

/**
 * 信息流广告回调
 */
public interface OnNativeAdsListener {

    void onAdLoadSuccess(int type, ArrayList<INativeAd> ads);

    void onAdLoadFailed(int type, int errorCode, String errorMsg);

    void onAdClicked();
}
