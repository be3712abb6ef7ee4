/*
 * Registers a MvBaseIml with the Router only when none is present, so repeated calls leave the
 * first implementation in place.
 */
package com.iflytek.kuyin.bizmvbase.inter;

import com.iflytek.corebusiness.router.Router;

public class MVBaseInter {

    public void register() {
        if (Router.getInstance().getMVBaseImpl() == null) {
            Router.getInstance().registerMVBase(new MvBaseIml());
        }
    }

}
