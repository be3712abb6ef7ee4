package com.iflytek.kuyin.bizmvdiy.release.http;

import com.iflytek.lib.http.result.BaseResult;

/**
 * Reply of SaveMvRequestParams: the saved MV's id and the coins it earned.
 */
public class SaveMvResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public String id;
    public int coin;
}
