/*
 * Watches incoming SMS for a six-digit code from the numbers listed in the loaded config, but only
 * while interception is open. open enables it and schedules close after one hour on a Timer, with
 * the close posted back to the handler's thread. close disables interception and forgets the code.
 * A matched code is kept, so a listener set later still receives it at once.
 */
package com.iflytek.voiceshow.helper;

import android.app.Activity;
import android.os.Handler;

import com.iflytek.utility.SmsReceiver;
import com.iflytek.voiceshow.App;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SMSInterceptManager implements SmsReceiver.OnSMSReceiveListener{
	public static final int DEFAULT_CLOSE_DELAY = 3600000;	//缺省1小时之后置为false
	
	public interface OnRandomCodeInterceptListener {
		public void onRandomCodeIntercept(String rndCode);
	}
	
	private SmsReceiver mSMSReceiver;
	private String mRndCode = null;
	private OnRandomCodeInterceptListener mListener;
	private boolean mIsSMSInterceptEnabled = false;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private Handler mUIHandler = new Handler();
	
	public static SMSInterceptManager mInstance = null;
	
	public static SMSInterceptManager getInstance() {
		if (mInstance == null) {
			mInstance = new SMSInterceptManager();
		}
		return mInstance;
	}
	
	public void unInit() {
		close();
		mInstance = null;
	}
	
	public void setOnRandomCodeInterceptListener(OnRandomCodeInterceptListener listener) {
		mListener = listener;
		if (mRndCode != null && mListener != null) {
			mListener.onRandomCodeIntercept(mRndCode);
		}
	}
	
	public void init(Activity activity) {
		
		if (mSMSReceiver == null) {
			mSMSReceiver = new SmsReceiver();
			mSMSReceiver.setSMSReceiveListener(this);
			mSMSReceiver.register(activity);
		}
	}
	
	public void open() {
		// Closing first cancels any earlier timer, so reopening restarts the one-hour window.
		close();
		mIsSMSInterceptEnabled = true;
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				mUIHandler.post(new Runnable() {
					
					@Override
					public void run() {
						close();
					}
				});
			}
		};
		mTimer.schedule(mTimerTask, DEFAULT_CLOSE_DELAY);
	}
	
	public void close() {
		mIsSMSInterceptEnabled = false;
		mRndCode = null;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	@Override
	public boolean onSMSReceived(String body, String caller) {
		
		if (!mIsSMSInterceptEnabled) {
			return false;
		}
		
		// Only a config marked as new is consulted. Otherwise the message is never claimed.
		if (App.getInstance().isConfigIsNew()) {
			List<String> list = App.getInstance().getConfig().getSMSDownNoList();
			if (list == null || list.size() <= 0) {
				return false;
			}
			
			// Strips the +86 prefix, so a caller in international form can match a list entry
			// written without it.
			if (caller.startsWith("+86")) {
				caller = caller.substring(3);
			}
			
			int size = list.size();
			boolean isListed = false;
			String cur;
			for (int i = 0; i < size; ++i) {
				cur = list.get(i);
				if (caller.equals(cur)) {
					isListed = true;
					break;
				}
			}
			if (isListed) {
				// The listener is told even when parsing finds no code, but the message is claimed
				// only if the result is non-blank.
				mRndCode = parseSMS(body);
				if (mListener != null) {
					mListener.onRandomCodeIntercept(mRndCode);
				}
				if (mRndCode != null && mRndCode.trim().length() > 0) {
					return true;
				}
			} 			
		}
		return false;

	}
	
	public static String parseSMS(String body) {
		if (body != null) {
			String mybody = new String(body);
			// Each run of non-digits becomes one space, so the split yields the digit runs. The
			// first run of length six is returned; if there is none, the space-separated digit
			// string itself is returned.
			mybody = mybody.replaceAll("[^0-9]+", " ");
			String[] subs = mybody.split(" ");
			for (int i = 0; i < subs.length; ++i) {
				if (subs[i].length() == 6) {
					mybody = subs[i];
					break;
				}
			}
			return mybody;
		} else {
			return null;
		}
	}
	
}
