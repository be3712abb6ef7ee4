/*
 * Fields of one request's statistics record; BaseRequest fills the name, URL, start and end times,
 * state and error fields and hands the record to IHttpStatsCallback.
 */
package com.iflytek.lib.http.stats;

/**
 * What one request did, for the request statistics.
 */
public class HttpStats {
    public String mCmd;
    public String mTraceId;
    public String mRequestSize;
    public long mStartRequest;
    public String mApn;
    public String mNetStrength;
    public long mEndRequest;
    public String mOriginalIp;
    public String mRedirectIp;
    public String mContentType;
    public String mOriginalUrl;
    public String mRedirectUrl;
    public long mStartResponse;
    public long mEndResponse;
    public boolean mState;
    public String mErrorCode;
    public String mErrorDetails;
    public String mResponseSize;
    public String mResponseData;
}
