package com.iflytek.statssdk.entity.options;

/**
 * Per control code: switch, timely strategy (1 real time, 2 batched) and importance (1 stored at
 * once and kept until uploaded, 2 buffered and flushed, 3 kept until uploaded).
 */
public class LogOptions {
    private final boolean logSwitchOn;
    private final int timelyStrategy;
    private final int importanceStrategy;

    public LogOptions(boolean logSwitchOn, int timelyStrategy, int importanceStrategy) {
        this.logSwitchOn = logSwitchOn;
        this.timelyStrategy = timelyStrategy;
        this.importanceStrategy = importanceStrategy;
    }

    public boolean isLogSwitchOn() {
        return logSwitchOn;
    }

    public int getTimelyStrategy() {
        return timelyStrategy;
    }

    public int getImportanceStrategy() {
        return importanceStrategy;
    }
}
