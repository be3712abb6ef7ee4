/*
 * Picks one of four script-list URLs by the request type it was built with, parses the reply with
 * QueryScriptListParser, then attaches the raw reply text to the result. Errors while parsing are
 * printed and turn into a null result.
 */
package com.iflytek.http.protocol.scriptlist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryScriptListHandler extends BaseRequestHandler {

    private int mReqType;
    public QueryScriptListHandler(int type){
        mReqType = type;
    }

    @Override
    protected String getUrl(BaseRequest request, String ipAddr) {
        String url;
        // The type values are the QueryScriptListRequest constants; any other value returns null
        // before logging, so no URL is produced.
        switch(mReqType){
            case QueryScriptListRequest.REQUEST_TYPE_SCRIPT_LIST:
                url = App.getInstance().getUrlBuilder().getQueryScriptListUrl(ipAddr);
                break;
            case QueryScriptListRequest.REQUEST_TYPE_REFRESH:
                url = App.getInstance().getUrlBuilder().getRefreshScriptListUrl(ipAddr);
                break;
            case QueryScriptListRequest.REQUEST_TYPE_MYWORK:
                url = App.getInstance().getUrlBuilder().getMyWorkScriptListUrl(ipAddr);
                break;
            case QueryScriptListRequest.REQUEST_TYPE_MYWORK_REFRESH:
                url = App.getInstance().getUrlBuilder().getMyWorkRefreshUrl(ipAddr);
                break;
            default:
                return null;
        }
        IFlytekLog.e("****url****", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        BaseResult result = null;
        try {
            result = new QueryScriptListParser().parse(os);
            // Decoded with the platform default charset, and only reached when parsing succeeded,
            // so on an exception the result is null and no XML is stored.
            String xml = new String(os.toByteArray());

            QueryScriptListResult tmp = (QueryScriptListResult)result;
            tmp.setXml(xml);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
