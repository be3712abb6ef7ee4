/*
 * Fetches the category list. getUrl asks the app's URL builder for the category URL, passing the
 * auth string, and logs it. parseResult parses the response with QueryCategoryResultParser and
 * then stores the raw response text on the resulting QueryCategoryResult.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取分类列表Handler
 */
public class QueryCategoryHandler extends BaseRequestHandler {
    @Override
    protected String getUrl(BaseRequest _request, String auth) {
        String url = App.getInstance().getUrlBuilder().getQueryVSCategoryUrl(auth);
        IFlytekLog.e("****url****", url);
        FileLogger.log("query category: url = " + url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        BaseResult result = null;
        try {
            QueryCategoryResultParser parser = new QueryCategoryResultParser();
            result = parser.parse(os);

            // Runs only after a successful parse; if either exception is caught, null is returned
            // and no XML is stored. The cast relies on the parser returning a QueryCategoryResult,
            // and new String decodes with the platform default charset.
            String xml = new String( os.toByteArray() );
            ((QueryCategoryResult)result).setXml(xml);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

}
