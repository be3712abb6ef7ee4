/*
 * Shows a two-button tip dialog that asks whether to keep posting anonymously or to log in first,
 * and passes the choice to an AnonymouslyPostActionListener: the continue button calls onContinue
 * and the login button calls onLogin.
 */
package com.iflytek.voiceshow.bussness;

import android.content.Context;

import com.iflytek.control.dialog.TipShowDialog;

public class AnonymouslyPostHelper {

    public static void showDialog(Context c, String title, String msg, final AnonymouslyPostActionListener listener){


        // The listener must be non-null because it is first used inside these button callbacks,
        // and tipDlgOk ignores its id.
        TipShowDialog dialog = new TipShowDialog(c,0,2,null,"继续发布","登录署名", new TipShowDialog.TipShowDialogListener() {
            @Override
            public void tipDlgPositive(int posId) {
                listener.onContinue();
            }

            @Override
            public void tipDlgOk(int okId) {

            }

            @Override
            public void tipDlgNegative(int negId) {
                listener.onLogin();

            }
        });
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.show();
    }

    public interface AnonymouslyPostActionListener {
        public void onContinue();
        public void onLogin();

    }

}
