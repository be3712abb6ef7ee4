/*
 * Base dialog for this package's popups: it uses the list dialog theme, shows no title bar and
 * paints the window background transparent.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import com.iflytek.voiceshow.R;

public class MyDialog extends Dialog {
    public MyDialog(Context context) {
        super(context, R.style.ListDialog_Theme);

        // Remove the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }
}
