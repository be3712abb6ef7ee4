/*
 * Registers a DiyMVImpl with the Router only when none is registered yet, so repeated calls keep
 * the first instance.
 */
package com.iflytek.kuyin.bizmvdiy.inter;

import com.iflytek.corebusiness.router.Router;

public class DiyMVInter {
    public void register() {
        if (Router.getInstance().getDiyMVImpl() == null) {
            Router.getInstance().registerDiyMV(new DiyMVImpl());
        }
    }
}
