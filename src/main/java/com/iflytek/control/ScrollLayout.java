/*
 * LinearLayout with only the constructor that takes attributes; it also declares the listener type
 * told of screen changes.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 分屏布局，翻屏时通知监听者
 */
public class ScrollLayout extends LinearLayout {

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScreenChangeListener {
		public void onScreenChange(int currentScreen);
	}
}
