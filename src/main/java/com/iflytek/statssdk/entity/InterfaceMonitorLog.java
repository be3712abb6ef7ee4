/*
 * Collects one request's timing, size, network and error data in public fields that the caller
 * fills. toMap flattens them into a map of short keys for upload, leaving out null strings and
 * zero timestamps, so only values that were set appear. toJson and toString render that same map
 * as a JSON object. The map is a HashMap, so key order in the JSON is not fixed.
 */
package com.iflytek.statssdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing, size and outcome of one request, kept as a monitor log.
 */
public class InterfaceMonitorLog {
    public String mCmd;
    public String mTraceId;
    public String mRequestSize;
    /**
     * Timestamps are plain longs, and 0 means not recorded.
     */
    public long mStartRequest;
    public long mDnsEndTime;
    public long mConnEndTime;
    public long mEndRequest;
    public long mStartResponse;
    public long mEndResponse;
    public String mApn;
    public String mNetStrength;
    public String mOriginalIp;
    public String mRedirectIp;
    public String mContentType;
    public String mOriginalUrl;
    public String mRedirectUrl;
    public String mState;
    public String mErrorCode;
    public String mErrorType;
    public String mErrorDetails;
    public String mResponseSize;
    public String mResponseData;
    public String mTrigger;
    public String mLogCnt;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        put(map, "cmd", mCmd);
        put(map, "traceid", mTraceId);
        put(map, "reqsize", mRequestSize);
        // Example: mStartRequest 0 leaves out reqstart, while 1500 gives "1500".
        put(map, "reqstart", time(mStartRequest));
        put(map, "dnsend", time(mDnsEndTime));
        put(map, "connend", time(mConnEndTime));
        put(map, "reqend", time(mEndRequest));
        put(map, "respstart", time(mStartResponse));
        put(map, "respend", time(mEndResponse));
        put(map, "apn", mApn);
        put(map, "netstrength", mNetStrength);
        put(map, "oip", mOriginalIp);
        put(map, "rip", mRedirectIp);
        put(map, "ctype", mContentType);
        put(map, "ourl", mOriginalUrl);
        put(map, "rurl", mRedirectUrl);
        put(map, "state", mState);
        put(map, "errcode", mErrorCode);
        put(map, "errtype", mErrorType);
        put(map, "errdetail", mErrorDetails);
        put(map, "respsize", mResponseSize);
        put(map, "respdata", mResponseData);
        put(map, "trigger", mTrigger);
        put(map, "logcnt", mLogCnt);
        return map;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : toMap().entrySet()) {
            try {
                // A failed put drops only that key, and the loop goes on with the rest.
                json.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
            }
        }
        return json.toString();
    }

    private static String time(long t) {
        return t == 0L ? null : String.valueOf(t);
    }

    private static void put(Map<String, String> map, String key, String value) {
        // Keeps null values out of the map, so toJson never writes a JSON null.
        if (value != null) {
            map.put(key, value);
        }
    }

    @Override
    public String toString() {
        return toJson();
    }
}
