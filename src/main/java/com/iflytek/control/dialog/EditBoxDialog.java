/*
 * Builds an AlertDialog subclass holding one edit box that keeps at most 12 characters, plus save
 * and give-up buttons. Button presses go to OnEditDialogListener. The save (positive) button sends
 * the box text through onNetrual, and give-up calls onCancel. Nothing in this class calls onOk.
 * The title is set only by the three-argument constructor.
 */
package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.iflytek.voiceshow.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditBoxDialog extends AlertDialog implements DialogInterface.OnClickListener
{
    private OnEditDialogListener mListener = null;
    private EditText mEditBox = null;
    private Context mContext;
    private String mTitle;

    /**
     * mTitle is never assigned on this path, so init sets a null title.
     */
    public EditBoxDialog(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
        init();
    }

    public EditBoxDialog(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public EditBoxDialog(Context context, boolean cancelable, String title,
            DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        // mTitle must be assigned before init runs, because init passes it to setTitle.
        mTitle = title;
        mContext = context;
        init();
    }

    public void setListener(OnEditDialogListener listener)
    {
        mListener = listener;
    }

    private void init()
    {
        // The view is inflated with the dialog's own themed context, while the button labels come
        // from the context passed in.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.editbox_dialog_layout,
                null);
        setView(view);
        setTitle(mTitle);

        mEditBox = (EditText) view.findViewById(R.id.edit_box);
        mEditBox.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            // Deleting inside afterTextChanged makes the watcher run again, so the loop repeats
            // until 12 characters remain. Pasting 15 characters removes the 15th, then the 14th,
            // then the 13th. Characters are always cut from the end, not at the cursor.
            @Override
            public void afterTextChanged(Editable s)
            {
                // 超过12个字符时删除最后一个字符
                if (s.length() > 12)
                {
                    s.delete(s.length() - 1, s.length());
                }
            }
        });

        setButton(BUTTON_POSITIVE, mContext.getString(R.string.save), this);
        setButton(BUTTON_NEGATIVE, mContext.getString(R.string.giveup), this);
    }

    /**
     * Returns true when the character lies in the CJK unified ideograph range U+4E00 to U+9FA5.
     * The pattern is compiled anew on each call.
     */
    public boolean isCN(char c)
    {
        String regEx = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher("" + c);
        return matcher.find();
    }

    @Override
    public void onClick(DialogInterface arg0, int which)
    {
        // AlertDialog closes itself after a button press, so listeners do not need to dismiss it.
        switch (which)
        {
        case BUTTON_NEGATIVE:
            if (mListener != null)
            {
                mListener.onCancel(this);
            }
            break;
        // Neutral and positive share one path, and both report the current text through onNetrual.
        case BUTTON_NEUTRAL:
        case BUTTON_POSITIVE:
            if (mListener != null)
            {
                mListener.onNetrual(this, mEditBox.getText().toString());
            }
            break;
        default:
            break;
        }
    }

    public interface OnEditDialogListener
    {
        void onOk(EditBoxDialog dialog, String value);

        void onNetrual(EditBoxDialog dialog, String value);

        void onCancel(EditBoxDialog dialog);
    }
}
