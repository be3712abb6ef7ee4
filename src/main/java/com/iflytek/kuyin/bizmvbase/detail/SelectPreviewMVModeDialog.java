/*
 * Full-width dialog anchored to the bottom of the screen that offers two choices, local show and
 * net show. Tapping either row calls the matching listener method when a listener was given, then
 * dismisses. The window is set up in the constructor, but the rows are bound in onCreate, so
 * clicks work only after the dialog is created.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.view.BaseDialog;

public class SelectPreviewMVModeDialog extends BaseDialog implements View.OnClickListener {

    private View mLocalShowView;
    private View mNetShowView;

    private OnSelectMVModeListener mListener;

    public SelectPreviewMVModeDialog(Context context, OnSelectMVModeListener listener) {
        super(context, LinearLayout.LayoutParams.MATCH_PARENT);
        mListener = listener;

        Window window = getWindow();
        // Alpha zero makes the decor view transparent, so only the layout's own background is
        // visible.
        window.getDecorView().setBackgroundColor(0x00000000);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is set again on the window attributes so the bottom sheet spans the screen.
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_mv_dialog_select_preview_mode);
        initView();
    }

    private void initView() {
        mLocalShowView = findViewById(R.id.rl_localshow);
        mLocalShowView.setOnClickListener(this);
        mNetShowView = findViewById(R.id.rl_netshow);
        mNetShowView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored and leave the dialog open.
        if (v == mLocalShowView) {
            if (mListener != null) {
                mListener.onSelectLocalMode();
            }
            dismiss();
        } else if (v == mNetShowView) {
            if (mListener != null) {
                mListener.onSelectNetMode();
            }
            dismiss();
        }
    }

    /**
     * Receives the user's choice; the dialog dismisses itself after calling either method.
     */
    public interface OnSelectMVModeListener {
        public void onSelectNetMode();

        public void onSelectLocalMode();
    }
}
