/*
 * Splits the logs of one sent batch by importance and records whether the batch was a stat upload.
 */
package com.iflytek.statssdk.upload;

import com.iflytek.statssdk.entity.LogEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The logs of the upload in flight, by importance.
 */
public class UploadResult {
    public final List<LogEntity> priorityOne = new ArrayList<>();
    public final List<LogEntity> priorityTwo = new ArrayList<>();
    public final List<LogEntity> priorityThree = new ArrayList<>();
    public boolean isStatUpload;

    UploadResult(List<LogEntity> logs, boolean isStatUpload) {
        this.isStatUpload = isStatUpload;
        for (LogEntity log : logs) {
            // Importance 1 and 3 have their own lists; any other value, 2 or an unexpected one,
            // goes to priorityTwo, so no log is dropped.
            if (log.getImportance() == 1) {
                priorityOne.add(log);
            } else if (log.getImportance() == 3) {
                priorityThree.add(log);
            } else {
                priorityTwo.add(log);
            }
        }
    }
}
