/*
 * Pairs the user's account data (UserInfo) with the ring-service data (RingBussnessInfo) from a
 * login response and exposes flat accessors over both. Every getter checks its part for null and
 * returns null or false instead, so callers need no null checks. setCaller and setDefRingInfo
 * create an empty UserInfo when none exists yet.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserBussnessInfo implements Serializable{

	private UserInfo mUserInfo;

	private RingBussnessInfo mBussnessInfo;

	public void setUserInfo(final UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setBussnessInfo(final RingBussnessInfo bussnessInfo) {
		mBussnessInfo = bussnessInfo;
	}

	public RingBussnessInfo getBussnessInfo() {
		return mBussnessInfo;
	}

	/**
	 * Both parts are read in turn from the same parser. User data is read first, and ring-business
	 * parsing continues from wherever UserInfo.parseUserInfo leaves the cursor.
	 * RingBussnessInfo.parse gets null, so it stops at </ringbussnessinfo>.
	 */
	public static final UserBussnessInfo parse(final XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		UserBussnessInfo ubi = new UserBussnessInfo();

		final UserInfo ui = UserInfo.parseUserInfo(xmlParser);
		ubi.setUserInfo(ui);

		final RingBussnessInfo rbi = RingBussnessInfo.parse(xmlParser, null);
		ubi.setBussnessInfo(rbi);

		return ubi;
	}

	/**
	 * False when no UserInfo was parsed or set, the same as for the other is* queries below.
	 */
	public boolean isDiyRingtoneUser() {
		return null != mUserInfo ? mUserInfo.isDiyRingtoneUser() : false;
	}

	public boolean isPayDiyRingtoneUser() {
		return null != mUserInfo ? mUserInfo.isPayDiyRingtoneUser() : false;
	}

	public boolean isFreeDiyRingtoneUser() {
		return null != mUserInfo ? mUserInfo.isFreeDiyRingtoneUser() : false;
	}

	public boolean isRingtoneUser() {
		return null != mUserInfo ? mUserInfo.isRingtoneUser() : false;
	}

	public void setCaller(final String caller) {
		// Created lazily so a caller number can be stored before any server response has been
		// parsed.
		if (null == mUserInfo) {
			mUserInfo = new UserInfo();
		}
		mUserInfo.setCaller(caller);
	}

	public String getCaller() {
		return null != mUserInfo ? mUserInfo.getCaller() : null;
	}

    public String getUserIconUrl() {
        return null != mUserInfo ? mUserInfo.getIconUrl() : null;
    }
	
	public String getNickName() {
		return null != mUserInfo ? mUserInfo.getNickName() : null;
	}

	public void setDefRingInfo(QueryDefRingResult.DefaultRingInfo dri) {
		if (null == mUserInfo) {
			mUserInfo = new UserInfo();
		}
		mUserInfo.setDefRingInfo(dri);
	}

	public QueryDefRingResult.DefaultRingInfo getDefRingInfo() {
		return null != mUserInfo ? mUserInfo.getDefRingInfo() : null;
	}

	/**
	 * Null when no ring-business section was parsed.
	 */
	public BussnessPermission getPermission() {
		return null != mBussnessInfo ? mBussnessInfo.getPermission() : null;
	}

	public String getOpenRingtoneType() {
		return null != mBussnessInfo ? mBussnessInfo.getOpenRingtoneType() : null;
	}

	public String getOpenRingtoneTypeDesc() {
		return null != mBussnessInfo ? mBussnessInfo.getOpenRingTypeDesc() : null;
	}

	public String getOpenDiyRingFeeInfo() {
		return null != mBussnessInfo ? mBussnessInfo.getOpenDiyRingFeeInfo() : null;
	}

	public String getOpenRingtoneFeeInfo() {
		return null != mBussnessInfo ? mBussnessInfo.getOpenRingFeeInfo() : null;
	}

	public String getOpenRingtonePrompt() {
		return null != mBussnessInfo ? mBussnessInfo.getOpenRingPrompt() : null;
	}

	public String getOpenDiyRingPrompt() {
		return null != mBussnessInfo ? mBussnessInfo.getOpenDiyRingPrompt() : null;
	}

	/**
	 * False, meaning ringtones cannot be set, when the ring-business part is missing.
	 */
	public boolean isRingtoneEnable() {
		return null != mBussnessInfo ? mBussnessInfo.isRingSetable() : false;
	}

	public String getRingStatus() {
		return null != mUserInfo ? mUserInfo.getRingStatus() : null;
	}

	public String getDiyRingStatus() {
		return null != mUserInfo ? mUserInfo.getDiyRingStatus() : null;
	}

}
