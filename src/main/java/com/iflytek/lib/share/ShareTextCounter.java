/*
 * Counts share text length by counting pattern matches as one unit each and packing every two
 * other characters into one unit.
 */
package com.iflytek.lib.share;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareTextCounter
{
	/** 统计字符串长度（一个汉字计一个字符，其余字符两个计一个字符）*/
	public static final int countTextLength(String text)
	{
		final String pattern = "[\\u4e00-\\u9fa5]"; // unicode编码，判断是否为汉字
		return count(text,pattern);
	}
	
	/** 统计字符串长度（一个双字节字符计一个字符，其余字符两个计一个字符）*/
	public static final int countTextLengthCN(String text)
	{
		final String pattern = "[^\\x00-\\xff]"; // 匹配双字节字符
		return count(text,pattern);
	}
	
	/**
	 * A null text returns 0 and a null pattern returns the plain length. For example, with the
	 * Chinese-character pattern, "ab中" gives chLength 1 and zhLength 2, so the length is 1 + 1 =
	 * 2.
	 */
	public static final int count(String text, String pattern)
	{
		int length = 0;
		int chLength = 0;      //汉字个数
		int zhLength = 0;      //其余字符个数
		
		if (null != text)
		{
			if (null == pattern)
			{
				length = text.length();
			} else
			{
				Pattern pCN = Pattern.compile(pattern);
				Matcher mCN = pCN.matcher(text);
				while (mCN.find())     //text非空,获取text中符合表达式pattern的个数
				{
					chLength++;
				}
				zhLength = text.length() - chLength; //text中非pattern字段的个数（字母、数字、下划线等字符）
				// An odd count of other characters rounds up, so "abc" has zhLength 3 and gives (3
				// + 1) / 2 = 2.
				length = zhLength % 2 == 0 ? zhLength / 2 + chLength : (zhLength + 1) / 2 + chLength;
			}
		}
		return length;
	}
}
