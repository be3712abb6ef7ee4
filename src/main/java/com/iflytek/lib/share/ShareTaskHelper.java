/*
 * Static helpers that read one string field from JSON text and that read or write one string value
 * in a named private SharedPreferences file.
 */
package com.iflytek.lib.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTaskHelper
{
	/* 获取Json字符串指定字段值 */
	public static String getValueFromJson(String jsonObjectStr, String key)
	{
		// Returns "" for null or blank text and for unparsable JSON. It also returns "" for a
		// missing key, because org.json getString throws JSONException there and that exception is
		// swallowed.
		String result = "";
		if(null == jsonObjectStr || "".equals(jsonObjectStr.trim()))
		{
			return result;
		}
		
		try
		{
			JSONObject jsonObject = new JSONObject(jsonObjectStr);
			result = jsonObject.getString(key);
			if(null == result)
			{
				result = "";
			}
		} catch (JSONException e)
		{
			
		}
		
		return result;
	}
	

	/* 获取SharedPreferences指定字段值 */
	public static String getPreferencesSetting(Context context,String preferencesName, String key, String value)
	{
		SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return sp.getString(key, value);
	}
	
	/* 保存指定值到SharedPreferences */
	public static void savePreferencesSetting(Context context,String preferencesName, String key, String value)
	{
		SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		Editor spe = sp.edit();
		spe.putString(key, value);
		// commit writes to disk before returning, so the calling thread waits for the write.
		spe.commit();
	}
}
