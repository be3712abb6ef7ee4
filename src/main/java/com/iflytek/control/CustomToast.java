package com.iflytek.control;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.helper.ClientVersion;

public class CustomToast {
 /**
  * Stay -1 until init. Before that, custom toasts use y offset -1 and the layout's own width.
  */
 private static int mXOffset = -1;
 private static int mYOffset = -1;
 
 private static int mScreenWidth = -1;
 private static int mScreenHeight = -1;
 
 public final static void init(Activity a) {
	 ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(a);;
	 mXOffset = 0;
	 // Offset scales with screen height: 55/800 when the height is 1000 or more, else 70/800.
	 // Height 1280 gives 88, height 800 gives 70.
	 mYOffset = sp.mHeight * (sp.mHeight >= 1000 ? 55 : 70) / 800;
	 
	 mScreenWidth = sp.mWidth;
	 mScreenHeight = sp.mHeight;
 }
 
 public final static void setYOffset(int y) {
	 mYOffset = y;
 }
 
 public final static Toast makeText(Context c, String text, int duration) {
	 Toast toast = null;
	 // The system toast ignores the offsets and width set here.
	 if (ClientVersion.getInstance().isUseCostomToast() == false) {
		 toast = Toast.makeText(c, text, duration) ;
	 } else {
		 toast = new Toast(c);
		 View view = LayoutInflater.from(c).inflate(R.layout.toast, null);
		 TextView tv = (TextView)view.findViewById(R.id.toast_text);
		 if (mScreenWidth > 0) {
			 // The text spans the full screen width.
			 tv.setWidth(mScreenWidth);
		 }
		 tv.setText(text);
		 toast.setView(view);
		 toast.setGravity(Gravity.TOP, 0, mYOffset);
	 }
	 
	 return toast;
 }
 
 public final static Toast makeText(Context c, int resId, int duration) {
	 Toast toast = null;
	 if (ClientVersion.getInstance().isUseCostomToast() == false) {
		 toast = Toast.makeText(c, resId, duration);
	 } else {
		 toast = new Toast(c);
		 View view = LayoutInflater.from(c).inflate(R.layout.toast, null);
		 TextView tv = (TextView)view.findViewById(R.id.toast_text);
		 if (mScreenWidth > 0) {
			 tv.setWidth(mScreenWidth);
		 }
		 tv.setText(resId);
		 toast.setView(view);
		 toast.setGravity(Gravity.TOP, 0, mYOffset);
	 }

	 return toast;
 }
}
