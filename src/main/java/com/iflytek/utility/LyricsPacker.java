/*
 * Rebuilds a timed lyric from text the user edited while keeping the source lyric's timestamps.
 * The source lines are joined by packText. insertChar then marks the edited text with line breaks
 * at the same positions as the joined source text. The result is cut into pieces as long as each
 * non-blank source line, and each piece is stored under that line's key in a new Lyrics.
 */
package com.iflytek.utility;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 歌词工具类，将用户编辑的文本重新打包为指定的歌词格式
 */
public class LyricsPacker {
	
	/**
	 * 根据用户修改后的文本，创建新的歌词格式
	 * @param srcTxt 被修改的源歌词。要求srcTxt必须是标准的歌词格式。
	 * @param destTxt 用户修改完的歌词文本
	 * @param regularExpression srcLrc中需要过滤的字符串
	 */
	public static Lyrics replaceLyric(String srcTxt, String destTxt, String regularExpression) {
		if (regularExpression != null) {
			// Both texts are filtered here, so null is passed below to keep the edited text from
			// being filtered a second time.
			srcTxt = srcTxt.replaceAll(regularExpression, "");
			destTxt = destTxt.replaceAll(regularExpression, "");
		}
		Lyrics lrc = Lyrics.parse(srcTxt);
		return replaceLyric(lrc, destTxt, null);
	}
	
	/**
	 * 根据用户修改后的文本，创建新的歌词格式
	 * @param srcLrc 被修改的源歌词。
	 * @param destTxt 用户修改完的歌词文本
	 * @param regularExpression srcLrc中需要过滤的字符串
	 */
	public static Lyrics replaceLyric(Lyrics srcLrc,  String destTxt, String regularExpression) {
		if (srcLrc == null || srcLrc.getLyricsMap() == null) {
			return null;
		}
		if (destTxt == null || destTxt.trim().length() <= 0) {
			return null;
		}
		
		int offset = 0;
		//剔除不合法的字符
		if (regularExpression != null) {
			destTxt = destTxt.replaceAll(regularExpression, "");
		}
		List<String> srcTxtList = srcLrc.getLyricsLines();
		if (srcTxtList == null) {
			return null;
		}
		//在'\n'处插入原来的换行符
		String srcTxt = LyricsPacker.packText(srcTxtList, null);
		destTxt = insertChar(srcTxt, destTxt, '\n');
		
		Lyrics lrc = new Lyrics();
		Map<Integer, String> lrcMap = srcLrc.getLyricsMap();
		Set<Integer> keys = lrcMap.keySet();
		Iterator<Integer> itor = keys.iterator();
		// Example: non-blank source lines "abc" and "de" with edited text "12345" give "123" and
		// "45" under the same keys, in the key set's iteration order. Extra edited text is
		// dropped, and keys left after the text runs out get no line.
		while (itor.hasNext()) {//按原时间戳逐行填入新的歌词文本
			Integer key = itor.next();
			String line = lrcMap.get(key);
			if (line == null || line.trim().length() <= 0) {
				continue;
			}
			int len = line.length();
			// The last piece is shortened to what remains. The break below keeps offset under the
			// text length, so len stays at least 1.
			if (len + offset > destTxt.length()) {
				len = destTxt.length() - offset;
			}
			line = destTxt.substring(offset, offset + len);
			offset += len;
			lrc.putLine(key, line);
			if (offset >= destTxt.length()) {
				break;
			}
		}
		return lrc;
	}
	
	public static final String packText(Lyrics lrc, String separator) {
		if (lrc == null) {
			return null;
		}
		final List<String> line_list = lrc.getLyricsLines();
		final String text = packText(line_list, separator);
		return text;
	}
	
	/**
	 * 把文本行按顺序排列，拼装为一个完整的文本串
	 * @param list 按顺序排列的文本行列表
	 * @param separator 拼装中添加的分隔符
	 */
	public static final String packText(List<String> list, String separator) {
		if (list == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		Iterator<String> itor = list.iterator();
		if (separator == null || "".equals(separator)) {
			while (itor.hasNext()) {
				builder.append(itor.next());
			}
		} else {
			// The separator follows every line, the last one included: ["a","b"] with "\n" gives
			// "a\nb\n".
			while (itor.hasNext()) {
				builder.append(itor.next());
				builder.append(separator);
			}
		}
		return builder.toString();
	}
	
	/**
	 * 用原来的srcTxt中的在destTxt中插入标识字符c
	 * @param srcTxt 参照文本
	 * @param destTxt 被插字文本
	 * @param c 插入字符
	 * @return 返回插字后的文本destTxt
	 */
	private static final String insertChar(final String srcTxt, final String destTxt, char c) {
		final int srcLength = srcTxt.length();
		int destLength = destTxt.length();
		String new_str = destTxt;
		int from_index = srcTxt.indexOf(c);
		// Each c found in srcTxt is inserted into the edited text at the same index while that
		// index still lies inside it. For example, srcTxt "ab\ncd" and destTxt "xyzw" give
		// "xy\nzw".
		while (from_index >= 0 && from_index < destLength) {//保持srcTxt和new_str中'\n'的数目一致
			String left_str = new_str.substring(0, from_index);
			String right_str = new_str.substring(from_index);
			new_str = left_str + c + right_str;
			destLength = new_str.length();
			
			from_index++;
			if (from_index >= srcLength) {
				break;
			}
			from_index = srcTxt.indexOf(c, from_index);
		}
		return new_str;
	}
}
