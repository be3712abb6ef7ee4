/*
 * One stats event kept as given, with its log type, event name and extra parameters; the map is
 * stored by reference, not copied.
 */
package com.iflytek.corebusiness.stats;

import java.util.Map;

/**
 * 统计 SDK 初始化前缓存的一条事件
 */
public class StatsCacheInfo {
    public String logType;
    public String eventName;
    public Map<String, String> extraParams;

    public StatsCacheInfo(String logType, String eventName, Map<String, String> extraParams) {
        this.logType = logType;
        this.eventName = eventName;
        this.extraParams = extraParams;
    }
}
