/*
 * Caches up to MAX_DETAIL_CACHE MV details keyed by id. mDetailIdList keeps their insertion order,
 * so a full cache drops the earliest entry first. Comments can only be attached to a detail
 * already in the cache. Only addDetailData is synchronized.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvCommentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MvDetailDataMgr {
    public List<String> mDetailIdList ;
    public HashMap<String,MvDetailData> mDetailDataMap;
    public static int MAX_DETAIL_CACHE = 10;
    public MvDetailDataMgr(){
        mDetailIdList = new ArrayList<>(MAX_DETAIL_CACHE);
        mDetailDataMap = new HashMap<>(MAX_DETAIL_CACHE);
    }

    public synchronized void addDetailData(MvDetail mvDetail){
        // A duplicate id is ignored, so the first detail stored for that id and its eviction order
        // are kept.
        if(mDetailDataMap.containsKey(mvDetail.id)){
            return;
        }
        // Evict the oldest cached detail once the cache is full
        if(mDetailIdList.size()==MAX_DETAIL_CACHE){
            // With 10 ids cached, index 0 is the earliest added. It is removed from both the list
            // and the map before the new id is appended.
            String oldestKey = mDetailIdList.get(0);
            mDetailIdList.remove(0);
            mDetailDataMap.remove(oldestKey);
        }
        MvDetailData mvDetailData = new MvDetailData();
        mvDetailData.addMvDetail(mvDetail);
        mDetailIdList.add(mvDetail.id);
        mDetailDataMap.put(mvDetail.id,mvDetailData);
    }


    /**
     * Results for an id that is not cached, or has been evicted, are dropped.
     */
    public void addComments(String mvId,QueryMvCommentResult result){

        if(mDetailDataMap.containsKey(mvId)  && mDetailDataMap.get(mvId)!=null){
            mDetailDataMap.get(mvId).addComment(result);
        }
    }

    /**
     * Returns null when the id is not cached.
     */
    public MvDetailData getMvDetailData(String mvId){
        if(mDetailDataMap == null || !mDetailDataMap.containsKey(mvId)){
            return null;
        }
        return mDetailDataMap.get(mvId);
    }
}
