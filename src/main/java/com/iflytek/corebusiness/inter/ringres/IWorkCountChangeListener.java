/*
 * Reports that the work count of one type changed by the given amount.
 */
package com.iflytek.corebusiness.inter.ringres;

public interface IWorkCountChangeListener {

    void onWorkCountChange(int type, int change);
}
