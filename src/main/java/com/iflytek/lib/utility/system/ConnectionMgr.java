package com.iflytek.lib.utility.system;

import android.content.Context;

import com.iflytek.lib.utility.NetWorkUtil;

public class ConnectionMgr {

    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtil.checkNetwork(context);
    }
}
