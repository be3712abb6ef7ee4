package com.iflytek.kuyin.bizmvbase;

import com.iflytek.corebusiness.model.mv.MVSimple;

/**
 * Presenter told when an MV item or its author is tapped in an MV grid.
 */
public interface IMvSimpleClickPresenter {
    void onClickMvItem(int position, MVSimple mvSimple);

    void onClickMvAuthor(int position, MVSimple mvSimple);
}
