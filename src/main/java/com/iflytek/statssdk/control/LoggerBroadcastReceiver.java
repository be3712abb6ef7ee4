package com.iflytek.statssdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.statssdk.util.SdkLog;

/**
 * Hears the worker's broadcasts in the app's process: the uid it now has, and the end of its
 * init, after which messages cached for the service are sent on.
 */
final class LoggerBroadcastReceiver extends BroadcastReceiver {
    private final LoggerImpl loggerImpl;

    LoggerBroadcastReceiver(LoggerImpl loggerImpl) {
        this.loggerImpl = loggerImpl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if ("ACTION_GET_UID_COLUMN_VALUE".equals(action)) {
            SdkLog.debug("LoggerImpl", "uid is " + intent.getStringExtra("EXTRA_INTENT_UID_KEY"));
        } else if ("ACTION_LOGGER_INIT_COMPLETED".equals(action)) {
            SdkLog.debug("LoggerImpl", "logger init completed");
            if (loggerImpl.serviceBound) {
                loggerImpl.processCacheMessage();
            }
        }
    }
}
