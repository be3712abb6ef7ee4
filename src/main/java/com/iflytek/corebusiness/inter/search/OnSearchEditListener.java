/*
 * Gives a search result page the current text of the host's search box.
 */
package com.iflytek.corebusiness.inter.search;

public interface OnSearchEditListener {

    String getEditTextStr();
}
