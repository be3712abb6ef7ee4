/*
 * Holds one MV's cached detail and its latest comment query result, as stored by MvDetailDataMgr.
 * addComment replaces any earlier result rather than appending to it.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvCommentResult;

public class MvDetailData {

    public MvDetail mMvDetail;
    public String mvId;
    QueryMvCommentResult commentResult;
    public void addMvDetail(MvDetail mvDetail){
        mMvDetail = mvDetail;
    }

    public void addComment(QueryMvCommentResult commentResult){
        this.commentResult = commentResult;
    }

    public QueryMvCommentResult getComments(){
        return commentResult;
    }

    public MvDetail getmMvDetail(){
        return mMvDetail;
    }
}
