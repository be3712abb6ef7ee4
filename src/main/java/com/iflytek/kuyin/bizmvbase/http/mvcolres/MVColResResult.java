/*
 * Holds the parsed reply to the QueryMVSubResApiService request, as filled by
 * QueryMvColResParams.parseResult.
 */
package com.iflytek.kuyin.bizmvbase.http.mvcolres;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.lib.http.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class MVColResResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = -7889853312663351109L;
    /**
     * Left null when the reply has no items, not set to an empty list.
     */
    public List<MVSimple> data;
}
