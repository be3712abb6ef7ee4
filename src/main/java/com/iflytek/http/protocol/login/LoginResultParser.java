/*
 * Reads a login response XML into a LoginResult: status, return code and description, plus the
 * user and ring-business data found under the userinfo element.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginResultParser extends BaseResultParser {

    @Override
    protected BaseResult parse(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        LoginResult result = new LoginResult();
        int eventType = parser.getEventType();
        String tag;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            tag = parser.getName();
            switch (eventType) {
                // status, returncode and returndesc match case-sensitively, and userinfo matches
                // case-insensitively.
                case XmlPullParser.START_TAG:
                    if ("status".equals(tag)) {
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
                    } else if ("returncode".equals(tag)) {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
                    } else if ("returndesc".equals(tag)) {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
                    } else if ("userinfo".equalsIgnoreCase(tag)) {
                        // UserBussnessInfo.parse consumes the userinfo content and moves the
                        // shared parser forward, so the loop resumes from where that parsing
                        // stopped.
                        UserBussnessInfo ubi = UserBussnessInfo.parse(parser);
                        result.setUserBussnessInfo(ubi);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Returns as soon as </result> is seen. Without it the loop runs to the end of
                    // the document and returns whatever was filled in.
                    if ("result".equalsIgnoreCase(tag)) return result;
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return result;
    }
}
