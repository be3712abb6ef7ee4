/*
 * An InputFilter bound to one EditText that trims incoming text and decides by the cursor position
 * whether to accept it. Returning null keeps the typed text unchanged, and returning an empty
 * string discards it.
 */
package com.iflytek.utility;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.List;

public class FormatTextFilter implements InputFilter {

	private EditText mEditText;

	private String mRegularExpression;

	private int mSelection = 0;

	List<String> mLines;

	/**
	 * 填入要编辑的EditText和 对应的输入的正则表达式
	 * 
	 * @param edt
	 * @param regularExpression
	 * @param lines
	 *            待插入的文本
	 */
	public FormatTextFilter(EditText edt, String regularExpression,
			List<String> lines) {
		mEditText = edt;
		mRegularExpression = regularExpression;

		mLines = lines;
	}

	/**
	 * 完成操作后想光标位置
	 */
	public int getSelection() {
		return mSelection;
	}

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		if (source == null) {
			return null;
		}
		// The position comes from the EditText's selection, not from the dstart argument.
		int cursorPos = mEditText.getSelectionStart(); // 根据光标位置
		// 先去掉当前起始位置的空格和回车
		String tempSource = source.toString();

		tempSource = tempSource.trim();
		String beforeStr = mEditText.getText().toString();
		String afterStr = null;
		// At the start of the field, whitespace-only input is rejected. For example, typing a
		// single space at position 0 inserts nothing.
		if (cursorPos == 0) {
			if ("".equals(tempSource)) {
				return "";
			}
		} else {
			afterStr = beforeStr.substring(cursorPos);
			String newWord = afterStr + tempSource;
		}
		// At any other cursor position, and for non-blank input at position 0, the text goes in as
		// typed.
		return null;
	}

}
