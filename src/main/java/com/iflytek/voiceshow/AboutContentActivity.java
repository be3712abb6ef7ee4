/*
 * Shows the about screen: the layout goes into the base activity's center area, the version label
 * gets the installed version name, and the description gets the app name put into a formatted info
 * string. Tapping the service-info row opens the phone dialer with the hotline number. A separate
 * helper reads text from the intent extra under INTENT_ABOUT_TAG and turns each literal
 * backslash-n pair in it into a real line break.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.utility.VersionHelper;

/**
 * 关于界面
 *
 */
public class AboutContentActivity extends CustomBaseActivity {

	/**
	 * 换行标识
	 */
	public static final String NEW_LINE_TAG = "\\n";
	/**
	 * 关于intent
	 */
	public static final String INTENT_ABOUT_TAG = "about";
	
	private String mContent;
	/**
	 * 客服热线
	 */
	private static final String SERVICE_CALLER = "tel:4000000000";
	
	private TextView mAboutContent;	
	private ImageView mLogoIV;
	
	private TextView mVersion;
	
	private LinearLayout mCallerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.aboutview);
		setMenuActTitle(getString(R.string.about));
		mLogoIV = (ImageView) findViewById(R.id.about_image);
		mLogoIV.setImageResource(R.drawable.about);
		mVersion = (TextView) findViewById(R.id.current_version);
		mAboutContent = (TextView) findViewById(R.id.aboutcontent);
		// The version name is looked up for this literal package name, not for the result of
		// getPackageName().
		String curVersion = VersionHelper.getVersionName(this, "com.iflytek.voiceshow");
		mVersion.setText(String.format(getString(R.string.current_version_format), curVersion));
		// app_info is a format string whose placeholder receives the app name.
		mContent = String.format(getString(R.string.app_info), getString(R.string.app_name));
		mAboutContent.setText(mContent);
		
		mCallerView = (LinearLayout) findViewById(R.id.service_info);
		mCallerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callService();	
				
			}
		});
		
		
	}
	/**
	 * 打开电话页面，拨打热线
	 */
	private void callService(){
		Intent intent = new Intent();
		// The DIAL action opens the dialer with the number filled in but does not place the call
		// itself.
		intent.setAction("android.intent.action.DIAL");
		intent.setData(Uri.parse(SERVICE_CALLER));
		startActivity(intent);
	}
	
	private void init(){
		
		mContent = getIntent().getSerializableExtra(INTENT_ABOUT_TAG).toString();
		
		if(mContent == null){
			return ;
		}
		else{
			int nlinePos;
			nlinePos = mContent.indexOf(NEW_LINE_TAG);
			
			// Each pass replaces only the first two-character backslash-n pair and then searches
			// again, so "a\nb\nc" becomes three lines after two passes.
			while(nlinePos >= 0){
				String left = mContent.substring(0, nlinePos);
				String right = mContent.substring(nlinePos + NEW_LINE_TAG.length());
				mContent = left + "\n" + right;
				nlinePos = mContent.indexOf(NEW_LINE_TAG);
			}
		}
		
	}
}
