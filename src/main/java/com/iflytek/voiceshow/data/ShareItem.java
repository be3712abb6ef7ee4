/*
 * Value object for one share platform. Its id, name and icons are fixed at construction, while
 * bind state, select state and user name change through setters; only the value 1 counts as bound
 * or selected.
 */
package com.iflytek.voiceshow.data;

/**
 * 分享平台条目：平台标识、名称、图标，绑定状态和绑定的用户名
 */
public class ShareItem {

	private String mId;
	private String mShareName;
	private String mUserName;
	private int mBindState;
	private int mSelectState;
	private int mMinAPILevel;
	private String mMinPlatForm;
	private int mBindImage;
	private int mUnBindImage;

	public ShareItem(String id, String shareName, int bindImage, int unBindImage, int minAPILevel,
			String minPlatForm) {
		mId = id;
		mShareName = shareName;
		mBindImage = bindImage;
		mUnBindImage = unBindImage;
		mMinAPILevel = minAPILevel;
		mMinPlatForm = minPlatForm;
	}

	public String getId() {
		return mId;
	}

	public String getShareName() {
		return mShareName;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	/** 1 为已绑定 */
	public int getBindState() {
		return mBindState;
	}

	public void setBindState(int bindState) {
		mBindState = bindState;
	}

	/**
	 * Any bind state other than 1, including a value read from storage, counts as unbound.
	 */
	public boolean isBindAccount() {
		return mBindState == 1;
	}

	/** 1 为选中 */
	public void setSelectState(int selectState) {
		mSelectState = selectState;
	}

	public boolean isSelected() {
		return mSelectState == 1;
	}

	public int getMinAPILevel() {
		return mMinAPILevel;
	}

	public String getMinPlatForm() {
		return mMinPlatForm;
	}

	public int getBindImage() {
		return mBindImage;
	}

	public int getUnBindImage() {
		return mUnBindImage;
	}

	/**
	 * The select icons are the same resources as the bound and unbound icons.
	 */
	public int getSelectImage() {
		return mBindImage;
	}

	public int getUnSelectImage() {
		return mUnBindImage;
	}
}
