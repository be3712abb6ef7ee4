/*
 * Holds one page of categories from a cached list reply, in the order the reply lists them. It
 * also keeps the raw reply text, which toXml hands back for the category cache. Each CategoryItem
 * keeps an id, name, picture URL and support flag, plus a bitmap loaded for display that isn't
 * serialized.
 */
package com.iflytek.http.protocol.querycategory;

import android.graphics.Bitmap;

import com.iflytek.control.CategoryGridAdapter;
import com.iflytek.http.protocol.HasCacheResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of categories: tags cacheid, total, start, count, then category (id, name, picurl,
 * issupport) each.
 * The reply's text is kept for the category cache (toXml).
 */
public class QueryCategoryResult extends HasCacheResult {

	private static final long serialVersionUID = 1L;

	public static class CategoryItem implements Serializable, CategoryGridAdapter.CategoryItemInterface {

		private static final long serialVersionUID = 1L;

		public String mId;
		public String mName;
		public String mPicUrl;
		/** "1" for the support category, shown apart from the grid. */
		public String mIsSupport;
		/**
		 * Transient, so a deserialized item has no bitmap until setBitmap is called again.
		 */
		private transient Bitmap mBitmap;

		public CategoryItem() {
		}

		/**
		 * Shallow copy: the bitmap object is shared, not duplicated. A null argument throws
		 * NullPointerException.
		 */
		public CategoryItem(CategoryItem that) {
			mId = that.mId;
			mName = that.mName;
			mPicUrl = that.mPicUrl;
			mIsSupport = that.mIsSupport;
			mBitmap = that.mBitmap;
		}

		public String getId() {
			return mId;
		}

		@Override
		public String getName() {
			return mName;
		}

		public String getPicUrl() {
			return mPicUrl;
		}

		public boolean isSupportItem() {
			return "1".equals(mIsSupport);
		}

		@Override
		public Bitmap getBitmap() {
			return mBitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
		}
	}

	private List<CategoryItem> mCategoryList = new ArrayList<CategoryItem>();
	/**
	 * Raw reply text. It stays null until setXml is called, and toXml returns it unchanged.
	 */
	private String mXml;

	public List<CategoryItem> getCategoryList() {
		return mCategoryList;
	}

	public int getCategorySize() {
		return mCategoryList.size();
	}

	public CategoryItem getItem(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to getCategorySize() - 1.
		return mCategoryList.get(index);
	}

	public void addItem(CategoryItem item) {
		mCategoryList.add(item);
	}

	public void addCategoryList(List<CategoryItem> list) {
		// Appends, keeping the items already held; a null list throws NullPointerException.
		mCategoryList.addAll(list);
	}

	public void setXml(String xml) {
		mXml = xml;
	}

	public String toXml() {
		return mXml;
	}
}
