/*
 * Reads CoolRingItem records from UTF-8 XML with a pull parser. Each item element starts a new
 * record, and its id, title, content and icon children fill the matching fields. Its end tag then
 * appends the record to the list.
 */
package com.iflytek.voiceshow.coolring;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CoolRingListParser {
	public static List<CoolRingItem> parser(InputStream inputStream)throws XmlPullParserException,IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, "utf-8");

		return CoolRingListParser.parser(parser);
	}
	
	protected static List<CoolRingItem> parser(XmlPullParser parser) throws XmlPullParserException, IOException {
	
		// 创建元素的集合
		List<CoolRingItem> list = new ArrayList<CoolRingItem>();
		// Set by any named start tag, so a document with no elements yields null instead of an
		// empty list.
		boolean bFind = false;
		CoolRingItem item = null;
		
		int evt = parser.getEventType();
		while (evt != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			// Events with no name, such as text and the document start, are skipped here.
			if(tagName == null||tagName.trim().length()<=0){
				evt = parser.next();
				continue;
			}
		
			switch (evt) {		
				case XmlPullParser.START_TAG:
					bFind = true;
					if("item".equals(tagName))
					{
						item = new CoolRingItem();
						
					}else if("id".equalsIgnoreCase(tagName)){
							item.mId = XmlResourceParserHelper.getTextValue(parser, "id");
					}else if("title".equalsIgnoreCase(tagName)){
						item.mTitle = XmlResourceParserHelper.getTextValue(parser, "title");
					}else if("content".equalsIgnoreCase(tagName)){
						item.mContent = XmlResourceParserHelper.getTextValue(parser, "content");	
					}else if("icon".equalsIgnoreCase(tagName)){
						item.mIconName = XmlResourceParserHelper.getTextValue(parser, "icon");
					}
					break;
				case XmlPullParser.END_TAG:
					if("item".equalsIgnoreCase(tagName))
					{
						// Records are added when their item element closes, so the list keeps
						// document order.
						list.add(item);
						item = null;
					}
	
					break;
			}
			evt = parser.next();
		}
	
		return bFind ? list : null;
	}
}
