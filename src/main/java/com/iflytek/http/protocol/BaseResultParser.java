/*
 * Reads an XML response into a BaseResult holding status, return description and return code.
 * Buffered bytes become a stream, the stream gets a namespace-aware pull parser reading UTF-8, and
 * the parser-level parse walks events until the end of the document or the closing result tag. The
 * protected parse can be overridden by subclasses that need more tags.
 */
package com.iflytek.http.protocol;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseResultParser {

	public BaseResultParser() {}

	public BaseResult parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException {
		InputStream is = new ByteArrayInputStream(os.toByteArray());
		return parse(is);
	}

	public BaseResult parse(InputStream is) throws XmlPullParserException, IOException {

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

		factory.setNamespaceAware(true);

		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "utf-8");

		return parse(parser);
		
	}

	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		
		// Tags that never appear leave the matching fields at their BaseResult defaults.
		BaseResult result = new BaseResult();
		int evenType = parser.getEventType();
		String tag;
		
		while( evenType != XmlPullParser.END_DOCUMENT ){
			// getName is null for text events; the comparisons call equals on the literal, so a
			// null tag simply matches nothing.
			tag = parser.getName();

			if(evenType == XmlPullParser.START_TAG){

				if ("status".equals( tag)){
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
				}else if ("returndesc".equals( tag)){
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
				}else if ("returncode".equalsIgnoreCase(tag)){
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
				}

			}

			// stop once the closing result tag is reached
			if( evenType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(tag)) {
				break;
			}

			evenType = parser.next();
		}
		
		return result;
	}
}
