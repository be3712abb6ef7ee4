/*
 * Builds the paged category request. Callers set a category id, which getPostContent puts in the
 * first parameter block, while start and an empty count go into the second. getRequestHandler
 * supplies QueryCategoryHandler to build the URL and parse the reply.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 分页得到分类列表Request
 */
public class QueryCategoryRequest extends HasCacheRequest {

    public static final String DIY_PATTEN_CATEGORY_ID = "DiyPattenCategoryId";
    public static final String TAOBAO_CATEGORY_ID = "RingTaoBaoCategoryId";

    public QueryCategoryRequest() {
        _requestName = "query_category_request";
        _requestTypeId = RequestTypeId.QUERY_VOICESHOW_CATEGORY_REQUEST_ID;
    }

    /**
     * A null id is ignored and the previous value kept, so mCategoryId starts as an empty string
     * and never becomes null.
     */
    public void setCatgoryId(String categoryId) {
        if (categoryId != null) {
            mCategoryId = categoryId;
        }
    }

    public String getCatgoryId() {
        return mCategoryId;
    }

    public String getPostContent() {
        ProtocolParams param = new ProtocolParams();
        ProtocolParams bliParam = new ProtocolParams();

        bliParam.addIntParam("start", getStart());
        bliParam.addStringParam("count", "");

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // The category id goes into param, while start and count ride in bliParam; packRequest
        // takes param first.
        param.addStringParam("categoryid", mCategoryId);

        return mProtocol.packRequest(param, bliParam);
    }

    public BaseRequestHandler getRequestHandler() {
        return new QueryCategoryHandler();
    }

    private String mCategoryId = "";
}
