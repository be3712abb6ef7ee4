package com.iflytek.statssdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A counter event: its payload holds the count with the app version and df.
 */
public class StatsLogEntity extends LogEntity {

    public StatsLogEntity(String eventType, String eventName, int eventCount, String version, String df) {
        super(eventType, eventName, eventCount, payload(eventCount, version, df));
    }

    private static String payload(int count, String version, String df) {
        JSONObject json = new JSONObject();
        try {
            json.put("count", count);
            json.put("version", version);
            json.put("df", df);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
