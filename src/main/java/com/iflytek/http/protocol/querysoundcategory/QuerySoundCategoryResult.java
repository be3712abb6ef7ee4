/*
 * Collects parsed sound categories, in the order the parser adds them, on top of the inherited
 * page result fields.
 */
package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

public class QuerySoundCategoryResult extends BasePageResult {

	private List<SoundCategory> mSoundList = new ArrayList<SoundCategory>();

	public void addItem(SoundCategory item) {
		mSoundList.add(item);
	}

	/**
	 * Returns the backing list itself, which is empty but never null when nothing was added.
	 */
	public List<SoundCategory> getCategoryList() {
		return mSoundList;
	}

}
