/*
 * Reuses the ask dialog with no title and default button texts, then hides its cancel button; OK
 * dismisses and calls onClickOk.
 */
package com.iflytek.lib.view;

import android.content.Context;
import android.view.View;

/**
 * A message with one OK button.
 */
public class CustomAlertDialog extends CustomAskDialog {

    public CustomAlertDialog(Context context, String content) {
        super(context, null, content, null, null, true);
        setCancelBtnGone();
    }
}
