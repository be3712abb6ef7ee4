/*
 * Keeps named JSON configuration strings in a multi-process SharedPreferences file, and answers
 * questions such as free version, download URL and sync interval by parsing the stored "c:sc"
 * entry into c_sc. getInstance gives the single object, and init must run before any read or write
 * because sharedPreferences stays null until then. addConfig saves or removes a value; for "c:sc"
 * and "c:callshow:extend" it may also broadcast "cfg.changed" or "download.permission.file". Parse
 * failures are swallowed and return null, so readers fall back to defaults.
 */
package com.iflytek.phoneshow.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.executor.b;
import com.iflytek.common.system.g;
import com.iflytek.common.util.ac;
import com.iflytek.common.util.x;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.model.config.c_sc;
import com.iflytek.phoneshow.model.config.call_show_extend;
import com.iflytek.phoneshow.model.config.recommend;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.FileUtils;

public class ConfigDao {

    static private final String FILE_NAME = "config.info";

    private static final long DEFAULT_NET_UC_SECONDS = 60 * 30;

    private static final String DEFAULT_APK_DOWNLOAD_URL = "http://files.example/client/3009/app.apk";

    private static final String DEFAULT_ADV_URL = "http://app.example/sc/q";

    private static final String DEFAULT_SHARE_ROOT = "http://app.example/s";

    /**
     * Floor in milliseconds applied by getNetUC(String, long): 60 * 1000 = 60000.
     */
    private static final long MIN_NET_UC_MILLIS = 60 * 1000;// 最小间隔1分钟

    /**
     * Each config name is stored under this prefix, so "c:sc" is kept at key "cfg.key.c:sc".
     */
    private static final String KEY_CONFIG_PREFIX = "cfg.key.";

    private SharedPreferences sharedPreferences;

    private Context appContext;

    private static ConfigDao mInstance;

    /**
     * Creates the instance lazily, locking on the class so concurrent first callers share one
     * object; it has no preferences until init is called.
     */
    public static ConfigDao getInstance() {

        if (mInstance == null) {
            synchronized (ConfigDao.class) {
                if (mInstance == null) {
                    mInstance = new ConfigDao();
                }
            }
        }

        return mInstance;
    }

    private ConfigDao() {

    }

    /**
     * Fills the preferences and application context only while they are still null, so later calls
     * keep the first values; a null context is rejected, and this is returned for chaining.
     */
    public ConfigDao init(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("context不能为null");
        }

        if (mInstance.sharedPreferences == null) {
            synchronized (mInstance) {

                if (mInstance.sharedPreferences == null) {
                    // The application context keeps the preferences independent of the caller's
                    // lifetime, and MODE_MULTI_PROCESS makes reads pick up writes from other
                    // processes.
                    SharedPreferences sharedPreferences = context.getApplicationContext()
                            .getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
                    mInstance.sharedPreferences = sharedPreferences;
                }
            }
        }
        if (mInstance.appContext == null) {
            synchronized (mInstance) {
                mInstance.appContext = context.getApplicationContext();
            }
        }

        return this;
    }

    /**
     * A missing or unparsable c:sc entry counts as free; only free equal to "0" yields false.
     */
    public boolean isFreeVersion() {
        c_sc cs = getCSC(null);
        return cs == null ? true : !("0".equals(cs.free));
    }

    public String getAppDownloadUrl() {
        String apkurl = null;
        c_sc cs = getCSC(null);
        if (cs != null) {
            apkurl = cs.apkurl;
        }
        // Falls back to the default URL when there is no c_sc or when ac.a(apkurl) returns true.
        return ac.a((CharSequence) apkurl) ? DEFAULT_APK_DOWNLOAD_URL : apkurl;
    }

    /**
     * A null txt reads the stored c:sc entry; a non-null txt is parsed instead, which lets
     * addConfig inspect incoming JSON. Any parse exception leaves cs null.
     */
    private c_sc getCSC(String txt) {
        if (txt == null) {
            txt = sharedPreferences.getString(KEY_CONFIG_PREFIX + "c:sc", null);
        }
        c_sc cs = null;
        if (txt != null) {
            try {
                cs = JSON.parseObject(txt, c_sc.class);
            } catch (Exception e) {
            }
        }
        return cs;
    }

    public String getAdvUrl() {
        return "http://show.app.example/smartcall-mweb/sc/q?pn=铃声剪辑";
    }

    public long getNetUC() {
        // 固定为每天同步一次
        return 86400000;
    }

    /**
     * Turns netuc seconds into milliseconds as x.a(netuc, duration) * 1000 and raises small
     * results to 60000: if x.a yields 30, 30000 is returned as 60000; 3600 gives 3600000.
     */
    public long getNetUC(String def, long duration) {
        c_sc cs = getCSC(def);
        String netuc = cs == null ? null : cs.netuc;
        long netUC = x.a(netuc, duration) * 1000;
        return netUC < MIN_NET_UC_MILLIS ? MIN_NET_UC_MILLIS : netUC;
    }

    public boolean hasNetUC() {
        return hasNetUC(null);
    }

    private boolean hasNetUC(String def) {

        c_sc cs = getCSC(def);
        // True only when a c_sc exists, ac.a(netuc) is false and the trimmed netuc is all digits.
        return cs != null && !ac.a(cs.netuc) && TextUtils.isDigitsOnly(cs.netuc.trim());

    }

    public void addConfig(final String name, final String json) {
        // An empty name is ignored; an empty json deletes the stored key directly instead of
        // handing work to b.a.
        if (!TextUtils.isEmpty(name)) {
            final String sk = KEY_CONFIG_PREFIX + name;
            if (TextUtils.isEmpty(json)) {
                sharedPreferences.edit().remove(sk).apply();
            } else {
                b.a(new Runnable() {

                    @Override
                    public void run() {
                        // Evaluated before putString, so hasNetUC() still sees the previously
                        // stored entry; the flag is true only for a c:sc save, after init, when
                        // the old entry had no valid netuc.
                        boolean isCSCConfigData = "c:sc".equals(name) && appContext != null;
                        boolean hasNetUC = isCSCConfigData && !hasNetUC();
                        Log.d("fgtian", "正在保存配置:" + name + ":" + json);
                        sharedPreferences.edit().putString(sk, json).apply();
                        // Computed from the incoming json; the floor in getNetUC makes it at least
                        // 60000.
                        long uc = getNetUC(json, -1);
                        // The broadcast fires only when a valid netuc appears for the first time,
                        // carrying its interval in milliseconds under "net.uc".
                        if (hasNetUC && hasNetUC(json) && uc > 0 && appContext != null) {
                            Intent intent = new Intent("cfg.changed");
                            intent.putExtra("net.uc", uc);
                            appContext.sendBroadcast(intent);
                        }
                        if ("c:callshow:extend".equalsIgnoreCase(name)) {
                            String url = isPermissionUrlChange(json);
                            if (url != null) {
                                Intent intent = new Intent("download.permission.file");
                                intent.putExtra("permission.url", url);
                                appContext.sendBroadcast(intent);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * 判断权限描述文件是否变化
     */
    private String isPermissionUrlChange(String configJson) {
        // Returns recommend.invisiblehelpcfgfile when it differs, ignoring case, from the saved
        // permission_info_url, or when permission.txt is absent from the g.a().d() path; otherwise
        // null, including on any exception.
        String url = null;
        try {
            call_show_extend result = getCSE(configJson);
            if (result != null) {
                recommend recommend = result.recommend;
                // 获取存储的URL
                String lastPermissionUrl = AppPreferences.instance(
                        PhoneShowAPIImpl.getApplicationContext()).getString("permission_info_url");
                if (recommend != null && recommend.invisiblehelpcfgfile != null) {
                    if (!recommend.invisiblehelpcfgfile.equalsIgnoreCase(lastPermissionUrl)
                            || !FileUtils.isFileExist(g.a().d() + "permission.txt")) {
                        url = recommend.invisiblehelpcfgfile;
                    }
                }

            }
        } catch (Exception e) {

        }

        return url;
    }

    public call_show_extend getCSE(String callShowExtend) {
        call_show_extend ce = null;
        // Parses only when ac.b accepts the text; otherwise, or if parsing throws, null is
        // returned.
        if (ac.b(callShowExtend)) {
            try {
                ce = JSON.parseObject(callShowExtend, call_show_extend.class);
            } catch (Exception e) {
            }
        }
        return ce;
    }
}
