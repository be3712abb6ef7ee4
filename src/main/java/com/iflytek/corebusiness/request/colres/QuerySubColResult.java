/*
 * Holds a query's result as three lists of ColRes items, on top of what BaseResult carries; the
 * lists are public and filled by whoever parses the response.
 */
package com.iflytek.corebusiness.request.colres;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

public class QuerySubColResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ArrayList<ColRes> colResList;
    public ArrayList<ColRes> recomLocList;
    public ArrayList<ColRes> ringListRecomLocList;
}
