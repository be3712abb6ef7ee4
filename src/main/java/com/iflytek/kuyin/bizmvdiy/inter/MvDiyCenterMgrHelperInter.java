/*
 * Registers an MvDiyCenterMgrHelperImpl with the Router only when the Router has none, so calling
 * register more than once keeps the first instance.
 */
package com.iflytek.kuyin.bizmvdiy.inter;

import com.iflytek.corebusiness.router.Router;

public class MvDiyCenterMgrHelperInter {
    public void register() {
        if (Router.getInstance().getDiyCenterMgrHelperImpl() == null) {
            Router.getInstance().registerDiyCenterMgrHelperImpl(new MvDiyCenterMgrHelperImpl());
        }
    }
}
