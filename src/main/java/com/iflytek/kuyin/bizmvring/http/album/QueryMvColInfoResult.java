package com.iflytek.kuyin.bizmvring.http.album;

import com.iflytek.kuyin.bizmvbase.model.MvColumnDetail;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * An MV album or activity column: its detail and its sub-columns.
 */
public class QueryMvColInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public MvColumnDetail mvColumnDetail;
    public ArrayList<MVColumnSimple> columnSimples;
}
