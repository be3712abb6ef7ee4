package com.iflytek.kuyin.bizmine.inter;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.corebusiness.inter.IMine;

/**
 * Mine module of the router: tells the user the coins a finished task earned.
 */
public class MineImpl implements IMine {

    @Override
    public void showCoinTipToast(Context context, int type, String taskName, int coin) {
        Toast.makeText(context, taskName + " +" + coin, Toast.LENGTH_SHORT).show();
    }
}
