/*
 * Caches script list results per caller id, each as a private file named by that id. Every id
 * saved is recorded in a separate preferences list, so all cached lists can be found again. As a
 * ScriptOptSyncManager listener it receives updated scripts and loads each recorded file. It
 * copies the up, down, store and share counts onto scripts with the same id and rewrites changed
 * files through save. Updates arrive only after setOnScriptListSyncListener and stop after
 * resetOnScriptListSyncListener.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.scriptlist.QueryScriptListParser;
import com.iflytek.http.protocol.scriptlist.QueryScriptListResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.voiceshow.helper.ScriptOptSyncManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CategoryScriptListCache implements ScriptOptSyncManager.OnScriptListSyncListener
{
	public static final String CACHE_FILE_NAME = "com.iflytek.vs.cat.scriptlist.xml";
	
	public static final String CACHE_CALLER_FILE_NAME = "com.iflytek.vs.cat.caller.xml";
	
	private static CategoryScriptListCache mInstance = null;
	
	public static CategoryScriptListCache getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new CategoryScriptListCache();
		}
		
		return mInstance;
	}
	
	/**
	 * Clears only the static reference and does not remove the listener, so a still-registered old
	 * instance keeps receiving syncs.
	 */
	public void unInit()
	{
		mInstance = null;
	}
	
	/**
	 * The id is used directly as the file name. Returns null when no file exists or parsing fails,
	 * printing the error instead of throwing.
	 */
	public QueryScriptListResult load(Context cxt, String id)
	{
		QueryScriptListResult result = null;
		
		InputStream is = null;
		try
		{
			is = cxt.openFileInput(id);
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		
		if (is != null)
		{
			try
			{
				QueryScriptListParser parser = new QueryScriptListParser();
				result = (QueryScriptListResult) parser.parse(is);
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			// The stream is closed whether parsing succeeded or not.
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		
		return result;
	}
	
	public void save(Context cxt, String id, QueryScriptListResult result)
	{
		// Empty results are not cached, so a caller whose list becomes empty keeps its older file.
		if (result != null 
				&& result.getScriptListSize() > 0 
				&& result.toXml() != null)
		{
			
			FileOutputStream fo = null;
			try
			{
				fo = cxt.openFileOutput(id, Context.MODE_PRIVATE);
				fo.write(result.toXml().getBytes());
				fo.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				// When the file cannot be written the id is not recorded.
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				if (fo != null)
				{
					try
					{
						fo.close();
					}
					catch (IOException e2)
					{
						e2.printStackTrace();
					}
				}
				return;
			}
			
			// Each id is recorded once; a duplicate returns without rewriting the preferences.
			List<String> list = loadCaller(cxt);
			
			int size = list.size();
			
			for (int i = 0; i < size; i++)
			{
				if (id.equals(list.get(i)))
				{
					return;
				}
			}
			
			list.add(id);
			
			saveCaller(cxt, list);
		}
	}
	
	/**
	 * Ids are stored as a "SIZE" count plus keys "ID0" up to "ID" + (SIZE-1), and missing entries
	 * are skipped. Example: SIZE 2, ID0 "a", ID1 "b" gives [a, b].
	 */
	private List<String> loadCaller(Context cxt)
	{
		List<String> list = new ArrayList<String>();
		SharedPreferences sp = cxt.getSharedPreferences(CACHE_CALLER_FILE_NAME, Context.MODE_PRIVATE);
		int size = sp.getInt("SIZE", 0);
		String str = null;
		for (int i = 0; i < size; i++)
		{
			str = sp.getString("ID" + i, null);
			if (str != null)
			{
				list.add(str);
			}
		}
		
		return list;
	}
	
	/**
	 * Writes the count and each id at its index, overwriting earlier keys with the same index.
	 */
	private void saveCaller(Context cxt, List<String> list)
	{
		if (list != null)
		{
			SharedPreferences sp = cxt.getSharedPreferences(CACHE_CALLER_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			int size = list.size();
			editor.putInt("SIZE", size);
			for (int i = 0; i < size; i++)
			{
				editor.putString("ID" + i, list.get(i));
			}
			editor.commit();
		}
	}
	
	/**
	 * 
	 * 设置分类列表监听器
	 *
	 * @param cxt
	 */
	public void setOnScriptListSyncListener(Context cxt)
	{
		ScriptOptSyncManager.getInstance(cxt).addListener(this);
	}
	
	/**
	 * 
	 * 重置分类列表监听器
	 *
	 * @param cxt
	 */
	public void resetOnScriptListSyncListener(Context cxt)
	{
		ScriptOptSyncManager.getInstance(cxt).removeListener(this);
	}
	
	@Override
	public void onScriptListSync(List<ScriptInfo> list, Context cxt)
	{
		// A null or empty update leaves every cached file untouched.
		if (list != null && list.size() > 0)
		{
			int listsize = list.size();
			
			List<String> callers = loadCaller(cxt);
			
			int size = callers.size();
			for (int i = 0; i < size; i++)
			{
				String caller = callers.get(i);
				if (caller != null)
				{
					boolean changed = false;
					
					// A missing or unreadable file yields null and that caller is skipped.
					QueryScriptListResult result = load(cxt, caller);
					if (result != null && result.getScriptListSize() > 0)
					{
						int slsize = result.getScriptListSize();
						List<ScriptInfo> infolist = result.getScriptList();
						ScriptInfo cur = null;
						for (int j = 0; j < slsize; j++)
						{
							cur = infolist.get(j);
							String curId = cur.getId();
							if (curId != null)
							{
								ScriptInfo cur2 = null;
								for (int k = 0; k < listsize; k++)
								{
									cur2 = list.get(k);
									
									// Ids match ignoring case, and every matching update is
									// applied, so with duplicate update ids the last one wins.
									if (curId.equalsIgnoreCase(cur2.getId()))
									{
										cur.setUpCount(cur2.getUpCount());
										cur.setDownCount(cur2.getDownCount());
										cur.setStoreCount(cur2.getStoreCount());
										cur.setShareCount(cur2.getShareCount());
										changed = true;
									}
								}
							}
						}
					}
					
					// Only files where at least one script matched are rewritten.
					if (changed)
					{
						try
						{
							// The XML is reprinted and stored on the result because save writes
							// toXml(), not the changed script objects.
							String xml = result.printXml(30, 0);
							result.setXml(xml);
							// save finds the caller already recorded and returns without adding it
							// again.
							save(cxt, caller, result);
						}
						catch (IllegalArgumentException e)
						{
							e.printStackTrace();
						}
						catch (IllegalStateException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
