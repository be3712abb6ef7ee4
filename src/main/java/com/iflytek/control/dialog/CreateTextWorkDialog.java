/*
 * Builds a text-entry dialog with an edit box prefilled with default text and limited to 150
 * characters, a gallery backed by the caller's adapter, and close, OK and reference views. Each
 * click is forwarded to OnCreateTextWorkDialogListener. For close, OK and gallery taps, the text
 * currently in the edit box is passed along. The dialog never closes itself, so the caller decides
 * when to call dismiss. dismiss discards the dialog, and only the constructor builds one, so after
 * dismiss both show and isShow act as if no dialog exists.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.voiceshow.EditTextFilter;
import com.iflytek.voiceshow.R;

/**
 * @Description: 文字输入对话框 <br>
 */
public class CreateTextWorkDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private Context           mContext;
    private MyDialog        mDialog;
    private ImageView       mCloseIV = null;
    private ImageView       mCompleteIV = null;
    private EditText        mEditText = null;
    private Gallery         mAnchorGallery = null;
    private TextView        mReferenceTV = null;
    private BaseAdapter     mAdapter;
    private LayoutInflater    mLayoutInf;
    private TextView        mTextCountTV = null;
    private OnCreateTextWorkDialogDismissListener
                            mDismissListener = null;
    private OnCreateTextWorkDialogListener
                            mListener;
    /**
     * Applied only once, when the dialog is built. Later changes to the text go through setText.
     */
    private String          mDefaultContent;

    public interface OnCreateTextWorkDialogListener
    {
        public void onClickClose(String content);

        public void onClickAnchor(int accentid, String content);

        public void onShowReference();

        public void onGetMoreAnchor();

        public void onClickOK(String content);
    }

    public interface OnCreateTextWorkDialogDismissListener
    {
        public void onCreateTextWorkDialogDismiss();
    }

    /**
     * @param context
     * @param adapter
     * @param defContent 默认文字
     * @param listener
     */
    public CreateTextWorkDialog(Context context,
            BaseAdapter adapter,
            String defContent, OnCreateTextWorkDialogListener listener)
    {
        mContext = context;
        mListener = listener;
        mLayoutInf = LayoutInflater.from(mContext);
        mAdapter = adapter;
        mDefaultContent = defContent;
        createDialog();
    }

    /**
     * @param content
     */
    public void setText(String content)
    {
        // mEditText is set during construction and dismiss does not clear it, so this still
        // updates the box after a dismiss. The box is just no longer on screen.
        if (null != mEditText)
        {
            mEditText.setText(content);
        }
    }

    /**
     * @Description 是否显示
     * @return
     */
    public boolean isShow()
    {
        // Returns false once dismiss has run, because dismiss nulls mDialog.
        return (mDialog != null) && mDialog.isShowing();
    }

    /**
     * @Description 显示对话框
     */
    public void show()
    {
        if (null != mDialog)
        {
            mDialog.show();
        }
    }

    /**
     * @Description 隐藏对话框
     */
    public void dismiss()
    {
        if (null != mDialog)
        {
            mDialog.dismiss();
            // Nulling the reference makes dismissal final for this instance. A new
            // CreateTextWorkDialog is needed to show the dialog again.
            mDialog = null;
        }
    }

    /**
     * @Description 隐藏监听
     * @param listener
     */
    public void setOnDismissListener(OnCreateTextWorkDialogDismissListener listener)
    {
        mDismissListener = listener;
    }

    /**
     * @Description 创建对话框
     */
    private void createDialog()
    {
        mDialog = null;
        View dialogView = mLayoutInf.inflate(R.layout.create_text_dialog, null);
        mCloseIV = (ImageView) dialogView.findViewById(R.id.anchor_dialog_close);
        mCompleteIV = (ImageView) dialogView.findViewById(R.id.anchor_dialog_ok);
        mEditText = (EditText) dialogView.findViewById(R.id.edit_tts_ring);

        mAnchorGallery = (Gallery) dialogView.findViewById(R.id.anchor_gallery);
        mReferenceTV = (TextView) dialogView.findViewById(R.id.reference_examples);
        mTextCountTV = (TextView) dialogView.findViewById(R.id.anchor_input_count_tip);

        // The default text is set before the filter is installed, so it is not run through the
        // filter. A default longer than the limit stays whole.
        mEditText.setText(mDefaultContent);

        // The length cap of 150 is measured by EditTextFilter's own rules.
        EditTextFilter filter = new EditTextFilter(mEditText, mContext, 1);
        filter.setMaxLength(150);

        // setFilters replaces any filters the layout gave the box, so this filter is the only one
        // in effect.
        mEditText.setFilters(new InputFilter[]
        { filter });

        mCloseIV.setOnClickListener(this);
        mCompleteIV.setOnClickListener(this);
        mReferenceTV.setOnClickListener(this);
        mAnchorGallery.setOnItemClickListener(this);
        mAnchorGallery.setAdapter(mAdapter);

        mDialog = new MyDialog(mContext);
        mDialog.setContentView(dialogView);
    }

    @Override
    public void onClick(View view)
    {
        // Without a listener, every click is ignored.
        if (null == mListener)
        {
            return;
        }
        // The text is read once before dispatch, so close and OK both receive what the user typed.
        // The reference callback takes no text.
        String content = mEditText.getText().toString();

        if (view == mCloseIV)
        {
            mListener.onClickClose(content);
        }
        else if (view == mCompleteIV)
        {
            mListener.onClickOK(content);
        }
        else if (view == mReferenceTV)
        {
            mListener.onShowReference();
        }
    }

    /**
     * The int argument is the tapped item's position in the gallery, and it is forwarded as
     * accentid. The long row id is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int id, long arg3)
    {
        if (null == mListener)
        {
            return;
        }

        String content = mEditText.getText().toString();
        mListener.onClickAnchor(id, content);
    }
}
