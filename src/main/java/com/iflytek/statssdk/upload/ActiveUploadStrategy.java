package com.iflytek.statssdk.upload;

/**
 * Real-time business logs: the log-upload command, not counted as a stat upload.
 */
public class ActiveUploadStrategy extends StatUploadStrategy {

    @Override
    boolean isStatUpload() {
        return false;
    }
}
