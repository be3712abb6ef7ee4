/*
 * Sends a v2 script list request and turns the raw response into a result. getUrl resolves the
 * address from the request name given at construction, and parseResult hands the response bytes to
 * QueryScriptListParserV2.
 */
package com.iflytek.http.protocol.scriptlistv2;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 脚本列表查询请求处理
 */
public class QueryScriptListHandlerV2 extends BaseRequestHandler {    
    private String mReqName = null;
    
    public QueryScriptListHandlerV2(String reqName) {
    	mReqName = reqName;
    }
    
    @Override
    protected String getUrl(BaseRequest request, String calledWay) {
        return App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName(mReqName, calledWay);
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream result) {
        // Stays null if parsing throws an XML or I/O error, so after the stack trace is printed
        // the caller receives null instead of an exception.
        BaseResult baseResult = null;
        try {
            baseResult = new QueryScriptListParserV2().parse(result);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baseResult;
    }
}
