/*
 * Holds the count that OperatingScriptParser reads; it stays 0 if the reply has no count.
 */
package com.iflytek.http.protocol.operatingscript;

import com.iflytek.http.protocol.BaseResult;

public class OperatingScriptResult extends BaseResult
{
	private int mCount;

	public int getCount()
	{
		return mCount;
	}

	public void setCount(int count)
	{
		this.mCount = count;
	}
}
