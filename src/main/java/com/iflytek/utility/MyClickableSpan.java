package com.iflytek.utility;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable text that keeps the colour of its text and draws no underline; callers add either
 * themselves where they want it.
 */
public abstract class MyClickableSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
