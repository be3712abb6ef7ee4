package com.iflytek.voiceshow.helper;

import com.iflytek.utility.TextCounter;

/**
 * 用于裁切文本
 * 
 *
 */
public class TextCutterHelper {

    /**
     * 裁切文本
     * @param text 需要裁切的文本
     * @param maxLen 最多保留的字符数
     * @return 返回裁切后的文本
     */
    public static String  cutText(String text, int maxLen) {
        String result = text;
        if (text != null) {
            // Text is cut only when both the TextCounter length and the char count exceed maxLen.
            // The first maxLen chars are kept, and null is returned as is.
            if (TextCounter.countTextLength(text) > maxLen) {
                if (text.length() > maxLen) {
                    result = text.substring(0, maxLen);
                }
            }
        }
        
        return result;
    }
    
    /**
     * 裁切文本
     * @param text 需要裁切的文本
     * @param maxLen 最多保留的字符数
     * @param addText 如果超过最大字符数，添加的文字
     * @return 返回裁切后的文本
     */
    public static String  cutText(String text, int maxLen, String addText) {
        String result = text;
        if (text != null) {
            if (TextCounter.countTextLength(text) > maxLen) {
                if (text.length() > maxLen) {
                    // addText is appended only when the text was actually cut.
                    result = text.substring(0, maxLen) + addText;
                }
            }
        }
        
        return result;
    }
}
