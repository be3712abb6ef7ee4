/*
 * Process-wide switch that blocks ads, held in memory and persisted in shared preferences under
 * ad_stop_cache. init loads the saved value, and until it runs isStopAd reports false. setStopAd
 * updates memory and storage together.
 */
package com.iflytek.kuyin.libad;

import android.content.Context;

import com.iflytek.lib.utility.SharedPreferencesUtils;

public class AdApiConfig {

    public static final String KEY_AD_STOP_CACHE = "ad_stop_cache";

    private static AdApiConfig mInstance;
    private boolean mStopAd;

    private AdApiConfig() {
    }

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists yet.
     */
    public static AdApiConfig getInstance() {
        if (mInstance == null) {
            synchronized (AdApiConfig.class) {
                if (mInstance == null) {
                    mInstance = new AdApiConfig();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(context);
        mStopAd = preferencesUtils.getBoolean(KEY_AD_STOP_CACHE, false);
    }

    public boolean isStopAd() {
        return mStopAd;
    }

    public void setStopAd(Context context, boolean stopAd) {
        mStopAd = stopAd;
        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(context);
        preferencesUtils.put(KEY_AD_STOP_CACHE, mStopAd);
    }
}
