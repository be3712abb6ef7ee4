/*
 * Loads the recording sound-effect catalogue once from the assets config.xml, parses it with
 * SoundEffectParser and loads each item's drawable through the activity. getInstance creates and
 * initializes the single instance. unInit recycles every item and clears the instance, so the next
 * getInstance parses the config again.
 */
package com.iflytek.voiceshow.data;

import android.app.Activity;
import android.content.res.AssetManager;

import com.iflytek.voiceshow.data.soundeffect.SoundEffectItem;
import com.iflytek.voiceshow.data.soundeffect.SoundEffectParser;
import com.iflytek.voiceshow.data.soundeffect.SoundEffectResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class RecordSoundEffectManager {

	/**
	 * 录音音效在assets中的文件夹
	 */
	public static String RECORD_SE_ASSETS_FOLDER = "soundeffect/";
	
	/**
	 * 录音音效的图标(彩图)的文件夹
	 */
	public static String RECORD_SE_ASSETS_IMAGE_FOLDER = RECORD_SE_ASSETS_FOLDER + "image/";
	
	/**
	 * 录音音效的音频的文件夹
	 */
	public static String RECORD_SE_ASSETS_SOUND_FOLDER = RECORD_SE_ASSETS_FOLDER + "sound/";
	
	/**
	 * 录音音效的配置文件
	 */
	public static String RECORD_SE_ASSETS_CONFIG = RECORD_SE_ASSETS_FOLDER + "config.xml";
	
	private static RecordSoundEffectManager mInstance = null;
	
	private SoundEffectResult mAssetSEResult;
	
	public static RecordSoundEffectManager getInstance(Activity activity){
		if(mInstance == null){
			mInstance = new RecordSoundEffectManager();
			// Errors are printed and the instance is still returned, so getAssetsSoundEffectResult
			// can return null when the config cannot be opened or parsed.
			try {
				mInstance.init(activity);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}
	
	private RecordSoundEffectManager(){}

	private void init(Activity activity)throws IOException, XmlPullParserException{
		AssetManager mgr = activity.getAssets();
		InputStream is = mgr.open(RECORD_SE_ASSETS_CONFIG);
		mAssetSEResult = (SoundEffectResult)new SoundEffectParser(true).parse(is);
		
		// Every parsed item gets its drawable loaded here, and unInit later recycles it.
		int size = mAssetSEResult.size();
		List<SoundEffectItem> list = mAssetSEResult.getList();
		for(int i=0;i<size;++i){
			SoundEffectItem item = list.get(i);
			item.loadDrawable(activity);
		}
	}
	
	public void unInit(){
		if(mInstance != null){
			
			// These checks cover a failed init that left mAssetSEResult null.
			if(mAssetSEResult != null){
				List<SoundEffectItem> list = mAssetSEResult.getList();
				if(list != null){
					int size = list.size();
					for(int i=0;i<size;++i){
						SoundEffectItem item = list.get(i);
						if(item != null){
							item.recycle();
						}
					}
				}
			}
			mAssetSEResult = null;
			mInstance = null;
		}
	}
	
	/**
	 * Returns the shared parsed result, or null if init failed or unInit has run.
	 */
	public SoundEffectResult getAssetsSoundEffectResult(){
		return mAssetSEResult;
	}
	
}
