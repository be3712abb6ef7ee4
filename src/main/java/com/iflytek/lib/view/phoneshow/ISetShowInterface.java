package com.iflytek.lib.view.phoneshow;

/**
 * Told when the user asks to set the shown MV: 1 as call show, 2 as wallpaper.
 */
public interface ISetShowInterface {
    void onClickSetShow(int operateType);
}
