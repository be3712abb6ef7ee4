/*
 * Wraps a platform AlertDialog with a title, a message and up to two buttons. Button presses and
 * cancellation become calls on an optional OnAskDialogClickListener. The constructors differ only
 * in which buttons and labels they set; the int overload uses save and give-up labels. The search
 * key is consumed while the dialog has focus.
 */
package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.iflytek.voiceshow.R;

public class AskDialog extends AlertDialog implements DialogInterface.OnClickListener
{
    /**
     * Optional; each callback checks it for null, so a dialog without a listener simply closes
     * when a button is pressed.
     */
    private OnAskDialogClickListener mListener;

    public void setListener(OnAskDialogClickListener clickListener)
    {
        mListener = clickListener;
    }

    public AskDialog(Context context, String title, String msg)
    {
        super(context);
        setTitle(title);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
    }

    public AskDialog(Context context, String title, String msg, String okStr, String cancelStr)
    {
        super(context);
        setTitle(title);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, okStr, this);
        setButton(BUTTON_NEGATIVE, cancelStr, this);
    }

    /**
     * With hideCancel true only the positive button is added, which gives a one-button notice.
     */
    public AskDialog(Context context, String title, String msg, boolean hideCancel)
    {
        super(context);
        setTitle(title);
        setMessage(msg);

        if (!hideCancel)
            setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
		
		  setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
		 
    }

    public AskDialog(Context context, String title, String msg, String okName)
    {
        super(context);
        setTitle(title);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, okName, this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.giveup), this);
    }

    public AskDialog(Context context, String title, String msg, int src)
    {
        super(context);
        setTitle(title);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, context.getString(R.string.save), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.giveup), this);
    }

    /**
     * Runs when the dialog is cancelled rather than closed by a button, for example by the back
     * key; the listener hears onAskDialogCancel before super.cancel closes the dialog.
     */
    @Override
    public void cancel()
    {
        if (mListener != null)
        {
            mListener.onAskDialogCancel();
        }
        super.cancel();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which is the platform button constant; the platform dismisses the dialog after this
        // handler returns, so no explicit dismiss is needed.
        switch (which)
        {
            case BUTTON_NEGATIVE:
                if (mListener != null)
                {
                    mListener.onAskDialogCancel();
                }
                break;
            case BUTTON_POSITIVE:
                if (mListener != null)
                {
                    mListener.onAskDialogConfirm();
                }
                break;
            
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the search key so it never reaches the default key handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public interface OnAskDialogClickListener
    {
        void onAskDialogCancel();

        void onAskDialogConfirm();
    }



}
