/*
 * Shows or hides the on-screen keyboard for an edit text.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputManager {

    public static void showSoftInput(Context context, EditText editText) {
        // Focus comes first so that the keyboard is shown for this field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token names the window whose keyboard is closed. Flag 0 hides the
            // keyboard whether it was shown implicitly or explicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
