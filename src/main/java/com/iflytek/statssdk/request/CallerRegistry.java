/*
 * Collects the app and device details that requests carry, once in init, and serves them through
 * getters from a single process-wide instance. init reads the app id, channel and server address
 * from string resources looked up by name, hands the address to CommandRegistry, and persists the
 * first channel seen as the install channel. Device values come from PackageManager,
 * TelephonyManager and Settings.Secure, and anything unavailable stays null. Getters called before
 * init return null, except those read from Build.
 */
package com.iflytek.statssdk.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.iflytek.statssdk.control.LogSettings;
import com.iflytek.statssdk.util.device.TelephonyInfo;

/**
 * What the requests say about the app and the device. The app id, channel (df) and server
 * address are the app's settings: string resources stats_app_id, stats_channel and
 * stats_server_url.
 */
public final class CallerRegistry {
    private static CallerRegistry instance;

    private Context context;
    private boolean activeLogRealTime;
    private String appId;
    private String df;
    private String installDf;
    private String version;
    private String caller;
    private String callerId;
    private TelephonyInfo telephonyInfo;
    private String androidId;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized CallerRegistry getInstance() {
        if (instance == null) {
            instance = new CallerRegistry();
        }
        return instance;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public void init(Context context, boolean activeLogRealTime) {
        // The application context is kept rather than the caller's, and it must be set before
        // setting() runs because setting() reads this.context.
        this.context = context.getApplicationContext();
        this.activeLogRealTime = activeLogRealTime;
        appId = setting("stats_app_id");
        df = setting("stats_channel");
        CommandRegistry.setUrl(setting("stats_server_url"));
        // Fixed by the first init that had a channel: starting with channel "a" and later running
        // with "b" leaves installDf "a" and df "b".
        installDf = LogSettings.getString("install_df", null);
        if (installDf == null && df != null) {
            installDf = df;
            LogSettings.putString("install_df", df);
        }
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        telephonyInfo = new TelephonyInfo();
        // A SecurityException from a missing permission, or a NullPointerException from a null
        // manager, lands in the catch; imei is kept if only getSubscriberId fails.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyInfo.imei = tm.getDeviceId();
            telephonyInfo.imsi = tm.getSubscriberId();
        } catch (RuntimeException ignored) {
            // no permission or no telephony: sent without
        }
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String setting(String name) {
        // getIdentifier returns 0 when no string resource has that name, so an absent setting
        // reads as null.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getAppId() {
        return appId;
    }

    public String getDf() {
        return df;
    }

    /**
     * Returns the same value as getDf.
     */
    public String getChannelId() {
        return df;
    }

    public String getInstallDf() {
        return installDf;
    }

    public String getVersion() {
        return version;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public TelephonyInfo getTelephonyInfo() {
        return telephonyInfo;
    }

    public String getMac() {
        return null;
    }

    public String getImsi() {
        return telephonyInfo == null ? null : telephonyInfo.imsi;
    }

    public String getUa() {
        // Joins the manufacturer, the model and the Android release with "|".
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    public String getCpu() {
        // The first entry is the most preferred ABI; an empty list gives null.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getCellId() {
        return null;
    }

    public String getApn() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return null;
        }
        // Wi-Fi reports "wifi" and other networks report the connection's extra info; no active
        // network, or no init yet, gives null.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getExtraInfo();
    }

    public String getNetStrength() {
        return null;
    }

    private NetworkInfo activeNetwork() {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
