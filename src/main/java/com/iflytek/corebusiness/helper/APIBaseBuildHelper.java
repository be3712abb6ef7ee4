/*
 * Copies version, channel, package name, user id, device id, OS type and usid from AppConfig and
 * UserMgr into a base request builder.
 */
package com.iflytek.corebusiness.helper;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf;

/**
 * 给请求的公共参数 builder 填值
 */
public class APIBaseBuildHelper {

    public static void setBaseParams(ApiBaseRequestProtobuf.ApiBaseRequest.Builder builder) {
        // Protobuf string setters reject null, so each nullable value falls back to "".
        builder.setV(AppConfig.VERSION_NAME == null ? "" : AppConfig.VERSION_NAME);
        builder.setCn(AppConfig.CHANNEL == null ? "" : AppConfig.CHANNEL);
        builder.setAn(AppConfig.AN == null ? "" : AppConfig.AN);
        builder.setUi(AppConfig.getUid() == null ? "" : AppConfig.getUid());
        builder.setDi(AppConfig.ANDROID_ID == null ? "" : AppConfig.ANDROID_ID);
        builder.setOt(AppConfig.OT);
        builder.setUsid(UserMgr.getInstance().getUsId());
    }
}
