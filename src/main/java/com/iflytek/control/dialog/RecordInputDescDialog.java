/*
 * Asks the user for a short description to post with a recording and hands the typed text to a
 * listener. The starting text is the caller's description when it has non-blank content, and a
 * built-in default otherwise. If that text equals the app's default post description, it is shown
 * as an italic gray placeholder that the first focus gain erases. Otherwise it is shown plainly
 * and kept for editing. Posting does not close the dialog; the owner calls dismiss.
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

import com.iflytek.utility.PunctuationFilter;
import com.iflytek.voiceshow.EditTextFilter;
import com.iflytek.voiceshow.R;

public class RecordInputDescDialog implements View.OnFocusChangeListener, View.OnClickListener{
    
    private MyDialog mDialog;
    
    private EditText mEdit;
    
    private Button mPostBtn;
    
    private String mDefault = "此彩铃只应天上有,赶紧来听听看!";
    
    private PunctuationFilter mFilter = new PunctuationFilter();
    
    private Context mContext;
    
    private OnClickPostListener mListener;
    
    private LayoutInflater mLayoutInf;
    
    /**
     * True means the edit box holds the placeholder, which must still be cleared on first focus.
     */
    private boolean mClickClear = true;
    
    public RecordInputDescDialog(Context context, OnClickPostListener listener, String desc)
    {
        mContext = context;
        mLayoutInf = LayoutInflater.from(context);
        mListener = listener;
        
        // Blank or whitespace-only descriptions keep the default; for example, "  " is ignored
        // while "hi" replaces it.
        if (null != desc && desc.trim().length()>0)
        {
            mDefault = desc;
        }
        // Case-insensitive comparison. Any other text is real content and is never cleared
        // automatically.
        if (!mDefault.equalsIgnoreCase(mContext.getString(R.string.default_post_desc)))
        {
            mClickClear = false;
        }
        
        createDialog();
    }
    
    public void setListener(OnClickPostListener listener)
    {
        mListener = listener;
    }
    
    public void show()
    {
        if (null != mDialog)
        {
            mDialog.show();
        }
    }
    
    public void dismiss()
    {
        // The reference is kept, so a later show displays the same dialog with its current text.
        if (null != mDialog)
        {
            mDialog.dismiss();
        }
    }
    
    private void createDialog()
    {
        mDialog = null;

        // 初始化对话框视图
        View v = mLayoutInf.inflate(R.layout.record_input_desc_dialog, null);

        mEdit = (EditText) v.findViewById(R.id.savering);
        mEdit.setOnFocusChangeListener(this);
        if (mClickClear)
        {
            mEdit.setText(setstyle(mDefault));
        }
        else
        {
            mEdit.setText(mDefault);
        }
        
        // setFilters replaces any filters from the layout with this single one, which is set to a
        // max length of 50.
        EditTextFilter textFilter = new EditTextFilter(mEdit, mContext, 1);
        textFilter.setMaxLength(50);
        mEdit.setFilters(new InputFilter[] { textFilter });
        // Dropping focus keeps the placeholder from being erased before the user touches the
        // field.
        mEdit.clearFocus();
        
        mPostBtn = (Button) v.findViewById(R.id.record_post_btn);
        mPostBtn.setOnClickListener(this);
        
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(v);
        mDialog.setCancelable(true);
    }
    
    /**
     * dialog中内容的显示样式
     * @param str
     * @return SpannableStringBuilder
     */
    public SpannableStringBuilder setstyle(String str) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        
        /* 创建斜体 */
        CharacterStyle cs1 = new StyleSpan(android.graphics.Typeface.ITALIC);    
        // Both spans cover the whole string and are exclusive at each end, so text typed next to
        // them is not styled. An empty string gets zero-length spans.
        style.setSpan(cs1, 0, str.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        /* 创建颜色 */
        CharacterStyle cs2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray));    
        style.setSpan(cs2, 0, str.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return style;
    }

    /** {@inheritDoc} */
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (v == mEdit && hasFocus && mClickClear)
        {
            // The field is cleared once; the flag stops later focus gains from erasing what the
            // user typed.
            mEdit.setText(null);
            mClickClear = false;
        }
    }

    /** {@inheritDoc} */
    public void onClick(View v)
    {
        if (v == mPostBtn && null != mListener)
        {
            // The raw field text is sent, so if the placeholder was never cleared, its text is
            // what gets posted.
            Editable editable = mEdit.getText();
            String message = editable.toString();
            mListener.onClickPost(message);
        }
    }
    
    public interface OnClickPostListener
    {
        public void onClickPost(String message);
    }

    public boolean isShowing()
    {
        return null != mDialog ? mDialog.isShowing() : false;
    }
}
