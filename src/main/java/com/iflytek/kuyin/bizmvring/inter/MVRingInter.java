/*
 * Registers an MVRingImpl with the Router only when none is registered yet, so repeat calls keep
 * the first instance.
 */
package com.iflytek.kuyin.bizmvring.inter;

import com.iflytek.corebusiness.router.Router;

public class MVRingInter {
    public void register() {
        if (Router.getInstance().getMVRingImpl() == null) {
            Router.getInstance().registerMVRing(new MVRingImpl());
        }
    }
}
