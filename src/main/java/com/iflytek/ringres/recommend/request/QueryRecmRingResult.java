/*
 * Holds one page of recommended rings plus the recm value, and tells the list layer whether the
 * page may be cached and whether more pages exist.
 */
package com.iflytek.ringres.recommend.request;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐铃声列表应答
 */
public class QueryRecmRingResult extends BaseListResult<RingResItem> {
    private static final long serialVersionUID = 1L;

    public String recm;
    public ArrayList<RingResItem> ringResItems;

    @Override
    public List<RingResItem> getList() {
        return ringResItems;
    }

    @Override
    public boolean canCache() {
        // An empty or null page is never cached, even when the base rules would allow it.
        return super.canCache() && ListUtils.isNotEmpty(ringResItems);
    }

    @Override
    public boolean hasMore() {
        // With px 2, pageSize 20 and total 45, 40 < 45 holds, so another page is reported; with px
        // 3, 60 is not below 45 and paging ends.
        return px * pageSize < total;
    }

    @Override
    public void merge(BaseResult other) {
        super.merge(other);
        if (other instanceof QueryRecmRingResult) {
            // After the base merge, recm is taken from the other result.
            recm = ((QueryRecmRingResult) other).recm;
        }
    }
}
