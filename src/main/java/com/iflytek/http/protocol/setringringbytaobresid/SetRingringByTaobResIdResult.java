/*
 * Holds the reply to the resource-id ringring request: the status fields inherited from
 * BaseResult, plus one URL that the parser fills from a downloadurl or audiourl tag.
 */
package com.iflytek.http.protocol.setringringbytaobresid;

import com.iflytek.http.protocol.BaseResult;

/**
 * @ClassName: SetRingringByTaobResIdResult.java
 * @Description: 通过淘宝的url以ttsdiy的方式设置ringring的结果对象类
 * 
 */
public class SetRingringByTaobResIdResult extends BaseResult {
    private String mDownloadUrl;
    
	public void setUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }
    
    public String getUrl() {
        return mDownloadUrl;
    }
    
}
