/*
 * Lazily created singleton. startQueryByUsId clears the shared UserBizInfo state only when nobody
 * is logged in. With a logged-in user it returns without changing anything, whatever usId or force
 * is passed.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;

/**
 * 启动时按用户 id 刷新登录用户的信息。没有登录时清空业务状态。
 */
public class QueryUserHelper {
    private static QueryUserHelper sInstance;

    public static synchronized QueryUserHelper getInstance() {
        if (sInstance == null) {
            sInstance = new QueryUserHelper();
        }
        return sInstance;
    }

    public void startQueryByUsId(Context context, String usId, boolean force) {
        if (!UserMgr.getInstance().isLogin()) {
            UserBizInfo.getInstance().clear();
        }
    }
}
