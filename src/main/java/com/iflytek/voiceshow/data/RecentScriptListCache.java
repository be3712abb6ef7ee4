/*
 * Saves and restores a single script-list result as XML in a fixed app-private file, printing it
 * with printXml and reading it back with QueryScriptListParser. Unlike the other caches, both
 * methods pass I/O and parse errors on to the caller.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;

import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlist.QueryScriptListParser;
import com.iflytek.http.protocol.scriptlist.QueryScriptListResult;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class RecentScriptListCache {

	/**
	 * 最近下载缓存xml的文件名
	 */
	public static final String RECENT_SCRIPT_FILE = "com.iflytek.voiceshow.recent.xml"; 
	
	public static final void save(QueryScriptListResult result, Context context)throws IOException{
		
		if (result != null)
		{
			// A null result or null XML leaves any earlier file untouched.
			String xml = result.printXml(30,0);
			if (xml != null)
			{
				// The literal name equals RECENT_SCRIPT_FILE; the finally block closes the stream
				// even when the write fails.
				FileOutputStream fout = context.openFileOutput("com.iflytek.voiceshow.recent.xml", Context.MODE_PRIVATE);
				try
				{
					fout.write(xml.getBytes());
				}
				finally
				{
					fout.close();
				}
			}
		}
		
	}
	
	public static final QueryScriptListResult load(Context context)throws XmlPullParserException,IOException{
		
		// Throws FileNotFoundException when nothing has been saved yet.
		FileInputStream fin = context.openFileInput("com.iflytek.voiceshow.recent.xml");
		try
		{
			BaseResultParser parser = new QueryScriptListParser();
			// The parse result is cast without a check, and the stream is closed in finally
			// whether parsing succeeds or throws.
			return (QueryScriptListResult)parser.parse(fin);
		}
		finally
		{
			fin.close();
		}
		
	}
	
}
