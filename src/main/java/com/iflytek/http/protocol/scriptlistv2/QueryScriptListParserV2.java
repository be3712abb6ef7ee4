/*
 * Walks pull-parser events for a script list response and fills a QueryScriptListResultV2. Status
 * and paging tags set the result's fields. Each script element is handed to ScriptInfoV2.parse,
 * which reads up to that element's end tag before this loop moves on. Parsing stops at the closing
 * result tag, or at the end of the document if that tag never appears.
 */
package com.iflytek.http.protocol.scriptlistv2;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/***
 * 脚本列表请求结果解析
 */
public class QueryScriptListParserV2 extends BaseResultParser {
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        QueryScriptListResultV2 result = new QueryScriptListResultV2();
        int evtType = parser.getEventType();
        while (evtType != XmlPullParser.END_DOCUMENT) {
            // Read before the switch, so on text events the name can be null; every comparison
            // puts the literal first, so a null name simply matches nothing.
            String tag = parser.getName();
            switch (evtType) {
                case XmlPullParser.START_TAG: {
                    if ("status".equals(tag)) {
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, tag));
                    } else if ("returncode".equals(tag)) {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tag));
                    } else if ("returndesc".equals(tag)) {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tag));
                    }else if ("pgid".equalsIgnoreCase(tag)) {
                        result.setPageId(XmlResourceParserHelper.getTextValue(parser, tag));
                    } else if ("total".equalsIgnoreCase(tag)) {
                        // total, pgcount, pgsize and page go through Integer.parseInt, so
                        // non-numeric text throws NumberFormatException. Neither this method nor
                        // QueryScriptListHandlerV2 catches it.
                        int itemscount = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag));
                        result.setTotal(itemscount);
                    }else if("pgcount".equalsIgnoreCase(tag)){
                        int pgCount = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag));
                        result.setPageCount(pgCount);
                    }else if("pgsize".equalsIgnoreCase(tag)){
                        int pgsize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag));
                        result.setPageSize(pgsize);
                    }else if("page".equalsIgnoreCase(tag)){
                        int pgIndex = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag));
                        result.setPageIndex(pgIndex);
                    }else if ("script".equalsIgnoreCase(tag)) {
                        // The sub-parser consumes the whole script element, so its inner tags such
                        // as id never reach the checks above.
                        ScriptInfoV2 script = ScriptInfoV2.parse(parser, tag);
                        result.addItem(script);
                    }
                }
                    break;
                case XmlPullParser.END_TAG: {
                    if ("result".equalsIgnoreCase(tag)) {
                        return result;
                    }
                }
            }
            evtType = parser.next();
        }
        return result;
    }
}
