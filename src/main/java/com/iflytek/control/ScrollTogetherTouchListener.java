/*
 * On each touch, posts a task that copies the source view's vertical scroll to the other view. It
 * returns false so the touched view still handles the event.
 */
package com.iflytek.control;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸滚动一个视图时，让另一个视图滚动到同一位置
 */
public class ScrollTogetherTouchListener implements View.OnTouchListener {

	private View mSrc;
	private View mOther;

	public ScrollTogetherTouchListener(View src, View other) {
		mSrc = src;
		mOther = other;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 滚动在触摸事件处理后才生效
		mSrc.post(new Runnable() {
			@Override
			public void run() {
				mOther.scrollTo(mOther.getScrollX(), mSrc.getScrollY());
			}
		});
		return false;
	}
}
