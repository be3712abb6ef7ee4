/*
 * Keeps the page context and the app name and package given at construction. startAutoUpgrade
 * returns without doing anything in either branch, and onDestory clears the context so that later
 * calls return at once.
 */
package com.iflytek.kuyin.bizmine.upgrade;

import android.content.Context;

import com.iflytek.corebusiness.stats.StatsEntryInfo;

/**
 * 首页启动后的自动升级检查。新版程序的协议里没有升级查询接口，所以检查不发请求，
 * 也就不会提示升级；onDestory 之后不再持有页面。
 */
public class UpgradeMgr {

    private Context mContext;
    private final String mAppName;
    private final String mPackageName;

    public UpgradeMgr(Context context, String appName, String packageName) {
        mContext = context;
        mAppName = appName;
        mPackageName = packageName;
    }

    public void startAutoUpgrade(StatsEntryInfo entryInfo) {
        if (mContext == null) {
            return;
        }
    }

    public void onDestory() {
        mContext = null;
    }
}
