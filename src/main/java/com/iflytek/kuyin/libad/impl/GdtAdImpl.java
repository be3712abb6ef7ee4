/*
 * Serves splash, native and in-list ads through the com.qq.e ad SDK behind AbstractAdApi, and
 * hands every call to the superclass while AdApiConfig reports ads stopped. initAd only stores the
 * app id in a static field that every splash and native request reads, so it must run before any
 * load. loadListAds subtracts the cached ads not yet inserted from the number the list needs and
 * sends one native request for the rest. Its success callback caches the new ads and calls
 * handleInsertAd, which splices them into the list at fixed intervals. mListCacheAdList and
 * mInsertedAdCount persist across calls, and destroy() releases every cached ad.
 */
package com.iflytek.kuyin.libad.impl;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ViewGroup;

import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.AdApiConfig;
import com.iflytek.kuyin.libad.AdConstants;
import com.iflytek.kuyin.libad.AdUtil;
import com.iflytek.kuyin.libad.bean.GdtAdData;
import com.iflytek.kuyin.libad.bean.GdtNativeAd;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.kuyin.libad.listener.OnSplashAdListener;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 优量汇广告实现
 */

public class GdtAdImpl extends AbstractAdApi {
    private final static String TAG = "third_ad_GdtAdImpl";
    /**
     * Because the field is static, one initAd call sets the app id for every instance; it is null
     * until then.
     */
    protected static String mAppId;
    /**
     * Loaded ads, null until the first success. The cache is kept across calls unless
     * isClearCache empties it.
     */
    protected List<INativeAd> mListCacheAdList;
    /**
     * How many ads at the head of mListCacheAdList are already in a list; they stay cached only so
     * that destroy() releases them, and are not inserted again.
     */
    protected int mInsertedAdCount;
    /**
     * Cleared when a request goes out and set on its success or on the cache-only path;
     * handleInsertAd chooses its listener call from it.
     */
    protected boolean mLoadListAdSuccess;


    @Override
    public int getType() {
        return AdConstants.TYPE_AD_GDT;
    }

    @Override
    public void initAd(Context context, String serviceId, boolean isDebug, String channel) {
        // isDebug and channel are not used, and no SDK call is made here.
        mAppId = serviceId;
    }

    @Override
    public void loadSplashAd(final Context context, final String adId, ViewGroup parent, final OnSplashAdListener listener) {

        if (AdApiConfig.getInstance().isStopAd()) {
            super.loadSplashAd(context, adId, parent, listener);
            return;
        }
        // A null parent only skips the clear and is still passed to fetchAndShowIn.
        if (parent != null) {
            parent.removeAllViews();
        }
        // context is cast to Activity without a check, so callers must pass an Activity; the ad is
        // fetched and shown in parent straight away.
        new SplashAD((Activity) context, mAppId, adId, new SplashADListener() {
            @Override
            public void onADDismissed() {

                if (listener != null) {
                    listener.onSplashAdDismissed(AdConstants.TYPE_AD_GDT);
                }
                Logger.log().i(TAG, "开屏广告关闭：adId = " + adId);
            }

            @Override
            public void onNoAD(AdError adError) {

                // A null error is reported as code 0 with a fixed message.
                if (adError != null) {
                    if (listener != null) {
                        listener.onAdLoadFailed(AdConstants.TYPE_AD_GDT, adError.getErrorCode(), adError.getErrorMsg());
                    }
                    Logger.log().i(TAG, "开屏广告加载失败：adId = " + adId + "," +
                            adError.getErrorCode() + "," + adError.getErrorMsg());
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed(AdConstants.TYPE_AD_GDT, 0,
                                "无广告");
                    }
                    Logger.log().i(TAG, "开屏广告加载失败：adId = " + adId);
                }
            }

            @Override
            public void onADExposure() {
                Logger.log().i(TAG, "开屏广告曝光：adId = " + adId);
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADPresent() {
                if (listener != null) {
                    listener.onSplashAdPresent(AdConstants.TYPE_AD_GDT);
                }
                Logger.log().i(TAG, "开屏广告加载成功：adId = " + adId);
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onSplashAdClicked(AdConstants.TYPE_AD_GDT);
                }
                Logger.log().i(TAG, "开屏广告点击：adId = " + adId);
            }
        }).fetchAndShowIn(parent);
    }

    @Override
    public void loadNativeAds(Context context, final OnNativeAdsListener listener, final String adId,
                              final int count) {

        if (AdApiConfig.getInstance().isStopAd()) {
            super.loadNativeAds(context, listener, adId, count);
            return;
        }
        // Uses the unified native API; the loadData argument is capped at 10, so a count of 15
        // requests only 10.
        new NativeUnifiedAD(context, mAppId, adId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> dataList) {

                // A null or empty result goes to onNoAD(null), which reports code 0.
                if (ListUtils.isNotEmpty(dataList)) {

                    ArrayList<INativeAd> items = new ArrayList<>();

                    for (NativeUnifiedADData data : dataList) {
                        if (data == null) {
                            continue;
                        }

                        // 过滤视频广告
                        if (data.getAdPatternType() == 2) {
                            continue;
                        }
                        // Filtered entries are not replaced, so items can end up shorter than
                        // count.
                        items.add(new GdtNativeAd(data));

                        // Only kept ads get an event listener, and their clicks go to the caller's
                        // onAdClicked.
                        data.setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADExposed() {
                                Logger.log().i(TAG, "原生自渲染2.0广告曝光：adId = " + adId);
                            }

                            @Override
                            public void onADClicked() {
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                                Logger.log().i(TAG, "原生自渲染2.0广告点击：adId = " + adId);
                            }

                            @Override
                            public void onADError(AdError adError) {
                                // An error after loading reuses onNoAD, so the caller gets
                                // onAdLoadFailed for an ad it already received in a success.
                                onNoAD(adError);
                            }

                            @Override
                            public void onADStatusChanged() {

                            }
                        });
                        // Stops once count ads are wrapped; the remaining entries of dataList get
                        // no wrapper and no listener.
                        if (ListUtils.size(items) == count) {
                            break;
                        }
                    }

                    // Success is reported even when filtering left items empty.
                    if (listener != null) {
                        listener.onAdLoadSuccess(AdConstants.TYPE_AD_GDT, items);
                    }
                    Logger.log().i(TAG, "原生自渲染2.0广告加载成功：adId = " + adId);
                } else {
                    onNoAD(null);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adError != null) {

                    if (listener != null) {
                        listener.onAdLoadFailed(AdConstants.TYPE_AD_GDT, adError.getErrorCode(), adError.getErrorMsg());
                    }
                    Logger.log().i(TAG, "原生自渲染2.0广告加载失败：adId = " + adId + "," +
                            adError.getErrorCode() + "," + adError.getErrorMsg());
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed(AdConstants.TYPE_AD_GDT, 0,
                                "原生广告加载失败");
                    }
                    Logger.log().i(TAG, "原生自渲染2.0广告加载失败：adId = " + adId);
                }
            }
        }).loadData(count > 10 ? 10 : count);
    }

    @Override
    public void loadListAds(Context context, String adId, final List<IAdAbleData> list, final int space,
                            final OnListAdsListener listener, boolean isClearCache,
                            final int firstPosition) {
        if (AdApiConfig.getInstance().isStopAd()) {
            super.loadListAds(context, adId, list, space, listener, isClearCache, firstPosition);
            return;
        }
        loadListAds(context, adId, list, space, listener, isClearCache, firstPosition, false);
    }


    @Override
    public void loadListAds(final Context context, final String adId, final List<IAdAbleData> list, final int space,
                            final OnListAdsListener listener, boolean isClearCache,
                            final int firstPosition, final boolean isReverse) {
        if (AdApiConfig.getInstance().isStopAd()) {
            super.loadListAds(context, adId, list, space, listener, isClearCache, firstPosition, isReverse);
            return;
        }
        // An empty list or a space below 1 returns without any listener callback.
        if (ListUtils.isEmpty(list) || space < 1) {
            return;
        }
        Logger.log().d(TAG, "列表广告位：" + adId);
        if (isClearCache && ListUtils.isNotEmpty(mListCacheAdList)) {
            mListCacheAdList.clear();
            mInsertedAdCount = 0;
        }

        // Ads needed minus those cached and not yet inserted. If getListAdCount gives 6 and 4 are
        // waiting, one request for 2 ads goes out; 0 or less inserts from the cache alone.
        int needLoadCount = AdUtil.getListAdCount(list, space, firstPosition) - (ListUtils
                .size(mListCacheAdList) - mInsertedAdCount);
        Logger.log().d(TAG, "需要请求的广告个数：" + needLoadCount);
        if (needLoadCount < 1) {
            mLoadListAdSuccess = true;
            handleInsertAd(list, space, listener, firstPosition);
        } else {
            // A failed request reports straight to the listener and never calls handleInsertAd, so
            // cached ads not yet inserted keep waiting.
            mLoadListAdSuccess = false;
            OnNativeAdsListener adsListener = new OnNativeAdsListener() {
                @Override
                public void onAdLoadSuccess(int adType, ArrayList<INativeAd> adList) {
                    // Set before caching so that handleInsertAd reports success.
                    mLoadListAdSuccess = true;
                    if (mListCacheAdList == null) {
                        mListCacheAdList = new ArrayList<>(adList);
                    } else {
                        if (isReverse) {

                            // Reverse mode puts new ads ahead of cached ones not yet inserted, so
                            // they are inserted first.
                            mListCacheAdList.addAll(mInsertedAdCount, adList);
                        } else {
                            mListCacheAdList.addAll(adList);
                        }
                    }
                    // Insertion runs once per success and places the new ads together with any
                    // older ones still waiting.
                    handleInsertAd(list, space, listener, firstPosition);
                }

                @Override
                public void onAdLoadFailed(int adType, int code, String errMsg) {
                    if (listener != null) {
                        listener.onAdLoadFailed(AdConstants.TYPE_AD_GDT, code, errMsg);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked(IAdAbleData.TYPE_YLH_GDT_AD);
                    }
                }
            };
            // A needLoadCount above 10 is capped inside loadNativeAds, so one call then brings
            // fewer ads than the list needs.
            loadNativeAds(context, adsListener, adId, needLoadCount);
        }
    }


    /**
     * 插入广告到列表中
     */
    protected void handleInsertAd(List<IAdAbleData> list, int space, OnListAdsListener listener,
                                  int firstPosition) {
        // Cached ads are taken in order from the first one not yet inserted, and the count of
        // inserted ones is kept, so no ad is placed twice. The first ad goes at index
        // firstPosition-1 and each later one after space original items. Example: firstPosition
        // 2, space 3, items A to J gives A, ad, B, C, D, ad, E and so on.
        int loadedAdIndex = mInsertedAdCount;
        // If nothing is cached past the inserted ones, the loop stops at once and only the
        // listener is called.
        INativeAd ad = ListUtils.getItem(mListCacheAdList, loadedAdIndex);
        int itemCount = 0;
        boolean isFirstPos = true;
        // The bound grows as ads are added, and the extra pass allows an ad to be appended after
        // the last item.
        for (int i = 0; i < list.size() + 1; i++) {
            if (ad == null) {
                break;
            }
            itemCount++;
            // A firstPosition below 1 never matches, so the first ad follows the space rule
            // instead and lands at index space.
            if (isFirstPos && itemCount == firstPosition) {
                isFirstPos = false;
                itemCount = 0;
                // The cast needs every cached ad to be a GdtNativeAd, as produced by loadNativeAds
                // in this class.
                GdtAdData imgAdData = new GdtAdData((GdtNativeAd) ad);
                list.add(i, imgAdData);
                loadedAdIndex++;
                ad = ListUtils.getItem(mListCacheAdList, loadedAdIndex);
                continue;
            }
            if (itemCount == space + 1) {
                itemCount = 0;
                GdtAdData imgAdData = new GdtAdData((GdtNativeAd) ad);
                list.add(i, imgAdData);
                loadedAdIndex++;
                ad = ListUtils.getItem(mListCacheAdList, loadedAdIndex);
            }
        }
        // Later calls start inserting from this index.
        mInsertedAdCount = loadedAdIndex;
        if (listener != null) {
            // On the cache-only path this flag is set to true before insertion.
            if (mLoadListAdSuccess) {
                listener.onAdLoadSuccess(AdConstants.TYPE_AD_GDT);
            } else {
                listener.onAdLoadFailed(AdConstants.TYPE_AD_GDT,
                        0, "列表广告加载失败");
            }
        }
    }

    @Override
    public void destroy() {
        // Releases every cached ad, placed or not; loadSplashAd keeps no splash reference, so
        // there is none to release here.
        if (ListUtils.isNotEmpty(mListCacheAdList)) {
            for (INativeAd item : mListCacheAdList) {
                if (item != null) {
                    item.onDestroy();
                }
            }
        }
    }

    /**
     * Context.checkSelfPermission needs API 23, which the annotation marks; the result is true
     * only when phone-state, external-write and fine-location permissions are all granted, and
     * false for a null context.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(Context context) {
        if (context == null) {
            return false;
        }
        return (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }
}
