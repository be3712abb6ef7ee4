/*
 * Drives an ad dialog shown at exit, fed from two sources. One is an ad fetched from the app's own
 * ad query service (requestExitAd, hasValidExitAd, showExitAdDialog). The other is a native ad
 * loaded through a third-party SDK (loadThirdExitAd, then showThirdExitAdDialog with the loaded
 * ad). Each path builds an ExitAdDialog whose callbacks report exit to OnExitAdListener, forward
 * ad clicks and log statistics events with the current StatsLocInfo. The server result is cached
 * by an async callback, so showExitAdDialog does nothing until a successful response has arrived.
 * On the third-party path the loading flag set by loadThirdExitAd is cleared only when
 * showThirdExitAdDialog runs.
 */
package com.iflytek.ringdiyclient.ui.helper;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.libad.ADApiFactory;
import com.iflytek.kuyin.libad.AdConstants;
import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.GdtNativeAd;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.kuyin.service.entity.QueryAdsRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.splash.Advertisement;
import com.iflytek.ringdiyclient.splash.request.QueryAdsParams;
import com.iflytek.ringdiyclient.splash.request.QueryAdsResult;
import com.iflytek.ringdiyclient.ui.ExitAdDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退出广告管理器
 */
public class ExitAdManager {

    private BaseActivity mActivity;
    private OnExitAdListener mListener;
    private BaseRequest mExitAdRequest;
    private QueryAdsResult mAdsResult;
    private StatsLocInfo mStatsInfo;
    /**
     * Set once in the constructor and passed unchanged to every dialog this class builds.
     */
    private int mType;

    // 第三方退出广告
    private INativeAd mExitAd;
    /**
     * Created lazily on the first third-party load and reused by later loads.
     */
    private AbstractAdApi mAdImpl;
    /**
     * This is true from a load started by loadThirdExitAd until showThirdExitAdDialog runs, and it
     * blocks repeated third-party loads.
     */
    private boolean mAdLoading;
    private OnBackReloadListener mReloadListener;
    /**
     * Stays null until loadThirdExitAd sets it, and both optAdEvent overloads copy it into every
     * event they log.
     */
    private String mAdType; // 广告类型（优量汇广告 value=8）

    private final static int COUNT_EXIT_AD = 1; // 请求退出广告的数量

    public ExitAdManager(BaseActivity activity, OnExitAdListener listener, StatsLocInfo info) {
        mActivity = activity;
        mListener = listener;
        mStatsInfo = info;
        mType = IAdAbleData.TYPE_YLH_GDT_AD;
    }

    /**
     * Dialog callbacks read the field when they fire, so a dialog that is already open also uses
     * the new location info.
     */
    public void updateStatsInfo(StatsLocInfo statsInfo) {
        mStatsInfo = statsInfo;
    }

    /**
     * 请求退出广告数据
     */
    public void requestExitAd() {
        QueryAdsRequestProtobuf.QueryAdsRequest.Builder builder =
                QueryAdsRequestProtobuf.QueryAdsRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setTp(2);
        builder.setPx(0L);
        builder.setPs(COUNT_EXIT_AD);
        QueryAdsParams adsParams = new QueryAdsParams(builder.build());
        // The request handle is kept so cancelRequest can stop it. Failures are ignored, so any
        // earlier mAdsResult stays in place.
        mExitAdRequest = KuYinRequestAPI.getInstance().request(adsParams).enqueue(
                new OnRequestListener<BaseResult>() {
                    @Override
                    public void onRequestFailed(int errorCode, String error) {

                    }

                    @Override
                    public void onResponse(BaseResult baseResult) {
                        // Only a successful result replaces the cached one, and the cast assumes
                        // this query yields a QueryAdsResult.
                        if (baseResult != null && baseResult.requestSuccess()) {
                            mAdsResult = ((QueryAdsResult)baseResult);
                        }
                    }
                }, null);
    }

    public boolean hasValidExitAd() {
        boolean isValid = false;
        // Only the first ad is checked, and Advertisement.isValidExitAd alone decides whether it
        // counts.
        if (mAdsResult != null && ListUtils.isNotEmpty(mAdsResult.data)) {
            Advertisement ad = mAdsResult.data.get(0);
            isValid = null != ad && ad.isValidExitAd();
        }
        return isValid;
    }

    /**
     * 显示退出广告对话框
     */
    public void showExitAdDialog() {
        // Returns silently when there is no successful result or the ad list is empty. This method
        // does not itself call isValidExitAd.
        if (mAdsResult == null || !ListUtils.isNotEmpty(mAdsResult.data)) {
            return ;
        }

        final Advertisement ad = mAdsResult.data.get(0);
        if (null == ad) {
            return ;
        }

        // The server ad passes its image URL and a null source label, and the callbacks close over
        // ad to handle clicks.
        ExitAdDialog adDialog = new ExitAdDialog(mActivity, ad.imgurl, null,
                new ExitAdDialog.OnAdDialogListener() {
            @Override
            public void onClickExit() {
                if (null != mListener) {
                    mListener.onAdExit();
                }

                Map<String, String> extra = new HashMap<>();
                // A d_icon value of 1 marks a click on the exit button, as opposed to a click on
                // the ad itself.
                extra.put("d_icon", "1");
                if (mStatsInfo != null) {
                    StatsHelper.onOptEvent("FT60001",
                            mStatsInfo.mLocPage, mStatsInfo.mLocName, mStatsInfo.mLocId, extra);
                } else {
                    StatsHelper.onOptEvent("FT60001", extra);
                }
            }

            @Override
            public void onClickAd(int clickType, View clickView, Point downPoint, Point upPoint) {
                ad.distributeAd(mActivity);

                Map<String, String> extra = new HashMap<>();
                // Maps clickType 2 to d_icon "2" and clickType 1 to d_icon "0". Any other
                // clickType logs the event with no d_icon entry.
                if (clickType == 2) {
                    extra.put("d_icon", "2");
                } else if (clickType == 1) {
                    extra.put("d_icon", "0");
                }
                if (mStatsInfo != null) {
                    StatsHelper.onOptEvent("FT60001",
                            mStatsInfo.mLocPage, mStatsInfo.mLocName, mStatsInfo.mLocId, extra);
                } else {
                    StatsHelper.onOptEvent("FT60001", extra);
                }
            }

            @Override
            public void onShowImg(View clickView, ViewGroup adClickView, ViewGroup adContainerView) {

            }

            @Override
            public void onClickBackDismiss() {

            }

            @Override
            public void onBindAdToView(View adClickView, List<View> clickableViews) {
                // The view binding goes through mExitAd, the last third-party ad shown, and only
                // when it is a GdtNativeAd.
                if (mExitAd instanceof GdtNativeAd) {
                    GdtNativeAd gdtAd = (GdtNativeAd) mExitAd;
                    gdtAd.bindAdToView(mActivity, adClickView, clickableViews);
                }
            }
        }, mType);
        adDialog.show();

        // The show event is logged right after show(), with location fields when stats info is
        // present.
        if (mStatsInfo != null) {
            StatsHelper.onOptEvent("FT60002",
                    mStatsInfo.mLocPage, mStatsInfo.mLocName, mStatsInfo.mLocId, null);
        } else {
            StatsHelper.onOptEvent("FT60002", null);
        }

    }

    /**
     * 取消数据请求
     */
    public void cancelRequest() {
        if (null != mExitAdRequest) {
            // Clearing the handle makes a second call do nothing, and the cached mAdsResult is
            // left untouched.
            mExitAdRequest.cancel();
            mExitAdRequest = null;
        }
    }

    /**
     * 加载第三方（优量汇）退出广告
     *
     * @return 是否支持广告
     */
    public boolean loadThirdExitAd(OnNativeAdsListener adsListener) {
        // A load still in progress counts as supported, so true is returned without starting
        // another load, and the new adsListener is not used.
        if (mAdLoading) {
            return true;
        }

        // The remote ad config decides whether this SDK type is enabled. When it is not, the flag
        // stays false and false is returned.
        if (GlobalConfigCenter.getInstance().getAdConfig("ad.sdk.q").isValidGdtType()) {
            mAdLoading = true;
            if (mAdImpl == null) {
                mAdImpl = ADApiFactory.getAdApi(AdConstants.TYPE_AD_GDT);
            }

            String gdtAdId = mActivity.getString(R.string.ylh_gdt_exit_ad_placeid);
            // Asks for one ad for the placement id read from resources, and adsListener receives
            // the result. mAdLoading stays true until showThirdExitAdDialog runs.
            mAdImpl.loadNativeAds(mActivity, adsListener, gdtAdId, 1);
            // mAdType is set before the load event is logged, so FT76001 and all later third-party
            // events carry it.
            mAdType = "8"; // 广告类型
            optAdEvent("FT76001", null);
            return true;
        }
        return false;
    }

    /**
     * 显示第三方（优量汇）退出广告
     */
    public void showThirdExitAdDialog(final INativeAd ad, OnBackReloadListener listener) {
        mReloadListener = listener;
        // The listener and flag are updated before the null check, so even a null ad ends the
        // loading state and lets the next load start.
        mAdLoading = false;
        if (null == ad) {
            return;
        }
        mExitAd = ad;

        String adSourceText = mActivity.getString(R.string.ad_flag);
        // The label defaults to the plain ad flag string. When the SDK reports a source, that
        // source fills the placeholder format instead.
        if (!TextUtils.isEmpty(ad.getAdSource())) {
            adSourceText = String.format(mActivity.getString(R.string.ad_flag_placeholder), ad.getAdSource());
        }

        ExitAdDialog adDialog = new ExitAdDialog(mActivity, ad.getContentImg(), adSourceText,
                new ExitAdDialog.OnAdDialogListener() {
            @Override
            public void onClickExit() {
                if (null != mListener) {
                    mListener.onAdExit();
                }

                Map<String, String> extra = new HashMap<>();
                extra.put("d_icon", "1");
                if (mStatsInfo != null) {
                    optAdEvent("FT76004",
                            mStatsInfo.mLocPage, mStatsInfo.mLocName, mStatsInfo.mLocId, extra);
                } else {
                    optAdEvent("FT76004", extra);
                }
            }

            @Override
            public void onClickAd(int clickType, View clickView, Point downPoint, Point upPoint) {
                ad.onAdClick(mActivity, clickView, downPoint, upPoint);

                Map<String, String> extra = new HashMap<>();
                if (clickType == 2) {
                    extra.put("d_icon", "2");
                } else if (clickType == 1) {
                    extra.put("d_icon", "0");
                }
                if (mStatsInfo != null) {
                    optAdEvent("FT76003",
                            mStatsInfo.mLocPage, mStatsInfo.mLocName, mStatsInfo.mLocId, extra);
                } else {
                    optAdEvent("FT76003", extra);
                }
            }

            @Override
            public void onShowImg(View clickView, ViewGroup adClickView, ViewGroup adContainerView) {
                // Once the image is shown, both the container and the click views are registered
                // with the ad before the impression is reported.
                ad.registerViewForInteraction(adContainerView);
                ad.registerViewForInteraction(adClickView);
                ad.onAdShowed(clickView);
            }

            @Override
            public void onClickBackDismiss() {
                // Back dismissal on the third-party dialog hands control to the reload listener
                // passed in most recently.
                if (mReloadListener != null) {
                    mReloadListener.onBackReload();
                }
            }

            @Override
            public void onBindAdToView(View adClickView, List<View> clickableViews) {
                // Only GdtNativeAd instances get their views bound here, and other INativeAd types
                // are not bound by this callback.
                if (mExitAd instanceof GdtNativeAd) {
                    GdtNativeAd gdtAd = (GdtNativeAd) mExitAd;
                    gdtAd.bindAdToView(mActivity, adClickView, clickableViews);
                }
            }
        }, mType);
        adDialog.show();

        if (mStatsInfo != null) {
            optAdEvent("FT76002",
                    mStatsInfo.mLocPage, mStatsInfo.mLocName, mStatsInfo.mLocId, null);
        } else {
            optAdEvent("FT76002", null);
        }
    }

    /**
     * Both overloads create a map when given null, and otherwise change the caller's map in place
     * by adding d_advertype.
     */
    private void optAdEvent(String eventId, Map<String, String> paras) {
        if (null == paras) {
            paras = new HashMap<>();
        }
        paras.put("d_advertype", mAdType);
        StatsHelper.onOptEvent(eventId, paras);
    }

    private void optAdEvent(String eventId, String locPage, String locName,
                            String locId, Map<String, String> paras) {
        if (null == paras) {
            paras = new HashMap<>();
        }
        paras.put("d_advertype", mAdType);
        StatsHelper.onOptEvent(eventId, locPage, locName, locId, paras);
    }

    /**
     * 退出广告监听接口
     */
    public interface OnExitAdListener {
        void onAdExit();
    }

    /**
     * 点击返回按钮回到当前页面的监听接口（主要用于第三方SDK退出广告）
     */
    public interface OnBackReloadListener {
        void onBackReload();
    }
}
