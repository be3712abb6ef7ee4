/*
 * Input filter that deletes each match of mRegEx from entered text and, by default, trims the
 * result, which then replaces what was entered.
 */
package com.iflytek.utility;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤标点符号
 */
public class PunctuationFilter implements InputFilter {
	private String mRegEx = "";
	private boolean mIsTrim = true;
	
	public void setRegEx(String regex) {
		mRegEx = regex;
	}
	
	public void setTrim(boolean b) {
		mIsTrim = b;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String tmp = source.toString();
        // The pattern is compiled again on each call, so setRegEx takes effect from the next edit.
        Pattern p = Pattern.compile(mRegEx);
        Matcher m = p.matcher(tmp);
        return mIsTrim ? m.replaceAll("").trim() : m.replaceAll("");
	}

}
