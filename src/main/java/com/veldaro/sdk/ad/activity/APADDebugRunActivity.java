/*
 * Debug screen that loads and shows one ad slot, described by the SlotData passed in the "data"
 * extra, and appends every ad callback to an on-screen text log. The load button destroys the
 * previous ad, clears both containers and disables both buttons. It then builds a splash,
 * interstitial, banner or native ad according to the slot type and keeps it in adInstance.
 * Listener callbacks re-enable the load or show button. The show button acts on that stored
 * instance by type, while incentivized slots use the static APVideo configured in onCreate.
 * onDestroy releases the last ad.
 */
package com.veldaro.sdk.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.AdResources;
import com.veldaro.sdk.ad.ui.ButtonBackgrounds;
import com.veldaro.sdk.ad.banner.APBanner;
import com.veldaro.sdk.ad.interstitial.APInterstitial;
import com.veldaro.sdk.ad.listener.APInterstitialADListener;
import com.veldaro.sdk.ad.listener.APVideoADListener;
import com.veldaro.sdk.ad.listener.BannerADListener;
import com.veldaro.sdk.ad.listener.NativeADListener;
import com.veldaro.sdk.ad.listener.SplashADListener2;
import com.veldaro.sdk.ad.nativ.APNative;
import com.veldaro.sdk.ad.splash.APSplash;
import com.veldaro.sdk.ad.video.APVideo;

import java.lang.reflect.Field;

public class APADDebugRunActivity extends Activity {
    /**
     * The "data" key must match the one read in onCreate, and SlotData travels as a Serializable
     * extra.
     */
    public static void launch(Activity activity, APADDebugActvity.SlotData slotData) {
        Intent intent = new Intent(activity, APADDebugRunActivity.class);
        intent.putExtra("data", slotData);
        activity.startActivity(intent);
    }

    /**
     * Its type string drives every switch in this class; a type that matches no case leaves the
     * matching button doing nothing but logging.
     */
    APADDebugActvity.SlotData slotData;
    private TextView titleText;
    TextView logView;
    private Button clearLogButton;
    private Button loadButton;
    private Button showButton;
    LinearLayout splashContainer;
    LinearLayout bannerContainer;
    /**
     * Holds the most recent ad built by the load button and is replaced on each load; the show
     * handler casts it to the class matching slotData.type.
     */
    Object adInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdResources.Layouts.appic_ad_debug_run);
        // Requires the extra set by launch, since slotData's fields are read below without a null
        // check.
        slotData = (APADDebugActvity.SlotData) getIntent().getSerializableExtra("data");

        titleText = findViewById(AdResources.Ids.titleView);
        logView = findViewById(AdResources.Ids.logView);
        clearLogButton = findViewById(AdResources.Ids.clearLogBtn);
        loadButton = findViewById(AdResources.Ids.loadBtn);
        showButton = findViewById(AdResources.Ids.showBtn);
        splashContainer = findViewById(AdResources.Ids.splashContainer);
        bannerContainer = findViewById(AdResources.Ids.bannerContainerView);

        // Rewarded video goes through static APVideo calls rather than an instance, so its
        // activity and listener are set once here instead of in the load handler.
        if (slotData.type.equals("incentivized")) {
            APVideo.setActivity(this);
            APVideo.setListener(new APVideoADListener() {
                @Override
                public void close(String s) {
                    appendLog("视频关闭, id: " + s);
                    enableLoadButton();
                }

                @Override
                public void success(String s) {
                    appendLog("视频广告加载成功");
                }

                @Override
                public void fail(String id, String reason) {
                    appendLog("视频广告加载失败, id: " + id + ", reason: " + reason);
                }

                @Override
                public void click(String s) {
                    appendLog("视频被点击");
                }

                @Override
                public void reward(String s) {
                    appendLog("视频奖励已发放");
                }
            });
        }

        // For example, type "banner" and slot "123" give the title "AD-banner-123".
        titleText.setText("AD-" + slotData.type + "-" + slotData.slotId);

        loadButton.setBackgroundDrawable(ButtonBackgrounds.create());
        showButton.setBackgroundDrawable(ButtonBackgrounds.create());

        // banner & splash, hide show button
        switch (slotData.type) {
            case "banner":
            case "splash":
                showButton.setVisibility(View.GONE);
                loadButton.setText("加载&展示");
                break;
            // Incentivized slots use only the show button, enabled from the start; readiness is
            // checked when it is pressed.
            case "incentivized":
                loadButton.setVisibility(View.GONE);
                showButton.setEnabled(true);
                break;
        }

        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adInstance != null && adInstance instanceof APBaseAD) {
                    ((APBaseAD) adInstance).onDestroy(); // 加载新广告前先销毁旧广告
                }
                // Clearing both containers keeps a previous splash, banner or native view from
                // staying on screen under the new ad.
                splashContainer.removeAllViews();
                bannerContainer.removeAllViews();
                // Both buttons stay disabled until a listener callback re-enables one.
                disableLoadButton();
                disableShowButton();
                appendLog("load：" + slotData.slotId);
                switch (slotData.type) {
                    case "splash":
                        APSplash splash = new APSplash(APADDebugRunActivity.this, slotData.slotId, new SplashADListener2() {
                            @Override
                            public void dismiss(APBaseAD apBaseAD, String s) {
                                appendLog("dismiss: " + s);
                                splashContainer.removeAllViews();
                            }

                            @Override
                            public void present(APBaseAD apBaseAD, String s) {
                                appendLog("present: " + s);
                                enableLoadButton();
                            }

                            @Override
                            public void clicked(APBaseAD apBaseAD, String s) {
                                appendLog("clicked: " + s);
                            }

                            @Override
                            public void failed(APBaseAD apBaseAD, String s, String s2) {
                                appendLog("failed: " + s + ", reason: " + s2);
                                enableLoadButton();
                            }
                        });
                        // Splash loads and presents into splashContainer in one call, which is why
                        // its show button is hidden; present or failed re-enables loading.
                        splash.loadAndPresent(splashContainer, -1);
                        adInstance = splash;
                        break;
                    // Nothing to do here, because the load button is hidden for incentivized
                    // slots.
                    case "incentivized":
                        break;
                    case "interstitial":
                        // Interstitial success enables the show button and fail enables the load
                        // button; close and click only log.
                        APInterstitial interstitial = new APInterstitial(APADDebugRunActivity.this, slotData.slotId, new APInterstitialADListener() {
                            @Override
                            public void success(APBaseAD baseAD, String s) {
                                enableShowButton();
                                appendLog("success: " + s);
                            }

                            @Override
                            public void fail(APBaseAD baseAD, String s, String s2) {
                                enableLoadButton();
                                appendLog("fail: " + s + ", reason: " + s2);
                            }

                            @Override
                            public void close(APBaseAD apBaseAD, String s) {
                                appendLog("close: " + s);
                            }

                            @Override
                            public void click(APBaseAD apBaseAD, String s) {
                                appendLog("click: " + s);
                            }

                            @Override
                            public void showFailed(APBaseAD apBaseAD, String s, String s2) {
                                appendLog("showFailed: " + s + ", errorMsg: " + s2);
                            }
                        });
                        interstitial.setPreferImageSize(1080, 1920);
                        interstitial.loadInterstitial();
                        adInstance = interstitial;
                        break;
                    case "banner":
                        // The banner renders straight into bannerContainer, so success and fail
                        // both just re-enable loading.
                        APBanner banner = new APBanner(APADDebugRunActivity.this, slotData.slotId, new BannerADListener() {
                            @Override
                            public void success(APBaseAD baseAD, String s) {
                                appendLog("success: " + s);
                                enableLoadButton();
                            }

                            @Override
                            public void fail(APBaseAD baseAD, String s, String s2) {
                                appendLog("fail: " + s + ", reason: " + s2);
                                enableLoadButton();
                            }

                            @Override
                            public void click(APBaseAD apBaseAD, String s) {
                                appendLog("click: " + s);
                            }
                        });
                        banner.loadBanner(bannerContainer);
                        adInstance = banner;
                        break;
                    case "native":
                        // Native success enables the show button, whose handler inserts the ad's
                        // view into bannerContainer.
                        APNative nativ = new APNative(APADDebugRunActivity.this, slotData.slotId, new NativeADListener() {
                            @Override
                            public void gotoDeeplink(APBaseAD apBaseAD) {
                                appendLog("gotoDeeplink");
                            }

                            @Override
                            public void gotoDownload(APBaseAD apBaseAD) {
                                appendLog("gotoDownload");
                            }

                            @Override
                            public void click(APBaseAD apBaseAD, String s) {
                                appendLog("click: " + s);
                            }

                            @Override
                            public void success(APBaseAD baseAD, String s) {
                                appendLog("success: " + s);
                                enableShowButton();
                            }

                            @Override
                            public void fail(APBaseAD baseAD, String s, String s2) {
                                appendLog("fail: " + s + ", reason: " + s2);
                                enableLoadButton();
                            }

                            @Override
                            public void close(APBaseAD apBaseAD, String s) {
                                appendLog("close: " + s);
                            }
                        });
                        nativ.setPreferImageSize(1080, 1920);
                        nativ.loadNative();
                        adInstance = nativ;
                        break;
                }
            }
        });

        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every show starts by allowing a new load and blocking a repeat show; the cases
                // below adjust this per type.
                disableShowButton();
                enableLoadButton();
                switch (slotData.type) {
                    case "incentivized":
                        // The video is shown only when APVideo reports ready; either way the show
                        // button is re-enabled so the user can retry or watch again.
                        if (APVideo.isReady()) {
                            APVideo.showVideoAD(APADDebugRunActivity.this);
                        } else {
                            appendLog("not ready");
                        }
                        enableShowButton();
                        break;
                    case "interstitial":
                        ((APInterstitial) adInstance).show();
                        break;
                    // Banners display during load, so this case only disables both buttons.
                    case "banner":
                        disableLoadButton();
                        disableShowButton();
                        break;
                    case "native":
                        // The exposure view is built at the container's current width and added
                        // before show() is called on the same instance.
                        bannerContainer.addView(((APNative) adInstance).getExposureView(bannerContainer, bannerContainer.getWidth()));
                        ((APNative) adInstance).show();
                        break;
                }
                // For incentivized slots adInstance is never assigned by the load handler, so it
                // stays null and the logged name is empty.
                appendLog("currently showed platform: " + getChosenAdName());
            }
        });

        clearLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logView.setText("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the last loaded ad with the activity; a null adInstance fails the instanceof
        // test and is skipped.
        if (adInstance instanceof APBaseAD) {
            ((APBaseAD) adInstance).onDestroy();
        }
        super.onDestroy();
    }

    final void appendLog(String text) {
        // Rebuilds the whole text on each call, so each append costs more as the log grows until
        // Clear resets it to empty.
        logView.setText(logView.getText().toString() + (text + "\n"));
    }

    final void enableLoadButton() {
        loadButton.setEnabled(true);
    }

    final void enableShowButton() {
        showButton.setEnabled(true);
    }

    final void disableLoadButton() {
        loadButton.setEnabled(false);
    }

    final void disableShowButton() {
        showButton.setEnabled(false);
    }

    /**
     * Returns "" when no ad has been loaded yet.
     */
    final String getChosenAdName() {
        if (null == adInstance) {
            return "";
        }
        try {
            // getDeclaredField searches only this one class, so the field must be declared
            // directly on the ad's immediate superclass. For example, for an APSplash the lookup
            // happens in APSplash's superclass.
            Class superClass = adInstance.getClass().getSuperclass();
            // If the field is not there, NoSuchFieldException is caught below and "" is returned;
            // if it is there but holds null, null is returned and logged as "null".
            Field field = superClass.getDeclaredField("chosedAdName");
            field.setAccessible(true);
            String chosedAdName = (String) field.get(adInstance);
            return chosedAdName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
