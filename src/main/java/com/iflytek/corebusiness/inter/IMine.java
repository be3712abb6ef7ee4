/*
 * Lets core code ask the Mine module to show a coin toast for a named task.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;

/**
 * 我的模块
 */
public interface IMine {

    void showCoinTipToast(Context context, int type, String taskName, int coin);
}
