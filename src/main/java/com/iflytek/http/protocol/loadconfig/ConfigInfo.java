/*
 * Keeps the client's runtime settings and login state in one object. load reads it from config.xml
 * in the app's files directory, mergeConfig updates it from each config reply, and save writes it
 * back through ConfigInfoParser. The base URL falls back to R.string.base_url when the stored one
 * is null or empty, and a changed URL keeps its predecessor so resetToOldUrl can return to it.
 * Ring-business queries go through the nested UserBussnessInfo, which stays null until a login or
 * config reply supplies one; until then those getters return null, false or "-1".
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The client's runtime config: the config reply merged over the copy saved in the app's files
 * (ConfigInfoParser writes and reads it). The server base URL starts as the setting
 * R.string.base_url until a config reply gives another.
 */
public class ConfigInfo extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Name of the saved config inside Context.getFilesDir(); load and save use the same file.
	 */
	private static final String FILE_NAME = "config.xml";
	/**
	 * Preferences file that saveAuthTime writes under the key auth_time.
	 */
	private static final String AUTH_PREFS = "com.iflytek.voiceshow.auth";

	private String mBaseUrl;
	/**
	 * The base URL in use before the last change made by mergeConfig. It stays null until a reply
	 * brings a different URL.
	 */
	private String mOldBaseUrl;
	/**
	 * Set by mergeConfig when the base URL changes; mergeConfig never clears it, only
	 * setUrlChanged does.
	 */
	private boolean mUrlChanged = false;
	private String mPublicUrl;
	private String mNeedupdate;
	private String mUpdateInfo;
	private String mUpdateVersion;
	private String mDownloadUrl;
	private String mCaller;
	private String mSid;
	private String mUid;
	private String mFriendRecommend;
	private String mLoginStatus;
	/**
	 * mergeConfig leaves this alone, so a config reply can't switch auto-login on or off.
	 */
	private boolean mAutoLogin = false;
	private String mSystemTime;
	private String mCheck;
	private UserBussnessInfo mUserBussnessInfo;
	private String mRingConfirm;
	private String mLoginType;
	private BussnessPermission mBussnessPermission;
	private String mOpenRingtoneType;
	private String mVersionName;
	private String mDownFrom;
	private String mInnerAppId;
	private String mOpenRingTypeDesc;
	private String mLoginPwd;
	private String mSMSUpLink;
	private String mSMSUpLinkNo;
	/**
	 * Starts empty, and mergeConfig replaces it only with a non-empty list, so it is not null
	 * here.
	 */
	private List<String> mSMSDownNoList = new ArrayList<String>();
	private String mPushInfoStartTime;
	private String mPushInfoEndTime;
	private String mPushInfoInterval;
	/**
	 * True only for an object that load created because config.xml did not exist.
	 */
	private boolean mFirstStart = false;

	/**
	 * The saved config, or a new one on the first start; either way with a base URL.
	 */
	public static ConfigInfo load(Context context) throws XmlPullParserException, IOException {
		File file = new File(context.getFilesDir(), FILE_NAME);
		ConfigInfo config;
		// An existing file is parsed by ConfigInfoParser. The stream is closed in finally, even
		// when parsing throws, and the exception then propagates out of load.
		if (file.exists()) {
			InputStream is = new FileInputStream(file);
			try {
				config = ConfigInfoParser.parse(is);
			} finally {
				is.close();
			}
		} else {
			config = new ConfigInfo();
			// Lets isFirstStart report that no config had been saved yet.
			config.mFirstStart = true;
		}
		// Covers both a new object and a saved file without a base URL, so both get the built-in
		// default.
		if (config.mBaseUrl == null || config.mBaseUrl.length() == 0) {
			config.mBaseUrl = context.getString(R.string.base_url);
		}
		return config;
	}

	public static void save(Context context, ConfigInfo config) throws IOException {
		// Overwrites config.xml with the UTF-8 bytes of the text that ConfigInfoParser.write
		// builds. The stream closes even if writing fails.
		FileOutputStream os = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
		try {
			os.write(ConfigInfoParser.write(context, config).getBytes("utf-8"));
		} finally {
			os.close();
		}
	}

	/** Notes when the web login last succeeded. */
	public static void saveAuthTime(Context context) {
		// commit writes synchronously, storing the current time in milliseconds.
		context.getSharedPreferences(AUTH_PREFS, Context.MODE_PRIVATE).edit()
				.putLong("auth_time", System.currentTimeMillis()).commit();
	}

	/**
	 * Takes over what a config reply holds. A new base URL is taken too: the old one stays for
	 * resetToOldUrl and the change is flagged.
	 */
	public void mergeConfig(ConfigInfo cfg) {
		// A null reply changes nothing, not even the status head.
		if (cfg == null) {
			return;
		}
		setStatus(cfg.getStatus());
		setReturnCode(cfg.getReturnCode());
		setReturnDesc(cfg.getReturnDesc());
		// Only a non-empty URL that differs from the current one counts as a change. For example,
		// with current A, a reply carrying A leaves mOldBaseUrl and the flag as they were, while a
		// reply carrying B makes old A, current B and the flag true.
		if (cfg.mBaseUrl != null && cfg.mBaseUrl.length() > 0 && !cfg.mBaseUrl.equals(mBaseUrl)) {
			mOldBaseUrl = mBaseUrl;
			mBaseUrl = cfg.mBaseUrl;
			mUrlChanged = true;
		}
		// pick keeps the current value when the reply lacks the field (null), so a reply carrying
		// only some fields doesn't wipe the others. An empty string still overwrites.
		mPublicUrl = pick(cfg.mPublicUrl, mPublicUrl);
		// The four update fields are copied as they stand, so a reply without update info clears
		// any earlier one.
		mNeedupdate = cfg.mNeedupdate;
		mUpdateInfo = cfg.mUpdateInfo;
		mUpdateVersion = cfg.mUpdateVersion;
		mDownloadUrl = cfg.mDownloadUrl;
		mCaller = pick(cfg.mCaller, mCaller);
		mSid = pick(cfg.mSid, mSid);
		mUid = pick(cfg.mUid, mUid);
		mFriendRecommend = pick(cfg.mFriendRecommend, mFriendRecommend);
		mLoginStatus = pick(cfg.mLoginStatus, mLoginStatus);
		mSystemTime = pick(cfg.mSystemTime, mSystemTime);
		mCheck = pick(cfg.mCheck, mCheck);
		// Replaced only when the reply carries business info, so a reply without it keeps the
		// current user's.
		if (cfg.mUserBussnessInfo != null) {
			mUserBussnessInfo = cfg.mUserBussnessInfo;
		}
		mRingConfirm = pick(cfg.mRingConfirm, mRingConfirm);
		mLoginType = pick(cfg.mLoginType, mLoginType);
		if (cfg.mBussnessPermission != null) {
			mBussnessPermission = cfg.mBussnessPermission;
		}
		mOpenRingtoneType = pick(cfg.mOpenRingtoneType, mOpenRingtoneType);
		mOpenRingTypeDesc = pick(cfg.mOpenRingTypeDesc, mOpenRingTypeDesc);
		mLoginPwd = pick(cfg.mLoginPwd, mLoginPwd);
		mSMSUpLink = pick(cfg.mSMSUpLink, mSMSUpLink);
		mSMSUpLinkNo = pick(cfg.mSMSUpLinkNo, mSMSUpLinkNo);
		// An empty list in the reply keeps the current numbers. A non-empty one replaces them by
		// taking the reply's list object itself.
		if (!cfg.mSMSDownNoList.isEmpty()) {
			mSMSDownNoList = cfg.mSMSDownNoList;
		}
		mPushInfoStartTime = pick(cfg.mPushInfoStartTime, mPushInfoStartTime);
		mPushInfoEndTime = pick(cfg.mPushInfoEndTime, mPushInfoEndTime);
		mPushInfoInterval = pick(cfg.mPushInfoInterval, mPushInfoInterval);
	}

	/**
	 * Returns value unless it is null. For example, pick("", "x") gives "" and pick(null, "x")
	 * gives "x".
	 */
	private static String pick(String value, String old) {
		return value != null ? value : old;
	}

	public void resetToOldUrl() {
		// Does nothing before any URL change. It clears neither mUrlChanged nor mOldBaseUrl, so a
		// second call just sets the same URL again.
		if (mOldBaseUrl != null) {
			mBaseUrl = mOldBaseUrl;
		}
	}

	public boolean isUrlChanged() {
		return mUrlChanged;
	}

	public void setUrlChanged(boolean changed) {
		mUrlChanged = changed;
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		mBaseUrl = baseUrl;
	}

	public String getPublicUrl() {
		return mPublicUrl;
	}

	public void setPublicUrl(String publicUrl) {
		mPublicUrl = publicUrl;
	}

	public String getNeedupdate() {
		return mNeedupdate;
	}

	public void setNeedupdate(String needupdate) {
		mNeedupdate = needupdate;
	}

	public String getUpdateInfo() {
		return mUpdateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		mUpdateInfo = updateInfo;
	}

	public String getUpdateVersion() {
		return mUpdateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		mUpdateVersion = updateVersion;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		mDownloadUrl = downloadUrl;
	}

	public String getCaller() {
		return mCaller;
	}

	public void setCaller(String caller) {
		mCaller = caller;
	}

	public String getSid() {
		return mSid;
	}

	public void setSid(String sid) {
		mSid = sid;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getFriendRecommend() {
		return mFriendRecommend;
	}

	public void setFriendRecommend(String friendRecommend) {
		mFriendRecommend = friendRecommend;
	}

	public String getLoginStatus() {
		return mLoginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		mLoginStatus = loginStatus;
	}

	/** Logged in: a caller number, with a login status other than "0" (logged out). */
	public boolean isLogin() {
		// A null login status counts as logged in once a caller is known. For example, status null
		// with a caller set gives true, while status "0" gives false whatever the caller.
		return !"0".equals(mLoginStatus) && mCaller != null && mCaller.length() > 0;
	}

	public boolean isNotLogin() {
		return !isLogin();
	}

	public boolean getAutoLogin() {
		return mAutoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		mAutoLogin = autoLogin;
	}

	public void setSystemTime(String time) {
		mSystemTime = time;
	}

	public void setCheck(String check) {
		mCheck = check;
	}

	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}

	/**
	 * The user of a login or business reply; his caller becomes the logged-in one. Null (logout)
	 * drops the caller and the saved password, so the next config request logs nobody in.
	 */
	public void setUserBussnessInfo(UserBussnessInfo info) {
		mUserBussnessInfo = info;
		if (info == null) {
			mCaller = null;
			mLoginStatus = "0";
			mLoginPwd = null;
		} else if (info.getCaller() != null && info.getCaller().length() > 0) {
			mCaller = info.getCaller();
			mLoginStatus = "1";
		}
	}

	public UserInfo getUserInfo() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getUserInfo() : null;
	}

	public void setUserInfo(UserInfo userInfo) {
		// Creates an empty business holder first, so the user can be stored before any business
		// reply.
		if (mUserBussnessInfo == null) {
			mUserBussnessInfo = new UserBussnessInfo();
		}
		mUserBussnessInfo.setUserInfo(userInfo);
	}

	public String getNickName() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getNickName() : null;
	}

	public String getUserIconUrl() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getUserIconUrl() : null;
	}

	public boolean isRingtoneUser() {
		return mUserBussnessInfo != null && mUserBussnessInfo.isRingtoneUser();
	}

	public boolean isDiyRingUser() {
		return mUserBussnessInfo != null && mUserBussnessInfo.isDiyRingtoneUser();
	}

	public boolean isPayDiyRingUser() {
		return mUserBussnessInfo != null && mUserBussnessInfo.isPayDiyRingtoneUser();
	}

	/** "1" opened, "0" not, "-1" unknown (no user known). */
	public String getRingStatus() {
		// Also gives "-1" when a holder exists but has no status.
		String s = mUserBussnessInfo != null ? mUserBussnessInfo.getRingStatus() : null;
		return s != null ? s : "-1";
	}

	public String getDiyRingStatus() {
		// Same fallback as getRingStatus.
		String s = mUserBussnessInfo != null ? mUserBussnessInfo.getDiyRingStatus() : null;
		return s != null ? s : "-1";
	}

	public boolean isRingtoneSetable() {
		return mUserBussnessInfo != null && mUserBussnessInfo.isRingtoneEnable();
	}

	public String getOpenRingtoneFeeInfo() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getOpenRingtoneFeeInfo() : null;
	}

	public void setRingConfirm(String ringConfirm) {
		mRingConfirm = ringConfirm;
	}

	public boolean isNeedRingConfirm() {
		// Only the exact value "1" asks for confirmation; null or any other text does not.
		return "1".equals(mRingConfirm);
	}

	public String getLoginType() {
		return mLoginType;
	}

	public void setLoginType(String loginType) {
		mLoginType = loginType;
	}

	public BussnessPermission getBussnessPermission() {
		return mBussnessPermission;
	}

	public void setBussnessPermission(BussnessPermission permission) {
		mBussnessPermission = permission;
	}

	public void setOpenRingtoneType(String type) {
		mOpenRingtoneType = type;
	}

	/** Opening the ring business takes the operator's website (type "0"), not the client. */
	public boolean isNeedOpenOnOfficeWebsite() {
		// The user's own open type wins over the config-wide one when present. For example, user
		// type "1" with config type "0" gives false.
		String type = mUserBussnessInfo != null && mUserBussnessInfo.getOpenRingtoneType() != null
				? mUserBussnessInfo.getOpenRingtoneType() : mOpenRingtoneType;
		return "0".equals(type);
	}

	public String getOpenRingTypeDesc() {
		// Likewise prefers the user's description and falls back to the config value.
		String desc = mUserBussnessInfo != null ? mUserBussnessInfo.getOpenRingtoneTypeDesc() : null;
		return desc != null ? desc : mOpenRingTypeDesc;
	}

	public void setOpenRingTypeDesc(String desc) {
		mOpenRingTypeDesc = desc;
	}

	public void setVersionName(String versionName) {
		mVersionName = versionName;
	}

	public void setDownFrom(String downFrom) {
		mDownFrom = downFrom;
	}

	public void setInnerAppId(String appId) {
		mInnerAppId = appId;
	}

	public String getLoginPwd() {
		return mLoginPwd;
	}

	public void setLoginPwd(String pwd) {
		mLoginPwd = pwd;
	}

	public void setSMSUpLink(String smsUpLink) {
		mSMSUpLink = smsUpLink;
	}

	public boolean isSupportSMSUpLink() {
		// True only for the exact value "1".
		return "1".equals(mSMSUpLink);
	}

	public String getSMSUpLinkNo() {
		return mSMSUpLinkNo;
	}

	public void setSMSUpLinkNo(String no) {
		mSMSUpLinkNo = no;
	}

	public void addSMSDownNo(String no) {
		// Appends to whatever list is current, which after a merge may be the reply's list object.
		mSMSDownNoList.add(no);
	}

	public List<String> getSMSDownNoList() {
		return mSMSDownNoList;
	}

	public String getPushInfoStartTime() {
		return mPushInfoStartTime;
	}

	public void setPushInfoStartTime(String time) {
		mPushInfoStartTime = time;
	}

	public String getPushInfoEndTime() {
		return mPushInfoEndTime;
	}

	public void setPushInfoEndTime(String time) {
		mPushInfoEndTime = time;
	}

	public String getPushInfoInterval() {
		return mPushInfoInterval;
	}

	public void setPushInfoInterval(String interval) {
		mPushInfoInterval = interval;
	}

	public boolean isFirstStart() {
		return mFirstStart;
	}
}
