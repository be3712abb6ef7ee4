/*
 * Shows a prompt asking the user to download the app, with its title taken from the global info
 * stream config; touching outside does not close it. The constructor inflates the layout and wires
 * both buttons to onClick. Either button dismisses the dialog, and only the confirm button then
 * calls the caller's listener.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream.detail;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.config.InfoStreamConfig;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.view.BaseDialog;

/**
 * 下载提示弹窗
 */
public class DownloadKuYinDialog extends BaseDialog implements View.OnClickListener {
    private OnClickDownloadListener mListener;
    private TextView mOkTv;
    private TextView mCancelTv;

    public DownloadKuYinDialog(Context context, OnClickDownloadListener listener) {
        super(context, -1);
        setCanceledOnTouchOutside(false);
        mListener = listener;

        View view = LayoutInflater.from(context).
                inflate(R.layout.biz_mv_dialog_download_kuyin, null);
        initView(view);
    }

    private void initView(View view) {
        TextView title = view.findViewById(R.id.title);
        // Without an info stream config, the title keeps whatever text the layout defines.
        InfoStreamConfig config = GlobalConfigCenter.getInstance().getInfoStreamConfig();
        if (config != null) {
            title.setText(config.getDlgtip());
        }

        // The buttons are looked up by the shared view library's ids, so the inflated layout must
        // contain views with those ids.
        mOkTv = view.findViewById(com.iflytek.lib.view.R.id.dlg_ok);
        mOkTv.setTextColor(Color.parseColor("#fc3259"));
        mOkTv.setText("下载酷音");
        mOkTv.setOnClickListener(this);

        mCancelTv = view.findViewById(com.iflytek.lib.view.R.id.dlg_cancel);
        mCancelTv.setText("我再想想");
        mCancelTv.setOnClickListener(this);

        setContentView(view);
    }

    public interface OnClickDownloadListener {
        public void onClickDownload();
    }

    @Override
    public void onClick(View v) {
        if (v == mOkTv) {
            // Dismissing first closes the dialog whatever the listener does, including when no
            // listener was given.
            dismiss();
            if (mListener != null) {
                //下载酷音
                mListener.onClickDownload();
            }
        } else if (v == mCancelTv) {
            //不下载
            dismiss();
        }
    }
}
