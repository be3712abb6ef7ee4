/*
 * Wraps the Umeng MobclickAgent analytics calls behind event-name and action constants. It also
 * uses the resume hook to rebuild the app's global setup when its configuration is missing.
 * analyseEventAction reports an event with a single action attribute, which is where the ACTION_
 * values fit. initApp runs the setup singletons in a fixed order, loads the local configuration,
 * stores it in App and applies the network proxy last.
 */
package com.iflytek.utility;

import android.content.Context;
import android.util.Log;

import com.iflytek.http.HttpProxyServer;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.helper.ApnSupportConfig;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.DefaultValues;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class UmengManager {
	
	public static final String REGISTER_DIYRING="register_diyring";
	public static final String REGISTER_RINGTONE="register_ringtone";
	public static final String TTS_SYNTHESIS="tts_synthesis";
	
	public static final String COLLECT_SCRIPT="collect_script";
	public static final String DOWN_SCRIPT="down_script";
	public static final String LISTEN_SCRIPT="listen_script";
	public static final String POST_SCRIPT="post_script";
	public static final String UP_SCRIPT="up_script";
	public static final String SHARE_SCRIPT="share_script";
	public static final String SET_COLORRING="set_colorring";	  
	public static final String SET_RINGRING="set_ringring";
	public static final String SET_VOICE_SKIN="set_voice_skin";
	public static final String SING_TTS="sing_tts";
	
	public static final String ACTION_CLICK="click";
	public static final String ACTION_SUCCESS="success";
	public static final String ACTION_FAILED="failed";
	
	/**
	 * The only attribute key that analyseEventAction puts in its map.
	 */
	public static final String KEY_ACTION="action";
	
	public static void updateOnlineConfig(Context c){
		MobclickAgent.updateOnlineConfig(c);
	}
	
	public static void onResume(Context c){
		// Reporting comes first, then initApp checks the global configuration on every resume.
		MobclickAgent.onResume(c);
		initApp(c);
	}
	
	public static void onPause(Context c){
		MobclickAgent.onPause(c);
	}
	
	public static void analyseEventCount(Context c,String eventId){
		MobclickAgent.onEvent(c, eventId);
	}
	
	public static void analyseEventCount(Context c,String eventId,String lable){
		MobclickAgent.onEvent(c, eventId, lable);
	}
	
	public static void analyseEventCount(Context c,String eventId,int count){
		MobclickAgent.onEvent(c, eventId, count);
	}
	
	public static void analyseEventCount(Context c,String eventId,Map<String,String> map){
		MobclickAgent.onEvent(c, eventId, map);
	}
	
	/**
	 * Example: SET_COLORRING with ACTION_SUCCESS reports event "set_colorring" with attributes
	 * {action=success}.
	 */
	public static void analyseEventAction(Context c,String eventId,String value){
		Map<String,String> mapKeyValue=new HashMap<String,String>();
		mapKeyValue.put(KEY_ACTION, value);
		MobclickAgent.onEvent(c, eventId, mapKeyValue);
	}
	
	public static void setSessionContinueMillis(long value){
		MobclickAgent.setSessionContinueMillis(value);
	}
	
	/***
	 * config无效时重新初始化config等全局变量
	 * @param c
	 */
	private static void initApp(Context c){
		ConfigInfo config=App.getInstance().getConfig();
		// A null config, a null base URL or an empty base URL triggers the whole rebuild;
		// otherwise nothing happens.
		if(null == config || null == config.getBaseUrl() || "".equalsIgnoreCase(config.getBaseUrl())){
			Log.e("tester", "重新初始化config等全局变量");
			// ClientVersion is initialised first because the save folder and proxy port set below
			// are read from it.
			ClientVersion.getInstance().init(c);
	        FolderMgr.getInstance().setSaveFolder(ClientVersion.getInstance().getSaveFolderName());
	        DefaultValues.getInstance().init(c);
	        ApnSupportConfig.getInstance().init(c);
	        App.getInstance().init(c.getApplicationContext());
	        HttpProxyServer.LOCAL_HTTP_PROXY_PORT=ClientVersion.getInstance().getHttpProxyPort();
	        
	        try {
				// If loading fails, the error is logged and the remaining steps still run, so the
				// proxy is applied without a freshly loaded config.
				config=ConfigInfo.load(c);
				App.getInstance().saveConfig(config, false);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				IFlytekLog.e("RingDiy", "加载本地配置失败");
			} catch (IOException e) {
				e.printStackTrace();
				IFlytekLog.e("RingDiy", "加载本地配置失败");
			}
	        
	        // The proxy is applied last, after App and the configuration are set up.
	        HttpProxyManager.getInstance(c).setNetworkProxy();
		}
		
	}
}
