/*
 * Parses an ad-server JSON reply into an ad holding one AdItem, then runs that ad's lifecycle:
 * loading icon and screenshot bitmaps, sending load, show and click tracking URLs, and handling
 * taps on the ad view. A tap fills click-geometry placeholders into the landing page. It then
 * starts an app download, tries a deep link, or opens the landing page in APADViewActivity.
 * Downloads start directly for CPT ads, or after DownloadUrlCallback fetches a download URL and
 * click id. Activity is set while parsing; listener and sourceId are assigned afterward by the
 * loader. Every path reads only ads.get(0), and the clicked and downloadStarted flags stop later
 * taps from repeating click tracking or downloads.
 */
package com.veldaro.sdk.ad.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.veldaro.sdk.ad.APAD;
import com.veldaro.sdk.ad.activity.APADViewActivity;
import com.veldaro.sdk.ad.utils.DialogUtils;
import com.veldaro.sdk.ad.utils.ImageLoader;
import com.veldaro.sdk.ad.utils.ToastUtils;
import com.veldaro.sdk.ad.utils.UrlRequest;
import com.veldaro.sdk.ad.utils.AdConfig;
import com.veldaro.sdk.ad.service.DownloadService;
import com.veldaro.sdk.core.APCore;
import com.veldaro.sdk.core.utils.CoreUtils;
import com.veldaro.sdk.core.utils.LogUtils;
import com.veldaro.sdk.core.utils.RequestCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class APIAD {
    public static final String TAG = "APIAD";

    /**
     * Value of the reply's "code" field; the loader treats anything other than 200 as a failed
     * load.
     */
    int statusCode;

    /**
     * Stays null when the reply's "ads" array is empty; otherwise holds exactly one item, built
     * from the first array entry.
     */
    public List<AdItem> ads;

    /**
     * Set on the first tap, so click tracking URLs go out at most once per ad instance even though
     * later taps still navigate.
     */
    boolean clicked = false;

    /**
     * Set once DownloadService has accepted a download; after that, taps on an app ad only show a
     * toast and return.
     */
    boolean downloadStarted = false;

    //缓存网络图片
    public List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Latest bitmap delivered by loadScreenshot; null until that load succeeds with a listener
     * attached.
     */
    public Bitmap screenshot;
    /**
     * Latest bitmap delivered by loadIcon; null until that load succeeds.
     */
    public Bitmap icon;

    /**
     * Copied from the AdLoader on a successful load; the download and deep-link paths call it
     * directly, so those paths expect it to be non-null.
     */
    AdListener listener;

    /**
     * Host activity used for confirmation dialogs, the progress dialog, the landing-page activity
     * and deep-link launches.
     */
    Activity activity;
    /**
     * Set by the loader; selects the per-source deep-link confirmation settings and is passed to
     * the landing page.
     */
    String sourceId;


    /**
     * Instances come only from fromResponse.
     */
    private APIAD() {
    }

    /**
     * Selects which of the ad's tracking lists track() sends.
     */
    public enum API_TRACK_EVENT {
        LOAD,//load
        SHOW,//show
        CLICK//click
    }


    /**
     * Returns null if the text isn't JSON or lacks "code", "ads", or the first ad's "landingPage",
     * "pubContent" or "eventTracking"; the optional flags and links sit in their own try blocks,
     * so a missing one keeps its default (false or null).
     */
    public static APIAD fromResponse(Activity activity, String res) {
        APIAD ad = new APIAD();
        ad.activity = activity;
        try {
            JSONObject jsonObject = new JSONObject(res);
            ad.statusCode = jsonObject.getInt("code");
            JSONArray jsonArray = jsonObject.getJSONArray("ads");
            // An empty array leaves ads null, which the loader reports as a failed load.
            if (jsonArray.length() > 0) {
                ad.ads = new ArrayList<>();
                AdItem entity = new AdItem();
                // Only index 0 is read; the single AdItem is filled here and added after the loop,
                // so any further ads in the reply are ignored.
                for (int i = 0; i < 1; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String landingPage = obj.getString("landingPage");
                    String pubContent = obj.getString("pubContent");
                    entity.landingPage = landingPage;
                    entity.pubContent = pubContent;

                    try {
                        entity.isApp = obj.getBoolean("isApp");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        entity.isCpt = obj.getBoolean("isCpt");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        entity.conversionLink = obj.getString("conversionLink");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        entity.deepLink = obj.getString("deepLink");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Tracking lists are keyed by string codes: "8" feeds click tracking, "18"
                    // show tracking and "120" load tracking. A missing key leaves that list null,
                    // which track() skips.
                    JSONObject et = obj.getJSONObject("eventTracking");
                    AdItem.EventTracking etObj = new AdItem.EventTracking();
                    try {
                        AdItem.EventTracking.UrlList lt = new AdItem.EventTracking.UrlList();
                        JSONObject lto = et.getJSONObject("8");
                        lt.urls = new ArrayList<>();
                        JSONArray urls = lto.getJSONArray("urls");
                        for (int k = 0; k < urls.length(); k++) {
                            lt.urls.add(urls.getString(k));
                        }
                        etObj.clickTracking = lt;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AdItem.EventTracking.UrlList lt = new AdItem.EventTracking.UrlList();
                        JSONObject lto = et.getJSONObject("18");
                        lt.urls = new ArrayList<>();
                        JSONArray urls = lto.getJSONArray("urls");
                        for (int k = 0; k < urls.length(); k++) {
                            lt.urls.add(urls.getString(k));
                        }
                        etObj.showTracking = lt;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AdItem.EventTracking.UrlList lt = new AdItem.EventTracking.UrlList();
                        JSONObject lto = et.getJSONObject("120");
                        lt.urls = new ArrayList<>();
                        JSONArray urls = lto.getJSONArray("urls");
                        for (int k = 0; k < urls.length(); k++) {
                            lt.urls.add(urls.getString(k));
                        }
                        etObj.loadTracking = lt;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    entity.eventTracking = etObj;
                }
                ad.ads.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ad;
    }

    /**
     * 加载截图
     */
    public final void loadScreenshot(Context ctx) {
        // Requires ads to be non-null; the URL comes from pubContent's screenshots.url and is null
        // if that can't be decoded.
        String url = ads.get(0).getScreenshotUrl();
        ImageLoader.load(ctx, url, new ImageLoader.Callback() {
            @Override
            public final void onLoaded(Bitmap bitmap) {
                // Unlike loadIcon, the bitmap is cached and stored only when a listener is
                // attached.
                if (listener != null) {
                    bitmaps.add(bitmap);
                    screenshot = bitmap;
                    listener.onScreenshotLoaded(APIAD.this);
                }
            }

            @Override
            public final void onFailed() {
                if (listener != null) {
                    listener.onScreenshotFailed();
                }
            }
        });
    }

    /**
     * load icon bitmap
     */
    public final void loadIcon(Context ctx) {
        // The URL comes from pubContent's icon.url and is null if that can't be decoded.
        String url = ads.get(0).getIconUrl();
        ImageLoader.load(ctx, url, new ImageLoader.Callback() {
            @Override
            public final void onLoaded(Bitmap bitmap) {
                // Cached before the listener check, so icon is set even without a listener.
                bitmaps.add(bitmap);
                icon = bitmap;
                if (listener != null) {
                    listener.onIconLoaded(APIAD.this);
                }
            }

            @Override
            public final void onFailed() {
                if (listener != null) {
                    listener.onIconFailed();
                }
            }
        });
    }

    /**
     * 设置点击监听
     *
     * @param clickView 点击事件的范围
     * @param touchView 获取点击坐标&拦截焦点的范围
     */
    public final void setupClickHandling(final View clickView, final View touchView) {
        this.clickView = clickView;
        // Returning true consumes every touch on touchView; all of the ad's reaction happens on
        // ACTION_UP.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            // These persist across gestures in this listener, so an UP without a preceding DOWN
            // reuses the last down position (0,0 at first).
            private int downX = 0;//记录点击press下的坐标位置
            private int downY = 0;
            private int upX;//记录点击up下的坐标位置
            private int upY;

            @Override
            public final boolean onTouch(final View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) e.getX();
                        downY = (int) e.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) e.getX();
                        upY = (int) e.getY();
                        if (listener != null) {
                            listener.onClickDetected();
                        }
                        // Coordinates are view-relative pixels truncated to int; e.g. a 720x300
                        // view tapped at (100.7, 50.2) yields downX 100 and downY 50.
                        APIAD.SizeParams p = new APIAD.SizeParams(touchView.getWidth(), touchView.getHeight(), upX, upY, downX, downY);
                        if (!clicked) {
                            clicked = true;
                            track(APIAD.API_TRACK_EVENT.CLICK, p);
                        }
                        final APIAD.AdItem ad = ads.get(0);
                        // Each token is swapped for the click geometry, e.g.
                        // "?w=__WIDTH__&dx=__DOWN_X__" becomes "?w=720&dx=100" for the tap above;
                        // the tokens hold no regex metacharacters, so replaceAll matches them
                        // literally.
                        String page = ad.landingPage.replaceAll("__WIDTH__", String.valueOf(p.containerWidth));
                        page = page.replaceAll("__HEIGHT__", String.valueOf(p.containerHeight));
                        page = page.replaceAll("__DOWN_X__", String.valueOf(p.downX));
                        page = page.replaceAll("__DOWN_Y__", String.valueOf(p.downY));
                        page = page.replaceAll("__UP_X__", String.valueOf(p.upX));
                        page = page.replaceAll("__UP_Y__", String.valueOf(p.upY));

                        final String landingPage = page;
                        LogUtils.i(TAG, "api ad view clicked，landingPage:" + landingPage);
                        // App ads go to download; every other ad tries its deep link and falls
                        // back to the landing page.
                        if (ads.get(0).isApp) {// 下载应用
                            // A repeat tap after a download began only shows a toast and consumes
                            // the event.
                            if (downloadStarted) {//已经下载过了
                                LogUtils.i(TAG, "api ad type is download type and download event has been triggered before, no further click handled, ignore.");
                                try {
                                    Toast.makeText(APCore.getContext(), "下载中，请稍候，下载完成后会提示您安装", Toast.LENGTH_LONG).show();
                                } catch (Exception e1) {
                                }
                                return true;
                            }
                            //不满足直接下载的条件时，先弹窗确认
                            if (!CoreUtils.isWifiConnected(APCore.getContext()) && !APAD.isDirectDownloadAllowed()) {
                                DialogUtils.showConfirmDialog(activity, "是否确认下载此应用", new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        startDownload(APIAD.this, landingPage);
                                    }
                                }
                                    , new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            listener.onDownloadCancelled();
                                        }
                                    });
                            } else {
                                startDownload(APIAD.this, landingPage);
                            }
                        } else {//打开落地页
                            LogUtils.i(TAG, "api ad type is landingPage, open in browser.");
                            //先判断是否为deeplink
                            final String deepLink = ads.get(0).deepLink;
                            // A null or empty deep link goes straight to the landing page.
                            if (deepLink != null && !deepLink.equals("")) {
                                LogUtils.i(TAG, "deepLink类型，尝试打开应用...");
                                try {
                                    // A malformed URI makes parseUri throw, which reaches the
                                    // outer catch and opens the landing page instead.
                                    final Intent intent = Intent.parseUri(deepLink, 0);
                                    // Adding BROWSABLE and clearing component and selector limits
                                    // resolution to activities that accept browsable links, rather
                                    // than any explicit target written into the URI.
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    intent.setComponent(null);
                                    intent.setSelector(null);
                                    // A null result means no installed app handles the link.
                                    ComponentName cn = intent.resolveActivity(APCore.getContext().getPackageManager());
                                    if (cn == null) {//未安装
                                        LogUtils.i(TAG, "deepLink对应的应用未安装，打开landingPage");
                                        openLanding(landingPage, ads.get(0).getTitle());
                                    } else {//已安装
                                        LogUtils.i(TAG, "deepLink对应的应用有安装，提示用户将做跳转...");
                                        //判断是否需要提示
                                        AdConfig.init(activity);
                                        // Both the need to confirm and the dialog text come from
                                        // AdConfig settings for this sourceId.
                                        boolean isConfirmNeeded = AdConfig.isDeeplinkConfirmNeeded(sourceId);
                                        AdConfig.init(activity);
                                        String deeplinkConfirmMessage = AdConfig.getDeeplinkConfirmMessage(sourceId);
                                        if (isConfirmNeeded) {//需要提示
                                            LogUtils.i(TAG, "需要提示是否跳转deeplink");
                                            DialogUtils.showConfirmDialog(activity, deeplinkConfirmMessage, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //直接进行deeplink跳转
                                                    LogUtils.i(TAG, "开始进行跳转");
                                                    try {
                                                        listener.onDeeplinkStart();
                                                        // The NEW_TASK flag is set before launching; a
                                                        // failed launch is only printed.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        activity.startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //选择不跳转
                                                    LogUtils.i(TAG, "取消跳转...");
                                                    listener.onDeeplinkCancelled();
                                                }
                                            });
                                        } else {//不需要提示
                                            LogUtils.i(TAG, "不需要提示，直接进行deeplink跳转");
                                            try {
                                                listener.onDeeplinkStart();
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                activity.startActivity(intent);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                } catch (Exception e1) {
                                    LogUtils.i(TAG, "deepLink打开处理过程中发生异常，打开landingPage...");
                                    openLanding(landingPage, ads.get(0).getTitle());
                                }
                            } else {//直接打开
                                LogUtils.i(TAG, "非deepLink类型，直接打开浏览器");
                                openLanding(landingPage, ads.get(0).getTitle());
                            }
                        }
                        break;
                }

                return true;
            }

            // Opens the landing page in APADViewActivity with the title from pubContent, which is
            // null when it can't be decoded.
            private void openLanding(String landingPage, String pageTitle) {
                APADViewActivity.open(activity, landingPage, pageTitle, sourceId);
            }
        });
    }

    private View clickView;

    /**
     * 事件追踪
     *
     * @param type 类型（加载，展示，点击）
     * @param p    点击区域尺寸（点击事件）
     */
    public final void track(API_TRACK_EVENT type, SizeParams p) {
        LogUtils.v(TAG, "track send :" + type.name() + ",sizeParams:" + p);
        // Any exception, such as ads being null or eventTracking missing, is swallowed, so
        // tracking failures never reach the caller.
        try {
            // A fresh list is needed because sendUrls removes entries as requests finish; copying
            // keeps the ad's stored URLs intact for later calls.
            List<String> urls = new LinkedList<>();
            switch (type) {
                case LOAD:
                    if (ads.get(0).eventTracking.loadTracking != null) {
                        urls.addAll(ads.get(0).eventTracking.loadTracking.urls);
                    }
                    break;
                case SHOW:
                    if (ads.get(0).eventTracking.showTracking != null) {
                        urls.addAll(ads.get(0).eventTracking.showTracking.urls);
                    }
                    break;
                case CLICK:
                    if (ads.get(0).eventTracking.clickTracking != null) {
                        urls.addAll(ads.get(0).eventTracking.clickTracking.urls);
                    }
                    break;
                default:
                    break;
            }
            if (urls.size() > 0) {
                sendUrls(urls, p);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 发送 url 请求
     *
     * @param urls 请求地址
     * @param p    点击区域尺寸参数
     */
    final void sendUrls(final List<String> urls, final SizeParams p) {
        // The recursion ends here once every URL has been taken off the list.
        if (urls == null || urls.size() == 0) {
            return;
        }
        // Only the head is sent now; the next one is started from this request's onFinish, so the
        // URLs go out one after another.
        String url = urls.get(0);
        // $TS becomes the current epoch milliseconds; the dollar sign is escaped because
        // replaceAll takes a regex.
        url = url.replaceAll("\\$TS", System.currentTimeMillis() + "");
        // Without size params, as with load tracking, the geometry tokens stay in the URL
        // unchanged.
        if (p != null) {
            url = url.replaceAll("__WIDTH__", String.valueOf(p.containerWidth))
                    .replaceAll("__HEIGHT__", String.valueOf(p.containerHeight))
                    .replaceAll("__DOWN_X__", String.valueOf(p.downX))
                    .replaceAll("__DOWN_Y__", String.valueOf(p.downY))
                    .replaceAll("__UP_X__", String.valueOf(p.upX))
                    .replaceAll("__UP_Y__", String.valueOf(p.upY));
        }
        final UrlRequest u = new UrlRequest(url, new RequestCallback() {
            @Override
            public final void onStart() {
            }

            @Override
            public final void onSuccess(Object obj) {
            }

            @Override
            public final void onError(String errmsg) {
            }

            @Override
            public final void onProgress() {
            }

            @Override
            public final void onFinish() {
                // Advancing in onFinish rather than onSuccess ties the next request to the end of
                // this one.
                urls.remove(0);
                sendUrls(urls, p);
            }

        });
        CoreUtils.execute(APCore.getContext(), u);
    }

    /**
     * 开始下载：CPT 广告直接以落地页作为下载地址，否则先请求下载地址与 clickID
     */
    static void startDownload(APIAD ad, String landingPage) {
        // CPT ads use the landing page itself as the APK URL with an empty click id; other ads
        // first request the landing page, and DownloadUrlCallback reads the real URL and click id
        // from the reply.
        LogUtils.i(TAG, "api ad type is download type, start download.");
        if (ad.ads.get(0).isCpt) {
            LogUtils.i(TAG, "it's a CPT type ad, directly download app using landingPage as apk url");
            try {
                DownloadService.startDownload(APCore.getContext(), landingPage, "", ad.ads.get(0).conversionLink);
            } catch (Exception e1) {
                e1.printStackTrace();
                // Returning before the flag is set lets a later tap try the download again.
                return;
            }
            ToastUtils.show(APCore.getContext(), "已进入下载");
            ad.downloadStarted = true;
            ad.listener.onDownloadStarted();
        } else {
            LogUtils.i(TAG, "it's not a CPT type ad, load downloadUrl and conversion link clickID...");
            CoreUtils.execute(ad.activity, new UrlRequest(landingPage, new DownloadUrlCallback(ad)));
        }
    }

    /**
     * Handles the download-address request: a non-cancellable progress dialog on start,
     * DownloadBean parsing on success, then the download start and a DOWNLOAD_START conversion
     * report, with the dialog dismissed on finish or failure.
     */
    static final class DownloadUrlCallback implements RequestCallback {
        Dialog progressDialog;
        final APIAD apiad;

        DownloadUrlCallback(APIAD apiad) {
            this.apiad = apiad;
        }

        @Override
        public final void onStart() {
            // Built on the host activity; onStart must run before showFailure or onFinish, because
            // both read progressDialog.
            ProgressDialog dialog = new ProgressDialog(apiad.activity);
            dialog.setMessage("获取下载地址，请稍候...");
            dialog.setCancelable(false);
            dialog.show();
            progressDialog = dialog;
        }

        @Override
        public final void onSuccess(Object obj) {
            final String res = (String) obj;
            try {
                DownloadBean b = DownloadBean.parse(res);
                // A returnCode of 0 is the only success; a null bean means the reply lacked ret,
                // data, clickid or dstlink.
                if (b != null && b.returnCode == 0) {
                    final String downloadUrl = b.data.dstLink;
                    String clickID = b.data.clickId;
                    LogUtils.i(APIAD.TAG, "downloadUrl:" + downloadUrl);

                    try {
                        DownloadService.startDownload(APCore.getContext(), downloadUrl, clickID, apiad.ads.get(0).conversionLink);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        showFailure();
                        return;
                    }

                    // Reported only after DownloadService accepted the download; ConversionHandler
                    // skips the report when conversionLink is null or empty.
                    ConversionHandler.report(APCore.getContext(), apiad.ads.get(0).conversionLink, clickID, ConversionHandler.API_CONVERSION_EVENT.DOWNLOAD_START);

                    ToastUtils.show(APCore.getContext(), "已进入下载");

                    apiad.downloadStarted = true;
                    apiad.listener.onDownloadStarted();
                } else {
                    showFailure();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                showFailure();
            }

        }

        @Override
        public final void onProgress() {

        }

        @Override
        public final void onError(String errmsg) {
            showFailure();
        }

        private void showFailure() {
            Toast.makeText(apiad.activity, "未获取到下载链接", Toast.LENGTH_SHORT).show();
            // Dismissed here as well so a failure doesn't leave the blocking dialog up; the
            // isShowing check keeps onFinish from dismissing it twice.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            apiad.listener.onDownloadStarted();
        }

        @Override
        public final void onFinish() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * 监听器
     */
    public interface AdListener {
        void onLoaded(APIAD ad);//加载完成

        void onLoadFailed();//加载失败

        void onScreenshotLoaded(APIAD ad);//截图加载成功

        void onScreenshotFailed();//截图加载失败

        void onIconLoaded(APIAD ad);//icon图片加载成功

        void onIconFailed();//icon图片加载失败

        void onDownloadCancelled();//取消下载

        void onDownloadStarted();//下载任务开始

        void onDeeplinkStart();//deeplink跳转开始

        void onDeeplinkCancelled();//deeplink跳转被取消

        /**
         * Fired on every ACTION_UP, before click tracking and navigation.
         */
        void onClickDetected();//点击被检测到
    }


    /**
     * 点击尺寸参数
     */
    public static final class SizeParams {
        /**
         * Pixels in touchView's coordinate space, taken from the current gesture.
         */
        int containerWidth;
        int containerHeight;
        int upX;
        int upY;
        int downX;
        int downY;

        /**
         * Argument order is width, height, then the up point before the down point.
         */
        public SizeParams(int containerWidth, int containerHeight, int upX, int upY, int downX, int downY) {
            this.containerWidth = containerWidth;
            this.containerHeight = containerHeight;
            this.upX = upX;
            this.upY = upY;
            this.downX = downX;
            this.downY = downY;
        }

        @Override
        public final String toString() {
            return "SizeParams{" +
                    "containerWidth=" + containerWidth +
                    ", containerHeight=" + containerHeight +
                    ", upX=" + upX +
                    ", upY=" + upY +
                    ", downX=" + downX +
                    ", downY=" + downY +
                    '}';
        }
    }


    /**
     * 广告实体
     */
    public static final class AdItem {
        /**
         * May contain __WIDTH__, __HEIGHT__, __DOWN_X__, __DOWN_Y__, __UP_X__ and __UP_Y__ tokens,
         * replaced with fresh values on every tap.
         */
        String landingPage;
        /**
         * Base64 text of UTF-8 JSON that holds title, description, icon.url and screenshots.url.
         */
        String pubContent;
        boolean isApp = false;
        boolean isCpt = false;
        /**
         * Template passed to DownloadService and ConversionHandler; ConversionHandler fills its
         * __ACTION_ID__ and __CLICK_ID__ tokens.
         */
        String conversionLink;
        String deepLink;
        EventTracking eventTracking;

        /**
         * Each getter decodes and parses pubContent afresh; any decoding or JSON error yields
         * null.
         */
        public final String getTitle() {
            try {
                return new JSONObject(decodePubContent()).getString("title");
            } catch (Exception e) {
                return null;
            }
        }

        public final String getDescription() {
            try {
                return new JSONObject(decodePubContent()).getString("description");
            } catch (Exception e) {
                return null;
            }
        }

        public final String getIconUrl() {
            try {
                return new JSONObject(decodePubContent()).getJSONObject("icon").getString("url");
            } catch (Exception e) {
                return null;
            }
        }

        public final String getScreenshotUrl() {
            try {
                return new JSONObject(decodePubContent()).getJSONObject("screenshots").getString("url");
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Base64 errors are not caught here; they propagate to the getters, which turn them into
         * null.
         */
        private String decodePubContent() {
            String str = null;
            try {
                str = new String(Base64.decode(pubContent, Base64.DEFAULT), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return str;
        }

        /**
         * 上报追踪类型
         */
        public final static class EventTracking {
            /**
             * Each list stays null when the reply lacked its key.
             */
            UrlList loadTracking;
            UrlList showTracking;
            UrlList clickTracking;

            /**
             * 请求链接列表
             */
            public final static class UrlList {
                List<String> urls;
            }
        }
    }
}
