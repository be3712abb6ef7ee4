/*
 * Carries a list of comments with the more-data flag and the comment id set by
 * QueryMvCommentParams.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.iflytek.corebusiness.model.ring.Commentary;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

public class QueryMvCommentResult extends BaseResult {

    /**
     * 是否有更多数据
     */
    public boolean hasmore;
    /**
     * 评论id
     */
    public String cmtid;
    public ArrayList<Commentary> commentaries;

    /**
     * Exposes the parsed flag through the BaseResult hasMore method, so generic callers can read
     * it.
     */
    @Override
    public boolean hasMore() {
        return hasmore;
    }
}
