/*
 * Result of the text ring request: the base status fields plus the script info that the parser
 * sets from a textscriptinfo element, left null when none appears.
 */
package com.iflytek.http.protocol.setringbytext;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

public class SetRingByTextResult extends BaseResult
{

    private ScriptInfo mTextInfo;

    public void setTextScriptInfo(ScriptInfo textInfo)
    {
        this.mTextInfo = textInfo;
    }

    public ScriptInfo getTextScriptInfo()
    {
        return mTextInfo;
    }

}
