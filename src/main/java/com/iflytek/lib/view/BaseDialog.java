package com.iflytek.lib.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog of the newer program: a theme of 0 or less takes the lib's transparent dialog style.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme > 0 ? theme : R.style.lib_view_transparent_basedialog);
    }
}
