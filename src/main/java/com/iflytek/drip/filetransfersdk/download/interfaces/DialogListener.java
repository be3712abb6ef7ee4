package com.iflytek.drip.filetransfersdk.download.interfaces;

import android.app.Dialog;

/**
 * ClassName        DialogListener
 * PackageName      com.iflytek.drip.filetransfersdk.download.interfaces
 * Description      dialog的回调
 */
public interface DialogListener {
    /**
     * 返回dialog
     *
     * @param dialog dialog
     */
    void onDialog(Dialog dialog);
}
