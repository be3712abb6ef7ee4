/*
 * Progress dialog that ignores the search key and tells an optional listener about the back key,
 * after which normal back handling still runs, so the dialog can still be cancelled.
 */
package com.iflytek.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * 作用：重写progress dialog 以接受 back 事件
 */
public class MyProgressDialog extends ProgressDialog {
	private IDownloadDialogListener mListener;
	
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public MyProgressDialog(Context context) {
		super(context);
	}
	
	public void setDownloadDialogListener(IDownloadDialogListener listener){
		mListener = listener;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		// Returning true for search consumes the key, so the default search action never starts.
		switch (keyCode) {  
		//in order to disable search key
		case KeyEvent.KEYCODE_SEARCH:
			ret = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			if(mListener != null)
				mListener.onKeyBack();
			ret = super.onKeyDown(keyCode, event);
			break;
		default:  
			ret = super.onKeyDown(keyCode, event);  
            break;  
		}
		return ret;
	}
	
	public interface IDownloadDialogListener{
		public void onKeyBack();
	}
}
