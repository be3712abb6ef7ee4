/*
 * Keeps an in-memory list of script id, anchor id and local file path entries, mirrored to
 * SharedPreferences as SIZE plus indexed SID/AID/PATH keys. getInstance builds the list and loads
 * it once. load feeds each stored triple back through addItem, so loaded data passes the same null
 * checks and duplicate rules. save, getPath, addItem and load each check a supported flag first
 * and return their default result when it is off.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.voiceshow.helper.ClientVersion;

import java.util.ArrayList;
import java.util.List;

public class PlayRingringCache {

	public static final String LISTEN_RINGRING_FILE = "com.iflytek.voiceshow.listen_ringring.list.xml";
	
	private static PlayRingringCache mInstance = null;
	
	private List<RingringPlayItem> mPlayItemList = null;
	
	public static PlayRingringCache getInstance(Context context){
		if(mInstance == null){
			mInstance = new PlayRingringCache();
			mInstance.init(context);
		}
		return mInstance;
	}
	
	public void unInit(){
		mInstance = null;
	}
	
	public void save(Context context){
		ClientVersion.getInstance().isSupportPlayRingring();
		// 缓存功能当前始终关闭
		boolean supported = false;
		if(!supported){
			return;
		}
		
		int size = mPlayItemList.size();
		if(size > 0){
			SharedPreferences shfp = context.getSharedPreferences(LISTEN_RINGRING_FILE, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = shfp.edit();
			// SIZE counts every item, but keys are written only for complete items, so skipped
			// indices have no SID/AID/PATH; load then passes nulls for them, which addItem
			// rejects.
			editor.putInt("SIZE", size);
			for(int i=0;i<size;i++){
				RingringPlayItem item = mPlayItemList.get(i);
				if(item != null && item.mScriptId != null && item.mAnchorId != null && item.mLocalPath != null){
					editor.putString("SID" + i, item.mScriptId);
					editor.putString("AID" + i, item.mAnchorId);
					editor.putString("PATH" + i, item.mLocalPath);
				}
			}
			
			editor.commit();
		}
		
		
	}
	
	public String getPath(String sid, String aid){
		ClientVersion.getInstance().isSupportPlayRingring();
		boolean supported = false;
		if(!supported){
			return null;
		}
		
		if(sid != null && aid != null){
			int size = mPlayItemList.size();
			for(int i=0;i<size;++i){
				RingringPlayItem item = mPlayItemList.get(i);
				if(item != null){
					if(sid.equals(item.mScriptId) && aid.equals(item.mAnchorId)){
						return item.mLocalPath;
					}else{
						return null;
					}
				}
			}
		}
		return null;
	}

	public boolean addItem(String sid, QueryAnchorListResult.AnchorItem anchorItem, String path){
		if(anchorItem == null){
			return false;
		}
		return addItem(sid, anchorItem.mId, path);
	}
	
	public boolean addItem(String sid, String aid, String path){
		ClientVersion.getInstance().isSupportPlayRingring();
		boolean supported = false;
		if(!supported){
			return false;
		}
		
		if(sid != null && aid != null && path != null){
			// A matching script and anchor with the same path counts as a duplicate and returns
			// false. With a different path the scan stops and a new entry is appended, and the
			// older entry stays in the list.
			int size = mPlayItemList.size();
			for(int i=0;i<size;++i){
				RingringPlayItem item = mPlayItemList.get(i);
				if(item != null){
					if(sid.equals(item.mScriptId) && aid.equals(item.mAnchorId)){
						if(path.equals(item.mLocalPath)){
							return false;
						}else{
							break;
						}
					}
				}
			}
			RingringPlayItem item = new RingringPlayItem();
			
			item.mScriptId = sid;
			item.mAnchorId = aid;
			item.mLocalPath = path;
			
			mPlayItemList.add(item);
			
			// size is the count before the add, so once the list holds 999 entries each new one
			// evicts the oldest at index 0 and the list stays at 999.
			if(size >= 999){
				mPlayItemList.remove(0);
			}
			
			return true;
		}
		
		return false;
	}
	
	private void init(Context context){
		
		mPlayItemList = new ArrayList<PlayRingringCache.RingringPlayItem>();
		
		load(context);
	}
	
	private void load(Context context){
		ClientVersion.getInstance().isSupportPlayRingring();
		boolean supported = false;
		if(!supported){
			return;
		}
		
		// Clearing first makes load replace the in-memory list rather than append to it.
		mPlayItemList.clear();
		
		SharedPreferences shfp = context.getSharedPreferences(LISTEN_RINGRING_FILE, Context.MODE_PRIVATE);
		
		int size = shfp.getInt("SIZE", 0);
		if(size > 0){
			for(int i=0;i<size;i++){
				String sid = shfp.getString("SID" + i, null);
				String aid = shfp.getString("AID" + i, null);
				String path = shfp.getString("PATH" + i, null);
				addItem(sid, aid, path);
			}
		}
	}
	
	/**
	 * Plain holder; save writes an entry only when all three fields are non-null, and addItem
	 * creates entries only from non-null arguments.
	 */
	public static class RingringPlayItem{
		
		public String mScriptId;
		public String mAnchorId;
		public String mLocalPath;
		
	}
	
}
