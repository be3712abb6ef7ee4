/*
 * Counts text in units: each character matching a pattern counts one, and the remaining characters
 * count one per pair, rounded up.
 */
package com.iflytek.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCounter {
	public static final int countTextLength( String p_text) {
		String PATTERN_CN="[\\u4e00-\\u9fa5]";
		return count(p_text,PATTERN_CN);
	}
	
	public static final int countTextLengthCN(String p_text) {
		String PATTERN_MIXED="[^\\x00-\\xff]";
		return count(p_text,PATTERN_MIXED);
	}
	
	public static final int count(String text,String pattern) {
		int count=0;
		
		if(null==text){
			return count;
		}
		
		if(null==pattern){
			return text.length();
		}
		
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(text);
		
		while(m.find()) {
			count++;
		}
		
		// 其余字符每两个计为一个，不足两个按一个计
		int expCount=text.length()-count;
		// Example: "abc中" with the CJK pattern gives 1 match, plus 3 other characters counted as
		// (3+1)/2 = 2, for a total of 3.
		if(expCount%2 != 0){
			count+=(expCount+1)/2;
		}else{
			count+=expCount/2;
		}
		
		return count;
	}
}
