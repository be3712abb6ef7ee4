/*
 * Holds one log record as it moves between collection, storage and upload. The public fields carry
 * the stored row; the control code, timely and importance values are set after construction
 * through their setters. The byte constructor decodes the payload as UTF-8 and passes it to the
 * string constructor.
 */
package com.iflytek.statssdk.entity;

import java.nio.charset.Charset;

/**
 * One log: its row id once stored, time, type, name and payload text, and the control
 * code, timely and importance strategies it was collected under.
 */
public class LogEntity {
    public int id;
    public long time;
    public String eventType;
    public String eventName;
    /**
     * Stays -1 unless a constructor is given a count; the no-argument constructor keeps it.
     */
    public int eventCount = -1;
    public String logData;

    private String controlCode;
    private int timely;
    private int importance;

    public LogEntity() {
    }

    public LogEntity(String eventType, String eventName, int eventCount, String logData) {
        this.eventType = eventType;
        this.eventName = eventName;
        this.eventCount = eventCount;
        this.logData = logData;
    }

    public LogEntity(String eventType, String eventName, int eventCount, byte[] logData) {
        // A null array stays a null payload, and invalid UTF-8 bytes become replacement
        // characters.
        this(eventType, eventName, eventCount, logData == null ? null : new String(logData, Charset.forName("UTF-8")));
    }

    public String getControlCode() {
        return controlCode;
    }

    public void setControlCode(String controlCode) {
        this.controlCode = controlCode;
    }

    public int getTimely() {
        return timely;
    }

    public void setTimely(int timely) {
        this.timely = timely;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    @Override
    public String toString() {
        // Example: type "statlog", name "x", time 0 and no payload give LogEntity{statlog/x,
        // time=0}.
        return "LogEntity{" + eventType + "/" + eventName + ", time=" + time
                + (logData == null ? "" : ", " + logData) + "}";
    }
}
