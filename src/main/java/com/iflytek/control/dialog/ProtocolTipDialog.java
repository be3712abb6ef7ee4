/*
 * Shows a one-button tip dialog built from the protocol layout, with a title and message supplied
 * by the caller. The button notifies an optional listener and then closes the dialog. The instance
 * then stays closed, because show does nothing once dismiss has cleared the dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

public class ProtocolTipDialog implements View.OnClickListener {
    /** 应答按钮 */
    private Button     mCancel;

    /** dialog对象 */
    private MyDialog   mDialog  = null;

    /** 提示信息 */
    private TextView   mTip;

    /** 标题 */
    private TextView   mTitle;

    /** 应答监听器 */
    private onTipDlgListener mListener = null;

    private Context    mContext;

    private String     mTitleStr;

    private String     mTipStr;

    private LayoutInflater mInf;

    public ProtocolTipDialog(Context context, String title, String message)
    {
        mContext = context;
        mTitleStr = title;
        mTipStr = message;

        mInf = LayoutInflater.from(mContext);
        creatDialog();
    }

    /** 创建对话框 */
    private void creatDialog()
    {
        View view = mInf.inflate(R.layout.protocoldlg, null);

        mTip = (TextView) view.findViewById(R.id.tipdlgtip);
        mTip.setText(mTipStr);

        mTitle = (TextView) view.findViewById(R.id.tipdlgtitle);
        mTitle.setText(mTitleStr);

        mCancel = (Button) view.findViewById(R.id.tipdlgok);
        mCancel.setOnClickListener(this);

        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        // Cancelable, so back closes it without onTipOk being called.
        mDialog.setCancelable(true);
    }

    /** 显示dialog */
    public void show()
    {
        // The null guard makes show after dismiss a silent no-op.
        if (mDialog != null)
        {
            mDialog.show();
        }
    }

    /** 取消dialog */
    public void dismiss()
    {
        if (null != mDialog)
        {
            mDialog.dismiss();
            // Clearing the reference makes isShow report false from here on.
            mDialog = null;
        }
    }

    /** 判断dialog状态 */
    public boolean isShow()
    {
        return null != mDialog ? mDialog.isShowing() : false;
    }

    /** {@inheritDoc} */
    public void onClick(View v)
    {
        // The listener runs before dismiss, so isShow still returns true inside onTipOk.
        if (v == mCancel)
        {
            if (null != mListener)
            {
                mListener.onTipOk();
            }
            dismiss();
        }
    }

    public void setListener(onTipDlgListener listener)
    {
        mListener = listener;
    }

    public interface onTipDlgListener
    {
        public void onTipOk();
    }
}
