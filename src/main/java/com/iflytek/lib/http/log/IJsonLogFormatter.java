package com.iflytek.lib.http.log;

public interface IJsonLogFormatter {
    /**
     * The object as JSON text, cut into pieces short enough for one log line each.
     */
    String[] getJsonLogContentArray(Object obj);
}
