package com.iflytek.statssdk.interfaces;

/**
 * Told when a log that must go out at once was stored.
 */
public interface RealTimeListener {
    void onCollectRealTimeLog();
}
