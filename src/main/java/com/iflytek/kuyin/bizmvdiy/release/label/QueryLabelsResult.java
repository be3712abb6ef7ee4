/*
 * A server reply whose label list lives in the field lables; the list is null until filled.
 */
package com.iflytek.kuyin.bizmvdiy.release.label;

import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * Recommended MV labels, parsed by QueryMvLabelsParams.
 */
public class QueryLabelsResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ArrayList<Label> lables;
}
