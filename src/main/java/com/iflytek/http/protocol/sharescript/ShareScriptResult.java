/*
 * Holds the share-script reply: the inherited status fields plus an audio URL that stays null if
 * the reply has no audiourl tag.
 */
package com.iflytek.http.protocol.sharescript;

import com.iflytek.http.protocol.BaseResult;

public class ShareScriptResult extends BaseResult {
    private String mAudioUrl = null;
    
	public void setAudioUrl(String audioUrl) {
		mAudioUrl = audioUrl;
	}
	
	public String getAudioUrl() {
	    return mAudioUrl;
	}
    
}
