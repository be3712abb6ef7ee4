/*
 * Shows short toasts from text or from a string resource, and skips a null context or null text.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toast(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toast(Context context, int resId) {
        if (context != null) {
            // The resource is turned into text first, and the text overload then does the null
            // check and the toast.
            toast(context, context.getString(resId));
        }
    }
}
