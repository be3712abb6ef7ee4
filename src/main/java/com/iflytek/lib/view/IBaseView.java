/*
 * Lists what a presenter may call on its view: attachment checks, a waiting dialog it can show,
 * retitle, make cancelable or dismiss, and toasts by text or string resource.
 */
package com.iflytek.lib.view;

import android.content.DialogInterface;

/**
 * What a presenter may ask of its view.
 */
public interface IBaseView {
    boolean isViewAttached();

    boolean isViewDetached();

    void showWaitingDialog(DialogInterface.OnCancelListener listener);

    void showWaitingDialog(DialogInterface.OnCancelListener listener, String msg);

    void update(String msg);

    void dismissWaitingDialog();

    void setWaittingDlgCancel(boolean cancelable);

    void toast(CharSequence msg);

    void toast(int resId);
}
