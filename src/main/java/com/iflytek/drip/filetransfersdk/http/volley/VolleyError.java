package com.iflytek.drip.filetransfersdk.http.volley;

/**
 * A failed request: an error code (HTTP status, or the transfer's own code) and message.
 */
public class VolleyError extends Exception {
    private final int errorCode;

    public VolleyError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
