/*
 * Caches script-list query results in app-private files, one file per caller string, and keeps a
 * registry of caller names in SharedPreferences under "SIZE" plus "ID0".."IDn-1". The result
 * overload of save writes the result's XML and then adds the caller to the registry if it is not
 * already there, and getResult parses that file back with QueryScriptListParser. Once registered
 * as a ScriptOptSyncManager listener, onScriptListSync walks the registry, copies updated counts
 * into matching cached scripts and rewrites the files it changed. I/O errors are printed and
 * swallowed, so callers see a null result or a skipped write rather than an exception.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlist.QueryScriptListParser;
import com.iflytek.http.protocol.scriptlist.QueryScriptListResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.voiceshow.helper.ScriptOptSyncManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class MyWorkCache implements ScriptOptSyncManager.OnScriptListSyncListener {

	public final static String CACHE_CALLER_FILE_NAME = "com.iflytek.voiceshow.mywork.callers.xml";
	
	/**
	 * Created lazily by getInstance and cleared by unInit; the constructor is public, so other
	 * instances can also exist.
	 */
	public static MyWorkCache mInstance = null;
	
	public MyWorkCache(){
		
	}
	
	public static MyWorkCache getInstance(){
		if(mInstance == null){
			mInstance = new MyWorkCache();
		}
		return mInstance;
	}
	
	public void unInit(){
		mInstance = null;
	}
	
	/**
	 * Truncates the caller's file to zero bytes instead of deleting it, and leaves the caller in
	 * the registry, so a later getResult parses an empty file.
	 */
	public void remove(Context context, String caller){
		if(context != null && caller != null ){
			
			try {
				FileOutputStream fout = context.openFileOutput(caller, Context.MODE_PRIVATE);
				fout.write("".getBytes());
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存返回结果到本地
	 * 
	 * @param context
	 * @param caller
	 * @param result
	 */
	public void save(Context context, String caller, QueryScriptListResult result){
		
		// Null or empty results are not written, so a previously cached non-empty list stays on
		// disk.
		if(context != null && caller != null && result != null && result.getScriptListSize() > 0){
			try {
				FileOutputStream fout = context.openFileOutput(caller, Context.MODE_PRIVATE);
				fout.write(result.toXml().getBytes());
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The registry is updated even if the file write failed, because those exceptions are
			// caught. A linear scan keeps each caller at most once: with registry [a, b], saving
			// for b changes nothing, while saving for c stores SIZE 3 with ID2 = c.
			List<String> list = loadCaller(context);
			
			int size = list.size();
			for(int i=0;i<size;++i){
				if(caller.equals(list.get(i))){
					return;
				}
			}
			list.add(caller);
			saveCaller(context, list);
			
		}
	}
	
	/**
	 * 保存字符串
	 * @param context
	 * @param caller
	 * @param xml
	 */
	public void save(Context context, String caller, String xml) {
		
		// Unlike the result overload, this writes even an empty string and never adds the caller
		// to the registry.
		if(context != null && caller != null && xml != null){
			
			try {
				FileOutputStream fout = context.openFileOutput(caller, Context.MODE_PRIVATE);
				fout.write(xml.getBytes());
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * 获取本地
	 * 
	 * @param context
	 * @param caller
	 * @return
	 */
	public QueryScriptListResult getResult(Context context, String caller){
		
		// Stays null when the file is missing or cannot be parsed.
		QueryScriptListResult result = null;
		
		if(context != null && caller != null){
			
			FileInputStream fin = null;
			try {
				fin = context.openFileInput(caller);
				BaseResultParser parser = new QueryScriptListParser();
				result = (QueryScriptListResult)parser.parse(fin);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(fin != null){
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		return result;
	}
	
	/**
	 * Pair with resetOnScriptListSyncListener to detach this instance from the sync manager again.
	 */
	public void setOnScriptListSyncListener(Context context){
		ScriptOptSyncManager.getInstance(context).addListener(this);
	}
	
	public void resetOnScriptListSyncListener(Context context){
		 ScriptOptSyncManager.getInstance(context).removeListener(this);
	}
	
	private boolean useCache() {
		return false;
	}
	
	/**
	 * 将同步到的计数更新到本地缓存（仅在启用缓存时）
	 */
	@Override
	public void onScriptListSync(List<ScriptInfo> list, Context context) {
		if (useCache()) {
			if(list != null && list.size() > 0){
				int listsize = list.size();
				List<String> callers = loadCaller(context);
				int size = callers.size();
				// For each registered caller, cached ids are matched case-insensitively against
				// every synced item; a match overwrites the up, down, store and share counts and
				// marks that caller's file for rewriting.
				for(int i = 0;i < size;i++){
					String caller = callers.get(i);
					if(caller == null)continue;
					
					QueryScriptListResult result = getResult(context, caller);
					
					boolean hasRefresh = false;
					
					if(result != null && result.getScriptListSize() > 0){
						int slsize = result.getScriptListSize();
						List<ScriptInfo> infolist = result.getScriptList();
						
						for(int j = 0;j < slsize;j++){
							
							ScriptInfo cur = infolist.get(j);
							String curId = cur.getId();
							if(curId != null){
								for(int k = 0;k < listsize;k++){
									ScriptInfo newInfo = list.get(k);
									if(curId.equalsIgnoreCase(newInfo.getId())){
										cur.setUpCount(newInfo.getUpCount());
										cur.setDownCount(newInfo.getDownCount());
										cur.setStoreCount(newInfo.getStoreCount());
										cur.setShareCount(newInfo.getShareCount());
										
										hasRefresh = true;
									}
								}
							}
						}
					}
					// Only callers with at least one match are rewritten: the XML is regenerated
					// with printXml and set on the result before save, which writes
					// result.toXml().
					if(hasRefresh){
						String xml;
						try {
							xml = result.printXml(30, 0);
							result.setXml(xml);
							save(context, caller, result);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				}
			}
		}
	}
	
	private List<String> loadCaller(Context context){
		List<String> list = new ArrayList<String>();
		SharedPreferences shfp = context.getSharedPreferences(CACHE_CALLER_FILE_NAME, Context.MODE_PRIVATE);
		// A missing registry yields SIZE 0 and an empty list; null entries are skipped, so the
		// returned list can be shorter than SIZE.
		int size = shfp.getInt("SIZE", 0);
		for(int i = 0;i<size;i++){
			String caller = shfp.getString("ID"+i, null);
			if(caller != null){
				list.add(caller);
			}
		}
		return list;
	}
	
	private void saveCaller(Context context, List<String> list){
		
		if(list != null){
			SharedPreferences shfp = context.getSharedPreferences(CACHE_CALLER_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shfp.edit();
			int size = list.size();
			// Overwrites SIZE and ID0..ID(size-1); higher-index keys left over from a longer
			// earlier list stay in storage but are ignored by loadCaller.
			editor.putInt("SIZE", size);
			for(int i = 0;i<size;i++){
				
				editor.putString("ID"+i, list.get(i));
				
			}
			editor.commit();
		}
		
	}

}
