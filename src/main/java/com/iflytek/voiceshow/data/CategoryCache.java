/*
 * Writes the category result's XML text to a private app file and reads it back through
 * QueryCategoryResultParser. save does nothing for a null result or null XML. load passes a
 * missing-file or parse error to the caller.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResultParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 分类列表结果集缓存
 *
 */
public class CategoryCache
{
	
	public static final String CACHE_FILE = "com.iflytek.voiceshow.category.cache.xml";
	
	public static final void save(QueryCategoryResult result, Context context) throws IOException 
	{
		if (result != null)
		{
			String xml = result.toXml();
			
			if (xml != null)
			{
				// MODE_PRIVATE without append replaces any earlier cache file.
				FileOutputStream os = context.openFileOutput(CACHE_FILE, Context.MODE_PRIVATE);
				try
				{
					os.write(xml.getBytes());
				}
				finally
				{
					os.close();
				}
			}
		}
	}

	public static final QueryCategoryResult load(Context context) throws XmlPullParserException, IOException
	{
		// Throws FileNotFoundException, an IOException, when nothing has been saved yet.
		FileInputStream fi = context.openFileInput(CACHE_FILE);
		
		try
		{
			QueryCategoryResultParser parser = new QueryCategoryResultParser();
			return (QueryCategoryResult) parser.parse(fi);
		}
		finally
		{
			fi.close();
		}
	}
	
	
}
