/*
 * Extends the base result with the ScriptInfo that SetRingBySingTTSParser reads from a script tag.
 * It stays null when the reply has no such tag.
 */
package com.iflytek.http.protocol.setringbysingtts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

/**
 * 设置语音写彩响应结果
 */
public class SetRingBySingTTSResult extends BaseResult {
	/** 脚本信息 */
	private ScriptInfo mScriptInfo;

	/**
	 * 设置脚本信息
	 * @param info
	 */
	public void setScriptInfo(ScriptInfo info) {
		this.mScriptInfo = info;
	}

	/**
	 * 获取脚本信息
	 * @return
	 */
	public ScriptInfo getScriptInfo() {
		return mScriptInfo;
	}
}
