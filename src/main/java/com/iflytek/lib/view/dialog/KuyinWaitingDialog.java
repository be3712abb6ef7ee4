/*
 * Inflates the waiting layout once in the constructor and keeps its tip view, so updateTips can
 * change the text while the dialog shows.
 */
package com.iflytek.lib.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.lib.view.BaseDialog;
import com.iflytek.lib.view.R;

/**
 * "Please wait" dialog with a spinner and a tip.
 */
public class KuyinWaitingDialog extends BaseDialog {
    private final TextView mTipsTv;

    public KuyinWaitingDialog(Context context) {
        this(context, (String) null);
    }

    /**
     * Resolves the string resource and delegates to the String constructor.
     */
    public KuyinWaitingDialog(Context context, int tipResId) {
        this(context, context.getString(tipResId));
    }

    public KuyinWaitingDialog(Context context, String tips) {
        super(context, 0);
        View view = View.inflate(context, R.layout.lib_view_waiting_dialog, null);
        setContentView(view);
        mTipsTv = (TextView) view.findViewById(R.id.lib_view_waiting_tv);
        updateTips(tips);
    }

    /**
     * A null tip leaves the current text, so the no-tip constructor keeps the text the layout
     * sets.
     */
    public void updateTips(String tips) {
        if (tips != null) {
            mTipsTv.setText(tips);
        }
    }
}
