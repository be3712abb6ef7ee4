/*
 * Reads the business introduction reply into a GetBussnessIntroResult. The status fields and the
 * text element go straight onto the result. Each item element starts a new BLIIntroItem, and the
 * id, title, content and iconid tags that follow it fill that item. Parsing stops at the closing
 * result tag or at the end of the document.
 */
package com.iflytek.http.protocol.getrightintro;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetBussnessIntroParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser)
	        throws XmlPullParserException, IOException {
		GetBussnessIntroResult result = new GetBussnessIntroResult();

		String tagName = null;
		// Holds the item most recently opened. The id, title, content and iconid branches write to
		// this object, so each of those tags needs an item tag before it.
		GetBussnessIntroResult.BLIIntroItem introItem = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT)
		{
			tagName = parser.getName();
			if (event == XmlPullParser.START_TAG)
			{
				if ("status".equals(tagName))
				{
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
				else if ("returncode".equals(tagName))
				{
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
				else if ("returndesc".equals(tagName))
				{
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
				else if ("text".equals(tagName))
				{
					result.setText(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
				else if ("item".equalsIgnoreCase(tagName))
				{
					// The item is added to the list before its child tags are read. Its fields are
					// filled in afterward on the same object, which is the one the list holds.
					introItem = new GetBussnessIntroResult.BLIIntroItem();
					result.addItem(introItem);
				}
				else if ("id".equalsIgnoreCase(tagName))
				{
					introItem.mId = XmlResourceParserHelper.getTextValue(parser, tagName);
				}
				else if ("title".equalsIgnoreCase(tagName))
				{
					introItem.mTitle = XmlResourceParserHelper.getTextValue(parser, tagName);
				}
				else if ("content".equalsIgnoreCase(tagName))
				{
					introItem.mContent = XmlResourceParserHelper.getTextValue(parser, tagName);
				}
				else if ("iconid".equalsIgnoreCase(tagName))
				{
					// setIconId also turns the value into a drawable resource id, so non-numeric
					// text makes Integer.parseInt throw NumberFormatException out of parse.
					introItem.setIconId(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
			}
			if (event == XmlPullParser.END_TAG
			        && "result".equalsIgnoreCase(tagName))
			{
				break;
			}
			event = parser.next();
		}

		return result;
	}

}
