package com.iflytek.utility;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Receives incoming SMS and hands each one to the listener; a message the listener consumes is
 * not passed on to other receivers.
 */
public class SmsReceiver extends BroadcastReceiver {

	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	public interface OnSMSReceiveListener {
		/**
		 * @return true if the message is consumed
		 */
		boolean onSMSReceived(String body, String caller);
	}

	private OnSMSReceiveListener mListener;

	public void setSMSReceiveListener(OnSMSReceiveListener listener) {
		mListener = listener;
	}

	public void register(Activity activity) {
		IntentFilter filter = new IntentFilter(SMS_RECEIVED);
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		activity.getApplicationContext().registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !SMS_RECEIVED.equals(intent.getAction()) || mListener == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		String caller = null;
		for (Object pdu : pdus) {
			SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdu);
			if (msg == null) {
				continue;
			}
			caller = msg.getOriginatingAddress();
			body.append(msg.getMessageBody());
		}
		if (caller != null && mListener.onSMSReceived(body.toString(), caller)) {
			abortBroadcast();
		}
	}
}
