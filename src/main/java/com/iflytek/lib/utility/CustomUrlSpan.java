package com.iflytek.lib.utility;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in html text that reports its URL to a listener instead of opening it.
 */
public class CustomUrlSpan extends ClickableSpan {
    private final Context mContext;
    private final String mUrl;
    private final OnClickUrlListener mListener;

    public interface OnClickUrlListener {
        void onClickUrl(String url);
    }

    public CustomUrlSpan(Context context, String url, OnClickUrlListener listener) {
        mContext = context;
        mUrl = url;
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClickUrl(mUrl);
        }
    }
}
