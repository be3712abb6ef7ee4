/*
 * Callbacks for a view switching to full screen and back to its original size.
 */
package com.iflytek.lib.basefunction.fullscreenview;

public interface OnViewSizeChangeListener {
    void onViewFullScreen();

    void onViewOriginalSize();
}
