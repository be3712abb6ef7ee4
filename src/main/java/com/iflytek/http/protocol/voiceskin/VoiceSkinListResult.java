/*
 * Holds one page of voice skins with its paging fields from BasePageResult, where page is another
 * name for pageIndex. Items are added in order through addSkinItem, and the raw reply text can be
 * kept alongside for toXml.
 */
package com.iflytek.http.protocol.voiceskin;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BasePageResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of voice skins: tags pgid, pgcount, pgsize, page, total, then soundskinitem (id,
 * skinname, picurl, ringname, ringurl, alarmname, alarmurl, smsname, smsurl, logourl, skindesc)
 * each.
 */
public class VoiceSkinListResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public static class VoiceSkinItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String mId;
		public String mSkinName;
		public String mPicUrl;
		public String mRingName;
		public String mRingUrl;
		public String mAlarmName;
		public String mAlarmUrl;
		public String mSmsName;
		public String mSmsUrl;
		public String mLogoUrl;
		public String mSkinDesc;
		/**
		 * Transient, so a serialized item comes back with no bitmap, and getBitmap returns null
		 * until setBitmap is called again.
		 */
		private transient Bitmap mBitmap;

		public VoiceSkinItem() {
		}

		/**
		 * Copies each field; the bitmap is the same object as in that item, not a new image.
		 */
		public VoiceSkinItem(VoiceSkinItem that) {
			mId = that.mId;
			mSkinName = that.mSkinName;
			mPicUrl = that.mPicUrl;
			mRingName = that.mRingName;
			mRingUrl = that.mRingUrl;
			mAlarmName = that.mAlarmName;
			mAlarmUrl = that.mAlarmUrl;
			mSmsName = that.mSmsName;
			mSmsUrl = that.mSmsUrl;
			mLogoUrl = that.mLogoUrl;
			mSkinDesc = that.mSkinDesc;
			mBitmap = that.mBitmap;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
		}
	}

	private List<VoiceSkinItem> mList = new ArrayList<VoiceSkinItem>();
	/**
	 * Null until setXml is called; toXml returns exactly what was set.
	 */
	private String mXml;

	public List<VoiceSkinItem> getList() {
		return mList;
	}

	public void addSkinItem(VoiceSkinItem item) {
		mList.add(item);
	}

	public int getPage() {
		return getPageIndex();
	}

	public void setPage(int page) {
		setPageIndex(page);
	}

	public void setXml(String xml) {
		mXml = xml;
	}

	public String toXml() {
		return mXml;
	}
}
