/*
 * Holds the push message list in memory and persists it to a private file with Java serialization;
 * the id of the message at index 0 is stored separately in SharedPreferences. getInstance creates
 * the single instance and loads the file. getPushInfoList reloads from disk on every call, so
 * unsaved in-memory changes are replaced whenever a saved file can be read. clear deletes the file
 * and drops the in-memory list.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PushInfoListCache {

	private static final String PUSHINFOLIST_FILE_NAME = "pushinfo_file";
	
	private static final String PUSHINFOLIST_LASTINFOID_FILE = "pushinfo_lastinfoid_file";
	private static final String LASTINFO_ID = "lastinfo_id";
	
	private List<QueryPushInfoResult.PushInfo> mPushInfoList;
	
	private static PushInfoListCache mPushInfoListCache;
	
	public static PushInfoListCache getInstance(Context context){
		if(mPushInfoListCache == null){
			mPushInfoListCache = new PushInfoListCache();
			mPushInfoListCache.load(context);
		}
		return mPushInfoListCache;
	}
	
	public List<QueryPushInfoResult.PushInfo> getPushInfoList(Context context){
		// This goes through the static instance, so getInstance must have run first. The returned
		// list is the field itself, so edits made by callers are what save later writes.
		mPushInfoListCache.load(context);
		if(mPushInfoList == null){
			mPushInfoList = new ArrayList<QueryPushInfoResult.PushInfo>();
		}
		return mPushInfoList;
	}
	
	@SuppressWarnings("unchecked")
	public void load(Context context){
		FileInputStream input = null;
        ObjectInputStream objectInput = null;
        try
        {
            input = context.openFileInput(PUSHINFOLIST_FILE_NAME);
            objectInput = new ObjectInputStream(input);
            // Any failure, including a missing file or an unreadable object, happens before the
            // assignment, so mPushInfoList keeps its previous value, which can be null.
            mPushInfoList = (List<QueryPushInfoResult.PushInfo>) objectInput.readObject();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (input != null)
                {
                    input.close();
                }
                
                if (objectInput != null)
                {
                    objectInput.close();
                }
            }
            catch (IOException e)
            {
            }
        }
	}

	public void save(Context context){
		FileOutputStream output = null;
        ObjectOutputStream objectOutput = null;
        try
        {
            output = context.openFileOutput(PUSHINFOLIST_FILE_NAME, Context.MODE_PRIVATE);
            objectOutput = new ObjectOutputStream(output);
            // A null list is serialized as null, and a later load sets the field back to null.
            objectOutput.writeObject(mPushInfoList);
            objectOutput.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (output != null)
                {
                    output.close();
                }
                if (objectOutput != null)
                {
                    objectOutput.close();
                }
            }
            catch (IOException e)
            {
            }
        }
	}
	
	/**
	 * 删除本地缓存文件
	 * @param context
	 */
	public void clear(Context context) {
		// The file is removed rather than emptied, so the next getPushInfoList finds no file,
		// keeps the null set here and returns a new empty list.
		File cacheFile = context.getFileStreamPath(PUSHINFOLIST_FILE_NAME);
		cacheFile.delete();
		mPushInfoList = null;
	}
	
	/**
	 * 获取未读消息数目
	 * @return
	 */
	public int getUnReadInfoNum() {
		int count = 0;
		// Counts only what is in memory; it does not reload from disk.
		if(mPushInfoList == null) {
			count = 0;
		} else {
			for (QueryPushInfoResult.PushInfo pushInfo : mPushInfoList) {
				// 0 表示未读
				if(pushInfo.getReadState() == 0) {
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * 保存最后一条推送消息的id
	 */
	public void saveLastRecInfoId(Context context) {
		// Stores the id at index 0. A null or empty list writes nothing, so an earlier saved id
		// survives.
		if(mPushInfoList != null && mPushInfoList.size() > 0) {
			SharedPreferences shpf = context.getSharedPreferences(PUSHINFOLIST_LASTINFOID_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shpf.edit();
			editor.putString(LASTINFO_ID, mPushInfoList.get(0).getId());
			editor.commit();
		}
	}
	
	/**
	 * 获取最后一条推送消息的id
	 * @param context
	 * @return
	 */
	public String getLastRecInfoId(Context context) {
		SharedPreferences shfp = context.getSharedPreferences(PUSHINFOLIST_LASTINFOID_FILE, Context.MODE_PRIVATE);
		// Null until saveLastRecInfoId has stored an id.
		return shfp.getString(LASTINFO_ID, null);
	}
}
