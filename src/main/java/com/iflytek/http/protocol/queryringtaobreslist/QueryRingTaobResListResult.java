/*
 * Holds one page of ring resources, with paging fields inherited from BasePageResult. The parser
 * appends items one at a time through addItem; addList appends a whole list. RingTaobResItem is a
 * serializable holder of string fields.
 */
package com.iflytek.http.protocol.queryringtaobreslist;

import com.iflytek.http.protocol.BasePageResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryRingTaobResListResult extends BasePageResult {
	private List<RingTaobResItem> mRingTaobResList = new ArrayList<RingTaobResItem>();

	public List<RingTaobResItem> getRingTaobResList() {
		return mRingTaobResList;
	}

	public int getRingResListSize() {
		return mRingTaobResList.size();
	}

	/**
	 * Replaces the list reference itself, so later addItem calls write into the caller's list.
	 */
	public void setRingTaobResList(List<RingTaobResItem> ringTaobResList) {
		this.mRingTaobResList = ringTaobResList;
	}

	/**
	 * Appends as given, including null, unlike the push-info result.
	 */
	public void addItem(RingTaobResItem item) {
		mRingTaobResList.add(item);
	}

	public void addList(List<RingTaobResItem> resItemList) {
		mRingTaobResList.addAll(resItemList);
	}

	public static class RingTaobResItem implements Serializable {
		public RingTaobResItem() {
		}

		/**
		 * Copies all five fields from the given item.
		 */
		public RingTaobResItem(RingTaobResItem item) {
			this.mId = item.mId;
			this.mTitle = item.mTitle;
			this.mSize = item.mSize;
			this.mAudioUrl = item.mAudioUrl;
			this.mDownloadCount = item.mDownloadCount;
		}

		private String mId;
		private String mTitle;
		private String mSize;
		private String mAudioUrl;
		private String mDownloadCount;

		public String getId() {
			return mId;
		}

		public void setId(String mId) {
			this.mId = mId;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String mTitle) {
			this.mTitle = mTitle;
		}

		public String getSize() {
			return mSize;
		}

		public void setSize(String mSize) {
			this.mSize = mSize;
		}

		public String getAudioUrl() {
			return mAudioUrl;
		}

		public void setAudioUrl(String mAudioUrl) {
			this.mAudioUrl = mAudioUrl;
		}

		public String getDownloadCount() {
			return mDownloadCount;
		}

		public void setDownloadCount(String mDownloadCount) {
			this.mDownloadCount = mDownloadCount;
		}
	}
}
