package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.http.protocol.HasCacheResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of reference texts: tags cacheid, total, start, count, then textcontent (id, content) each.
 */
public class QueryTextContentListResult extends HasCacheResult {

	private static final long serialVersionUID = 1L;

	public static class TextContentItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String mId;
		public String mContent;
	}

	private ArrayList<TextContentItem> mList = new ArrayList<TextContentItem>();

	public List<TextContentItem> getTextContentList() {
		return mList;
	}

	public void addItem(TextContentItem item) {
		mList.add(item);
	}
}
