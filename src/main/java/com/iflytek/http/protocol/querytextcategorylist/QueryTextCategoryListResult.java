package com.iflytek.http.protocol.querytextcategorylist;

import com.iflytek.http.protocol.HasCacheResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of reference text categories: tags cacheid, total, start, count, then textcategory (id, name) each.
 */
public class QueryTextCategoryListResult extends HasCacheResult {

	private static final long serialVersionUID = 1L;

	public static class TextCategoryItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String mId;
		public String mName;
	}

	private ArrayList<TextCategoryItem> mList = new ArrayList<TextCategoryItem>();

	public List<TextCategoryItem> getTextList() {
		return mList;
	}

	public void addItem(TextCategoryItem item) {
		mList.add(item);
	}
}
