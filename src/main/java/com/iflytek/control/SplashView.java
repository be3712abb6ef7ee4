package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Full-screen picture of the splash screen.
 */
public class SplashView extends ImageView {

	public SplashView(Context context) {
		super(context);
	}

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Lets go of the picture once the splash screen closes. */
	public void release() {
		setImageDrawable(null);
	}
}
