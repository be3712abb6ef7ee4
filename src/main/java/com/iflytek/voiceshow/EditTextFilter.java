/*
 * Input filter that rejects any edit that would push the text past a maximum length, and shows a
 * toast with that maximum when it does. Length is counted with TextCounter when the type is 1 or
 * 2, and as plain characters otherwise.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.TextCounter;
import com.iflytek.voiceshow.helper.ClientVersion;

public class EditTextFilter implements InputFilter {
	
	private Context mContext;
	private EditText mEditText;
	private int mMaxLength;
	private int mType; // 0表示按自然字符串进行计算;1、2表示按TextCounter计算
						
	public EditTextFilter(EditText editText, Context context, int type) {
		mEditText = editText;
		mContext = context;
		if (mEditText == null || mContext == null)
			throw new IllegalArgumentException("EditText和Context都不能为空");
			
		// The default maximum comes from ClientVersion. Callers can replace it with setMaxLength
		// after construction.
		mMaxLength = ClientVersion.getInstance().getMaxInputWords(mContext);
		mType = type;
	}
	
	public void setMaxLength(int len) {
		this.mMaxLength = len;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
	        Spanned dest, int dstart, int dend) {
		String input = source.subSequence(start, end).toString();
		String destText = dest.toString();
		// Builds the text as it would look after the edit. For example, dest "abc" with dstart 1,
		// dend 2 and source "XY" gives "aXYc", and that result is what gets measured.
		if (destText != null)
			input = destText.substring(0, dstart) + input + destText.substring(dend);
			
		int sum = 0;
		if (mType == 1)
			sum = TextCounter.countTextLength(input);
		else if (mType == 2)
			sum = TextCounter.countTextLengthCN(input);
		else
			sum = input.length();
			
		if (sum > mMaxLength) {
			IFlytekLog.e("devlog", "文字长度超出时文字的内容："+input);
			String tip = String.format(
			        mContext.getString(R.string.max_input_tip), mMaxLength);
			Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
			// The whole insertion is dropped rather than cut down to fit. Returning source
			// unchanged accepts the edit as typed.
			return "";
		} else
			return source;
	}
}
