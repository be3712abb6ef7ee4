/*
 * Builds a two-button question dialog from one layout. The constructor inflates it, fills in the
 * title, message and button texts, and registers itself for both buttons. Every tap dismisses
 * first; then, if a listener is set, it reports OK for the dlg_ok id and cancel for anything else.
 * The back key is consumed here and dismisses, and mKeyBackType decides whether it also reports
 * cancel.
 */
package com.iflytek.lib.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A question with an OK and a cancel button. With KEY_BACK_TYPE_DISMISS the back key only closes
 * the dialog; by default it counts as cancel.
 */
public class CustomAskDialog extends BaseDialog implements View.OnClickListener {
    public static final int KEY_BACK_TYPE_CANCEL = 0;
    public static final int KEY_BACK_TYPE_DISMISS = 1;

    public interface OnAskDlgListener {
        void onClickOk();

        void onClickCancel();
    }

    private OnAskDlgListener mListener;
    /**
     * Read on each back press, so it can be changed while the dialog shows.
     */
    private int mKeyBackType = KEY_BACK_TYPE_CANCEL;
    private final View mCancelBtn;

    /**
     * Shortest form: no title, default button texts, and the dialog closes on an outside touch.
     */
    public CustomAskDialog(Context context, String content) {
        this(context, null, content, null, null, true);
    }

    public CustomAskDialog(Context context, String title, String content, boolean cancelOnTouchOutside) {
        this(context, title, content, null, null, cancelOnTouchOutside);
    }

    /**
     * A null or empty title hides the title view; a null or empty okText or cancelText keeps the
     * layout's own text.
     */
    public CustomAskDialog(Context context, String title, String content, String okText, String cancelText,
            boolean cancelOnTouchOutside) {
        super(context, 0);
        View view = View.inflate(context, R.layout.lib_view_ask_dialog, null);
        setContentView(view);
        TextView titleTv = (TextView) view.findViewById(R.id.lib_view_dlg_title);
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        ((TextView) view.findViewById(R.id.lib_view_dlg_content)).setText(content);
        TextView ok = (TextView) view.findViewById(R.id.dlg_ok);
        TextView cancel = (TextView) view.findViewById(R.id.dlg_cancel);
        if (!TextUtils.isEmpty(okText)) {
            ok.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Kept so setCancelBtnGone can hide it later; it still has its click listener.
        mCancelBtn = cancel;
        // An outside touch closes the dialog without calling the listener, which is reached only
        // from button taps and the back key.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void setListener(OnAskDlgListener listener) {
        mListener = listener;
    }

    public void setKeyBackType(int type) {
        mKeyBackType = type;
    }

    public void setCancelBtnGone() {
        mCancelBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.dlg_ok) {
            mListener.onClickOk();
        } else {
            mListener.onClickCancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            if (mKeyBackType == KEY_BACK_TYPE_CANCEL && mListener != null) {
                mListener.onClickCancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
