/*
 * Holds the status fields plus the ScriptInfo parsed from the reply's script element, and gives
 * out the audio URL through that script info.
 */
package com.iflytek.http.protocol.setringringbysingtts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

public class SetRingringBySingTTSResult extends BaseResult
{
    private ScriptInfo mScriptInfo = null;

    public void setScriptInfo(ScriptInfo scriptInfo)
    {
        mScriptInfo = scriptInfo;
    }

    public ScriptInfo getScriptInfo()
    {
        return mScriptInfo;
    }

    /**
     * Returns null instead of throwing when the reply had no script element, so callers must test
     * for null before using the URL.
     */
    public String getAudioUrl()
    {
        return mScriptInfo != null ? mScriptInfo.getAudioUrl() : null;
    }

}
