/*
 * Holds the status fields plus the download URL that the script parser takes from a downloadurl or
 * audiourl tag; it is null when neither tag is present.
 */
package com.iflytek.http.protocol.setringringbyscript;

import com.iflytek.http.protocol.BaseResult;

public class SetRingringByScriptResult extends BaseResult
{
    private String mDownloadUrl = null;

    public String getDownloadUrl()
    {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        mDownloadUrl = downloadUrl;
    }
}
