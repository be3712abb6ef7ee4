/*
 * Single no-argument callback for the splash loading step.
 */
package com.iflytek.corebusiness.inter.splash;

public interface OnSplashLoader {

    void onSplashLoad();
}
