/*
 * Base class for third-party ad platforms, returned as a subclass by ADApiFactory; subclasses must
 * supply initAd, getType and destroy. Every load method here reports failure to its listener with
 * the ad-stopped code and message, so a platform that does not override one behaves as if ads were
 * blocked. The optional setters are empty, and the application lifecycle hooks forward to
 * APLifecycle for every subclass unless overridden.
 */
package com.iflytek.kuyin.libad;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.veldaro.sdk.core.APLifecycle;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.kuyin.libad.listener.OnSplashAdListener;

import java.util.List;

/**
 * 广告api， 第三方广告平台需要继承此类实现
 */
public abstract class AbstractAdApi {

    /**
     * 榜单歌曲/精选 列表 首个广告位位置
     */
    public static final int FIRST_POSITION_LIST_AD = 3;

    /**
     * 视频列表 首个广告位位置
     */
    public static final int FIR_POSITION_MV_LIST_AD = 3;

    /**
     * 初始化广告
     *
     * @param context    上下文
     * @param placeId    广告id
     * @param isLinkedAd 是否是通联广告
     * @param userId     用户ID
     */
    public abstract void initAd(Context context, String placeId, boolean isLinkedAd, String userId);

    /**
     * 获取广告类型
     *
     */
    public abstract int getType();

    /**
     * 加载启动页广告
     *
     * @param context
     * @param placeId
     * @param mainContainer 容器布局
     * @param listener
     */
    public void loadSplashAd(Context context, String placeId, ViewGroup mainContainer, OnSplashAdListener listener) {
        // A null listener makes this a silent no-op; getType() tags the failure with the
        // subclass's own platform code.
        if (listener != null) {
            listener.onAdLoadFailed(
                    getType(), AdConstants.ERROR_CODE_AD_STOPED, AdConstants.ERROR_MSG_AD_STOPED);
        }
    }

    /**
     * 加载信息流广告
     *
     * @param context
     * @param listener
     * @param placeId
     * @param adCount
     */
    public void loadNativeAds(Context context, OnNativeAdsListener listener, String placeId, int adCount) {
        if (listener != null) {
            listener.onAdLoadFailed(
                    getType(), AdConstants.ERROR_CODE_AD_STOPED, AdConstants.ERROR_MSG_AD_STOPED);
        }
    }

    /**
     * 加载列表广告
     *
     * @param context
     * @param placeId
     * @param list
     * @param interval
     * @param listener
     * @param multiAds
     * @param adCount
     */
    public void loadListAds(Context context, String placeId, List<IAdAbleData> list, int interval,
                            OnListAdsListener listener, boolean multiAds, int adCount) {
        if (listener != null) {
            listener.onAdLoadFailed(
                    getType(), AdConstants.ERROR_CODE_AD_STOPED, AdConstants.ERROR_MSG_AD_STOPED);
        }
    }

    /**
     * Overload with isVideo; it does not fall back to the seven-argument version, so a subclass
     * must override each overload it supports or that one still fails.
     */
    public void loadListAds(Context context, String placeId, List<IAdAbleData> list, int interval,
                            OnListAdsListener listener, boolean multiAds, int adCount, boolean isVideo) {
        if (listener != null) {
            listener.onAdLoadFailed(
                    getType(), AdConstants.ERROR_CODE_AD_STOPED, AdConstants.ERROR_MSG_AD_STOPED);
        }
    }

    /**
     * 释放资源
     */
    public abstract void destroy();

    /**
     * 配置启动页广告需要的个性化参数，
     *
     * @param bottomHeight 底部高度
     */
    public void setSplashBottomLayout(int bottomHeight) {
    }

    /**
     * Empty here; a platform that takes several list place ids overrides it.
     */
    public void setListAdPlaceIds(String[] placeIds){}

    /**
     * Empty by default, like setSplashBottomLayout, so a platform ignores the requested image size
     * unless it overrides this.
     */
    public void setNativeAdImgSize(int width, int height) {
    }

    /**
     * Concrete, so every platform forwards the application's creation to APLifecycle unless a
     * subclass overrides it.
     */
    public void onApplicationCreate(Application application) {
        APLifecycle.onApplicationCreate(application);
    }

    /**
     * Same forwarding for attachBaseContext, passing the base context along with the application.
     */
    public void onApplicationAttachBaseContext(Context base, Application application) {
        APLifecycle.onApplicationAttachBaseContext(base, application);
    }

}
