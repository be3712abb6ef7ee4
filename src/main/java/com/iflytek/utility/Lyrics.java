/*
 * Holds timed lyric lines keyed by millisecond time and parses LRC-style text into them. getAt
 * picks a window of lines around a playback time, and the other getters flatten the lines in time
 * order. Both create methods keep an existing set of time tags and swap in new text, either cut to
 * the old line lengths or split on a separator.
 */
package com.iflytek.utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lyrics {

	/**
	 * The TreeMap keeps keys ascending, so each loop below visits lines in time order. A repeated
	 * time tag replaces the earlier line.
	 */
	private SortedMap<Integer, String> _lines;

	public Lyrics() {
		_lines = new TreeMap<Integer, String>();
	}

	public void putLine(Integer timeTag, String text) {
		_lines.put(timeTag, text);
	}

	public Map<Integer, String> getLyricsMap() {
		// Returns the live map, so changes made through it alter this object.
		return _lines;
	}

	public List<String> getLyricsLines() {
		List<String> retList = null;
		// Returns null, not an empty list, when there are no lines, and it skips blank lines.
		if (_lines != null && _lines.isEmpty() == false) {
			final Set<Integer> keySet = _lines.keySet();
			final Iterator<Integer> keyIter = keySet.iterator();
			retList = new ArrayList<String>();
			while (keyIter.hasNext()) {
				final Integer key = keyIter.next();
				String value = _lines.get(key);
				if (value != null && value.trim().length() > 0) {
					retList.add(value);
				}
			}
		}
		return retList;
	}

	public String getLyricText(String nextLine) {
		String retStr = null;
		if (_lines != null && _lines.isEmpty() == false) {
			final Set<Integer> keySet = _lines.keySet();
			final Iterator<Integer> keyIter = keySet.iterator();
			final StringBuilder sb = new StringBuilder();
			while (keyIter.hasNext()) {
				final Integer key = keyIter.next();
				String value = _lines.get(key);
				// Each line, including the last, is followed by nextLine, and a null line is
				// appended as the text "null".
				sb.append(value);
				sb.append(nextLine);
			}
			retStr = sb.toString();
		}
		return retStr;
	}

	/**
	 * 
	 * @param time
	 * @param extraLinesSurrounding
	 *            当前行的上下的附加行数
	 * @return
	 */
	public List<String> getAt(int time, int extraLinesSurrounding) {
		// Example with lines at 0, 1000, 2000 and 3000, time 1500 and one extra line: the list
		// starts ["",""], then becomes [L0,L1], and L2 is then added as the next line, giving
		// [L0,L1,L2] with the current line in the middle.
		if (_lines.size() > 0) {
			int preExtraLine = extraLinesSurrounding;
			int nextExtraLine = extraLinesSurrounding;
			if (preExtraLine < 0) {
				preExtraLine = 0;
			}
			int preLines = preExtraLine + 1;
			int nextLines = nextExtraLine;
			final List<String> retList = new ArrayList<String>();
			// The leading blanks pad the window near the start, and trimming keeps exactly
			// preLines entries, so the current line, or "" before the first tag, sits at index
			// preLines-1.
			for (int i = 0; i < preLines; i++) {
				retList.add("");
			}
			final Set<Integer> keySet = _lines.keySet();
			final Iterator<Integer> keyIter = keySet.iterator();
			while (keyIter.hasNext()) {
				final Integer key = keyIter.next();
				String value = _lines.get(key);
				if (time >= key) {
					retList.add(value);
					while (retList.size() > preLines) {
						retList.remove(0);
					}
				} else {
					if (nextLines > 0) {
						retList.add(value);
						nextLines--;
					}
					break;
				}
			}
			// Any further lines are taken from the same iterator, and empty strings fill in past
			// the end. A negative count adds nothing here.
			for (int i = 0; i < nextLines; i++) {
				if (!keyIter.hasNext()) {
					retList.add("");
				} else {
					retList.add(_lines.get(keyIter.next()));
				}
			}
			return retList;
		} else {
			return null;
		}
	}

	/**
	 * Example: old lines "ab" and "cde" with new text "XYZ" give "XY" and then "Z", after which
	 * the loop stops. Text beyond the old total length is dropped, and lines with null text are
	 * skipped.
	 */
	public static Lyrics create(Lyrics orig, String newlyricText) {
		Lyrics retLyrics = null;
		if (orig != null && orig.getLyricsMap() != null && newlyricText != null
				&& !"".equals(newlyricText.trim())) {
			final Map<Integer, String> lineMap = orig.getLyricsMap();
			if (!lineMap.isEmpty()) {
				retLyrics = new Lyrics();
				final Set<Integer> keySet = lineMap.keySet();
				final Iterator<Integer> keyIter = keySet.iterator();
				int lastPos = 0;
				while (keyIter.hasNext()) {
					final Integer key = keyIter.next();
					String currentValue = lineMap.get(key);
					if(currentValue==null){
						continue;
					}
					int size = currentValue.length();
					int nextPos = lastPos + size;
					boolean isBreak = false;
					if (nextPos > newlyricText.length()) {
						nextPos = newlyricText.length();
						isBreak = true;
					}
					final String insertLyric = newlyricText.substring(lastPos,
							nextPos);
					retLyrics.putLine(key, insertLyric);
					if (isBreak) {
						break;
					}
					lastPos = nextPos;
				}
			}
		}
		return retLyrics;
	}

	public static Lyrics create(Lyrics orig, String newlyricText,
			String nextLineSymble) {
		Lyrics retLyrics = null;
		if (orig != null && orig.getLyricsMap() != null
				&& newlyricText != null && nextLineSymble != null
				&& !"".equals(newlyricText.trim())) {
			// split treats the separator as a regular expression. Lines pair with time tags by
			// order, and whichever set runs out first ends the copy.
			final String[] newLines = newlyricText.split(nextLineSymble);
			if (newLines != null && newLines.length > 0) {
				final Map<Integer, String> lineMap = orig.getLyricsMap();
				if (!lineMap.isEmpty()) {
					retLyrics = new Lyrics();
					int index = 0;
					final Set<Integer> keySet = lineMap.keySet();
					final Iterator<Integer> keyIter = keySet.iterator();
					while (keyIter.hasNext()) {
						final Integer key = keyIter.next();
						final String currentValue = newLines[index];
						retLyrics.putLine(key, currentValue);
						index++;
						if (index >= newLines.length) {
							break;
						}
					}
				}
			}
		}
		return retLyrics;
	}

	public static Lyrics parse(String lyricText) {
		int offset = 0;
		// An [offset:n] tag, which may be negative, shifts every time. Only its first occurrence
		// counts.
		Pattern p = Pattern.compile("\\[offset:(-?\\d+?)\\]", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(lyricText);
		if (m.find()) {
			offset = Integer.valueOf(m.group(1));
		}

		Lyrics l = new Lyrics();
		// Each match is one or more time tags followed by the rest of the line (group 7), so a
		// line with several tags is stored once under each tag.
		p = Pattern.compile("((\\[(\\d+)?:(\\d+)?(\\.(\\d+)?)?\\])+)(.*)?[\\r\\n]?");

		m = p.matcher(lyricText);

		Pattern pTime = Pattern.compile("\\[(\\d+)?:(\\d+)?(\\.(\\d+)?)?\\]");
		while (m.find()) {
			String timeString = m.group(1);
			String lineText = m.group(7);

			Matcher mTime = pTime.matcher(timeString);
			while (mTime.find()) {
				int mm = Integer.valueOf(mTime.group(1));
				int ss = Integer.valueOf(mTime.group(2));
				int mmm = 0;
				String mmmString = mTime.group(4);
				if (mmmString != null) {
					mmm = Integer.valueOf(mmmString);
					// The fraction is scaled to milliseconds: .5 gives 500, .45 gives 450, and
					// three digits are kept as they are.
					if (mmmString.length() == 2) {
						mmm *= 10;
					} else if (mmmString.length() == 1) {
						mmm *= 100;
					}
				}

				// Example: [01:02.30] with an offset of -100 gives (60+2)*1000+300-100 = 62200.
				int time = (mm * 60 + ss) * 1000 + mmm + offset;
				l.putLine(time, lineText);
			}
		}
		return l;
	}
}
