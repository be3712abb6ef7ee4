package com.iflytek.lib.utility;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.utility.TextCounter;

/**
 * Limits the length of an edit text: type 1 counts with TextCounter.countTextLength, 2 with
 * countTextLengthCN, anything else counts Java chars. Over the limit the input is refused and the
 * tip shown. With doReg, characters other than letters, digits and CJK are refused as well.
 */
public class EditTextFilter implements InputFilter {
    private final Context mContext;
    private final EditText mEditText;
    private final int mType;
    private int mMaxLength;
    private String mMaxTips;
    private boolean mDoReg = true;

    public EditTextFilter(EditText editText, Context context, int type) {
        this(editText, context, type, Integer.MAX_VALUE);
    }

    public EditTextFilter(EditText editText, Context context, int type, int maxLength) {
        mEditText = editText;
        mContext = context;
        mType = type;
        mMaxLength = maxLength;
    }

    public void setMaxTips(String tips) {
        mMaxTips = tips;
    }

    public void setDoReg(boolean doReg) {
        mDoReg = doReg;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String add = source.subSequence(start, end).toString();
        if (mDoReg && !add.matches("[\\w\\u4e00-\\u9fa5]*")) {
            return "";
        }
        String text = dest.subSequence(0, dstart) + add + dest.subSequence(dend, dest.length());
        int sum;
        if (mType == 1) {
            sum = TextCounter.countTextLength(text);
        } else if (mType == 2) {
            sum = TextCounter.countTextLengthCN(text);
        } else {
            sum = text.length();
        }
        if (sum > mMaxLength) {
            if (mMaxTips != null) {
                Toast.makeText(mContext, mMaxTips, Toast.LENGTH_SHORT).show();
            }
            return "";
        }
        return null;
    }
}
