/*
 * Result of the MV setting request. Its helpers compare retcode as a string against fixed codes,
 * and TextUtils.equals makes a null retcode return false instead of throwing.
 */
package com.iflytek.kuyin.bizmvbase.http.setmvshow;

import android.text.TextUtils;

import com.iflytek.lib.http.result.BaseResult;

public class SetMvResult extends BaseResult {

    private static final long serialVersionUID = 247289148093013067L;

    public int hasSet;

    /**
     * 需要开通MV会员
     */
    public boolean needOpenMvVip() {
        return TextUtils.equals("4000", retcode);
    }

    /**
     * mv作品不存在
     */
    public boolean mvWorkNotExists() {
        return TextUtils.equals("2006", retcode);
    }
}
