package com.iflytek.lib.view.flipper;

import android.view.View;

public interface EnViewFlipperListener {
    void onViewFlipped(int position, View currentView);
}
