/*
 * Static holder of app and device parameters read by request and UI code. init runs first: it
 * stores the application context and fills package name, label, channel, build type, version,
 * screen width and ANDROID_ID. initIMEI then derives the user id from ANDROID_ID, and initSESSID
 * creates a session id that destory clears.
 */
package com.iflytek.corebusiness.config;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.util.UUID;

/**
 * 应用运行参数：渠道、版本、设备标识、会话 id 等，由 init 从应用信息填好
 */
public class AppConfig {
    public static final String BUILDTYPE_DEBUG = "debug";
    public static final String BUILDTYPE_RELEASE = "release";
    public static final String OT = "android";

    public static Context mApplictaionContext;
    public static String APP_NAME = "";
    public static String PACKAGE_NAME = "";
    public static String AN = "";
    public static String CHANNEL = "";
    public static String VERSION_NAME = "";
    public static String BUILD_TYPE = BUILDTYPE_RELEASE;
    public static String ANDROID_ID = "";
    public static String OLD_UID = "";
    public static int SCREEN_WIDTH;
    public static boolean IS_FIRST_RELEASE;
    public static boolean TOAST_WIFI_MV;

    private static String sUid = "";
    private static String sSessionId;

    public static void init(Context context, String channel, String buildType) {
        mApplictaionContext = context.getApplicationContext();
        PACKAGE_NAME = context.getPackageName();
        AN = PACKAGE_NAME;
        // loadLabel returns a CharSequence, so String.valueOf turns it into plain text.
        APP_NAME = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        CHANNEL = channel;
        BUILD_TYPE = buildType;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            VERSION_NAME = info.versionName;
        } catch (Exception e) {
            // If the package info can't be read the version stays empty and init carries on.
            VERSION_NAME = "";
        }
        // Width in pixels of the display the context reports at init time.
        SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
        ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isDebug() {
        return BUILDTYPE_DEBUG.equals(BUILD_TYPE);
    }

    /**
     * 设备的用户 id：没有 IMEI 可读时用 ANDROID_ID
     */
    public static void initIMEI(Application application) {
        // Reads ANDROID_ID again if init left it empty; sUid becomes an empty string when it is
        // still null.
        if (ANDROID_ID == null || ANDROID_ID.isEmpty()) {
            ANDROID_ID = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        sUid = ANDROID_ID == null ? "" : ANDROID_ID;
    }

    public static String getUid() {
        return sUid;
    }

    /**
     * 每次启动一个新的会话 id
     */
    public static void initSESSID() {
        // A UUID's 36-character text form has four dashes; removing them leaves 32 hex characters.
        sSessionId = UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Null until initSESSID runs, and again after destory.
     */
    public static String getSESSID() {
        return sSessionId;
    }

    public static void destory() {
        sSessionId = null;
    }
}
