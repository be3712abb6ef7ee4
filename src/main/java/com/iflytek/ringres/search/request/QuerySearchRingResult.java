/*
 * Pairs a result list with paging: getList hands data to the BaseListResult code, and merge first
 * runs the base merge and then takes the other result's ssid. A merged result therefore carries
 * the session id of the page merged in last, and this override leaves rws, sortstg and rsrc as
 * they were.
 */
package com.iflytek.ringres.search.request;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声搜索结果：一页铃声，容错时的推荐词 rws，搜索会话 ssid，排序策略 sortstg 与结果来源 rsrc
 */
public class QuerySearchRingResult extends BaseListResult<RingResItem> {
    private static final long serialVersionUID = 1L;

    public ArrayList<RingResItem> data;
    public ArrayList<Word> rws;
    public String ssid;
    public int sortstg;
    public int rsrc;

    @Override
    public List<RingResItem> getList() {
        return data;
    }

    @Override
    public void merge(BaseResult other) {
        super.merge(other);
        if (other instanceof QuerySearchRingResult) {
            // Copied even when the other page's ssid is null, so the value follows the page just
            // merged.
            ssid = ((QuerySearchRingResult) other).ssid;
        }
    }
}
