/*
 * Collects error log entries in memory, saves the whole list to a private file with Java
 * serialization, and restores it when the singleton is first created. Upload takes two steps:
 * getNewUploadExceptionLogList moves the current list aside, so new entries start a fresh list.
 * Afterwards clearUploadList drops the moved entries, or resetUploadList puts them back in front
 * of entries logged meanwhile. Additions survive a restart only after save, and clear deletes both
 * the file and the in-memory list.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExceptionlogManager
{

	/**
	*@Description: log保存文件
	*/

	private static final String EXCEPTIONLOG_SAVE_FILE = "exceptionlog_save_file";
	private static ExceptionlogManager mExceptionlogManager;
	
	private List<Exceptionlog> mExceptionlogList;
	
	private List<Exceptionlog> mUploadList;
	
	public static ExceptionlogManager getInstance(Context context) {
		
		if (mExceptionlogManager == null) {
			mExceptionlogManager = new ExceptionlogManager();
			
			mExceptionlogManager.load(context);
		}

		return mExceptionlogManager;
	}
	
	
	/**
	 * Never returns null; an empty list is created on demand and kept.
	 */
	public List<Exceptionlog> getExceptionlogList() {
	
		if(mExceptionlogList==null){
			
			mExceptionlogList=new ArrayList<Exceptionlog>();
		}
		return mExceptionlogList;
	}
	
	
	/**
	 * Returns null when nothing has been logged; the caller holds these entries until
	 * resetUploadList or clearUploadList.
	 */
	public List<Exceptionlog> getNewUploadExceptionLogList(){
		
		mUploadList = mExceptionlogList;
		mExceptionlogList = null;//释放掉也
		
		
		return mUploadList;
	}
	
	public void resetUploadList(){
		
		/**合并*/
		if(mExceptionlogList == null){
			mExceptionlogList =mUploadList;
		}else{
			// Inserting at index 0 keeps older entries first. Example: upload [a, b] with new [c]
			// becomes [a, b, c].
			mExceptionlogList.addAll(0,mUploadList);
		}
		
		 mUploadList = null;
	}
	
	public void addExceptionlog(Exceptionlog exceptionlog){
		
		if(mExceptionlogList ==null){
			mExceptionlogList=new ArrayList<Exceptionlog>();
			
			
		}
		
		mExceptionlogList.add(exceptionlog);
		
	}
	
	public void addExceptionlog(String action, String time, String errorCode,
			String errorDesc){
		
		Exceptionlog exceptionlog = new Exceptionlog(action, time, errorCode, errorDesc);
		
		addExceptionlog(exceptionlog);
		
	}
	

	/**
	 * A missing or unreadable file leaves the list unchanged and prints the error.
	 */
	public void load(Context context) {
		FileInputStream is = null;
		ObjectInputStream obis = null;
		try {
			is = context.openFileInput(EXCEPTIONLOG_SAVE_FILE);
			obis = new ObjectInputStream(is);
			mExceptionlogList = (List<Exceptionlog>) obis.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (obis != null) {
					obis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public void save(Context context) {
		FileOutputStream os = null;
		ObjectOutputStream obos = null;
		try {
			os = context.openFileOutput(EXCEPTIONLOG_SAVE_FILE,
					Context.MODE_PRIVATE);
			obos = new ObjectOutputStream(os);
			obos.writeObject(mExceptionlogList);
			obos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (obos != null) {
					obos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public void clearUploadList() {
		mUploadList = null;
	}

	public void clear(Context context) {
		File file = context.getFileStreamPath(EXCEPTIONLOG_SAVE_FILE);
		file.delete();
		
		mExceptionlogList = null;
	}

	/**
	 * Serializable so the whole list can be written by ObjectOutputStream; mLogInfo is its only
	 * state.
	 */
	public static class Exceptionlog implements Serializable{
		
		private String mLogInfo;
		
		public Exceptionlog(){
			
		}
		
		
		public Exceptionlog(String action, String time, String errorCode,
				String errorDesc) {
			// Example: ("login", "12:00", "500", "timeout") gives "login|12:00|500|timeout"; a
			// null part appears as "null".
			mLogInfo=action+"|"+time+"|"+errorCode+"|"+errorDesc;
		}


		public String getLogInfo() {
			return mLogInfo;
		}

		public void setLogInfo(String logInfo) {
			this.mLogInfo = logInfo;
		}

	}
	
	
}
