/*
 * Startup service task. It clears the shared UserBizInfo state when no user is logged in and
 * otherwise returns without changes.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.service.KuYinService;

/**
 * 启动时刷新用户的DIY铃声会员状态。状态只由服务器的应答打开；未登录时清空。
 */
public class ReqRingDiyTask implements KuYinService.ServiceTask {

    @Override
    public void execute(Context context, Bundle args) {
        if (!UserMgr.getInstance().isLogin()) {
            UserBizInfo.getInstance().clear();
        }
    }
}
