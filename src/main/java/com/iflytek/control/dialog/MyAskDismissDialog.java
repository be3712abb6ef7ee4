/*
 * A Dialog that swallows the search key and tells an optional listener when back is pressed,
 * before the usual Dialog key handling runs.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class MyAskDismissDialog extends Dialog {
    
    public interface CancelDialogListener {
        
        /***
         * 按back键的时候的回调接口
         */
        void onKeyBack();
    }
    private CancelDialogListener mListener;
    
    /***
     * 设置监听器  用于按back键的时候调用
     * 
     * @param listener
     */
    public void setDownloadDialogListener(CancelDialogListener listener)
    {
        mListener = listener;
    }
    
    public MyAskDismissDialog(Context context, int theme) {
        super(context, theme);
    }
    
    public MyAskDismissDialog(Context context) {
        super(context);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret;
        
        // Returning true marks the search key as handled, so it never reaches Dialog's own
        // handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ret = true;
        } else {
            // The listener hears of back first; super then handles the key as for any Dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK && null != mListener)
            {
                mListener.onKeyBack();
            }
            ret = super.onKeyDown(keyCode, event);
        }
        
        return ret;  
     
    }
}
