/*
 * Lazily created singleton. init keeps the application context rather than the given one, so no
 * activity is held. preLoad has an empty body.
 */
package com.iflytek.kuyin.bizringbase.colorring;

import android.content.Context;

/**
 * 设置彩铃的流程入口。首页启动时 init 并预加载运营商的彩铃页面脚本；这里没有运营商服务，
 * 预加载不取任何东西，开通与设置彩铃仍是付费检查，保持关闭。
 */
public class ColorRingSetMgr {

    private static ColorRingSetMgr sInstance;

    private Context mContext;

    public static synchronized ColorRingSetMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ColorRingSetMgr();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void preLoad() {
    }
}
