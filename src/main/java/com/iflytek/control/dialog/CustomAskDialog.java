/*
 * Shows a yes/no dialog from the askdlg layout. The constructors store the title and tip.
 * creatAskDlg then fills in default wording for any text still null, and creatDlg builds the views
 * and the MyDialog. Each button calls the listener and then dismisses. dismiss also drops the
 * dialog and the listener, so an instance serves a single question.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * @Description: 自定义对话框 <br>
 */
public class CustomAskDialog implements View.OnClickListener
{
    private Context         mContext;
    private MyDialog      mDialog;
    private LayoutInflater  mInf;
    private Button          mOk;
    private String          mOkStr = null;
    private Button          mCancel;
    private String          mCancelStr = null;
    private TextView        mTitle;
    private String          mTitleStr = null;
    private TextView        mTip;
    private String          mTipStr = null;
    private OnCustomAskDialogListener
                            mListener;

    /**
     * The title stays null here and is replaced by the default download title in creatAskDlg.
     */
    public CustomAskDialog(Context context, String tip)
    {
        mContext = context;
        mTipStr = tip;
        creatAskDlg();
    }

    public CustomAskDialog(Context context, String title, String tip)
    {
        mTitleStr = title;
        mTipStr = tip;
        mContext = context;
        creatAskDlg();
    }

    private void creatAskDlg()
    {
        mInf = LayoutInflater.from(mContext);

        // Nothing assigns the button labels before this point, so the OK and cancel labels always
        // take these defaults.
        if (mOkStr == null)
        {
            mOkStr = "确定";
        }

        if (mCancelStr == null)
        {
            mCancelStr = "取消";
        }

        // Only null triggers a default. An empty title or tip is kept and shows as blank.
        if (mTitleStr == null)
        {
            mTitleStr = "下    载";
        }

        if (mTipStr == null)
        {
            mTipStr = " 您是否确定下载?";
        }

        creatDlg();
    }

    public void setListner(OnCustomAskDialogListener listener)
    {
        mListener = listener;
    }

    public void show()
    {
        // show and isShow use mDialog without a null check, so call them only before dismiss,
        // which sets mDialog to null.
        mDialog.show();
    }

    public boolean isShow()
    {
        return mDialog.isShowing();
    }

    public void dismiss()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
            // Clearing the listener as well means no further clicks can reach the caller after
            // dismissal.
            mListener = null;
        }
    }

    private void creatDlg()
    {
        mDialog = null;
        View askDlgView = mInf.inflate(R.layout.askdlg, null);

        // 标题
        mTitle = (TextView) askDlgView.findViewById(R.id.askdlgtitle);
        mTitle.setText(mTitleStr);
        // 内容
        mTip = (TextView) askDlgView.findViewById(R.id.askdlgtip);
        mTip.setText(mTipStr);
        // 确定按钮
        mOk = (Button) askDlgView.findViewById(R.id.askdlgokbtn);
        // Both buttons are given the gray color resource in code, overriding whatever the layout
        // sets.
        mOk.setTextColor(mContext.getResources().getColor(R.color.gray));
        mOk.setText(mOkStr);
        mOk.setOnClickListener(this);

        // 取消按钮
        mCancel = (Button) askDlgView.findViewById(R.id.askdlgcancelbtn);
        mCancel.setText(mCancelStr);
        mCancel.setTextColor(mContext.getResources().getColor(R.color.gray));
        mCancel.setOnClickListener(this);

        mDialog = new MyDialog(mContext);
        mDialog.setContentView(askDlgView);
        mDialog.setCancelable(true);
    }

    @Override
    public void onClick(View v)
    {
        if (v == mOk)
        {
            // With no listener set, a button tap neither reports nor closes the dialog.
            if (mListener != null)
            {
                // The callback runs while the dialog is still showing. The dismiss that follows
                // then clears the listener.
                mListener.onAskDlgConfirm();
                dismiss();

            }
        }
        else if (v == mCancel)
        {
            if (mListener != null)
            {
                mListener.onAskDlgCancel();
                dismiss();
            }
        }
    }

    public static interface OnCustomAskDialogListener
    {
        public void onAskDlgConfirm();

        public void onAskDlgCancel();
    }
}
