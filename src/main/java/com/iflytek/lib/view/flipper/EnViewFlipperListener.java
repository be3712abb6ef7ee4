package com.iflytek.lib.view.flipper;

import android.view.View;

public interface EnViewFlipperListener {
    void onViewFlipped(int position, View currentView);

    /**
     * A tap on the shown child; true when the listener handled it.
     */
    boolean onChildViewClick(View view, int position);
}
