/*
 * Default upload strategy: it turns a batch of logs into one JSON array string and passes it to
 * the request helper's log-upload call. Subclasses override send and isStatUpload to change the
 * command and whether the batch counts as a stat upload, and they share toJson.
 */
package com.iflytek.statssdk.upload;

import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.request.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads logs as one JSON array through the log-upload command; stat uploads count for the
 * stat-log interval.
 */
public class StatUploadStrategy {

    boolean isStatUpload() {
        return true;
    }

    boolean send(RequestHelper helper, int trigger, List<LogEntity> logs) {
        return helper.uploadLog(trigger, logs.size(), toJson(logs), true);
    }

    static String toJson(List<LogEntity> logs) {
        JSONArray array = new JSONArray();
        for (LogEntity log : logs) {
            JSONObject item = new JSONObject();
            try {
                item.put("etype", log.eventType);
                item.put("ename", log.eventName);
                item.put("ectrl", log.getControlCode());
                item.put("time", log.time);
                if (log.logData != null) {
                    String data = log.logData;
                    try {
                        // A payload that parses as a JSON object is nested as one, e.g. {"a":1};
                        // other text, e.g. abc, is put as a plain string; a null payload leaves
                        // out the data key.
                        item.put("data", new JSONObject(data));
                    } catch (JSONException notJson) {
                        item.put("data", data);
                    }
                }
            } catch (JSONException ignored) {
            }
            // The item is added even when a put failed, and then carries only the fields put
            // before the failure.
            array.put(item);
        }
        return array.toString();
    }
}
