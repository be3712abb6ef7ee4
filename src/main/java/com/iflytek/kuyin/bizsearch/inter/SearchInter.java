/*
 * Registers a SearchImpl with the Router only when no search module is registered yet, so repeated
 * calls keep the first instance.
 */
package com.iflytek.kuyin.bizsearch.inter;

import android.content.Context;

import com.iflytek.corebusiness.router.Router;

public class SearchInter {

    public void register(Context context) {
        if (Router.getInstance().getISearch() == null) {
            Router.getInstance().registerSearch(new SearchImpl());
        }
    }
}
