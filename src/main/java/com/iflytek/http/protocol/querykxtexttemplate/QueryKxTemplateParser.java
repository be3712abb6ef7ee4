/*
 * Reads the paged template-list reply into a QueryKxTemplateResult. parse walks pull-parser events
 * and stores the status, return and paging fields on the result. Each textmoditem start tag
 * creates a TextModItem that is added to the result at once. Later resId, resName and audiourl
 * tags fill that item, and parseTextClip reads each textclip element into it. Parsing ends at the
 * result end tag or the end of the document.
 */
package com.iflytek.http.protocol.querykxtexttemplate;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult.TextClip;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult.TextModItem;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>Description: 开心彩铃模版分页检索</p>
 */
public class QueryKxTemplateParser extends BaseResultParser {

	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QueryKxTemplateResult _result = new QueryKxTemplateResult();
		// Holds the most recently opened textmoditem; resId, resName, audiourl and textclip tags
		// are applied to it, so they are expected only after a textmoditem start tag.
		TextModItem textMode = null;

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();

			if (name == null) {
				eventType = parser.next();
				continue;
			}

			if (eventType == XmlPullParser.START_TAG) {
				if ("status".equalsIgnoreCase(name)) {
					_result.setStatus(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("returncode".equalsIgnoreCase(name)) {
					_result.setReturnCode(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("returndesc".equalsIgnoreCase(name)) {
					_result.setReturnDesc(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("pgid".equalsIgnoreCase(name)) {
					_result.setPageId(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("pgcount".equalsIgnoreCase(name)) {
					// pgcount, pgsize, total and page go through Integer.parseInt, so text such as
					// "ten" throws NumberFormatException out of parse.
					_result.setPageCount(Integer
							.parseInt(XmlResourceParserHelper.getTextValue(
									parser, name)));
				} else if ("pgsize".equalsIgnoreCase(name)) {
					_result.setPageSize(Integer.parseInt(XmlResourceParserHelper
							.getTextValue(parser, name)));
				} else if ("total".equalsIgnoreCase(name)) {
					_result.setTotal(Integer.parseInt(XmlResourceParserHelper
							.getTextValue(parser, name)));
				} else if ("page".equalsIgnoreCase(name)) {
					_result.setPageIndex(Integer
							.parseInt(XmlResourceParserHelper.getTextValue(
									parser, name)));
				} else if ("textmoditem".equalsIgnoreCase(name)) {
					// The item is added before its children are read; the setters below then
					// change the same object already in the list.
					textMode = new TextModItem();
					_result.addTextMod(textMode);
				} else if ("resId".equalsIgnoreCase(name)) {
					textMode.setResId(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("resName".equalsIgnoreCase(name)) {
					textMode.setResName(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("audiourl".equalsIgnoreCase(name)) {
					textMode.setAudioUrl(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("textclip".equalsIgnoreCase(name)) {
					// parseTextClip returns with the parser on the textclip end tag, and the
					// next() at the loop bottom moves past it.
					textMode.addTextClip(parseTextClip(parser));
				}

			}
			// A textmoditem end tag needs no action because the item is already listed; only the
			// result end tag stops the loop.
			if (eventType == XmlPullParser.END_TAG) {
				if ("textmoditem".equalsIgnoreCase(name)) {
				} else if ("result".equalsIgnoreCase(name)) {
					break;
				}
			}
			eventType = parser.next();
		}
		return _result;
	}
	
	/**
	 * Starts at the current event, the textclip start tag, and reads the id, text and type
	 * children, matched case-sensitively, until the textclip end tag. Any other child tags are
	 * passed over.
	 */
	private TextClip parseTextClip(XmlPullParser parser)throws XmlPullParserException, IOException{
			TextClip textClip = new TextClip();
		
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if ("id".equals(name)) {
						textClip.setId(XmlResourceParserHelper.getTextValue(
								parser, name));
					} else if ("text".equals(name)) {
						textClip.setText(XmlResourceParserHelper.getTextValue(
								parser, name));
					} else if ("type".equals(name)) {
						textClip.setType(XmlResourceParserHelper.getTextValue(
								parser, name));
					}
					
				}
				if (eventType == XmlPullParser.END_TAG) {
					if ("textclip".equalsIgnoreCase(name)) {
						break;
					}
				}
				eventType = parser.next();
			}

		
		return textClip;
	}
	
}
