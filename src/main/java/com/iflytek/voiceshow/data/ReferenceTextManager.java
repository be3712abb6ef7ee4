/*
 * Process-wide holder, created on the first getInstance call, for the text category list and for
 * the content list of each category, keyed by category id.
 */
package com.iflytek.voiceshow.data;

import java.util.HashMap;

import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;

/**
 * Reference texts loaded so far: the category list and the texts of each category by its id.
 */
public class ReferenceTextManager {

	private static ReferenceTextManager mInstance = null;

	private QueryTextCategoryListResult mCategorys = null;
	/**
	 * Holds one result per category id. A put with an id already present replaces the earlier
	 * result, and a get for an id never put returns null.
	 */
	private HashMap<String, QueryTextContentListResult> mContents = new HashMap<String, QueryTextContentListResult>();

	public static synchronized ReferenceTextManager getInstance() {
		if (mInstance == null) {
			mInstance = new ReferenceTextManager();
		}
		return mInstance;
	}

	public QueryTextCategoryListResult getTextCategoryListResult() {
		return mCategorys;
	}

	public void setCatgorys(QueryTextCategoryListResult result) {
		mCategorys = result;
	}

	public QueryTextContentListResult getContentListResult(String catgoryId) {
		return mContents.get(catgoryId);
	}

	public void put(String catgoryId, QueryTextContentListResult result) {
		mContents.put(catgoryId, result);
	}

	/**
	 * Drops both caches and the instance itself, so the next getInstance builds a fresh, empty
	 * manager.
	 */
	public void unInit() {
		mCategorys = null;
		mContents.clear();
		mInstance = null;
	}
}
