/*
 * Declares what a logger implementation offers the facade: setup with a context and the app's data
 * interface, recording events as counts, key-value maps, JSON objects or JSON arrays, uploads by
 * event type, and release. isInitCompleted lets callers check whether setup has finished.
 */
package com.iflytek.statssdk.interfaces;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the {@link com.iflytek.statssdk.Logger} facade calls.
 */
public interface ILogger {
    void init(Context context, IStatsDataInterface dataInterface);

    void setExtraParams(Map<String, String> params);

    String getUid();

    boolean isInitCompleted();

    void onActiveEvent(String eventName);

    void onStatsEvent(String eventName, int count);

    void onEvent(String eventType, String controlCode, String eventName, Map<String, String> params);

    void onEvent(String eventType, String controlCode, String eventName, JSONObject params);

    void onEventList(String eventType, String controlCode, String jsonArray);

    void upload(String eventType);

    void uploadImmediately(String eventType);

    void release();
}
