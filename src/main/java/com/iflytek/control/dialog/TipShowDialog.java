/*
 * Shows a modal tip with a title, a scrollable message and either one OK button or a
 * positive/negative pair, then reports which button was pressed along with the caller's id. The
 * caller passes the button labels and listener to the constructor and may call setTitle and
 * setMessage. Both must be called before the dialog is first shown, because onCreate reads them
 * once to fill the views. onCreate sizes the window to 90% of the screen width and caps the height
 * for messages over 150 characters. Every button press calls the listener and then dismisses the
 * dialog.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

public class TipShowDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private TextView mTitleTv;
	private ScrollView mContentSv;
	private TextView mContentTv;
	private Button mPositiveBtn;
	private Button mNegativeBtn;
	private Button mOkBtn;
	
	private int mType;//1:显示ok，其他:显示积极消极
	private String mTitle;
	private String mContent;
	private String mOkDes;
	private String mPsDes;
	private String mNgDes;
	private int mId;
	
	private TipShowDialogListener mTipShowDialogListener;
	
	public interface TipShowDialogListener{
		void tipDlgOk(final int id);
		void tipDlgPositive(final int id);
		void tipDlgNegative(final int id);
	}
	
	/**
	 * The id is passed back unchanged in every listener callback, so one listener can tell several
	 * dialogs apart. The context must be an Activity, since onCreate casts it to read the screen
	 * size.
	 */
	public TipShowDialog(Context context,int id,int type,String okDes, String psDes,
            String ngDes,TipShowDialogListener tipShowDlgListener) {
		super(context, R.style.shareResultDialogTheme);
		mContext = context;
		mId = id;
		mType = type;
		mOkDes = okDes;
		mPsDes = psDes;
		mNgDes = ngDes;
		mTipShowDialogListener = tipShowDlgListener;
		
	}
	
	public void setTitle(String title){
		mTitle = title;
	}

	public void setMessage(String message){
		mContent = message;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.tip_show_dialog_layout, null);
        setContentView(view);
        
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.x = 0;
        p.y = 0;
        p.width = (int) (d.getWidth() * 0.90); // 宽度为屏幕0.9
        getWindow().setAttributes(p); 
        
        mTitleTv = (TextView)view.findViewById(R.id.pushinfo_title);
        mContentSv = (ScrollView)view.findViewById(R.id.pushinfo_content_sv);
        mContentTv = (TextView)view.findViewById(R.id.pushinfo_content);
        mPositiveBtn = (Button)view.findViewById(R.id.positive_btn);
        mNegativeBtn = (Button)view.findViewById(R.id.negative_btn);
        mOkBtn = (Button)view.findViewById(R.id.ok_btn);
        
		// A null title or message becomes empty text, so the length check below never sees null.
		if(null == mTitle){
        	mTitle = "";
 		}
        
		if(null == mContent){
			mContent = "";
		}
		
		mTitleTv.setText(mTitle);
		mContentTv.setText(mContent);
        
		
		if(mType == 1){
	        mOkBtn.setText(mOkDes);
	        mOkBtn.setOnClickListener(this);
	        mOkBtn.setVisibility(View.VISIBLE);
	        mPositiveBtn.setVisibility(View.GONE);
	        mNegativeBtn.setVisibility(View.GONE);
		}else{
	        mPositiveBtn.setText(mPsDes);
	        mNegativeBtn.setText(mNgDes);
	        mPositiveBtn.setOnClickListener(this);
	        mNegativeBtn.setOnClickListener(this);
	        mPositiveBtn.setVisibility(View.VISIBLE);
	        mNegativeBtn.setVisibility(View.VISIBLE);
	        mOkBtn.setVisibility(View.GONE);
		}
		
		// Long messages get a window half the screen height, and the scroll view takes a share of
		// that which depends on screen height. The later checks override the earlier ones, so a
		// 300 px screen gives 0.58 rather than 0.64. For an 800 px screen the window is 400 px,
		// the factor is 0.7 and the scroll view is 280 px.
		if(mContent.length() > 150){
			p.height = (int) (d.getHeight() * 0.5);	
			double value = 0.7;
			if(d.getHeight() <= 700){
				value = .64;
			}
			if(d.getHeight() <= 350){
				value = .58;
			}
			if(d.getHeight() >= 950){
				value = .74;
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (p.height * value));
			
			mContentSv.setLayoutParams(params);
			// This is applied again because the height was set after the earlier setAttributes
			// call.
			getWindow().setAttributes(p); 
		}
			
	}

	@Override
	public void onClick(View v) {
		if(v == mPositiveBtn){
			mTipShowDialogListener.tipDlgPositive(mId);
		}else if(v == mNegativeBtn){
			mTipShowDialogListener.tipDlgNegative(mId);
		}else{
			mTipShowDialogListener.tipDlgOk(mId);
		}
		this.dismiss();
	}
}
