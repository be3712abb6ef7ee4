/*
 * Sends a batch through its strategy and, as the request's end listener, reports the outcome.
 * upload binds a new RequestHelper to this uploader, so the helper's onResponse call comes back
 * here, where traffic is counted and the callback hears of the monitor log and success.
 */
package com.iflytek.statssdk.upload;

import com.iflytek.statssdk.control.LogSettings;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.interfaces.IStatsCallback;
import com.iflytek.statssdk.request.CallerRegistry;
import com.iflytek.statssdk.request.RequestHelper;

import java.util.List;

/**
 * Sends a batch of logs in the way of its strategy and reports the end to the callback.
 */
public class Uploader implements OnRequestEndListener {
    private final StatUploadStrategy strategy;
    private final IStatsCallback callback;

    public Uploader(StatUploadStrategy strategy, IStatsCallback callback) {
        this.strategy = strategy;
        this.callback = callback;
    }

    /**
     * @return the logs in flight, or null when nothing was sent
     */
    public UploadResult upload(int trigger, List<LogEntity> logs) {
        // Null means either an empty batch or a failed send; the result doesn't tell which.
        if (logs == null || logs.isEmpty()) {
            return null;
        }
        if (!strategy.send(new RequestHelper(this), trigger, logs)) {
            return null;
        }
        return new UploadResult(logs, strategy.isStatUpload());
    }

    @Override
    public void onResponse(UploadResponse response, InterfaceMonitorLog monitorLog) {
        if (monitorLog != null && !"wifi".equals(CallerRegistry.getInstance().getApn())) {
            // Off Wi-Fi only, the request and response sizes are added as used traffic, e.g. 1200
            // and 300 give 1500; a null or non-numeric size counts as 0.
            LogSettings.addUsedDataTraffic(parse(monitorLog.mRequestSize) + parse(monitorLog.mResponseSize));
        }
        callback.onInterfaceMonitorLog(monitorLog);
        // Success needs a non-null response that reports success; the monitor log reaches the
        // callback even when it is null.
        callback.onUploadEnd(response != null && response.isSuccess());
    }

    private static long parse(String size) {
        try {
            return size == null ? 0L : Long.parseLong(size);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
