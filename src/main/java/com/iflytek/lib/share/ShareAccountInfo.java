/*
 * Holds the sign-in result of a social platform, which is handed to OnSocialPlatLoginListener as
 * in QQLogin. The getters and setters only store and return values; nothing is checked or derived,
 * so any field may be null.
 */
package com.iflytek.lib.share;

/**
 * A social account after sign-in: id, names, head images and access token.
 */
public class ShareAccountInfo {
	private String mUid;
	private String mName;
	private String mNickName;
	private String mHeadImageUrl;
	private String mHeadLargeImageUrl;
	private String mAccessToken;

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getHeadImageUrl() {
		return mHeadImageUrl;
	}

	public void setHeadImageUrl(String url) {
		mHeadImageUrl = url;
	}

	public String getHeadLargeImageUrl() {
		return mHeadLargeImageUrl;
	}

	public void setHeadLargeImageUrl(String url) {
		mHeadLargeImageUrl = url;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}
}
