/*
 * Keeps a shared log of request lines capped at 200: once full, each new line drops the oldest,
 * and getRequestLogs returns a copy that later saves do not change.
 */
package com.iflytek.lib.http.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the latest request log lines for looking at while debugging.
 */
public class RequestDebugManager {
    private static final int MAX_LOGS = 200;
    private static RequestDebugManager sInstance;
    private final List<String> mLogs = new ArrayList<>();

    public static synchronized RequestDebugManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestDebugManager();
        }
        return sInstance;
    }

    public synchronized void saveRequestLog(String log) {
        if (mLogs.size() >= MAX_LOGS) {
            mLogs.remove(0);
        }
        mLogs.add(log);
    }

    public synchronized List<String> getRequestLogs() {
        return new ArrayList<>(mLogs);
    }

    public synchronized void onDestroy() {
        mLogs.clear();
    }
}
