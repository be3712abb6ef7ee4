/*
 * Confirmation dialog for sending a paid gift. onCreate fills in the gift picture, the name and a
 * price line formatted from the coin amount, then wires the OK and Cancel buttons. Either button
 * first saves the "don't ask again" checkbox, passes its state to the listener, and then
 * dismisses. The MVPresentInfo must be non-null when the dialog is created, because onCreate reads
 * its fields.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.SettingMgr;
import com.iflytek.corebusiness.model.biz.MVPresentInfo;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseDialog;

/**
 * 赠送鲜花确认框
 */
public class SendGiftConfirmDlg extends BaseDialog implements View.OnClickListener {

    private MVPresentInfo mMVPresentInfo;
    private SendGiftConfirmDlg.OnKeyListener mListener;
    private CheckBox mCheckBox;
    private TextView mCancelTv, mOkTv;

    public SendGiftConfirmDlg(Context context, int style, MVPresentInfo mvPresentInfo,
                              SendGiftConfirmDlg.OnKeyListener listener) {
        super(context, style);
        mMVPresentInfo = mvPresentInfo;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_mv_dlg_sendgift_confirm);

        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.gift_img_sdv);
        FrescoHelper.loadImage(imageView, mMVPresentInfo.pic);

        TextView giftNameTv = (TextView) findViewById(R.id.gift_name_tv);
        giftNameTv.setText(mMVPresentInfo.name);
        TextView priceTv = (TextView) findViewById(R.id.confirm_tv);
        // The biz_mv_confirm_tip format string receives the gift's coin amount as its argument.
        priceTv.setText(String.format(getContext().getString(R.string.biz_mv_confirm_tip), mMVPresentInfo.coin));

        mCheckBox = (CheckBox) findViewById(R.id.not_confirm_cb);
        mOkTv = (TextView) findViewById(R.id.dlg_ok);
        // The text color and label are set in code over whatever the shared dialog layout
        // provides.
        mOkTv.setTextColor(getContext().getResources().getColor(R.color.lib_view_theme_color));
        mOkTv.setText("确认支付");
        mCancelTv = (TextView) findViewById(R.id.dlg_cancel);

        mOkTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons save the checkbox before notifying, so the listener already sees the
        // updated setting.
        if (v == mOkTv) {
            saveCheckBoxStatus();
            if (mListener != null) {
                mListener.clickOk(mCheckBox.isChecked());
            }
            dismiss();
        } else if (v == mCancelTv) {
            saveCheckBoxStatus();
            if (mListener != null) {
                mListener.clickCancel(mCheckBox.isChecked());
            }
            dismiss();
        }
    }

    /**
     * 保存鲜花二次确认设置
     */
    public void saveCheckBoxStatus() {
        // Only ever turns the confirmation switch off; an unchecked box leaves the existing
        // setting as it is.
        if (mCheckBox.isChecked()) {
            SettingMgr.getInstance().setFlowerComfitSwitch(false);
        }
    }

    /**
     * The flag passed to each method is the checkbox state at the moment of the click.
     */
    public interface OnKeyListener {
        void clickOk(boolean notConfirmAgain);

        void clickCancel(boolean notConfirmAgain);
    }
}
