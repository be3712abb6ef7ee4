/*
 * Serves splash, native and in-list ads from the APAD SDK behind the AbstractAdApi interface, and
 * hands every call to the superclass while AdApiConfig reports ads stopped. loadListAds first
 * works out how many ads a list still needs, after subtracting cached ads not yet inserted. It
 * then sends that many single-ad loadNativeAds requests and waits until each one has answered,
 * with success or failure, before handleInsertAd splices cached ads into the list.
 * mListCacheAdList and mInsertedAdCount persist across calls and are shared by the request
 * callbacks and handleInsertAd, while mListBatchId, mLoadedIndex and mLoadListAdSuccess track the
 * batch in flight. destroy() releases the splash and every cached ad.
 */
package com.iflytek.kuyin.libad.impl;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldaro.sdk.ad.APAD;
import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.NativeADListener;
import com.veldaro.sdk.ad.listener.SplashADListener2;
import com.veldaro.sdk.ad.nativ.APNative;
import com.veldaro.sdk.ad.nativ.APNativePattern;
import com.veldaro.sdk.ad.splash.APSplash;
import com.veldaro.sdk.core.APCore;
import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.AdApiConfig;
import com.iflytek.kuyin.libad.AdConstants;
import com.iflytek.kuyin.libad.AdUtil;
import com.iflytek.kuyin.libad.bean.AppicAdData;
import com.iflytek.kuyin.libad.bean.AppicNativeAd;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.kuyin.libad.listener.OnSplashAdListener;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 几维渠道广告实现
 */
public class AppicAdImpl extends AbstractAdApi {
    private static final String TAG = "third_ad_AppicAdImpl";
    /**
     * 开屏广告底部布局
     */
    private int mSplashBottomLayoutId;
    /**
     * 原生广告大图高度
     */
    private int mNativeAdHeight = 640;
    /**
     * 原生广告大图宽度
     */
    private int mNativeAdWidth = 960;
    /**
     * Holds the current splash; loadSplashAd destroys the previous one before replacing it, and
     * destroy() releases it.
     */
    private APSplash mAdSplash;
    /**
     * Counts the responses, success or failure, received for the current list batch; it is reset
     * to 0 when a batch starts and compared with needLoadCount - 1 to detect the last response.
     */
    private int mLoadedIndex = 0;
    /**
     * Loaded ads, null until the first success. The cache is kept across loadListAds calls unless
     * isClearCache empties it, so cached ads not yet inserted reduce later requests.
     */
    private List<INativeAd> mListCacheAdList;
    /**
     * How many ads at the head of mListCacheAdList are already in a list; they stay cached only so
     * that destroy() releases them, and are not inserted again.
     */
    private int mInsertedAdCount;
    /**
     * Becomes true once any request of the current batch succeeds, or at once when the cache alone
     * covers the list; handleInsertAd chooses its listener call from it.
     */
    private boolean mLoadListAdSuccess;
    /**
     * Identifies the current list-ad batch; callbacks from an earlier batch are ignored.
     */
    private int mListBatchId;

    @Override
    public int getType() {
        return AdConstants.TYPE_AD_APPIC;
    }

    @Override
    public void initAd(Context context, String serviceCode, boolean isDebug, String appKey) {
        // Debug mode is forced off whatever isDebug says, and isDebug is not used anywhere else;
        // init receives the application context rather than the caller's context.
        APCore.setDebugMode(false);
        APAD.init(context.getApplicationContext(), serviceCode, appKey);
        APAD.setDirectDownloadAllowed(false);
    }

    @Override
    public void setSplashBottomLayout(int resourceId) {
        mSplashBottomLayoutId = resourceId;
    }

    @Override
    public void setNativeAdImgSize(int height, int width) {
        // Height comes first and is passed to setPreferImageSize in the same order on every later
        // native request.
        mNativeAdHeight = height;
        mNativeAdWidth = width;
    }

    @Override
    public void loadSplashAd(final Context context, String adId, ViewGroup parent,
                             final OnSplashAdListener listener) {

        if (AdApiConfig.getInstance().isStopAd()) {
            super.loadSplashAd(context, adId, parent, listener);
            return;
        }
        // prepareSlot runs for any context, even when the type checks below skip the load.
        APAD.prepareSlot(context, adId);
        // The splash is shown only for an Activity context with a LinearLayout parent; in any
        // other case the method returns and the listener gets no callback.
        if (context instanceof Activity && parent instanceof LinearLayout) {

            parent.removeAllViews();

            if (mAdSplash != null) {
                mAdSplash.onDestroy();
            }

            // Each SDK event maps to one listener call tagged TYPE_AD_APPIC; a failure reports
            // code 0 with the SDK's reason string.
            mAdSplash = new APSplash((Activity) context, adId, new SplashADListener2() {
                @Override
                public void dismiss(APBaseAD apBaseAD, String s) {
                    if (listener != null) {
                        listener.onSplashAdDismissed(AdConstants.TYPE_AD_APPIC);
                    }
                }

                @Override
                public void present(APBaseAD apBaseAD, String s) {
                    if (listener != null) {
                        listener.onSplashAdPresent(AdConstants.TYPE_AD_APPIC);
                    }
                }

                @Override
                public void clicked(APBaseAD apBaseAD, String s) {
                    if (listener != null) {
                        listener.onSplashAdClicked(AdConstants.TYPE_AD_APPIC);
                    }
                }

                @Override
                public void failed(APBaseAD apBaseAD, String s, String nbrFailedReason) {
                    if (listener != null) {
                        listener.onAdLoadFailed(AdConstants.TYPE_AD_APPIC,
                                0, nbrFailedReason);
                    }
                }
            });
            // mSplashBottomLayoutId stays 0 unless setSplashBottomLayout ran before this call.
            mAdSplash.loadAndPresent((LinearLayout) parent, mSplashBottomLayoutId);
        }
    }

    @Override
    public void loadNativeAds(Context context, final OnNativeAdsListener listener, String adId,
                              int count) {

        if (AdApiConfig.getInstance().isStopAd()) {
            super.loadNativeAds(context, listener, adId, count);
            return;
        }
        // A non-Activity context or a count below 1 returns with no callback at all, so a list
        // batch counting responses gets none for this request.
        if (!(context instanceof Activity) || count < 1) {
            return;
        }

        // Each call issues one request and yields at most one ad, whatever count is above 1;
        // loadListAds works with this by calling once per ad it needs.
        APNative apn = new APNative((Activity) context, adId, new NativeADListener() {
            @Override
            public void success(APBaseAD apBaseAD, String s) {
                ArrayList<INativeAd> items = new ArrayList<>();
                // A success that carries a null ad produces no callback.
                if (apBaseAD != null) {
                    items.add(new AppicNativeAd((APNative) apBaseAD));
                    if (listener != null) {
                        listener.onAdLoadSuccess(AdConstants.TYPE_AD_APPIC, items);
                        Logger.log().i(TAG, "加载成功的几维原生广告位id：" + apBaseAD.getSlotID());
                    }
                }
            }

            @Override
            public void fail(APBaseAD apBaseAD, String s, String nbrFailedReason) {
                if (listener != null) {
                    listener.onAdLoadFailed(AdConstants.TYPE_AD_APPIC, 0, nbrFailedReason);
                    Logger.log().i(TAG, "几维原生广告加载失败");
                }
            }

            @Override
            public void click(APBaseAD apBaseAD, String s) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void gotoDeeplink(APBaseAD apBaseAD) {

            }

            @Override
            public void close(APBaseAD apBaseAD, String s) {

            }

            @Override
            public void gotoDownload(APBaseAD apBaseAD) {

            }
        });
        // Asks for the RAW pattern at the size set by setNativeAdImgSize, which defaults to 640 by
        // 960.
        apn.setPattern(APNativePattern.RAW);
        apn.setPreferImageSize(mNativeAdHeight, mNativeAdWidth);
        apn.loadNative();
    }

    @Override
    public void loadListAds(Context context, String adId, final List<IAdAbleData> list, final int space,
                            final OnListAdsListener listener, boolean isClearCache, final int
                                    firstPosition) {
        if (AdApiConfig.getInstance().isStopAd()) {
            super.loadListAds(context, adId, list, space, listener, isClearCache, firstPosition);
            return;
        }
        loadListAds(context, adId, list, space, listener, isClearCache, firstPosition, false);
    }


    @Override
    public void loadListAds(final Context context, final String adId, final List<IAdAbleData> list, final int space,
                            final OnListAdsListener listener, boolean isClearCache, final int firstPosition, final boolean isReverse) {
        if (AdApiConfig.getInstance().isStopAd()) {
            super.loadListAds(context, adId, list, space, listener, isClearCache, firstPosition, isReverse);
            return;
        }
        // An empty list or a space below 1 returns without any listener callback.
        if (ListUtils.isEmpty(list) || space < 1) {
            return;
        }
        Logger.log().e(TAG, "几维列表广告位：" + adId);
        // Clearing drops every cached ad, so the need computed below counts the whole list again.
        if (isClearCache && ListUtils.isNotEmpty(mListCacheAdList)) {
            mListCacheAdList.clear();
            mInsertedAdCount = 0;
        }

        // Ads the list needs minus those cached and not yet inserted. If getListAdCount gives 5
        // and 2 are waiting, 3 requests go out; 0 or less inserts from the cache alone.
        int needLoadCount = AdUtil.getListAdCount(list, space, firstPosition) - (ListUtils
                .size(mListCacheAdList) - mInsertedAdCount);
        Logger.log().e(TAG, "需要请求的广告个数：" + needLoadCount);
        // This path sends no request and starts no batch, so callbacks still pending from an
        // earlier batch keep a matching batch id and can still add to the cache and insert again.
        if (needLoadCount < 1) {
            mLoadListAdSuccess = true;
            handleInsertAd(list, space, listener, firstPosition);
        } else {
            // Starting a batch resets the response count and the flag, and the new id makes
            // callbacks from any earlier batch return early.
            mLoadedIndex = 0;
            mLoadListAdSuccess = false;
            mListBatchId++;
            final int batchId = mListBatchId;
            // Sends one single-ad request for each missing ad, each with its own listener that
            // captures batchId, needLoadCount and the list.
            for (int i = 0; i < needLoadCount; i++) {
                OnNativeAdsListener adsListener = new OnNativeAdsListener() {
                    @Override
                    public void onAdLoadSuccess(int adType, ArrayList<INativeAd> adList) {
                        if (batchId != mListBatchId) {
                            return;
                        }
                        mLoadListAdSuccess = true;
                        if (mListCacheAdList == null) {
                            // The first success ever builds the cache from this ad list; later
                            // successes append to it or, in reverse mode, insert into it.
                            mListCacheAdList = new ArrayList<>(adList);
                        } else {
                            if (isReverse) {

                                // Reverse mode puts newly loaded ads ahead of the cached ones not
                                // yet inserted, so they are inserted first.
                                mListCacheAdList.addAll(mInsertedAdCount, adList);
                            } else {
                                mListCacheAdList.addAll(adList);
                            }
                        }
                        Logger.log().e(TAG, "第" + mLoadedIndex + "个列表广告加载成功");
                        // Insertion runs once, when the response counted last arrives; with
                        // needLoadCount 3 that is the third response, whether the earlier ones
                        // succeeded or failed.
                        if (mLoadedIndex == needLoadCount - 1) {
                            handleInsertAd(list, space, listener, firstPosition);
                        }
                        mLoadedIndex++;

                    }

                    @Override
                    public void onAdLoadFailed(int adType, int code, String errMsg) {
                        if (batchId != mListBatchId) {
                            return;
                        }
                        Logger.log().e(TAG, "第" + mLoadedIndex + "个列表广告加载失败：" + errMsg);
                        // A failing last response still triggers insertion, using whatever ads the
                        // batch has already cached.
                        if (mLoadedIndex == needLoadCount - 1) {
                            handleInsertAd(list, space, listener, firstPosition);
                        }
                        mLoadedIndex++;
                    }

                    @Override
                    public void onAdClicked() {
                        if (listener != null) {
                            // Clicks are forwarded with the list item type TYPE_APPIC_AD rather
                            // than with the ad type.
                            listener.onAdClicked(IAdAbleData.TYPE_APPIC_AD);
                        }
                    }
                };
                loadNativeAds(context, adsListener, adId, 1);
            }
        }
    }


    /**
     * 插入广告到列表中
     */
    private void handleInsertAd(List<IAdAbleData> list, int space, OnListAdsListener listener,
                                int firstPosition) {
        // Cached ads are taken in order from the first one not yet inserted, and the count of
        // inserted ones is kept, so no ad is placed twice. The first ad goes at index
        // firstPosition-1 and each later one after space original items. Example: firstPosition
        // 2, space 3, items A to J gives A, ad, B, C, D, ad, E and so on.
        int loadedAdIndex = mInsertedAdCount;
        // With no ad at this index (nothing cached, or everything already inserted) the loop ends
        // at once; the list stays unchanged, but the listener is still called.
        INativeAd ad = ListUtils.getItem(mListCacheAdList, loadedAdIndex);
        int itemCount = 0;
        boolean isFirstPos = true;
        // The bound is read again on each pass, so it grows as ads go in, and the extra pass lets
        // an ad follow the last item: two items with firstPosition 3 put the ad at index 2.
        for (int i = 0; i < list.size() + 1; i++) {
            if (ad == null) {
                break;
            }
            itemCount++;
            // A firstPosition below 1 never matches, so the first ad falls to the space rule and
            // lands at index space; with space 3 it goes at index 3.
            if (isFirstPos && itemCount == firstPosition) {
                isFirstPos = false;
                itemCount = 0;
                // The cast needs every cached ad to be an AppicNativeAd, and loadNativeAds in this
                // class creates only those.
                AppicAdData data = new AppicAdData((AppicNativeAd) ad);
                list.add(i, data);
                loadedAdIndex++;
                ad = ListUtils.getItem(mListCacheAdList, loadedAdIndex);
                continue;
            }
            if (itemCount == space + 1) {
                itemCount = 0;
                AppicAdData data = new AppicAdData((AppicNativeAd) ad);
                list.add(i, data);
                loadedAdIndex++;
                ad = ListUtils.getItem(mListCacheAdList, loadedAdIndex);
            }
        }
        // Saving the index marks every ad placed so far as inserted, and the next call resumes
        // from here.
        mInsertedAdCount = loadedAdIndex;
        if (listener != null) {
            // On the cache-only path this flag is set to true before insertion.
            if (mLoadListAdSuccess) {
                listener.onAdLoadSuccess(AdConstants.TYPE_AD_APPIC);
            } else {
                listener.onAdLoadFailed(AdConstants.TYPE_AD_APPIC,
                        0, "几维列表广告加载失败");
            }
        }
    }

    @Override
    public void destroy() {
        // Releases the splash and every cached ad, including ads already placed in lists; the
        // fields keep their references.
        if (mAdSplash != null) {
            mAdSplash.onDestroy();
        }
        if (ListUtils.isNotEmpty(mListCacheAdList)) {
            for (INativeAd item : mListCacheAdList) {
                if (item != null) {
                    item.onDestroy();
                }
            }
        }
    }
}
