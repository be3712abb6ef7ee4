package com.iflytek.kuyin.bizpush.inter;

import android.content.Context;

import com.iflytek.corebusiness.inter.IPush;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * Push module of the router. The push service is an outside service that is not rebuilt here:
 * registering only records the user it was asked for.
 */
public class PushImpl implements IPush {
    private static final String TAG = "PushImpl";

    @Override
    public void registerPush(Context context, String usId) {
        Logger.log().d(TAG, "registerPush: " + usId);
    }
}
