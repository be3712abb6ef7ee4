/*
 * Builds the background-music list URL and parses its response. getUrl asks the app's URL builder
 * for the URL, passing the auth string, and logs it to both loggers. parseResult hands the
 * response bytes to QueryBGMusicListResultParser.
 */
package com.iflytek.http.protocol.querybgmusiclist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryBGMusicListHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest _request, String auth) {
        String url = App.getInstance().getUrlBuilder().getQueryBGMusicListUrl(auth);
        IFlytekLog.e("****url****", url);
        FileLogger.log("query bg music list: url = " + url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        // Stays null when parsing throws, so the caller gets null instead of an exception; the
        // stack trace is only printed.
        BaseResult result = null;
        try {
            QueryBGMusicListResultParser parser = new QueryBGMusicListResultParser();
            result = parser.parse(os);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
