/* Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect): QQ is taken as not installed, so sign-in and share end in onError. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
