/*
 * Registers RingResImpl with the router unless a ring resource implementation is already
 * registered.
 */
package com.iflytek.ringres.inter;

import com.iflytek.corebusiness.router.Router;

public class RingInter {

    public void register() {
        if (Router.getInstance().getRingResImpl() == null) {
            Router.getInstance().registerRingRes(new RingResImpl());
        }
    }
}
