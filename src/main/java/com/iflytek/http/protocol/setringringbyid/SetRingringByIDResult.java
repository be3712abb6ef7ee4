/*
 * Holds the audio URL read from the reply's audiourl element, alongside the base status fields; it
 * stays null when the reply has none.
 */
package com.iflytek.http.protocol.setringringbyid;

import com.iflytek.http.protocol.BaseResult;

public class SetRingringByIDResult extends BaseResult
{

    private String mDownloadUrl;

    public void setUrl(String url)
    {
        this.mDownloadUrl = url;
    }
    
    public String getUrl()
    {
        return mDownloadUrl;
    }


}
