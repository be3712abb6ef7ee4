/*
 * Receives a streamed reply's opening length and extension, its data chunks, and its completion or
 * error.
 */
package com.iflytek.lib.http.listener;

public interface OnStreamRequestListener {
    void onStartOpenStream(long totalLength, String extName);

    void onStreamData(byte[] buffer, int len, long transferredLength, long totalLength);

    void onRequestComplete(int status);

    void onRequestError(int errorCode, String msg);
}
