/*
 * Handles the text category list request. It gets the endpoint from the app-wide URL builder,
 * writes it to both logs, and parses the response bytes with QueryTextCategoryListResultParser.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryTextCategoryListHandler extends BaseRequestHandler {


    @Override
    protected String getUrl(BaseRequest request, String cmd) {
        // cmd is passed straight to the builder; the request argument is not used.
        String url = App.getInstance().getUrlBuilder().getQueryTextCategoryListUrl(cmd);
        IFlytekLog.e("****url****", url);
        FileLogger.log("query text category list: url = " + url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream arrayOutputStream) {
        // Stays null when parsing throws an XML or I/O exception. The stack trace is printed, and
        // callers get null instead of an exception.
        BaseResult result = null;
        try {
            result = new QueryTextCategoryListResultParser().parse(arrayOutputStream);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
