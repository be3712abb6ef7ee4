/*
 * Sends a text message, splitting it into parts first when it is longer than 70 characters;
 * nothing is sent if the context, text or number is null.
 */
package com.iflytek.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.gsm.SmsManager;

import java.util.List;

public class SmsSender {
	public static final void sendSMS(Context c,PendingIntent pi,  String dst,String p_phoneNumber){
		if(null != c  && null != dst && null != p_phoneNumber) {
			SmsManager sm = SmsManager.getDefault();
			if(dst.length() > 70) {
				List<String> divideContents = sm.divideMessage(dst);
				for(String text : divideContents){
					// Each part is sent separately, with the same sent intent and no delivery
					// intent.
					sm.sendTextMessage(p_phoneNumber, null, text, pi, null);
				}
			}else{
				sm.sendTextMessage(p_phoneNumber, null, dst, pi, null); 
			}
		}
	}
}
