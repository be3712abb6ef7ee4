/*
 * Puts a PushImpl into the Router only if none is there yet, so repeated calls keep the first one;
 * neither argument is read.
 */
package com.iflytek.kuyin.bizpush.inter;

import android.content.Context;

import com.iflytek.corebusiness.router.Router;

public class PushInter {

    public void register(Context context, boolean isDebug) {
        if (Router.getInstance().getPushImpl() == null) {
            Router.getInstance().registerPush(new PushImpl());
        }
    }
}
