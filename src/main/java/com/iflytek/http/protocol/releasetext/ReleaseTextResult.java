/*
 * Holds the standard status fields plus the script info returned for released text; it stays null
 * unless the reply contained a textscriptinfo element.
 */
package com.iflytek.http.protocol.releasetext;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

public class ReleaseTextResult extends BaseResult {

    private ScriptInfo mTextInfo;
    public ReleaseTextResult( ){

    }

    public void setTextScriptInfo(ScriptInfo info){
        mTextInfo = info;
    }

    public ScriptInfo getTextScriptInfo(){
        return mTextInfo;
    }
}
