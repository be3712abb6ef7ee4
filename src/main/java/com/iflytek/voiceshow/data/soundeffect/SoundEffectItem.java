/*
 * Holds one sound effect entry: its id, name, image and audio paths, and a drawable name, filled
 * either by the XML parsers or by the static parse method. When the item is built for assets, each
 * path setter prefixes the matching assets folder, so the flag must be fixed by the constructor
 * before any path is set. loadAssetsBitmap then decodes and stretches the two images into bitmaps
 * and wraps them as drawables, and recycle releases them again. loadDrawable separately turns the
 * drawable name into a resource id.
 */
package com.iflytek.voiceshow.data.soundeffect;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.iflytek.utility.ResUtil;
import com.iflytek.voiceshow.data.RecordSoundEffectManager;
import com.iflytek.voiceshow.helper.VoiceShowImageStrechHelper;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 音效项
**/
public class SoundEffectItem implements Serializable{

	private String mId;//id
	private String mName;//名字
	private String mImagePath;//图片路径
	private String mSelImagePath;//选择后图片路径
	private String mAudioPath;//音频路径
	
	private Bitmap mBitmap;//图片
	private Bitmap mSelBitmap;
	private Drawable mDrawable;
	private Drawable mSelDrawable;
	/**
	 * Set only through the constructor and read by each path setter when it runs, so it decides
	 * the prefix of every path stored afterwards.
	 */
	private boolean mIsAssets = false;//是否asstes中的
	
	/**
	 * Stays 0 until loadDrawable succeeds; a failed lookup leaves the previous value in place.
	 */
	private int mResId;
	private String mDrawableName;
	
	public SoundEffectItem(boolean isAssets) {
		mIsAssets = isAssets;
	}
	
	public SoundEffectItem(){
		this(false);
	}
	
	/**
	 * 
	 * @param id
	**/
	public void setId(String id){
		mId = id;
	}
	
	public String getId() {
		return mId;
	}

	/**
	 * 
	 * @param name
	**/
	public void setName(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * 
	 * @param imagePath
	**/
	public void setImagePath(String imagePath){
		// Example: an assets item given "x.png" stores RECORD_SE_ASSETS_IMAGE_FOLDER followed by
		// "x.png", and loadAssetsBitmap later passes that straight to AssetManager.open; a
		// non-assets item keeps the path as given.
		if(mIsAssets){
			mImagePath = RecordSoundEffectManager.RECORD_SE_ASSETS_IMAGE_FOLDER + imagePath;
		}else{
			mImagePath = imagePath;
		}
	}

	public String getImagePath(){
		return mImagePath;
	}
	
	public void setSelImagePath(String selImagePath) {
		if(mIsAssets){
			mSelImagePath = RecordSoundEffectManager.RECORD_SE_ASSETS_IMAGE_FOLDER + selImagePath;
		}else{
			mSelImagePath = selImagePath;
		}
	}
	
	public String getSelImagePath(){
		return mSelImagePath;
	}
	
	/**
	 * 
	 * @param audioPath
	**/
	public void setAudioPath(String audioPath){
		if(mIsAssets){
			mAudioPath = RecordSoundEffectManager.RECORD_SE_ASSETS_SOUND_FOLDER + audioPath;
		}else{
			mAudioPath = audioPath;
		}
	}
	
	public String getAudioPath(){
		return mAudioPath;
	}
	
	public boolean isAssets(){
		return mIsAssets;
	}
	
	/** 根据图片名称获取资源id
	 * @param context 
	**/
	public void loadDrawable(Context context){
		try{
			// Any exception or OutOfMemoryError from the lookup is swallowed, so a failure shows
			// only as mResId keeping its old value.
			mResId = ResUtil.getDrawableIdByFileName(context, mDrawableName);
		}catch(Exception e ){
			//fail
		}catch(OutOfMemoryError e){
			
		}
		
	}
	
	/**
	 * @param am
	 * @param activity
	 * @throws IOException
	**/
	public void loadAssetsBitmap(AssetManager am,Activity activity)throws IOException{
		// Only assets items with a path are read; for other items the bitmaps keep whatever they
		// held before, and the drawables below are rebuilt from them.
		if(mIsAssets && mImagePath != null){
			InputStream inputStream = am.open(mImagePath);
			mBitmap = BitmapFactory.decodeStream(inputStream);
			if (null != mBitmap) {
				// When stretching yields a new bitmap, the decoded original is recycled and
				// replaced; a null result keeps the unstretched bitmap.
				Bitmap strechBitmap = VoiceShowImageStrechHelper.strechImage(activity, mBitmap);
				if (null != strechBitmap) {
					mBitmap.recycle();
					mBitmap = strechBitmap;
				}
			}
			inputStream.close();
		}
		
		if(mIsAssets && mSelImagePath != null){
			InputStream inputStream = am.open(mSelImagePath);
			mSelBitmap = BitmapFactory.decodeStream(inputStream);
			
			if (null != mSelBitmap) {
				Bitmap strechBitmap = VoiceShowImageStrechHelper.strechImage(activity, mSelBitmap);
				if (null != strechBitmap) {
					mSelBitmap.recycle();
					mSelBitmap = strechBitmap;
				}
			}
			inputStream.close();
		}
		
		// The drawables wrap the current bitmaps, so they are usable only until recycle runs; a
		// missing bitmap leaves the drawable null.
		if(mBitmap != null){
			mDrawable = new BitmapDrawable(mBitmap);
		}else{
			mDrawable = null;
		}
		
		if(mSelBitmap != null){
			mSelDrawable = new BitmapDrawable(mSelBitmap);
		}else{
			mSelDrawable = null;
		}
		
	}
	
	/**
	 * Recycles and clears both bitmaps, then drops the drawables too, since they wrap the recycled
	 * bitmaps; a second call finds nulls and does nothing more.
	 */
	public void recycle(){
		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
		
		if(mSelBitmap != null){
			mSelBitmap.recycle();
			mSelBitmap = null;
		}
		mDrawable = null;
		mSelDrawable = null;
	}
	
	public Drawable getDrawable(){
		return mDrawable;
	}
	
	public Drawable getSeleDrawable(){
		return mSelDrawable;
	}

	/**
	 * @param drawableName
	**/
	public void setDrawableName(String drawableName) {
		mDrawableName = drawableName;
	}
	
	/**
	 * @return the mResId
	**/
	public int getResId() {
		return mResId;
	}
	

	/**
	 * Reads one sound from its start tag to the end tag named tagName: id, name, audiourl,
	 * picurl, picurl_sel, picname as in SoundEffectParser.
	**/
	public static SoundEffectItem parse(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
		// Uses the default constructor, so the assets flag is false and the paths keep the text
		// exactly as read, with no folder prefix.
		SoundEffectItem item = new SoundEffectItem();
		int eventType = parser.getEventType();
		// Scanning starts at the parser's current event, so the caller should leave it on the
		// item's own start tag; unknown child tags are skipped, and if the end tag never comes,
		// the loop runs to the end of the document.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("id".equalsIgnoreCase(tag)) {
					item.setId(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("name".equalsIgnoreCase(tag)) {
					item.setName(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("audiourl".equalsIgnoreCase(tag)) {
					item.setAudioPath(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("picurl".equalsIgnoreCase(tag)) {
					item.setImagePath(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("picurl_sel".equalsIgnoreCase(tag)) {
					item.setSelImagePath(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("picname".equalsIgnoreCase(tag)) {
					item.setDrawableName(XmlResourceParserHelper.getTextValue(parser, tag));
				}
			} else if (eventType == XmlPullParser.END_TAG && tagName.equalsIgnoreCase(tag)) {
				// The closing tag whose name matches tagName, ignoring case, ends the item and
				// leaves the parser on that end tag.
				break;
			}
			eventType = parser.next();
		}
		return item;
	}
}
