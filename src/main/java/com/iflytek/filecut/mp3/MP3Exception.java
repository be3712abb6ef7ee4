/*
 * Checked exception carrying only a message, thrown on malformed mp3 structure.
 */
package com.iflytek.filecut.mp3;

/**
 * mp3文件格式错误
 */
public class MP3Exception extends Exception
{
	private static final long serialVersionUID = 1L;

	public MP3Exception(String msg)
	{
		super(msg);
	}
}
