/*
 * Keeps the most recent voice skin list result in a static field shared across the process: save
 * stores it, and load returns whatever was last saved, or null before any save.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;

import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class VoiceSkinListCache {
	public static VoiceSkinListResult mResult;
	private static final String SKIN_FILE = "com.iflytek.voiceshow.voiceskin.xml";
	
	public final static void save(VoiceSkinListResult item, Context context) throws IOException{
		mResult = item;
	}
	
	public final static VoiceSkinListResult load(Context context) throws XmlPullParserException, IOException{
		return mResult;
	}
}
