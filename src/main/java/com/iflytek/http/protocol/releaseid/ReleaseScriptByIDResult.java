/*
 * Result of a release-by-id call: the base status fields plus the script info the parser found,
 * which is null when the reply had no script element.
 */
package com.iflytek.http.protocol.releaseid;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

/**
 * 
 * 发布脚本中ID时，返回内容类
 * 
 *
 */
public class ReleaseScriptByIDResult extends BaseResult
{
    private ScriptInfo mScriptInfo;
    
    public void setScriptInfo(ScriptInfo scriptInfo)
    {
        mScriptInfo = scriptInfo;
    }
    
    public ScriptInfo getScriptInfo()
    {
        return mScriptInfo;
    }
}
