package com.iflytek.kuyin.bizmvbase.ipc.callshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.lib.utility.logprinter.Logger;

/**
 * Hands the system's call events to the call-show service: an outgoing call as
 * kyls.action.phone.ring, each call-state change as kyls.action.phone.state.changed, both with the
 * other party's number (the number of the call, for a state change that names none).
 */
public class OutgoingCallBroadcast extends BroadcastReceiver {
    private static final String TAG = "OutgoingCallBroadcast";
    private static String sCallNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log().e(TAG, "onReceive: action:" + action);
        Intent forward = new Intent().setPackage(context.getPackageName());
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            sCallNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            forward.setAction("kyls.action.phone.ring").putExtra(Intent.EXTRA_PHONE_NUMBER, sCallNumber);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            // The system names the other party only as the call rings: the call's number is kept
            // for its later states, the end of the call (IDLE, which names nobody) among them.
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (TextUtils.isEmpty(number)) {
                number = sCallNumber;
            } else {
                sCallNumber = number;
            }
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                sCallNumber = null;
            }
            forward.setAction("kyls.action.phone.state.changed").putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        } else {
            return;
        }
        context.sendBroadcast(forward);
    }
}
