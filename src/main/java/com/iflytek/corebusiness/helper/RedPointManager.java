/*
 * Keeps per-category work counts and "new" flags for the Mine page in a private SharedPreferences
 * file. After each change it broadcasts an intent so that page can refresh. init must run first:
 * until then every getter returns 0 or false and every update is skipped without error. Counters
 * move by one and are clamped at zero. Setting any item flag also raises new_mine_tab, which
 * resetNewMineTab lowers.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * “我的”页的作品数与红点，存在 SharedPreferences 里，变化时广播给“我的”页
 */
public class RedPointManager {
    /**
     * The enjoy-ring count and the download and enjoy ring flags broadcast this action. Every mv
     * count and flag broadcasts ACTION_MV_RED_POINT instead.
     */
    public static final String ACTION_RING_RED_POINT = "broadcast_action_work_ring_red_point";
    public static final String ACTION_MV_RED_POINT = "broadcast_action_work_mv_red_point";

    private static final String PREF_NAME = "kuyin_red_point";
    private static RedPointManager sInstance;

    /**
     * Set by init to the application context and null before that. mContext and mPrefs are
     * assigned together, so checking mPrefs also covers mContext.
     */
    private Context mContext;
    private SharedPreferences mPrefs;

    public static synchronized RedPointManager getInstance() {
        if (sInstance == null) {
            sInstance = new RedPointManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private int getInt(String key) {
        return mPrefs == null ? 0 : mPrefs.getInt(key, 0);
    }

    private boolean getFlag(String key) {
        return mPrefs != null && mPrefs.getBoolean(key, false);
    }

    private void updateCount(String key, boolean add, String action) {
        if (mPrefs == null) {
            return;
        }
        // Example: a stored 0 decremented gives max(0, -1) = 0, while a stored 2 incremented gives
        // 3.
        int count = Math.max(0, getInt(key) + (add ? 1 : -1));
        // apply writes to disk asynchronously but updates the in-memory value at once. A receiver
        // that reads the count after the broadcast therefore already sees the new value.
        mPrefs.edit().putInt(key, count).apply();
        mContext.sendBroadcast(new Intent(action));
    }

    private void setFlag(String key, String action) {
        if (mPrefs == null) {
            return;
        }
        // Both flags go through one editor, so the item flag and the tab flag are applied
        // together.
        mPrefs.edit().putBoolean(key, true).putBoolean("new_mine_tab", true).apply();
        mContext.sendBroadcast(new Intent(action));
    }

    public int getDiyRingCount() {
        return getInt("diy_ring_count");
    }

    public int getEnjoyRingCount() {
        return getInt("enjoy_ring_count");
    }

    public int getDiyMvCount() {
        return getInt("diy_mv_count");
    }

    public int getEnjoyMvCount() {
        return getInt("enjoy_mv_count");
    }

    public int getSetMvCount() {
        return getInt("set_mv_count");
    }

    public void updateDiyMvCount(boolean add) {
        updateCount("diy_mv_count", add, ACTION_MV_RED_POINT);
    }

    public void updateEnjoyMvCount(boolean add) {
        updateCount("enjoy_mv_count", add, ACTION_MV_RED_POINT);
    }

    public void updateSetMvCount(boolean add) {
        updateCount("set_mv_count", add, ACTION_MV_RED_POINT);
    }

    public void updateEnjoyRingCount(boolean add) {
        updateCount("enjoy_ring_count", add, ACTION_RING_RED_POINT);
    }

    public boolean hasNewDiyRing() {
        return getFlag("new_diy_ring");
    }

    public boolean hasNewEnjoyRing() {
        return getFlag("new_enjoy_ring");
    }

    public boolean hasNewDownloadRing() {
        return getFlag("new_download_ring");
    }

    public boolean hasNewDiyMv() {
        return getFlag("new_diy_mv");
    }

    public boolean hasNewEnjoyMv() {
        return getFlag("new_enjoy_mv");
    }

    public boolean hasNewSetMv() {
        return getFlag("new_set_mv");
    }

    public void setHasNewDownloadRing() {
        setFlag("new_download_ring", ACTION_RING_RED_POINT);
    }

    public void setHasNewEnjoyRing() {
        setFlag("new_enjoy_ring", ACTION_RING_RED_POINT);
    }

    public void setHasNewDiyMv() {
        setFlag("new_diy_mv", ACTION_MV_RED_POINT);
    }

    public void setHasNewEnjoyMv() {
        setFlag("new_enjoy_mv", ACTION_MV_RED_POINT);
    }

    public void setHasNewSetMv() {
        setFlag("new_set_mv", ACTION_MV_RED_POINT);
    }

    public boolean hasNewMineTab() {
        return getFlag("new_mine_tab");
    }

    /**
     * Clears only the tab flag. Per-item flags stay set and no broadcast is sent, so a listener on
     * the Mine page is not told.
     */
    public void resetNewMineTab() {
        if (mPrefs != null) {
            mPrefs.edit().putBoolean("new_mine_tab", false).apply();
        }
    }
}
