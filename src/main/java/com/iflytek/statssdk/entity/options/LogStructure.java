package com.iflytek.statssdk.entity.options;

/**
 * How an event type is stored: type 1 real-time logs, 2 counters, 3 ordinary logs; and whether
 * the payload is kept as the caller gave it.
 */
public class LogStructure {
    private final int storageType;
    private final boolean keepLogAsItIs;

    public LogStructure(int storageType, boolean keepLogAsItIs) {
        this.storageType = storageType;
        this.keepLogAsItIs = keepLogAsItIs;
    }

    public int getStorageType() {
        return storageType;
    }

    public boolean isKeepLogAsItIs() {
        return keepLogAsItIs;
    }
}
