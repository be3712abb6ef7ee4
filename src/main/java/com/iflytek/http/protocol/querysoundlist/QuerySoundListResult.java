package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.voiceshow.data.soundeffect.SoundEffectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sounds of a category: sound (id, name, audiourl, picurl, picurl_sel, picname) each.
 */
public class QuerySoundListResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	private List<SoundEffectItem> mList = new ArrayList<SoundEffectItem>();

	public void addItem(SoundEffectItem item) {
		mList.add(item);
	}

	public List<SoundEffectItem> getList() {
		return mList;
	}
}
