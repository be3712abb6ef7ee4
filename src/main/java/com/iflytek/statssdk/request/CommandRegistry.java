package com.iflytek.statssdk.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The stats server's address (from the app's setting, see {@link CallerRegistry}), the command
 * names, and the extra parameters sent with every request.
 */
public final class CommandRegistry {
    private static volatile String url;
    private static final Map<String, String> extras = new HashMap<>();

    static void setUrl(String serverUrl) {
        url = serverUrl;
    }

    /**
     * Every command posts to the one address; the command travels in the query.
     */
    public static String getUrl(String cmd, boolean compress) {
        return getUrl();
    }

    /** The setting, or the system property stats_server_url where one is set. */
    public static String getUrl() {
        return System.getProperty("stats_server_url", url);
    }

    public static String getCmdName(String cmd) {
        if ("1017".equals(cmd)) {
            return "anonlogin";
        } else if ("1018".equals(cmd)) {
            return "upactive";
        } else if ("1002".equals(cmd)) {
            return "uplog";
        } else if ("9003".equals(cmd)) {
            return "upmd";
        }
        return cmd;
    }

    public static synchronized Map<String, String> getExtras() {
        return new HashMap<>(extras);
    }

    public static synchronized void setExtraParams(Map<String, String> params) {
        extras.putAll(params);
    }
}
