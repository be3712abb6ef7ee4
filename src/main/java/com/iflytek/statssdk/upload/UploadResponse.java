package com.iflytek.statssdk.upload;

import com.iflytek.statssdk.entity.pb.nano.ActiveProtos;

/**
 * A stats server reply: success, the uid and caller it hands out, the server time and the data
 * of the command (user info of an anonymous login, parameter configs of an active upload).
 */
public class UploadResponse {
    private final boolean success;
    private final String uid;
    private final String callerId;
    private Object data;
    private String serverTime;

    public UploadResponse(boolean success, String uid, String callerId) {
        this.success = success;
        this.uid = uid;
        this.callerId = callerId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUid() {
        return uid;
    }

    public String getCallerId() {
        return callerId;
    }

    public Object getData() {
        return data;
    }

    public void setUserInfo(Object data) {
        this.data = data;
    }

    public String getConfigTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public Object getParamConfs() {
        return data instanceof ActiveProtos.ParamConf[] ? data : null;
    }
}
