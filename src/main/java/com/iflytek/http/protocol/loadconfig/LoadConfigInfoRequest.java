/*
 * Builds the config request sent to the server. Callers set the download source, login caller and
 * login password. getPostContent packs the three into the body, and getRequestHandler returns
 * LoadConfigInfoRequestHandler, which parses the reply with ConfigInfoParser.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class LoadConfigInfoRequest extends BaseRequest {

    /**
     * The three fields stay null until their setters run; getPostContent packs whatever they hold
     * at that moment.
     */
    private String mDownfrom;
    private String mLoginCaller;
    private String mLoginPwd;
    
    public LoadConfigInfoRequest() {
        _requestName       = "config";
        _requestTypeId     = RequestTypeId.QUERY_CONFIG_REQUEST_ID;
    }
    
    public String getDownfrom() {
        return mDownfrom;
    }

    public void setDownfrom(String downfrom) {
        this.mDownfrom = downfrom;
    }

    public String getLoginCaller() {
        return mLoginCaller;
    }

    public void setLoginCaller(String loginCaller) {
        this.mLoginCaller = loginCaller;
    }

    public String getLoginPwd() {
        return mLoginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.mLoginPwd = loginPwd;
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        
        // The parameter names downfrom, logincaller and loginpwd are the keys the body carries;
        // fields that were never set are still passed, as null.
        params.addStringParam("downfrom", mDownfrom);
        params.addStringParam("logincaller", mLoginCaller);
        params.addStringParam("loginpwd", mLoginPwd);
        
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new LoadConfigInfoRequestHandler();
    }

}
