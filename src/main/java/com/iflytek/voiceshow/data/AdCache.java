/*
 * Persists the most recent ad query result as XML in an app-private file and remembers the last
 * shown ad index in shared preferences. All members are static and take a Context.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.ad.QueryADParser;
import com.iflytek.http.protocol.ad.QueryADResult;
import com.iflytek.utility.ProductClientKey;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AdCache {

	public static final String AD_FILE = "com.iflytek.voiceshow.ad.xml";
	
	private static final String RECENT_AD_INDEX = "ad_index";
	private static final String RECENT_AD_FILE_NAME = "com.iflytek.ringdiy.ad._file_name";

	public static final void save(QueryADResult result, Context context)
	throws IOException {
		if(result == null){
			return;
		}
		String xml = result.toXml();
		if (xml != null) {
			FileOutputStream fos = context.openFileOutput(AD_FILE,Context.MODE_PRIVATE);
			try {
				fos.write(xml.getBytes());
			} finally {
				fos.close();
			}
		}
	}
	
	public static final  QueryADResult load(Context context) throws XmlPullParserException, IOException{
		// Throws FileNotFoundException if save() has never written the file.
		FileInputStream fis = context.openFileInput(AD_FILE);
		QueryADParser parser = new QueryADParser();
		
		try {
			return (QueryADResult) parser.parse(fis);
		} finally {
			fis.close();
		}
		
	}
	
	/**
	 * 获取最近一次广告索引值
	 */
	public static int getRecntAdIndex(Context c){
		SharedPreferences settings = c
		.getSharedPreferences(RECENT_AD_FILE_NAME,Context.MODE_PRIVATE);
		// Defaults to 0 when no index was saved.
		int adIndex = settings.getInt(RECENT_AD_INDEX, 0);
		return adIndex;
	}
	
	/**
	 * 保存最近一次广告索引值
	 */
	public static void saveRecentAdIndex(Context c,int adIndex){
		// It calls generateTime() before writing.
		ProductClientKey.generateTime();
		SharedPreferences settings = c
				.getSharedPreferences(RECENT_AD_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(RECENT_AD_INDEX, adIndex);
		// commit() writes synchronously before returning.
		editor.commit();
	}

}
