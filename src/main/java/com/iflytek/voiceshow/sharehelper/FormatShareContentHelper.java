/*
 * Builds share message text for a script, for free text, or for the user's own recording by
 * filling fixed templates with the text, audio URL, app download URL and app name. Script and free
 * text is cut and ended with "..." so that, where there is room, the whole message fits within
 * maxNum characters.
 */
package com.iflytek.voiceshow.sharehelper;

import android.content.Context;

import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.voiceshow.R;

public class FormatShareContentHelper
{
	/**
	 * Placeholders are the text, the download URL and the app name.
	 */
	public static final String SHARE_FORMAT_TEXT = "【%1$s】%2$s @%3$s";
	/**
	 * Placeholders are the description, audio URL, download URL and app name; SHARE_FORMAT_RECORD2
	 * is the same without the description.
	 */
	public static final String SHARE_FORMAT_RECORD = "【%1$s】【%2$s】这声音很酷吧，还可以做彩铃！%3$s @%4$s";
	
	public static final String SHARE_FORMAT_RECORD2 = "【%1$s】这声音很酷吧，还可以做彩铃！%2$s @%3$s";
	
	public static String SHARE_FORMAT_MYRECORD = "亲，我的大作邀你共赏%1$s有型就要酱紫录哦！#酷音秀秀#给了我惊喜，%2$s，你也去试试吧！"; 
	
	/**
	 * Returns null when info or its type is null or when Text/TTS content is null, and "" for a
	 * type with no case here.
	 */
	public static final String formatShareContent(Context context, ScriptInfo info, int maxNum)
	{
		String content = null;
		
		if (info != null && info.getType() != null)
		{
			content = "";
			
			switch (info.getType())
			{
			case Record:
				{
					String text = info.getScriptDesc();
					if (text == null)
					{
						text = "";
					}
				
					if (text.trim().length() > 0)
					{
						// Formats with an empty description to measure the fixed part, padding
						// spaces included. Example: maxNum 140 and a 100-character template leave
						// 40 characters for the description.
						String textFormat = String.format(SHARE_FORMAT_RECORD, "", " " + info.getAudioUrl() + " ", " " + context.getString(R.string.apk_download_url) + " ", context.getString(R.string.share_app_name));
						int len = textFormat.length();
						int char_max_count = maxNum - len;
						
						// Not even the fixed part fits, so the template without a description is
						// used.
						if (char_max_count < 0)
						{
							content = String.format(SHARE_FORMAT_RECORD2, " " + info.getAudioUrl() + " ", " " + context.getString(R.string.apk_download_url) + " ", context.getString(R.string.share_app_name));
						}
						else
						{
							if (text.length() > char_max_count)
							{
								int eClen = "...".length();
								// A room of 3 or fewer cannot hold any text plus "...", so the
								// description is dropped.
								if (char_max_count <= eClen)
								{
									content = String.format(SHARE_FORMAT_RECORD2, " " + info.getAudioUrl() + " ", " " + context.getString(R.string.apk_download_url) + " ", context.getString(R.string.share_app_name));
									return content;
								}
								else
								{
									// Example: a room of 40 and a 50-character description keep
									// the first 37 characters plus "...", giving exactly 40.
									int html_len = char_max_count - eClen;
									text = text.substring(0, html_len) + "...";
								}
							}
							
							content = String.format(SHARE_FORMAT_RECORD, text, " " + info.getAudioUrl() + " ", " " + context.getString(R.string.apk_download_url) + " ", context.getString(R.string.share_app_name));
						}
					}
					else
					{
						// A blank or missing description uses the template without it.
						content = String.format(SHARE_FORMAT_RECORD2, " " + info.getAudioUrl() + " ", " " + context.getString(R.string.apk_download_url) + " ", context.getString(R.string.share_app_name));
					}
				}
				break;
				
			case SingTTS:
				// No length limit is applied for this type.
				content = String.format(context.getString(R.string.singtts_share_format), " " + info.getAudioUrl() + " ", " " + context.getString(R.string.apk_download_url) + " ");
				break;
				
			case TTS:
			case Text:
				String textFormat = String.format(SHARE_FORMAT_TEXT, "", " " + context.getString(R.string.apk_download_url) + " ", context.getString(R.string.share_app_name));
				int len = textFormat.length();
				int char_max_count = maxNum - len;
				
				String text = info.getTextContent();
				
				// Null content ends with null, not "".
				if (text == null)
				{
					content = null;
					break;
				}
				
				if (text.length() > char_max_count)
				{
					int eClen = "...".length();
					// Math.max keeps the substring end from going negative. With a room under 3,
					// the text becomes just "..." and the message can be longer than maxNum.
					int html_len = Math.max(0, char_max_count - eClen);
					text = text.substring(0, html_len) + "...";
				}
				
				content = String.format(SHARE_FORMAT_TEXT, text, " " + context.getString(R.string.apk_download_url) + " ", context.getString(R.string.share_app_name));
				
				break;
				
			default:
				break;
			}
		}
		
		return content;
	}
	
	/**
	 * Uses the same length rule as the Text case; null or blank input gives "" rather than null.
	 */
	public static final String formatShareContent(Context context, String content, int maxNum)
	{
		String sharecontent = null;

		if (content == null || "".equals(content.trim()))
		{
			sharecontent = "";
		}
		else
		{
			String textFormat = String.format(SHARE_FORMAT_TEXT, "", " " + context.getString(R.string.apk_download_url) + " ", context.getString(R.string.share_app_name));
			int len = textFormat.length();
			int char_max_count = maxNum - len;
			
			if (content.length() > char_max_count)
			{
				int eClen = "...".length();
				int html_len = Math.max(0, char_max_count - eClen);
				content = content.substring(0, html_len) + "...";
			}
			sharecontent = String.format(SHARE_FORMAT_TEXT, content, " " + context.getString(R.string.apk_download_url) + " ", context.getString(R.string.share_app_name));
		}
		
		return sharecontent;
	}
	
	/**
	 * Rebuilds the static template on each call with the app_name string between the two # marks,
	 * then fills in the sound URL and download URL, each padded with spaces; no length limit
	 * applies.
	 */
	public static final String formatMyRecordContent(Context context, String soundurl) {
		SHARE_FORMAT_MYRECORD = "亲，我的大作邀你共赏%1$s有型就要酱紫录哦！#"
				+ context.getString(R.string.app_name) + "#给了我惊喜，%2$s，你也去试试吧！";
		return String.format(SHARE_FORMAT_MYRECORD, " " + soundurl + " ", " "
				+ context.getString(R.string.apk_download_url) + " ");
	}
}
