package com.iflytek.kuyin.bizringbase.inter;

/**
 * Ring base module: it serves the other modules through its classes and puts nothing into the
 * router.
 */
public class RingBaseInter {

    public void register() {
    }
}
