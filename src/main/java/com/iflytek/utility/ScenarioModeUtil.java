/*
 * Turns a pair of sound and vibrate flags into one of four ringer profiles on the AudioManager.
 * Each profile sets the ringer mode and then the vibrate setting for both ringer and
 * notifications, so those two always end in the same state.
 */
package com.iflytek.utility;

import android.content.Context;
import android.media.AudioManager;

public class ScenarioModeUtil {
	public static final AudioManager getAudioManager(Context c){
		return (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public static final void setScenarioMode(Context c,boolean p_sound,boolean p_vibrate){
		AudioManager am=ScenarioModeUtil.getAudioManager(c);
		ScenarioModeUtil.setScenarioMode(am, p_sound, p_vibrate);
	}
	
	/**
	 * Sound decides the ringer mode: true/true gives normal with vibration, true/false normal
	 * without, false/true vibrate mode, false/false silent.
	 */
	public static final void setScenarioMode(AudioManager am,boolean p_sound,boolean p_vibrate){
		if(p_sound && p_vibrate){
			ScenarioModeUtil.setNormalMode(am);
		}else if(p_sound){
			ScenarioModeUtil.setRingMode(am);
		}else if(p_vibrate){
			ScenarioModeUtil.setVibrateMode(am);
		}else{
			ScenarioModeUtil.setSilentMode(am);
		}
	}
	
	public static final void setRingMode(AudioManager am){
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// Vibration is turned off for both ringer and notifications, so only the sound remains.
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
	}
	
	public static final void setNormalMode(AudioManager am){
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
	}
	
	public static final void setVibrateMode(AudioManager am){
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
	}
	
	public static final void setSilentMode(AudioManager am ){
		// Silent mode also turns both vibrate settings off, so the device neither rings nor
		// vibrates.
		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
	}
}
