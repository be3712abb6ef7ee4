/*
 * Registers a DiyRingImpl with the Router, unless a DIY-ring implementation is already registered
 * there.
 */
package com.iflytek.kuyin.bizdiyring.inter;

import com.iflytek.corebusiness.router.Router;

public class DiyRingInter {

    public void register() {
        if (Router.getInstance().getDiyRingImpl() == null) {
            Router.getInstance().registerDiyRing(new DiyRingImpl());
        }
    }
}
