/*
 * Callbacks of list ads for each ad type; a click reports the clicked ad's data type.
 */
package com.iflytek.kuyin.libad.listener;

/**
 * 列表广告回调：广告已插入传入的列表
 */
public interface OnListAdsListener {

    void onAdLoadSuccess(int type);

    void onAdLoadFailed(int type, int errorCode, String errorMsg);

    void onAdClicked(int adDataType);
}
