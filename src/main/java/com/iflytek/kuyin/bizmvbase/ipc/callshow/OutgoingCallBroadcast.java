package com.iflytek.kuyin.bizmvbase.ipc.callshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.lib.utility.logprinter.Logger;

/**
 * Only logs the received action and starts no other work.
 */
public class OutgoingCallBroadcast extends BroadcastReceiver {
    private static final String TAG = "OutgoingCallBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log().e(TAG, "onReceive: action:" + action);
    }
}
