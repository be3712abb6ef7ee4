package com.iflytek.corebusiness.request.colres;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

public class QueryColRingsResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ArrayList<RingResItem> data;
}
