/*
 * Collects parsed ScriptInfo entries in reply order; the list starts empty, and getScriptList
 * returns it directly, not a copy.
 */
package com.iflytek.http.protocol.opt;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

import java.util.ArrayList;
import java.util.List;

public class ScriptOptResult extends BaseResult
{
	private List<ScriptInfo> mScriptList = new ArrayList<ScriptInfo>();

	public void addItem(ScriptInfo si)
	{
		mScriptList.add(si);
	}

	public List<ScriptInfo> getScriptList()
	{
		return mScriptList;
	}
}
