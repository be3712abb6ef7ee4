/*
 * Holds one recommend column, the rings fetched for it, a flag showing whether its request has
 * returned (success or failure), and that request so it can be cancelled.
 */
package com.iflytek.ringres.recommend;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.request.BaseRequest;

import java.util.List;

public class RecommendColResRing {
    public ColRes colRes;
    public List<RingResItem> ringResList; //存放请求到的铃声
    public boolean requestCompleted; //是否请求回来了(不管成功还是失败）
    public BaseRequest request;

    public void cancelRequest() {
        // Clearing the field after cancelling makes repeat calls do nothing.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
