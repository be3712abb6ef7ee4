/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
