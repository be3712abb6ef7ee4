/*
 * Asks for a ring name and reports the user's choice to an onSaveRingDlgListener. The client
 * version decides the button set. With set-ringring support, the save and cancel buttons are
 * relabelled as download-and-set and save; without it, they keep save and cancel. The confirm
 * button is enabled only when the user's business info allows ringtones. The edit box starts with
 * the default name as an italic gray hint that the first focus gain clears. Clicks never close the
 * dialog, so the owner must call dismiss.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.utility.PunctuationFilter;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.helper.ClientVersion;

public class SaveDialog implements View.OnClickListener, View.OnFocusChangeListener {
    /** 保存监听器 */
    private onSaveRingDlgListener mListener;

    /** dialog对象 */
    private MyDialog      mDialog;

    /** 标题 */
    private TextView      mTitle;

    /** 编辑框 */
    private EditText      mEdit;

    /** 应答按钮 */
    private Button        mConfirm;

    /** 下载设为铃声按钮--支持下载设为铃声 */
    private Button        mSave;

    /** 保存--支持下载设为铃声 */
    private Button        mCancel;

    /** 默认仅提示输入，没有被编辑 */
    private String        mDefault;

    /** 上下文 */
    private Context       mContext;

    /** 填充器 */
    private LayoutInflater mInf;

    /** 是否支持下载设为铃声 */
    private boolean       mIsSupportSRR;

    /** 过滤器 */
    private PunctuationFilter mFilter;

    public SaveDialog(Context context, String defaultName)
    {
        // Read once here. It fixes both the button labels and what onClick sends for the save and
        // cancel buttons.
        mIsSupportSRR = ClientVersion.getInstance().isSupportSetRingring();
        mFilter = new PunctuationFilter();
        mContext = context;
        mInf = LayoutInflater.from(mContext);
        mDefault = defaultName;
        creatDlg();
    }

    /** 创建对话框 */
    private void creatDlg()
    {
        mDialog = null;

        View view = mInf.inflate(R.layout.savedlg, null);

        mTitle = (TextView) view.findViewById(R.id.saveringtitle);
        // The title is the namering format string with the ring string filled in.
        mTitle.setText(String.format(mContext.getString(R.string.namering),
                mContext.getString(R.string.ring)));

        initButtons(view);

        mEdit = (EditText) view.findViewById(R.id.savering);
        mEdit.setOnFocusChangeListener(this);
        // The default name is shown styled as a hint; setstyle calls length on it, so it must be
        // non-null.
        mEdit.setText(setstyle(mDefault));
        // The punctuation filter replaces any filters set in the layout.
        mEdit.setFilters(new InputFilter[] { mFilter });
        // Dropping focus keeps the hint from being cleared before the user touches the box.
        mEdit.clearFocus();

        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
    }

    /** 按钮初始化 */
    private void initButtons(View view)
    {
        // 应答按钮
        mConfirm = (Button) view.findViewById(R.id.confirmringbtn);
        mConfirm.setTextColor(mContext.getResources().getColor(R.color.gray));
        mConfirm.setText(String.format(mContext.getString(R.string.saveandsetring),
                mContext.getString(R.string.ring)));
        mConfirm.setOnClickListener(this);
        // Enabled only when the app config reports ringtones enabled for the user's business. A
        // disabled button receives no clicks, so onConfirm cannot fire.
        boolean enable = App.getInstance().getConfig().getUserBussnessInfo().isRingtoneEnable();
        mConfirm.setEnabled(enable);

        // Both branches use the same two views. With support, they get new backgrounds and labels,
        // so saveringbtn acts as download-and-set and cancelringbtn acts as save.
        if (mIsSupportSRR)
        {
            mSave = (Button) view.findViewById(R.id.saveringbtn);
            mSave.setTextColor(mContext.getResources().getColor(R.color.gray));
            mSave.setOnClickListener(this);
            mSave.setBackgroundResource(R.drawable.btn_savedlg_setring);
            mSave.setText(R.string.download_set_ringring);

            mCancel = (Button) view.findViewById(R.id.cancelringbtn);
            mCancel.setTextColor(mContext.getResources().getColor(R.color.gray));
            mCancel.setOnClickListener(this);
            mCancel.setBackgroundResource(R.drawable.btn_savedlg_save);
            mCancel.setText(R.string.savetowork);
        }
        else
        {
            // 保存
            mSave = (Button) view.findViewById(R.id.saveringbtn);
            mSave.setTextColor(mContext.getResources().getColor(R.color.gray));
            mSave.setOnClickListener(this);

            mCancel = (Button) view.findViewById(R.id.cancelringbtn);
            mCancel.setTextColor(mContext.getResources().getColor(R.color.gray));
            mCancel.setOnClickListener(this);
        }
    }

    /** 设定监听器 */
    public void setListener(onSaveRingDlgListener listener)
    {
        mListener = listener;
    }

    /** 显示dialog */
    public void show()
    {
        mDialog.show();
    }

    /** 取消dialog */
    public void dismiss()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            // Clearing the reference makes isShowing report false; the instance does not rebuild
            // its dialog afterwards.
            mDialog = null;
        }
    }

    /** 应答监听器 */
    public interface onSaveRingDlgListener {
        /** 应答 */
        public void onConfirm(String record);

        /** 取消 */
        public void onCancel(String record);

        /** 保存 */
        public void onSave(String record);

        /** 下载设为铃声 */
        public void onDownloadRing(String record);
    }

    /** {@inheritDoc} */
    public void onClick(View v)
    {
        // View does not override equals, so this is an identity match and each branch fits exactly
        // one button.
        if (v.equals(mConfirm))
        {
            if (mListener != null && mEdit.getText() != null)
            {
                // The name is passed as typed, and this includes the hint text if the box was
                // never focused.
                mListener.onConfirm(String.valueOf(mEdit.getText().toString()));
            }
        }
        else if (v.equals(mSave))
        {
            if (mListener != null)
            {
                Editable text = mEdit.getText();
                // With support, this button means download-and-set and sends the text without a
                // null check; without support, it means save.
                if (mIsSupportSRR)
                {
                    mListener.onDownloadRing(String.valueOf(text.toString()));
                }
                else if (text != null)
                {
                    mListener.onSave(String.valueOf(text.toString()));
                }
            }
        }
        else if (v.equals(mCancel))
        {
            if (mListener != null)
            {
                // With support, this button saves the name; without it, the button cancels and
                // passes null instead of the text.
                if (mIsSupportSRR)
                {
                    // 保存
                    if (mEdit.getText() != null)
                    {
                        mListener.onSave(String.valueOf(mEdit.getText()));
                    }
                }
                else
                {
                    // 取消
                    mListener.onCancel(null);
                }
            }
        }
    }

    /** {@inheritDoc} */
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Only the first focus gain empties the field, so typed text stays.
        if (v == mEdit && hasFocus)
        {
            mEdit.setText(null);
            mEdit.setOnFocusChangeListener(null);
        }
    }

    /**
     * dialog中内容的显示样式
     * 
     * @param str
     * @return SpannableStringBuilder
     */
    public SpannableStringBuilder setstyle(String str)
    {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        /* 创建斜体 */
        CharacterStyle cs1 = new StyleSpan(android.graphics.Typeface.ITALIC);
        // Spans run over the whole name and are exclusive at both ends, so characters typed beside
        // them stay unstyled.
        style.setSpan(cs1, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /* 创建颜色 */
        CharacterStyle cs2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray));
        style.setSpan(cs2, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

    public boolean isShowing()
    {
        return null != mDialog ? mDialog.isShowing() : false;
    }
}
