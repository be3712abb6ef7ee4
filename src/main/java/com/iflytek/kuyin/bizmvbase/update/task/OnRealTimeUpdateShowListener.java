package com.iflytek.kuyin.bizmvbase.update.task;

/**
 * Told when the show of a calling number has been brought up to date.
 */
public interface OnRealTimeUpdateShowListener {

    void onUpdateComplete(boolean success, String phoneNumber, boolean supportHD);
}
