package com.iflytek.voiceshow.data;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;

/**
 * Categories of the ring shop, kept in memory only: load() returns null until save() is called.
 */
public class RingtoneTaobaoCategoryCache {

	private static QueryCategoryResult mResult;

	public static void save(QueryCategoryResult result) {
		mResult = result;
	}

	public static QueryCategoryResult load() {
		return mResult;
	}
}
