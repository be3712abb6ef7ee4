/*
 * Reads one page of a script list reply into a QueryScriptListResult: status fields, paging values
 * and one ScriptInfo per script element, added in document order. Reading stops at the closing
 * result tag or at the end of the document. The release-text and save-ring parsers use the same
 * loop shape, but this one recognises more tags.
 */
package com.iflytek.http.protocol.scriptlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryScriptListParser extends BaseResultParser {

    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        QueryScriptListResult result = new QueryScriptListResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Null for events that carry no name, which the literal-first equals calls tolerate.
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // The three status tags match case-sensitively; the paging and script tags
                    // match in any case.
                    if ("status".equals(name)) {
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("returncode".equals(name)) {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("returndesc".equals(name)) {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("pgid".equalsIgnoreCase(name)) {
                        result.setPageId(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if("total".equalsIgnoreCase(name)){
                        // The total, pgcount, pgsize and page texts go through Integer.parseInt,
                        // so an empty or non-numeric value throws NumberFormatException out of
                        // parse, and neither catch in the handler covers it.
                        int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                        result.setTotal(total);
                    } else if("pgcount".equalsIgnoreCase(name)){
                        int pgcount = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                        result.setPageCount(pgcount);
                    } else if("pgsize".equalsIgnoreCase(name)){
                        int pgsize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                        result.setPageSize(pgsize);
                    } else if("page".equalsIgnoreCase(name)){
                        int pg = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                        result.setPageIndex(pg);
                    } else if("script".equalsIgnoreCase(name)){
                        // Each script element is parsed by ScriptInfo and appended, so ten script
                        // elements give ten items in the same order.
                        result.addItem(ScriptInfo.parseScriptInfo(parser));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    default:
                    break;
            }
            // This break exits the while loop rather than the switch, ending the read at the
            // closing result tag.
            if(eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)){
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}
