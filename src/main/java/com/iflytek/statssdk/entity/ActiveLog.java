/*
 * Tracks, for each active event name, the last day it fired and the number of distinct days, in
 * one JSONObject. Between starts that object lives as the text from getSaveJsonString. onEvent
 * returns true only on an event's first call of a day. getUploadLogString sends copies of the
 * stored entries tagged with their names, together with df and version.
 */
package com.iflytek.statssdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.statssdk.request.CallerRegistry;
import com.iflytek.statssdk.util.locale.LocaleProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * The active (daily use) record: for each active event name, the last day it happened and how
 * many days it was seen. Saved as JSON between starts.
 */
public class ActiveLog {
    private JSONObject events;

    /**
     * Empty or unparsable text starts an empty record; context is not read.
     */
    public ActiveLog(Context context, String savedJson) {
        events = new JSONObject();
        if (!TextUtils.isEmpty(savedJson)) {
            try {
                events = new JSONObject(savedJson);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Records the event for today; true when this changed the record (first time today).
     */
    public boolean onEvent(String eventName) {
        // Days are compared as yyyyMMdd strings, so two calls a minute apart across midnight count
        // as two days.
        String today = new SimpleDateFormat("yyyyMMdd", LocaleProvider.get()).format(new Date());
        JSONObject event = events.optJSONObject(eventName);
        if (event != null && today.equals(event.optString("last"))) {
            return false;
        }
        try {
            JSONObject updated = new JSONObject();
            updated.put("last", today);
            // A first sighting gives days 1, and an entry last seen on an earlier day with days 3
            // becomes days 4. The entry is rebuilt, so keys other than last and days are lost, and
            // a failed put leaves the old entry in place.
            updated.put("days", (event == null ? 0 : event.optInt("days")) + 1);
            events.put(eventName, updated);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public String getSaveJsonString() {
        return events.toString();
    }

    public String getUploadLogString() {
        JSONObject upload = new JSONObject();
        try {
            upload.put("df", CallerRegistry.getInstance().getDf());
            upload.put("version", CallerRegistry.getInstance().getVersion());
            JSONArray list = new JSONArray();
            Iterator<String> names = events.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject event = events.optJSONObject(name);
                if (event != null) {
                    // Copying through toString keeps the added name out of the saved record;
                    // values that are not objects are skipped.
                    list.put(new JSONObject(event.toString()).put("name", name));
                }
            }
            upload.put("events", list);
        } catch (JSONException ignored) {
        }
        return upload.toString();
    }

    public boolean hasChannelId() {
        return !TextUtils.isEmpty(CallerRegistry.getInstance().getChannelId());
    }
}
