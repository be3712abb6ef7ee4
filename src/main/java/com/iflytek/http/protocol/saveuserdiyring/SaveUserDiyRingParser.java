/*
 * Reads the reply to a save-ring or set-default-ring request, copying only status, return code and
 * return description into a SaveUserDiyRingResult; other elements are skipped.
 */
package com.iflytek.http.protocol.saveuserdiyring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SaveUserDiyRingParser extends BaseResultParser {

    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SaveUserDiyRingResult result = new SaveUserDiyRingResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Null for text and document events, which is why the literal is the receiver in each
            // equals call.
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Tag names match case-sensitively here, so a Status element would be ignored;
                    // a repeated element overwrites the earlier value.
                    if ("status".equals(name)) {
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
                    } else if ("returncode".equals(name)) {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
                    } else if ("returndesc".equals(name)) {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            // Breaking here ends the while loop, not just the switch, so reading stops at the
            // closing result tag (in any case) even before END_DOCUMENT.
            if(eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)){
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}
