/*
 * List result for column rings, where paging decides whether more pages remain.
 */
package com.iflytek.corebusiness.request.colres;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.result.BaseListResult;

import java.util.ArrayList;
import java.util.List;

public class QueryColRingsResult extends BaseListResult<RingResItem> {
    private static final long serialVersionUID = 1L;

    public ArrayList<RingResItem> data;

    @Override
    public List<RingResItem> getList() {
        return data;
    }

    @Override
    public boolean hasMore() {
        // Example: with px 2, pageSize 20 and total 45, 40 < 45, so there is more; with a total of
        // 40 there is not.
        return px * pageSize < total;
    }
}
