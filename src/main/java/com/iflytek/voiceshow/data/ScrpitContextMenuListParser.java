/*
 * Walks an xml resource as a pull-parser event stream and builds one ScriptActSelectedItem for
 * each item element from the id and title read inside it. Tag names match without regard to case.
 */
package com.iflytek.voiceshow.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.xml.XmlResourceParserHelper;

/**
 * Reads a context menu from an xml resource: &lt;item&gt; elements with an &lt;id&gt; and a
 * &lt;title&gt;.
 */
public class ScrpitContextMenuListParser {

	public static List<ScriptActSelectedItem> parse(int resId, Context context)
			throws XmlPullParserException, IOException {
		List<ScriptActSelectedItem> list = new ArrayList<ScriptActSelectedItem>();
		XmlResourceParser parser = context.getResources().getXml(resId);
		try {
		String id = null;
		String title = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("item".equalsIgnoreCase(tag)) {
					// The id and title are reset at the start of each item, so an item never
					// inherits values from the item before it.
					id = null;
					title = null;
				} else if ("id".equalsIgnoreCase(tag)) {
					id = XmlResourceParserHelper.getTextValue(parser, tag);
				} else if ("title".equalsIgnoreCase(tag)) {
					title = XmlResourceParserHelper.getTextValue(parser, tag);
				}
			} else if (event == XmlPullParser.END_TAG && "item".equalsIgnoreCase(tag)) {
				// An item is added at its end tag. Its id is trimmed and parsed as an int, and a
				// NumberFormatException for a non-numeric id propagates out of parse.
				list.add(new ScriptActSelectedItem(Integer.parseInt(id.trim()), title));
			}
			event = parser.next();
		}
		} finally {
			parser.close();
		}
		return list;
	}
}
