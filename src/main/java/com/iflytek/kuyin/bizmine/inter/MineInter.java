/*
 * Registers a MineImpl with the Router if no Mine implementation is registered yet.
 */
package com.iflytek.kuyin.bizmine.inter;

import com.iflytek.corebusiness.router.Router;

public class MineInter {

    public void register() {
        if (Router.getInstance().getMineImpl() == null) {
            Router.getInstance().registerMine(new MineImpl());
        }
    }
}
