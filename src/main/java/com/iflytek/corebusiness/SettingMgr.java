/*
 * Reads and writes the user's settings in the kuyin_setting preferences file, and moves values
 * over from the old userinfo file. The singleton reaches the preferences through AppConfig's
 * application context, so that context must be set before any call except isAutoPlayNextOn.
 * syncOldSwitch copies the auto-play value and deletes the old key. syncOldShowSwitch returns the
 * three old show switches and deletes them.
 */
package com.iflytek.corebusiness;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.corebusiness.config.AppConfig;

/**
 * 用户设置（SharedPreferences）
 */
public class SettingMgr {
    private static final String PREF_NAME = "kuyin_setting";
    private static final String KEY_AUTO_PLAY_NEXT = "auto_play_next";
    private static final String KEY_FLOWER_CONFIRM = "flower_confirm";
    // 旧版本的设置文件与键
    private static final String OLD_PREF_NAME = "userinfo";
    private static final String OLD_KEY_OTHER_NET_SHOW = "other_net_show";
    private static final String OLD_KEY_MY_NET_SHOW = "my_net_show";
    private static final String OLD_KEY_MY_LOCAL_SHOW = "my_local_show";
    private static final String OLD_KEY_AUTO_PLAY_NEXT = "auto_play_next";

    private static SettingMgr sInstance;

    public static synchronized SettingMgr getInstance() {
        if (sInstance == null) {
            sInstance = new SettingMgr();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AppConfig.mApplictaionContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAutoPlayNextOn() {
        // If no context is set yet, reports on, the same as the default.
        return AppConfig.mApplictaionContext == null || prefs().getBoolean(KEY_AUTO_PLAY_NEXT, true);
    }

    public boolean isFlowerComfitOn() {
        return prefs().getBoolean(KEY_FLOWER_CONFIRM, true);
    }

    public void setFlowerComfitSwitch(boolean on) {
        prefs().edit().putBoolean(KEY_FLOWER_CONFIRM, on).apply();
    }

    /**
     * 旧版本的来电秀开关（他人网络秀、我的网络秀、我的本地秀），读后删除；没有时返回 null
     */
    public boolean[] syncOldShowSwitch(Context context) {
        SharedPreferences old = context.getSharedPreferences(OLD_PREF_NAME, Context.MODE_PRIVATE);
        // Null only when none of the three keys exists; if some are present, a missing one reads
        // as true.
        if (!old.contains(OLD_KEY_OTHER_NET_SHOW) && !old.contains(OLD_KEY_MY_NET_SHOW)
                && !old.contains(OLD_KEY_MY_LOCAL_SHOW)) {
            return null;
        }
        // Order: others' net show, my net show, my local show.
        boolean[] switches = new boolean[]{old.getBoolean(OLD_KEY_OTHER_NET_SHOW, true),
                old.getBoolean(OLD_KEY_MY_NET_SHOW, true), old.getBoolean(OLD_KEY_MY_LOCAL_SHOW, true)};
        // After removal, a second call returns null.
        old.edit().remove(OLD_KEY_OTHER_NET_SHOW).remove(OLD_KEY_MY_NET_SHOW).remove(OLD_KEY_MY_LOCAL_SHOW).apply();
        return switches;
    }

    /**
     * 旧版本的设置搬到新的设置文件
     */
    public void syncOldSwitch(Context context) {
        SharedPreferences old = context.getSharedPreferences(OLD_PREF_NAME, Context.MODE_PRIVATE);
        // Runs at most once per old value, since the old key is removed after copying.
        if (old.contains(OLD_KEY_AUTO_PLAY_NEXT)) {
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_AUTO_PLAY_NEXT, old.getBoolean(OLD_KEY_AUTO_PLAY_NEXT, true)).apply();
            old.edit().remove(OLD_KEY_AUTO_PLAY_NEXT).apply();
        }
    }
}
