/*
 * Adapts a NativeUnifiedADData from the GDT SDK to INativeAd. The host binds the ad to its layout
 * with bindAdToView and, for video, bindMediaView; these two are not part of INativeAd, so callers
 * need this concrete type. Show, click and close reports do nothing, and pause falls back to the
 * interface's empty default. Every SDK call is skipped when the wrapped ad is null.
 */
package com.iflytek.kuyin.libad.bean;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.iflytek.kuyin.libad.AdConstants;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 优量汇广告具体实现类
 */
public class GdtNativeAd implements INativeAd {

    private static final String TAG = AdConstants.LOG_TAG_AD_PREFIX + "GdtNativeAd";
    /**
     * Protected so subclasses can reach the SDK object directly; it may be null, which every
     * method here guards against.
     */
    protected NativeUnifiedADData mNativeUnifiedAd;

    public GdtNativeAd(NativeUnifiedADData nativeUnifiedADData) {
        mNativeUnifiedAd = nativeUnifiedADData;
    }

    /**
     * Empty: nothing is forwarded to the SDK when the host reports a show, click or close.
     */
    @Override
    public void onAdShowed(View adView) {
    }

    @Override
    public void onAdClick(Activity activity, View adView, Point downPoint, Point upPoint) {
    }

    @Override
    public void onAdClosed() {
    }

    //绑定广告到view上
    public void bindAdToView(Context context, View adContainer, List<View> clickList) {
        // adContainer is cast to NativeAdContainer, so passing any other view throws
        // ClassCastException; the views in clickList are handed to the SDK as the clickable area,
        // and null goes as the third argument.
        if (mNativeUnifiedAd != null) {
            mNativeUnifiedAd.bindAdToView(context, (NativeAdContainer) adContainer, null, clickList);
        }
    }

    //绑定视频广告的VideoView
    public void bindMediaView(MediaView mediaView, VideoOption videoOption) {
        if (mNativeUnifiedAd != null) {
            // The listener only logs each video event under TAG; none reaches callers, so playback
            // state can't be observed through this class.
            mNativeUnifiedAd.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    Logger.log().d(TAG, "onVideoInit: ");
                }

                @Override
                public void onVideoLoading() {
                    Logger.log().d(TAG, "onVideoLoading: ");
                }

                @Override
                public void onVideoReady() {
                    // Ready and start are the only events that log the video duration.
                    Logger.log().d(TAG, "onVideoReady: duration:" + mNativeUnifiedAd.getVideoDuration());
                }

                @Override
                public void onVideoLoaded(int i) {
                    Logger.log().d(TAG, "onVideoLoaded: ");
                }

                @Override
                public void onVideoStart() {
                    Logger.log().d(TAG, "onVideoStart: duration:" + mNativeUnifiedAd.getVideoDuration());
                }

                @Override
                public void onVideoPause() {
                    Logger.log().d(TAG, "onVideoPause: ");
                }

                @Override
                public void onVideoResume() {
                    Logger.log().d(TAG, "onVideoResume: ");
                }

                @Override
                public void onVideoCompleted() {
                    Logger.log().d(TAG, "onVideoCompleted: ");

                }

                @Override
                public void onVideoError(AdError adError) {
                    Logger.log().d(TAG, "onVideoError: ");
                }

                @Override
                public void onVideoStop() {
                    Logger.log().d(TAG, "onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    Logger.log().d(TAG, "onVideoClicked");
                }
            });
        }

    }

    @Override
    public boolean isLinked() {
        // true: this ad opens a separate link page, unlike AppicNativeAd.
        return true;
    }

    @Override
    public String getAdTitle() {
        String title = "";
        if (mNativeUnifiedAd != null) {
            title = mNativeUnifiedAd.getTitle();
        }

        return StringUtil.isNotEmpty(title) ? title : "";
    }

    @Override
    public String getDesc() {
        String desc = "";
        if (mNativeUnifiedAd != null) {
            // Unlike getAdTitle, the SDK value is returned as is; the else branch runs only when
            // the ad is null, where desc is already empty.
            desc = mNativeUnifiedAd.getDesc();
        } else if (!StringUtil.isNotEmpty(desc)) {
            desc = "";
        }
        return desc;
    }

    @Override
    public String getContentImg() {
        return mNativeUnifiedAd != null ? mNativeUnifiedAd.getImgUrl() : "";
    }

    @Override
    public String getLogo() {
        return mNativeUnifiedAd != null ? mNativeUnifiedAd.getIconUrl() : "";
    }

    /**
     * Only resume is forwarded; there is no onPause override, so pausing does nothing.
     */
    @Override
    public void onResume() {
        if (mNativeUnifiedAd != null) {
            mNativeUnifiedAd.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mNativeUnifiedAd != null) {
            mNativeUnifiedAd.destroy();
        }

    }
}
