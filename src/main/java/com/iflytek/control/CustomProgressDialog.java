package com.iflytek.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.iflytek.voiceshow.R;

public class CustomProgressDialog extends Dialog {

	public static final int DEFAULT_TIMEOUT = 30000;
	
    public static final int getDefaultTimeout() {
		return DEFAULT_TIMEOUT;
	}
	
	private int mId;
	private OnTimeoutListener mTimeoutListener = null;
	/**
	 * 0 becomes DEFAULT_TIMEOUT (30000 ms) on show, a negative value disables the timeout, and a
	 * positive value is in milliseconds.
	 */
	private int mTimeout = -1;
	private Handler mTimeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onTimeout();
				break;
			}
		}

	};

	/**
	 * Passes 0, so the 30 s default applies.
	 */
	public CustomProgressDialog( Context context) {
		this(context, 0);
	}
	
	public CustomProgressDialog(Context context, int timeout) {
		super(context );
		mTimeout = timeout;
	}
	
	public void setTimeout(int time) {
		mTimeout = time;
	}
	
	public void setDialogId(int id) {
		mId = id;
	}

	public void setOnTimeoutListener(OnTimeoutListener l) {
		mTimeoutListener = l;
	}

	public void show() {
		// Overwrites the field, so later shows keep the default too.
		if (mTimeout == 0 ) {
			mTimeout = DEFAULT_TIMEOUT;
		}
		if (mTimeout > 0) {
			mTimeoutHandler.sendEmptyMessageDelayed(0, mTimeout);
		}
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.progress_dialog);
		// Transparent window background, so only the layout is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private void onTimeout() {
		// Without a listener the dialog stays open after the timeout.
		if (mTimeoutListener != null && isShowing()) {
			dismiss();
			mTimeoutListener.onTimeout(this, mId);
		}
	}

	public void dismiss() {
		// Drops the pending timeout so a dismissed dialog is not reported.
		mTimeoutHandler.removeMessages(0);
		super.dismiss();
	}
	
	public interface OnTimeoutListener {
		public void onTimeout(CustomProgressDialog dlg, int id);
	}
}
