/*
 * Holds the ring and DIY status strings of a query result; the setters and public fields write the
 * raw values. The status getters normalize those values before returning them, while the open
 * checks read the raw fields directly.
 */
package com.iflytek.http.protocol.queryuserringstatus;

import android.text.TextUtils;

import com.iflytek.http.protocol.BaseResult;

public class QueryUserRingStatusResult extends BaseResult {
    private static final long serialVersionUID = 1;
    public String mDiyDeatil;
    public String mDiyStatus;
    public String mRingDetail;
    public String mRingStatus;

    public String getDiyStatus() {
        // A stored "0" is reported as "-1", as is an empty one; everything else passes
        // through unchanged.
        return (TextUtils.isEmpty(this.mDiyStatus) || this.mDiyStatus.equals("0")) ? "-1" : this.mDiyStatus;
    }

    /**
     * Null, empty or "0" all come back as "-1", matching getDiyStatus.
     */
    public String getRingStatus() {
        return (TextUtils.isEmpty(this.mRingStatus) || this.mRingStatus.equals("0")) ? "-1" : this.mRingStatus;
    }

    /**
     * Only exactly "1" counts as open, so null or "-1" yields false.
     */
    public boolean hasOpenDiy() {
        return "1".equals(this.mDiyStatus);
    }

    public boolean hasOpenRing() {
        return "1".equals(this.mRingStatus);
    }

    public void setDiyStatus(String mDiyStatus) {
        this.mDiyStatus = mDiyStatus;
    }

    public void setRingStatus(String mRingStatus) {
        this.mRingStatus = mRingStatus;
    }
}
