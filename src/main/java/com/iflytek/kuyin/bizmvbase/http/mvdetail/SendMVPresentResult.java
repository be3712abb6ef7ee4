/*
 * Holds the wealth from a send-present reply.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.iflytek.lib.http.result.BaseResult;

public class SendMVPresentResult extends BaseResult {

    private static final long serialVersionUID = 6744371213143605361L;

    public long wealth;

    /**
     * Zero counts as valid; only a negative wealth returns false.
     */
    public boolean isValidCoin() {
        return wealth >= 0;
    }

}
