/*
 * Registers push messaging for the given user id.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;

/**
 * 推送模块
 */
public interface IPush {

    void registerPush(Context context, String usId);
}
