/*
 * Receives the server-corrected time on the main thread after TimeSyncer finishes a successful
 * sync.
 */
package com.iflytek.corebusiness.inter.splash;

public interface OnTimeChecker {

    void onTimeCheckFinish(long currentTime);
}
