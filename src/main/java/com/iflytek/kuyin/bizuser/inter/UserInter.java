/*
 * Registers a UserImpl with the Router unless a user module is already registered, so repeated
 * calls keep the first instance.
 */
package com.iflytek.kuyin.bizuser.inter;

import com.iflytek.corebusiness.router.Router;

public class UserInter {

    public void register() {
        if (Router.getInstance().getUserImpl() == null) {
            Router.getInstance().registerUser(new UserImpl());
        }
    }
}
