/*
 * Receives a finished request's HttpStats, filled in by BaseRequest.
 */
package com.iflytek.lib.http.stats;

public interface IHttpStatsCallback {
    void onHttpStats(HttpStats stats);
}
