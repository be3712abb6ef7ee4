/*
 * Holds shared settings for one process: network proxy state, screen and area sizes, key margins
 * derived from a Configuration, and channel and service strings. networkConnectionChange fills the
 * proxy fields. It either clears them or builds a host, credentials and a login string from the
 * default APN, and callers read these through the getters. The other fields are returned as
 * stored.
 */
package com.iflytek.bli;

import android.content.Context;
import android.content.res.Configuration;

import com.iflytek.utility.APNMgr;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.IFlytekLog;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public class Environment {
	private static final String TAG = "Environment";
	private Configuration mConfig = new Configuration();

	private int mCandidatesAreaHeight;

	private int mSpeechEditAreaHeight;
	private int mCombinationAreaWidth;

	private int mScreenWidth;
	private int mScreenHeight;

	private int mKeyboardHeight;

	@SuppressWarnings("unused")
	private boolean mIsLandscape;

	private static Environment sInstance;
	
	private String mBasicLogin = null;
	
	private HttpHost mHttpHost = null;
	
	private UsernamePasswordCredentials mCreds = null;
	
	private	String mChannelId = null;
	private	String mChannelName = null;
	
	private String mOsspAddr = null;
	
	private Environment() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so all
	 * callers share one state.
	 */
	public static Environment getInstance() {
		if (null == sInstance) {
			sInstance = new Environment();
		}

		return sInstance;
	}

	public void networkConnectionChange(Context context)
	{
		ConnectionMgr conMgr = ConnectionMgr.getInstance(context);
		
		// Network type 1 drops any proxy, and every other type rebuilds the proxy from the default
		// APN.
		if (conMgr.getCurrentNetworkType() == 1)
		{
			removeNetwordProxy();
		}
		else
		{
			setNetworkProxy(context);
		}
	}
	private void setNetworkProxy(Context context)
	{
		APNMgr apnMgr = APNMgr.getInstance(context);
		APNMgr.APNEntity apnEntiry = apnMgr.getDefaultAPN();
		
		// The host is set only when the APN exists and both proxy and port are non-empty. A
		// non-numeric port makes Integer.parseInt throw NumberFormatException, which is not caught
		// here.
		if (apnEntiry != null
				&& apnEntiry.getProxy() != null && apnEntiry.getProxy().length() > 0
				&& apnEntiry.getPort() != null && apnEntiry.getPort().length() > 0)
		{
			System.getProperties().put("proxySet", "true");			
			IFlytekLog.e(TAG,  "set proxy:" + apnEntiry.getProxy() + " / " + apnEntiry.getPort());
			mHttpHost = new HttpHost(apnEntiry.getProxy(), Integer.parseInt(apnEntiry.getPort()));
		}
		else
		{
			removeNetwordProxy();
		}
		
		// Credentials need only a non-empty user and a non-null password, so they can be set even
		// after the host was cleared. For user "u" and password "p", the encoded text is "u:p".
		if (apnEntiry != null
				&& apnEntiry.getUser() != null && apnEntiry.getUser().length() > 0
				&& apnEntiry.getPassword() != null)
		{
			String authentication = apnEntiry.getUser() + ":" + apnEntiry.getPassword();
			mBasicLogin = Base64.encode(authentication.getBytes());
			mCreds = new UsernamePasswordCredentials(apnEntiry.getUser(),apnEntiry.getPassword());
		}
		else
		{
			mBasicLogin = null;
			mCreds = null;
		}
	}
	
	
	/**
	 * Clears the system property and all three proxy fields, so the getters return null.
	 */
	private void removeNetwordProxy()
	{
		System.getProperties().remove("proxySet");
		mBasicLogin = null;
		mHttpHost = null;
		mCreds = null;
	}
	
	public HttpHost getHttpHost()
	{
		return mHttpHost;
	}
	public UsernamePasswordCredentials getUserPasswordCred()
	{
		return mCreds;
	}
	public String getBasicLogin()
	{
		return mBasicLogin;
	}

	
	public Configuration getConfiguration() {
		return mConfig;
	}

	public void setCandidatesAreaHeight(int height) {
		mCandidatesAreaHeight = height;
	}

	public int getHeightForCandidates() {
		return mCandidatesAreaHeight;
	}



	public int getHeightForSpeechResultEdit() {
		return mSpeechEditAreaHeight;
	}


	public String getDpi()
	{
		if (isScreenLandscape())
		{
			return String.valueOf(mScreenHeight);
		}
		else
		{
			return String.valueOf(mScreenWidth);
		}
	}
	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}
	
	/**
	 * The landscape flag swaps the stored sizes; for example, stored 800 by 480 gives an abs width
	 * of 480.
	 */
	public int getAbsScreenWidth() {
		return (mIsLandscape? mScreenHeight: mScreenWidth);
	}

	public int getAbsScreenHeight() {
		return (mIsLandscape? mScreenWidth: mScreenHeight);
	}
	
	public boolean isScreenLandscape() {
		return mIsLandscape;
	}

	public int getKeyboardHeight() {
		return mKeyboardHeight;
	}

	public int getCombinationAreaWidth() {
		return mCombinationAreaWidth;
	}

	public float getKeyXMarginFactor() {
		return 1.0f;
	}

	public float getKeyYMarginFactor() {
		// Vertical key margins shrink to 70 percent in landscape orientation, as read from the
		// stored Configuration.
		return (Configuration.ORIENTATION_LANDSCAPE == mConfig.orientation) ? 0.7f
				: 1.0f;
	}

	/**
	 * A hard keyboard counts only if the configuration reports keys and does not report them as
	 * hidden.
	 */
	public boolean hasHardKeyboard() {
		return mConfig.keyboard != Configuration.KEYBOARD_NOKEYS
				&& mConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
		}
	
	public void setChannelId(String channelId)
	{
		mChannelId = channelId;
	}
	
	/**
	 * The Context is ignored, and the result is null until setChannelId is called.
	 */
	public String getChannelId(Context context)
	{
		return mChannelId;
	}
	
	public void setChannelName(String channelName)
	{
		mChannelName = channelName;
	}
	
	public String getChannelName(Context context)
	{
		return mChannelName;
	}	
	
	public void setOsspAddr(String osspAddr)
	{
		mOsspAddr = osspAddr;
	}
	
	public String getOsspAddr(Context context)
	{
		return mOsspAddr;
	}	
}
