package com.iflytek.voiceshow.data;

import java.util.HashMap;
import java.util.List;

import android.content.Context;

import com.iflytek.http.protocol.scriptlist.QueryScriptListResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

/**
 * Script lists the tabs share with the other screens, under a key each.
 */
public class ScriptDataShareManager {

	private static ScriptDataShareManager mInstance = null;

	private HashMap<String, Object> mData = new HashMap<String, Object>();

	public static synchronized ScriptDataShareManager getInstance() {
		if (mInstance == null) {
			mInstance = new ScriptDataShareManager();
		}
		return mInstance;
	}

	public void put(String key, Object data) {
		mData.put(key, data);
	}

	/**
	 * @return whether a shared script with this text needs no review; false if none has it
	 */
	public boolean isUnCheck(String text, Context context) {
		if (text == null) {
			return false;
		}
		for (Object data : mData.values()) {
			if (!(data instanceof QueryScriptListResult)) {
				continue;
			}
			List<ScriptInfo> list = ((QueryScriptListResult) data).getScriptList();
			if (list == null) {
				continue;
			}
			for (ScriptInfo info : list) {
				if (text.equals(info.getTextContent())) {
					return info.isUnCheck();
				}
			}
		}
		return false;
	}

	public void unInit() {
		mData.clear();
		mInstance = null;
	}
}
