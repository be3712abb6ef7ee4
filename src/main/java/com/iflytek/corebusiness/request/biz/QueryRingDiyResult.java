/*
 * Adds validTime, kept as a string, to the common result fields; nothing is parsed here.
 */
package com.iflytek.corebusiness.request.biz;

import com.iflytek.lib.http.result.BaseResult;

/**
 * DIY 铃声会员查询应答：validTime 为会员有效期
 */
public class QueryRingDiyResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public String validTime;
}
