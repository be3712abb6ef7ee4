/*
 * Result of a sing-TTS release: the base status fields plus the script info parsed from the reply,
 * which is null when no script element was present.
 */
package com.iflytek.http.protocol.releasesingtts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

public class ReleaseSingTTSResult extends BaseResult
{
    private ScriptInfo mTextInfo;
    
    public void setTextScriptInfo(ScriptInfo scriptInfo)
    {
        mTextInfo = scriptInfo;
    }
    
    public ScriptInfo getTextScriptInfo()
    {
        return mTextInfo;
    }
}
