/*
 * Holds one category result in a static field for the life of the process; nothing is written to
 * storage.
 */
package com.iflytek.voiceshow.data;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;

public class KaixinTemplateCache {
	
	private static QueryCategoryResult mResult;
	
	public static void save(QueryCategoryResult result){
	
		mResult = result;
	}
	
	public static QueryCategoryResult load(){

		return mResult;
	}
}
