/*
 * Lets uploads and controllers report outcomes back: whether an upload succeeded, login and
 * active-log upload results, monitor logs, and a request to break up a rush-time upload after a
 * delay, whose pending state can be queried.
 */
package com.iflytek.statssdk.interfaces;

import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin;
import com.iflytek.statssdk.upload.UploadResponse;

/**
 * How uploads and controllers report back to the worker thread.
 */
public interface IStatsCallback {
    void onUploadEnd(boolean isSuccess);

    void onActiveEnd(AnonLogin.UserInfo userInfo);

    void onUploadActiveEnd(UploadResponse result);

    void onInterfaceMonitorLog(InterfaceMonitorLog log);

    void onRushTimeBreakUp(long delay, int trigger);

    boolean isRushTimeBreakUpPending();
}
