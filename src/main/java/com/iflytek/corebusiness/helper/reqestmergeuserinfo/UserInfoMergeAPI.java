/*
 * Lazily created singleton. Its onDestroy takes no action, so callers can invoke it during
 * home-page teardown with no effect.
 */
package com.iflytek.corebusiness.helper.reqestmergeuserinfo;

/**
 * 合并的用户信息请求。客户端的协议里没有这个请求，退出首页时没有要取消的请求。
 */
public class UserInfoMergeAPI {
    private static UserInfoMergeAPI sInstance;

    public static synchronized UserInfoMergeAPI getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoMergeAPI();
        }
        return sInstance;
    }

    public void onDestroy() {
    }
}
