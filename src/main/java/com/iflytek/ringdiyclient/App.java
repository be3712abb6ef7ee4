/*
 * Hooks the ad SDK into base-context attachment. onCreate then initializes config, HTTP, stats,
 * routing, player, red-point, phone-show and ad modules in a fixed order before any screen runs.
 */
package com.iflytek.ringdiyclient;

import android.app.Application;
import android.content.Context;

import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.libad.ADApiFactory;
import com.iflytek.kuyin.libad.AdConstants;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;

import java.io.File;

/**
 * The newer program's application: sets up what its modules expect before the first screen.
 */
public class App extends Application {
    private static final String CHANNEL = "kuyin";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The ad SDK gets the base context as soon as it is attached, before onCreate.
        ADApiFactory.getAdApi(AdConstants.TYPE_AD_APPIC).onApplicationAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first: StatsHelper below reads AppConfig.isDebug, which depends on this setup with
        // the kuyin channel and release build type.
        AppConfig.init(this, CHANNEL, AppConfig.BUILDTYPE_RELEASE);
        // The HTTP cache lives in an http folder under the app cache, and RequestProtocol builds
        // every request URL.
        KuYinRequestAPI.init(this, new File(getCacheDir(), "http").getAbsolutePath(),
                new RequestProtocol(this), null);
        StatsHelper.init(this, AppConfig.isDebug(), new IStatsDataInterface() {
            @Override
            public boolean isActiveLogRealTime() {
                // Stats logs are not sent in real time.
                return false;
            }
        });
        RouterRegisterMgr.registerRouter(this);
        PlayerController.getInstance().init(this);
        RedPointManager.getInstance().init(this);
        PhoneShowAPI.init(this, 1);
        // The ad SDK's create hook comes last, after the other modules are set up.
        ADApiFactory.getAdApi(AdConstants.TYPE_AD_APPIC).onApplicationCreate(this);
    }
}
