/*
 * Loads, page by page, the MVs linked to one ring item, filtered by a link type, and reports
 * statistics for each request. requestFirstPage records whether the refresh was automatic; only
 * user-triggered refreshes emit the FT48002/FT48003 events. Every next-page request emits FT48004,
 * and its outcome emits FT48005. Refresh results push the total count to the LinkMVListFragment
 * and store the held list data in RuntimeCacheMgr. Successful non-empty next pages also update the
 * fragment page number, refresh that cache and send a local broadcast. All events funnel through
 * onRingLinkMvRequestEvent into onRingLinkMvOptEvent, which adds the ring item, its position and
 * the entry page.
 */
package com.iflytek.kuyin.bizmvring.mvlist.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.mvlist.request.QueryMVListResult;
import com.iflytek.kuyin.bizmvring.mvlist.request.RingLinkMVParams;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.kuyin.bizmvring.mvlist.view.linkmv.LinkMVListFragment;
import com.iflytek.kuyin.service.entity.QueryAssociationMRingRequestProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.HashMap;

/**
 * 关联彩铃页面视频彩铃列表
 */
public class RingLinkMVListPresenter extends AbstractMVListPresenter {
    /**
     * Must be non-null, since the constructor reads its title and id and each request sends its
     * id.
     */
    private RingResItem mRingResItem;
    private int mRingResPos;
    /**
     * Set by requestFirstPage. When true, refresh results and failures are not reported.
     */
    private boolean mAuto;
    private String mEntryPage;
    private int mLinkMvType;
    /**
     * Stays false until a non-zero total has been pushed, so the total keeps being resent while it
     * is 0.
     */
    private boolean mHasSetTotal = false;
    /**
     * The same view passed to the superclass; the callbacks cast it to LinkMVListFragment, so it
     * must be one.
     */
    private MVListFragment mFragment;

    public RingLinkMVListPresenter(Context context, MVListFragment mvListView,
                                   StatsLocInfo statsLocInfo, int fromPage,
                                   RingResItem ringResItem,
                                   int pos, int type,
                                   BaseFragment fragment,
                                   IMvBroadcastInter broadcastInter) {
        super(context, mvListView, statsLocInfo, fromPage, fragment, broadcastInter);
        mRingResItem = ringResItem;
        mRingResPos = pos;
        // Location "0310" carries the ring title and id. The same code is kept as the entry page
        // for every event.
        setLocInfo("0310",
                mRingResItem.title,
                mRingResItem.id);
        mEntryPage = "0310";
        mLinkMvType = type;
        mFragment = mvListView;
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isFirstPage, boolean autoRequest) {

        QueryAssociationMRingRequestProtobuf.QueryAssociationMRingRequest.Builder builder = QueryAssociationMRingRequestProtobuf.QueryAssociationMRingRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setType(mLinkMvType);
        // px cursor: 0 on the first page or with no held result, otherwise the held result's px.
        long startIndex = 0;
        if (!isFirstPage && mListResult != null) {
            startIndex = mListResult.px;
        }
        builder.setPx(startIndex);
        builder.setId(mRingResItem.id);
        return new RingLinkMVParams(builder.build());
    }

    @Override
    public void requestFirstPage(boolean autoRequest) {
        mAuto = autoRequest;
        // A manual refresh first logs FT48002, with d_attachno set to the current total, or "0"
        // when nothing is held yet.
        if (!autoRequest) {
            HashMap<String, String> extendStatsMap = new HashMap<String, String>();
            extendStatsMap.put("d_attachno", mListResult != null ? String.valueOf(mListResult.total) : "0");
            onRingLinkMvOptEvent("FT48002", 0, extendStatsMap);
        }
        super.requestFirstPage(autoRequest);
    }

    @Override
    protected void onRefreshResult(BaseResult result) {
        super.onRefreshResult(result);
        // Example: a first refresh with total 0 pushes 0 and leaves the flag false. A later
        // refresh with total 12 pushes 12 and sets the flag, so further refreshes push nothing.
        if (!mHasSetTotal && mListResult != null) {
            ((LinkMVListFragment) mFragment).setTotalLinkNum(mListResult.total);
            if (mListResult.total != 0) {
                mHasSetTotal = true;
            }
        }
        // Manual refresh outcomes: success gives d_result "0", with the held items' ids joined by
        // commas (ids a, b, c become "a,b,c") or null when the list is empty. noMore gives "2",
        // and a null result gives "1" with reason "-4". Other failures log nothing here.
        if (!mAuto) {
            if (result != null) {
                if (result.requestSuccess()) {
                    if (ListUtils.isNotEmpty(mListResult.getList())) {
                        String itemList = ((MVSimple) mListResult.getList().get(0)).id;
                        for (int i = 1; i < mListResult.getList().size(); i++) {
                            itemList = itemList + "," + ((MVSimple) mListResult.getList().get(i)).id;
                        }
                        onRingLinkMvRequestEvent("FT48003", itemList, String.valueOf(result.total), "0", result.retcode, 0);
                    } else {
                        onRingLinkMvRequestEvent("FT48003", null, String.valueOf(result.total), "0", result.retcode, 0);
                    }
                } else if (result.noMore()) {
                    onRingLinkMvRequestEvent("FT48003", null, String.valueOf(result.total), "2", result.retcode, 0);
                }
            } else {
                onRingLinkMvRequestEvent("FT48003", null, "0", "1", "-4", 0);
            }
        }
        // Caches the held list data under a fixed key after each refresh. The cast requires the
        // held result to be a QueryMVListResult.
        if(mListResult != null) {
            RuntimeCacheMgr.getInstance().put("cache_mvsiple_list_key",
                    ((QueryMVListResult) mListResult).data);
        }
    }

    @Override
    protected void onRefreshFailed(int errorCode, String errorMsg) {
        super.onRefreshFailed(errorCode, errorMsg);
        // Only manual refreshes are reported. Error code -2 is logged as reason "-2"; every other
        // code is logged as "-4"; d_result is always "1".
        if (!mAuto) {
            if (mListResult == null || ListUtils.isEmpty(mListResult.getList())) {
                //无数据
                if (errorCode == -2) {
                    onRingLinkMvRequestEvent("FT48003", null, "0", "1", "-2", 0);
                } else {
                    onRingLinkMvRequestEvent("FT48003", null, "0", "1", "-4", 0);
                }
            } else {
                if (errorCode == -2) {
                    onRingLinkMvRequestEvent("FT48003", null, "0", "1", "-2", 0);
                } else {
                    onRingLinkMvRequestEvent("FT48003", null, "0", "1", "-4", 0);
                }
            }
        }
    }

    @Override
    public void requestNextPage() {
        // Logs FT48004 before loading, using the held px, converted to int, as the page id and the
        // held total as d_attachno. Nothing is logged when no result is held.
        if (mListResult != null) {
            HashMap<String, String> extendStatsMap = new HashMap<String, String>();
            extendStatsMap.put("d_attachno", String.valueOf(mListResult.total));
            onRingLinkMvOptEvent("FT48004", Integer.parseInt(String.valueOf(mListResult.px)), extendStatsMap);
        }
        super.requestNextPage();
    }

    @Override
    protected void onLoadMoreResult(BaseResult result) {
        super.onLoadMoreResult(result);
        BaseListResult listResult = (BaseListResult) result;
        // Load-more outcomes: success with an empty page gives d_result "0", using that page's own
        // total and px. noMore gives "2", and any other non-success gives "1". A null result logs
        // nothing.
        if (result != null) {
            if (result.requestSuccess()) {
                if (ListUtils.isEmpty(listResult.getList())) {
                    // 无数据
                    onRingLinkMvRequestEvent("FT48005", null, String.valueOf(listResult.total), "0", result.retcode, Integer.parseInt(String.valueOf(listResult.px)));
                } else {//有数据
                    ((LinkMVListFragment) mFragment).setMvPageNum(mListResult.px - 1);
                    // The fragment first receives the held px minus one as its page number (px 3
                    // gives 2). Then only this page's ids are joined for d_itemlist, while total
                    // and px come from the held result.
                    String itemList = ((MVSimple) listResult.getList().get(0)).id;
                    for (int i = 1; i < listResult.getList().size(); i++) {
                        itemList = itemList + "," + ((MVSimple) listResult.getList().get(i)).id;
                    }
                    onRingLinkMvRequestEvent("FT48005", itemList, String.valueOf(mListResult.total), "0", result.retcode, Integer.parseInt(String.valueOf(mListResult.px)));
                    // 加入缓存
                    RuntimeCacheMgr.getInstance().put("cache_mvsiple_list_key",
                            ((QueryMVListResult) mListResult).data);
                    // 广播列表更新
                    Intent intent = new Intent("com.iflytek.ringdiy.update_mv_detail_list");
                    // After the cache update, a local broadcast tells listeners of the detail-list
                    // update action that the cached list changed.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            } else if (result.noMore()) {//没更多内容
                onRingLinkMvRequestEvent("FT48005", null, String.valueOf(mListResult.total), "2", result.retcode, Integer.parseInt(String.valueOf(mListResult.px)));
            } else {//拉取失败
                onRingLinkMvRequestEvent("FT48005", null, String.valueOf(mListResult.total), "1", result.retcode, Integer.parseInt(String.valueOf(mListResult.px)));
            }
        }
    }

    @Override
    protected void onLoadMoreFailed(int errorCode, String errorMsg) {
        super.onLoadMoreFailed(errorCode, errorMsg);
        // Errors -1 and -2 are both reported as reason "-2", and others as "-4". Nothing is logged
        // when no result is held.
        if (mListResult != null) {
            if (errorCode == -2 || errorCode == -1) {
                onRingLinkMvRequestEvent("FT48005", null, String.valueOf(mListResult.total), "1", "-2", Integer.parseInt(String.valueOf(mListResult.px)));
            } else {
                onRingLinkMvRequestEvent("FT48005", null, String.valueOf(mListResult.total), "1", "-4", Integer.parseInt(String.valueOf(mListResult.px)));
            }
        }
    }

    public void onRingLinkMvOptEvent(String ftCode, int pageId, HashMap<String, String> extendStatsMap) {
        // Drops the event when the code or mLocPage is empty, or the ring item is null. Otherwise
        // it forwards the ring position, the page id, the entry page and mStatsEntryInfo to
        // StatsHelper.
        if (TextUtils.isEmpty(ftCode)
                || TextUtils.isEmpty(mLocPage)
                || mRingResItem == null) {
            return;
        }
        StatsHelper.onOptRingEvent(ftCode,
                mRingResItem,
                String.valueOf(mRingResPos),//视频列表中关联彩铃pos
                String.valueOf(pageId),//分页id
                mEntryPage,//页面入口
                null,
                null,
                mStatsEntryInfo,
                null,
                extendStatsMap);
    }

    public void onRingLinkMvRequestEvent(String ftCode, String itemlist, String attachno, String result, String reason, int pageid) {
        // Packs the four request fields into the extend map. A null itemlist is stored as a null
        // value, which HashMap accepts.
        HashMap<String, String> extendMap = new HashMap<String, String>();
        extendMap.put("d_itemlist", itemlist);
        extendMap.put("d_attachno", attachno);
        extendMap.put("d_result", result);
        extendMap.put("d_reason", reason);

        onRingLinkMvOptEvent(ftCode, pageid, extendMap);
    }
}
