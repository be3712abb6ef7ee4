/*
 * Holds a parsed ad list plus the raw response XML. The parser appends an ADItem as it meets each
 * ad element, and the handler sets the XML after parsing. Each item carries text fields and
 * picture URLs, and it can also hold a loaded Bitmap that is left out of its serialized form.
 */
package com.iflytek.http.protocol.ad;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.HasCacheResult;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryADResult extends HasCacheResult {

	/**
	 * Items stay in the order they were added. getADList returns this list itself, so changes a
	 * caller makes show up here.
	 */
	private List<ADItem> mADList = new ArrayList<ADItem>();
	
	public void addADItem(ADItem item){
		mADList.add(item);
	}
	
	public List<ADItem> getADList(){
		return mADList;
	}
	
	public int getADListSize(){
		return mADList.size();
	}
	
	public static class ADItem implements Serializable{
		private String mId;
		private String mTitle;
		private String mContent;
		private String mADUrl;
		private String mMidPicUrl;
		private String mBigPicUrl;
		private String mSmallPicUrl;
		/**
		 * This field is set after parsing through setBmp, and it is null after an item is read
		 * back from a stream.
		 */
		private Bitmap mBmp;
		
		public void setBmp(Bitmap bmp){
			mBmp = bmp;
		}
		
		public Bitmap getBitmap(){
			return mBmp;
		}
		
		public void setId(String id){
			mId = id;
		}
		
		public String getId(){
			return mId;
		}
		
		public void setTitle(String title){
			mTitle = title;
		}
		
		public String getTitle(){
			return mTitle;
		}
		
		public void setContent(String content){
			mContent = content;
		}
		
		public String getContent(){
			return mContent;
		}
		
		public void setADUrl(String url){
			mADUrl = url;
		}
		
		public String getADUrl(){
			return mADUrl;
		}
		
		public void setMidPicUrl(String mid){
			mMidPicUrl = mid;
		}
		
		public String getMidPicUrl(){
			return mMidPicUrl;
		}
		
		public void setBigPicUrl(String big){
			mBigPicUrl = big;
		}
		
		public String getBigPicUrl(){
			return mBigPicUrl;
		}
		
		public void setSmallPicUrl(String small){
			mSmallPicUrl = small;
		}
		
		public String getSmallPicUrl(){
			return mSmallPicUrl;
		}
		
		/**
		 * Writing through putFields keeps the default field layout. Default reading therefore
		 * restores the seven strings and reads mBmp back as null.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			// The bitmap is not serializable; it is written as null and set again after reading.
			ObjectOutputStream.PutField fields = out.putFields();
			fields.put("mId", mId);
			fields.put("mTitle", mTitle);
			fields.put("mContent", mContent);
			fields.put("mADUrl", mADUrl);
			fields.put("mMidPicUrl", mMidPicUrl);
			fields.put("mBigPicUrl", mBigPicUrl);
			fields.put("mSmallPicUrl", mSmallPicUrl);
			fields.put("mBmp", null);
			out.writeFields();
		}
	}
	
	/**
	 * The handler sets this after parsing; it stays null until setXml is called.
	 */
	private String mXml;
	
	public void setXml(String xml){
		mXml = xml;
	}
	
	public String toXml(){
		return mXml;
	}
}
