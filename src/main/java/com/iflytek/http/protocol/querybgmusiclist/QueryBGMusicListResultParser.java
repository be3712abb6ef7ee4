/*
 * Turns the background-music XML into a QueryBGMusicListResult by walking pull-parser events from
 * the parser's current position. Status, return code and description, cache id and paging counts
 * are copied onto the result. Each bgaudio start tag opens a new item, which the following name
 * and audiourl tags fill. The walk stops at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.querybgmusiclist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryBGMusicListResultParser extends BaseResultParser {

    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        QueryBGMusicListResult result = new QueryBGMusicListResult();
        // Holds the item opened by the latest bgaudio tag, so the name and audiourl values after
        // it land on that item.
        QueryBGMusicListResult.BgMusicItem curBgMusic = null;

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                // status, returncode and returndesc match case-sensitively; the other tags match
                // ignoring case.
                if ("status".equals(name)) {
                    result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
                }else if ("returncode".equals(name)) {
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
                }else if ("returndesc".equals(name)) {
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
                }else if ("cacheid".equalsIgnoreCase(name)) {
                    result.setCacheId(XmlResourceParserHelper.getTextValue(parser, "cacheid"));
                }else if ("total".equalsIgnoreCase(name)) {
                    // Non-numeric text makes Integer.parseInt throw NumberFormatException out of
                    // this method; the same holds for start and count.
                    int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "total"));
                    result.setTotal(total);
                }else if("start".equalsIgnoreCase(name)){
                    int start = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "start"));
                    result.setStart(start);
                }else if ("count".equalsIgnoreCase(name)) {
                    int count = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "count"));
                    result.setCount(count);
                } else if("bgaudio".equalsIgnoreCase(name)){
                    curBgMusic = new QueryBGMusicListResult.BgMusicItem();
                    // The item is added before its fields are read, so the list holds the same
                    // object that the later name and audiourl tags fill in.
                    result.addBgMusic(curBgMusic);
                } else if("name".equalsIgnoreCase(name)){
                    curBgMusic.mName = XmlResourceParserHelper.getTextValue(parser, "name");
                } else if("audiourl".equalsIgnoreCase(name)){
                    curBgMusic.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, "audiourl");
                }
            }
            // Stopping on the closing result tag leaves whatever follows the result element
            // unread.
            if (event == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
                break;
            }
            event = parser.next();
        }
        return result;
    }

}
