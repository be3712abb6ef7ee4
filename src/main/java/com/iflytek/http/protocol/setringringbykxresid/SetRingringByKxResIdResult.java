/*
 * Carries BaseResult's status fields plus the download URL that the parser fills from a
 * downloadurl or audiourl tag; it stays null when neither tag appears.
 */
package com.iflytek.http.protocol.setringringbykxresid;

import com.iflytek.http.protocol.BaseResult;

public class SetRingringByKxResIdResult extends BaseResult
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
