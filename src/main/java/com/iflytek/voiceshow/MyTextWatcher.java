package com.iflytek.voiceshow;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.iflytek.utility.TextCounter;

/**
 * Shows how many characters of the allowed maximum a text holds, as "count/max". The type
 * counts as EditTextFilter does: 0 plain characters, 1 and 2 by TextCounter.
 */
public class MyTextWatcher implements TextWatcher {

	private TextView mCountTv;
	private int mMaxLength;
	private int mType;

	public MyTextWatcher(TextView countTv, Context context, int max, int type) {
		mCountTv = countTv;
		mMaxLength = max;
		mType = type;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int sum;
		if (mType == 1) {
			sum = TextCounter.countTextLength(text);
		} else if (mType == 2) {
			sum = TextCounter.countTextLengthCN(text);
		} else {
			sum = text.length();
		}
		mCountTv.setText(sum + "/" + mMaxLength);
	}
}
