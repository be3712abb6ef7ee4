/*
 * Shows a long toast with the given text, and does nothing when the context or the text is null.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.widget.Toast;

public class ToastMaker {

    public static void showLongToast(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
