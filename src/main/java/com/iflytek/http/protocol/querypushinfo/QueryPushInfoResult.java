/*
 * Carries the parsed push-info response: the inherited status fields, the message count as text,
 * and a list of PushInfo messages. addList is the only method that adds to the list. PushInfo
 * holds one message's text fields plus a local read flag that starts unread. Its display-type
 * helpers turn the display-type code into where the message is shown.
 */
package com.iflytek.http.protocol.querypushinfo;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryPushInfoResult extends BaseResult {
	/**
	 * 消息列表
	 * 
	 */
	private List<PushInfo> mPushInfoList = new ArrayList<PushInfo>();

	/**
	 * Ignores null. For example, a message whose action id is "3001" and whose download URL is
	 * null or "  " is silently dropped, while the same message with action id "3002" is kept.
	 */
	public void addList(PushInfo pushInfo) {

		if (pushInfo != null) {
			// The action id, not the type id, is what gets compared with TYPEID_OPEN_BROWSER.
			String typeId = pushInfo.getActionId();
			// 打开浏览器的消息必须带有下载地址
			if (QueryPushInfoResult.PushInfo.TYPEID_OPEN_BROWSER
					.equalsIgnoreCase(typeId)) {
				String downUrl = pushInfo.getDownloadUrl();
				if (downUrl == null || "".equals(downUrl.trim())) {
					return;
				}
			}
			this.mPushInfoList.add(pushInfo);
		}
	}

	public List<PushInfo> getPushInfoList() {
		// Returns the live list, so callers' changes affect this result.
		return mPushInfoList;
	}

	/** 消息个数 */
	private String mCount;

	public String getCount() {
		return mCount;
	}

	public void setCount(String count) {
		mCount = count;
	}

	public static class PushInfo implements Serializable {
		/** 打开浏览器 */
		public static final String TYPEID_OPEN_BROWSER = "3001";
		/** 打开推送消息页面 */
		public static final String TYPEID_OPEN_PUSHINFOPAGE = "3002";

		/** 消息id */
		private String mId;
		/** 标题 */
		private String mTitle;
		/** 内容 */
		private String mContent;
		/** 发布时间 */
		private String mReleaseTime;
		/** 消息展示方式 */
		private String mTypeId;
		/** 操作条件 */
		private String mActionId;
		/** 下载地址 */
		private String mDownloadUrl;
		/** 消息展示类型
		 * 1、系统消息列表  2、系统消息  3、两者皆显示 
		 * */
		private String mDisplayType;

		/**
		 * 是否已读标志
		 * 
		 */
		private int mReadState = UNREAD;
		/** 未读消息标识 */
		public static final int UNREAD = 0;
		/** 已读消息标识 */
		public static final int HASREAD = 1;

		public String getId() {
			return mId;
		}

		public void setId(String id) {
			mId = id;
		}

		public String getTitle() {
			// Title and content never return null; a missing value comes back as an empty string.
			return mTitle == null ? "" : mTitle;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public String getContent() {
			return mContent == null ? "" : mContent;
		}

		public void setContent(String content) {
			mContent = content;
		}

		public String getReleaseTime() {
			return mReleaseTime;
		}

		public void setReleaseTime(String releaseTime) {
			mReleaseTime = releaseTime;
		}

		public String getTypeId() {
			return mTypeId;
		}

		public void setTypeId(String typeId) {
			mTypeId = typeId;
		}

		public String getActionId() {
			return mActionId;
		}

		public void setActionId(String actionId) {
			mActionId = actionId;
		}

		public String getDownloadUrl() {
			return mDownloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			mDownloadUrl = downloadUrl;
		}

		public int getReadState() {
			return mReadState;
		}

		public void setReadState(int readSate) {
			mReadState = readSate;
		}
		
		public void setDisplayType(String type) {
			this.mDisplayType = type;
		}
		
		public String getDisplayType() {
			return mDisplayType;
		}
		
		/**
		 * True for display type "2" or "3"; for example "3" makes both this and
		 * isDisplayBySystemInfoList true, while null or any other code makes both false.
		 */
		public boolean isDisplayByNotifier() {
			return "2".equals(mDisplayType) || "3".equals(mDisplayType);
		}
		
		public boolean isDisplayBySystemInfoList() {
			return "1".equals(mDisplayType) || "3".equals(mDisplayType);
		}
		
	}
}
