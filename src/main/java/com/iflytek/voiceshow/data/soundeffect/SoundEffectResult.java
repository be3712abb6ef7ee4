/*
 * Carries the cache fields inherited from HasCacheResult plus an ordered list of sound effect
 * items appended by the parser; getList returns the live list itself.
 */
package com.iflytek.voiceshow.data.soundeffect;

import com.iflytek.http.protocol.HasCacheResult;

import java.util.ArrayList;
import java.util.List;

public class SoundEffectResult extends HasCacheResult{

	private List<SoundEffectItem> mList = new ArrayList<SoundEffectItem>();
	
	public void addItem(SoundEffectItem item){
		mList.add(item);
	}
	
	public List<SoundEffectItem> getList(){
		return mList;
	}
	
	public int size(){
		return mList.size();
	}
	
}
