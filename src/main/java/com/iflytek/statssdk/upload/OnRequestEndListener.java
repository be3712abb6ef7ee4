package com.iflytek.statssdk.upload;

import com.iflytek.statssdk.entity.InterfaceMonitorLog;

public interface OnRequestEndListener {
    /**
     * @param response null when the request could not be built or sent
     */
    void onResponse(UploadResponse response, InterfaceMonitorLog monitorLog);
}
