package com.iflytek.drip.playerhubs.library.player;

/**
 * Error codes reported to onError.
 */
public enum DripError {
    /** the player service failed */
    E_32770(32770),
    /** I/O or network error */
    E_32772(32772);

    private final int code;

    DripError(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
