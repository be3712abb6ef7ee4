/*
 * Sends real-time and monitor logs through the monitor-log command instead of the log-upload one,
 * and does not count them as a stat upload.
 */
package com.iflytek.statssdk.upload;

import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.request.RequestHelper;

import java.util.List;

/**
 * Real-time and monitor logs: the monitor-log upload command.
 */
public class RealtimeUploadStrategy extends StatUploadStrategy {

    @Override
    boolean isStatUpload() {
        return false;
    }

    @Override
    boolean send(RequestHelper helper, int trigger, List<LogEntity> logs) {
        // The count is the batch size, and the body is the JSON array that toJson builds.
        return helper.uploadMonitorLog(trigger, logs.size(), toJson(logs));
    }
}
