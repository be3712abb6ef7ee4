/*
 * Single no-argument callback invoked when an operation finishes.
 */
package com.iflytek.corebusiness.inter.mvdiy;

public interface IFinishCallback {

    void onCallFinish();
}
