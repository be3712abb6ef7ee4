/* Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect): QQ is taken as not installed, so sign-in and share end in onError. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    /** Told to the listener, on the main thread, after the caller's request has returned. */
    public static void notInstalled(final IUiListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(new UiError(-1, "QQ is not installed", null));
                }
            }
        });
    }
}
