package com.iflytek.voiceshow.helper;

import android.os.Handler;
import android.os.Message;

public abstract class PeriodicAction implements Runnable {
	public static final int DEFAULT_TIME_INTERVAL = 30000;	//默认30秒刷新一次
	private int mTimeInterval = DEFAULT_TIME_INTERVAL;
	protected ExecuteHandler mHandler;

	public PeriodicAction() {
		mHandler = new ExecuteHandler();
	}
	
	//deltaT - 周期时间[毫秒]
	//delay	- 第一次执行的等待时间[毫秒]
	public void start(int deltaT, int delay) {
		// Cancels the pending tick and any running action, so only one cycle is ever scheduled.
		stop();
		
		// A non-positive deltaT falls back to 30000 ms.
		mTimeInterval = deltaT <= 0 ? DEFAULT_TIME_INTERVAL : deltaT;
		mHandler.sendEmptyMessageDelayed(0, delay);
	}
	
	public void stop() {
		mHandler.removeMessages(0);
		cancelAction();
	}
	
	private void queueNext() {
		cancelAction();
		mHandler.sendEmptyMessageDelayed(0, mTimeInterval);
	}
	
	public abstract void cancelAction();

	public final class ExecuteHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// The next tick is queued before run() starts this tick's action. queueNext cancels
				// the previous tick's action first, so each action gets at most one interval to finish.
				queueNext();
				run();
			}
		}
	}
}
