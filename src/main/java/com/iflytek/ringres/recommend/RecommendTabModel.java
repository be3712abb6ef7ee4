/*
 * Builds the content of a recommendation tab and hands it to an OnRecommendTabRequestListener: a
 * column layout, a paged list of recommended rings, optional recommended words and users, and the
 * rings of configured ring-list columns. For the first page, an empty column or ring answer falls
 * back first to a CDN stream and then to a file packaged in assets. Four completion flags plus a
 * requestCompleted flag on each column request form a gate, so the merge runs only after every
 * outstanding network request has answered. The merge places extra items at positions counted in
 * rings, expands ring-list placeholders, drops repeated ring ids and reports, optionally after an
 * ad load. Callers start with requestFirstPage or loadCache, page with requestNextPage and stop
 * everything with cancelRequest.
 */
package com.iflytek.ringres.recommend;

import android.app.Activity;
import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.ad.AdConfig;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.model.recommend.IRecommendData;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.colres.QueryColRingsParams;
import com.iflytek.corebusiness.request.colres.QueryColRingsResult;
import com.iflytek.corebusiness.request.colres.QuerySubColParams;
import com.iflytek.corebusiness.request.colres.QuerySubColResult;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.libad.ADApiFactory;
import com.iflytek.kuyin.libad.AdConstants;
import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;
import com.iflytek.kuyin.service.entity.QueryColRingsRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryColsRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryRingRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryUserRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryWordRecmRequestProtobuf;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.listener.OnStreamRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.request.StreamRequest;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.ringres.R;
import com.iflytek.ringres.recommend.request.QueryRecmRingParams;
import com.iflytek.ringres.recommend.request.QueryRecmRingResult;
import com.iflytek.ringres.recommend.request.QueryRecmUserParams;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;
import com.iflytek.ringres.recommend.request.QueryRecmWordParams;
import com.iflytek.ringres.recommend.request.QueryRecmWordResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ad callbacks implemented here (onAdLoadSuccess, onAdLoadFailed) are how an ad load started
 * by loadRingListAd finishes, and both lead to notificationResult.
 */
public class RecommendTabModel implements OnListAdsListener {
    private static final String TAG = "RecommendTabModel";
    /**
     * Asset path opened by readRecomRingListPkgResult, the last fallback for the first ring page
     * after the network and CDN both give no rings.
     */
    private static final String PATH_RECOMMEND_RINGLIST_PKG = "recommend/QueryRecmRingApiService";
    /**
     * Asset path opened by readSubColPkgResult, the last fallback for the column layout after the
     * network and CDN both give no columns.
     */
    private static final String PATH_RECOMMEND_SUBCOL_PKG = "recommend/QueryColsApiService";
    /**
     * Used as the recm value for the first ring page and when loadCache and the fallbacks rebuild
     * page 0 params, so all of them produce the same request and cache key.
     */
    private static final String RING_LIST_IS_RECOM = "1";//首页推荐铃声请求的recm参数
    /**
     * Passed as the interval argument to every loadListAds call in loadRingListAd.
     */
    private static final int RINGLIST_AD_INTERVAL = 5;//铃声列表广告间隔

    /**
     * Set to 0 by requestFirstRecommendRing and to the last result's px by
     * requestNextRecommendRing. onRequestRingListResult only falls back to the CDN while it is 0,
     * and onRecRingEvent reports it as d_pageno.
     */
    private int mPageIndex;//查询铃声列表分页索引
    /**
     * True while cached results are on screen, so loadRingListAd skips ads;
     * processIRecommendDataWithStatusCheck sets it to false before a merge built from network
     * answers.
     */
    private boolean mLoadCache;
    /**
     * The four flags start true, so the gate in processIRecommendDataWithStatusCheck passes for
     * requests that were never issued. Each request sets its flag to false before enqueueing. The
     * column and ring flags become true only in processSubColResult and processRingListResult, so
     * they stay false while every fallback keeps failing.
     */
    private boolean mSubColReqComplete = true;
    private boolean mRecmRingReqComplete = true;
    private boolean mRecmWordReqComplete = true;
    private boolean mRecmUserReqComplete = true;
    /**
     * True for the first page and for cached loads, false while a next page is loading; it decides
     * whether processRingListResult resets the list, and it is forwarded to the listener and to
     * the ad loader.
     */
    private boolean mIsRefresh = true;

    private Context mContext;
    private OnRecommendTabRequestListener mListener;
    /**
     * Column id sent with the column request; initQueryParams reads it again from the global
     * config on each first-page request.
     */
    private String mSubColId;
    /**
     * Merged display list of rings and inserted items. The same list object is rebuilt in place on
     * each merge and is handed to loadListAds and to the listener.
     */
    private List<IAdAbleData> mIRecommendDatas;
    /**
     * Positions already taken during the current merge. The first item that claims a position
     * keeps it, and later items with the same loc are skipped.
     */
    private List<Integer> mInsertedLocs;
    /**
     * One holder for each ring-list column request, recreated in processSubColResult and set to
     * null by cancelRequest; the gate waits on each holder's requestCompleted.
     */
    private List<RecommendColResRing> mColResRingList;
    /**
     * Rings-only view of mIRecommendDatas taken at the end of a merge and reused across merges.
     */
    private List<RingResItem> mFinalRingResList;
    /**
     * Buffers that collect the streamed bytes of the two CDN fallbacks until the stream completes.
     */
    private ByteArrayOutputStream mCdnSubColOutputStream;
    private ByteArrayOutputStream mCdnRingListOutputStream;
    private StreamRequest mCdnSubColRequest;
    private StreamRequest mCdnRingListRequest;
    private BaseRequest mSubColRequest;
    private BaseRequest mRecomRingRequest;
    private BaseRequest mRecmWordRequest;
    private BaseRequest mRecmUserRequest;
    private AbstractAdApi mAdApi;

    public static final int COUNT_RECOM_SHORTCUT = 4;
    public static final int COUNT_RECOM_WORD_MAX_ITEM = 8;
    public static final int COUNT_RECOM_WORD_MIN_ITEM = 4;
    public static final int COUNT_RECOM_USER_ITEM = 3;
    public static final int COUNT_RECOM_ALBUM_ITEM = 2;
    public static final int COUNT_RECOM_RANKTOP_CATEGORY = 2;

    /**
     * Latest results of the four main requests. They are set by the network, the CDN, the assets
     * or loadCache. An empty network answer leaves the previous value in place.
     */
    private QuerySubColResult mSubColResult;
    private QueryRecmRingResult mRecomRingResult;
    private QueryRecmWordResult mRecomWordResult;
    private QueryRecmUserResult mRecmUserResult;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param listener 请求监听器
     */
    public RecommendTabModel(Context context, OnRecommendTabRequestListener listener) {
        // The listener must be set before any request is started: several callbacks use it without
        // a null check.
        mContext = context;
        mListener = listener;
        initQueryParams();
    }

    /**
     * 初始化请求参数
     */
    private void initQueryParams() {
        // Read again on every requestFirstPage, so a changed config value takes effect on the next
        // refresh.
        mSubColId = GlobalConfigCenter.getInstance().getRingRecomId(mContext);
    }

    /**
     * 推荐栏目资源请求
     *
     * @param pageIndex 分页索引
     */
    private QuerySubColParams getSubColParams(long pageIndex) {
        // Builds the column request: base and ring base params, then province and parsed ct when
        // the user has an operate node, then page index, page size 20 and the column id. loadCache
        // and both fallbacks call this with 0 to get the same cache key or parser as the live
        // request.
        QueryColsRequestProtobuf.QueryColsRequest.Builder builder =
                QueryColsRequestProtobuf.QueryColsRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        OperateNode operNode = UserBizInfo.getInstance().getOperateNode();
        if (operNode != null) {
            builder.setP(operNode.province);
            builder.setCt(NumberUtil.parseInt(operNode.ct));
        }
        builder.setPx(pageIndex);
        builder.setPs(20);
        builder.setId(mSubColId);
        QuerySubColParams params = new QuerySubColParams(builder.build());
        // Page 0 gets cache mode 4 with expire time -1L; any later page gets mode 0.
        if (pageIndex == 0) {
            params.setCacheMode(4);
            params.setCacheExpireTime(-1L);
        } else {
            params.setCacheMode(0);
        }
        return params;
    }

    /**
     * 推荐铃声请求
     *
     * @param pageIndex 分页索引
     * @param recm      翻页请求时上一个recm编号
     */
    private QueryRecmRingParams getRecmRingParams(long pageIndex, String recm) {
        // Builds the ring request the same way as the column request, with recm in place of the
        // column id. The first page passes RING_LIST_IS_RECOM and later pages pass the recm of the
        // previous result, so loadCache must use the same pair to find the cached page 0.
        QueryRingRecmRequestProtobuf.QueryRingRecmRequest.Builder builder =
                QueryRingRecmRequestProtobuf.QueryRingRecmRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        OperateNode operNode = UserBizInfo.getInstance().getOperateNode();
        if (operNode != null) {
            builder.setP(operNode.province);
            builder.setCt(NumberUtil.parseInt(operNode.ct));
        }
        builder.setPx(pageIndex);
        builder.setPs(20);
        builder.setRecm(recm);
        QueryRecmRingParams params = new QueryRecmRingParams(builder.build());
        // As for columns, only page 0 gets cache mode 4 and expire time -1L.
        if (pageIndex == 0) {
            params.setCacheMode(4);
            params.setCacheExpireTime(-1L);
        } else {
            params.setCacheMode(0);
        }
        return params;
    }

    /**
     * 推荐精选词请求
     * 默认使用缓存
     */
    private QueryRecmWordParams getRecmWordParams() {
        // Word and user requests carry only the base params and always use cache mode 4 with
        // expire time -1L, so loadCache can rebuild their keys without arguments.
        QueryWordRecmRequestProtobuf.QueryWordRecmRequest.Builder builder =
                QueryWordRecmRequestProtobuf.QueryWordRecmRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        QueryRecmWordParams params = new QueryRecmWordParams(builder.build());
        params.setCacheMode(4);
        params.setCacheExpireTime(-1L);
        return params;
    }

    /**
     * 推荐用户请求参数
     */
    private QueryRecmUserParams getRecmUserParams() {
        QueryUserRecmRequestProtobuf.QueryUserRecmRequest.Builder builder =
                QueryUserRecmRequestProtobuf.QueryUserRecmRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        QueryRecmUserParams params = new QueryRecmUserParams(builder.build());
        params.setCacheMode(4);
        params.setCacheExpireTime(-1L);
        return params;
    }

    /**
     * 请求第一页数据
     *
     * @param isFristPageFirstLoad 是否为第一页首次进入
     */
    public void requestFirstPage(boolean isFristPageFirstLoad) {
        initQueryParams();
        // Marks a refresh so processRingListResult clears and reports the list again. The column
        // and ring requests run in parallel, and the gate merges after both have answered.
        mIsRefresh = true;
        // 首页栏目
        requestRecommendSubCol();
        // 推荐铃声列表
        requestFirstRecommendRing();
    }

    /**
     * 选择缓存
     */
    public void loadCache() {
        // Reads the four first-page results from the request cache using keys rebuilt by the same
        // builders as the live requests. Each field is replaced by whatever getCacheResult
        // returns.
        mSubColResult = (QuerySubColResult) KuYinRequestAPI.getInstance()
                .getCacheResult(getSubColParams(0l).getCacheKey());
        mRecomRingResult = (QueryRecmRingResult) KuYinRequestAPI.getInstance()
                .getCacheResult(getRecmRingParams(0l, RING_LIST_IS_RECOM).getCacheKey());
        mRecomWordResult = (QueryRecmWordResult) KuYinRequestAPI.getInstance()
                .getCacheResult(getRecmWordParams().getCacheKey());
        mRecmUserResult = (QueryRecmUserResult) KuYinRequestAPI.getInstance()
                .getCacheResult(getRecmUserParams().getCacheKey());

        // The cached path skips the completion gate: processCacheSubColResult sets mLoadCache and
        // merges at once, so no ad is requested for cached content.
        mIsRefresh = true;
        processCacheSubColResult();
    }

    /**
     * 请求下一页数据
     */
    public void requestNextPage() {
        // Does nothing until a ring result exists. When the result has no more pages, it reports
        // load-more state (false, 2) without a request.
        if (mRecomRingResult != null) {
            // 是否还有更多数据
            if (mRecomRingResult.hasMore()) {
                mIsRefresh = false;
                requestNextRecommendRing();
            } else {
                mListener.onLoadMoreComplete(false, 2);
            }
        }
    }

    /**
     * 请求首页栏目资源
     */
    private void requestRecommendSubCol() {
        // Cleared before enqueueing so a merge triggered by another response waits for this one.
        mSubColReqComplete = false;
        mSubColRequest = KuYinRequestAPI.getInstance().request(getSubColParams(0)).enqueue(
                new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult baseResult) {
                        // Only a successful answer with columns replaces mSubColResult. An empty
                        // or failed answer keeps the earlier value, which may be the cached one
                        // from loadCache, and onRequestSubColResult can accept that value instead
                        // of going to the CDN.
                        if (baseResult != null && baseResult.requestSuccess()) {
                            QuerySubColResult result = (QuerySubColResult) baseResult;
                            if (ListUtils.isNotEmpty(result.colResList)) {
                                mSubColResult = result;
                            }
                        }
                        // Success and failure both go through onRequestSubColResult, which either
                        // processes the result or starts the CDN fallback.
                        onRequestSubColResult();
                    }

                    @Override
                    public void onRequestFailed(int retCode, String retMessage) {
                        Logger.log().e("debug01", "请求栏目资源失败code:" + retCode);
                        onRequestSubColResult();
                    }
                }, null);
    }

    /**
     * 请求第一页推荐铃声
     */
    private void requestFirstRecommendRing() {
        mRecmRingReqComplete = false;
        // Resets paging so onRequestRingListResult may use the CDN fallback and onRecRingEvent
        // reports page 0.
        mPageIndex = 0;
        mRecomRingRequest = KuYinRequestAPI.getInstance().request(getRecmRingParams(0l, RING_LIST_IS_RECOM)).enqueue(
                new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult baseResult) {
                        if (baseResult != null && baseResult.requestSuccess()) {
                            QueryRecmRingResult result = (QueryRecmRingResult) baseResult;
                            if (ListUtils.isNotEmpty(result.ringResItems)) {
                                // As for columns, only a non-empty answer replaces the result, and
                                // only such a fresh answer is recorded as a stats event.
                                mRecomRingResult = result;

                                onRecRingEvent("FT02009", result, RING_LIST_IS_RECOM);
                            }
                        }
                        onRequestRingListResult();
                    }

                    @Override
                    public void onRequestFailed(int retCode, String retMessage) {
                        Logger.log().e("debug01", "推荐铃声列表请求失败code:" + retCode);
                        onRequestRingListResult();
                    }
                }, null);
    }

    /**
     * 加载下一页推荐铃声
     */
    private void requestNextRecommendRing() {
        mRecmRingReqComplete = false;
        // The next request uses the px and recm stored in the current result. recm is kept in a
        // final local so the listener can pass the same value to the stats event.
        mPageIndex = (int) mRecomRingResult.px;
        final String finalRecm = mRecomRingResult.recm;
        mRecomRingRequest = KuYinRequestAPI.getInstance().request(
                getRecmRingParams(mPageIndex, finalRecm)).enqueue(
                new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult baseResult) {
                        if (baseResult != null) {
                            if (baseResult.requestSuccess()) {
                                QueryRecmRingResult result = (QueryRecmRingResult) baseResult;
                                if (ListUtils.isNotEmpty(result.ringResItems)) {
                                    // New rings are merged into the existing result. With
                                    // mIsRefresh false, processRingListResult skips its reset and
                                    // goes straight to the gate, which rebuilds the whole list
                                    // from the merged rings.
                                    mRecomRingResult.merge(result);
                                    onRequestRingListResult();

                                    onRecRingEvent("FT02006", result, finalRecm);
                                } else if (mListener != null) {
                                    // Load-more codes used here: (false, 2) when no rings came
                                    // back or the server reports no more, and (true, 0) for other
                                    // unsuccessful or null answers. Next pages have no CDN or
                                    // asset fallback.
                                    mListener.onLoadMoreComplete(false, 2);
                                }
                            } else if (baseResult.noMore()) {
                                if (mListener != null) {
                                    mListener.onLoadMoreComplete(false, 2);
                                }
                            } else {
                                mListener.onLoadMoreComplete(true, 0);
                            }
                        } else {
                            mListener.onLoadMoreComplete(true, 0);
                        }
                    }

                    @Override
                    public void onRequestFailed(int retCode, String retMessage) {
                        Logger.log().e("debug01", "推荐铃声列表请求失败code:" + retCode);
                        // A failure code of -1 or -2 is reported as (true, -1); any other code as
                        // (true, 0).
                        if (retCode == -1 || retCode == -2) {
                            if (mListener != null) {
                                mListener.onLoadMoreComplete(true, -1);
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onLoadMoreComplete(true, 0);
                            }
                        }
                    }
                }, null);
    }

    /**
     * 统计推荐铃声事件
     */
    private void onRecRingEvent(String contentPageId, QueryRecmRingResult recRingResult, String recm) {
        // Records one stats event for a page of rings, using mPageIndex, so mPageIndex must be set
        // before this is called.
        Map<String, String> optParams = new HashMap<String, String>();
        optParams.put("d_pageno", String.valueOf(mPageIndex));
        String itemList = "";
        // Joins the ring ids with a trailing comma and then cuts the last character. For ids a and
        // b the loop builds "a,b," and d_itemlist becomes "a,b"; with no rings it stays empty.
        for (RingResItem ringRes : recRingResult.ringResItems) {
            itemList += ringRes.id + ",";
        }
        optParams.put("d_itemlist", StringUtil.isNotEmpty(itemList) ? itemList.substring(0, itemList.length() - 1) : itemList);

        StatsHelper.onOptPageEvent(contentPageId, optParams, "为你推荐", recm, null, null);
    }

    /**
     * 请求推荐用户信息
     */
    private void requestRecommendUser() {
        // Started only by processSubColResult, after that method set mSubColReqComplete. Both
        // callbacks set the flag to true before calling the gate, so a failure cannot keep the
        // merge from running.
        mRecmUserReqComplete = false;
        mRecmUserRequest = KuYinRequestAPI.getInstance().request(getRecmUserParams()).enqueue(
                new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult baseResult) {
                        mRecmUserReqComplete = true;
                        if (baseResult != null && baseResult.requestSuccess()) {
                            QueryRecmUserResult result = (QueryRecmUserResult) baseResult;
                            if (ListUtils.isNotEmpty(result.users)) {
                                mRecmUserResult = result;
                            }
                        }
                        processIRecommendDataWithStatusCheck();
                    }

                    @Override
                    public void onRequestFailed(int retCode, String retMessage) {
                        Logger.log().e("debug01", "推荐用户请求失败code:" + retCode);
                        mRecmUserReqComplete = true;
                        processIRecommendDataWithStatusCheck();
                    }
                }, null);
    }

    /**
     * 请求推荐精选词信息
     */
    private void requestRecommendWord() {
        // Same pattern as the user request: the flag goes false before enqueueing, true on either
        // callback, then the gate is checked.
        mRecmWordReqComplete = false;
        mRecmWordRequest = KuYinRequestAPI.getInstance().request(getRecmWordParams()).enqueue(
                new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult baseResult) {
                        mRecmWordReqComplete = true;
                        if (baseResult != null && baseResult.requestSuccess()) {
                            QueryRecmWordResult result = (QueryRecmWordResult) baseResult;
                            if (ListUtils.isNotEmpty(result.words)) {
                                mRecomWordResult = result;
                            }
                        }
                        processIRecommendDataWithStatusCheck();
                    }

                    @Override
                    public void onRequestFailed(int retCode, String retMessage) {
                        Logger.log().e("debug01", "推荐精选词请求失败code:" + retCode);
                        mRecmWordReqComplete = true;
                        processIRecommendDataWithStatusCheck();
                    }
                }, null);
    }

    /**
     * 请求cdn栏目资源
     */
    private void requestCdnSubCol() {
        // A new buffer for each CDN attempt. onStreamData appends every chunk until the stream
        // reports completion.
        mCdnSubColOutputStream = new ByteArrayOutputStream();
        mCdnSubColRequest = FileLoadAPI.getInstance().stream(GlobalConfigCenter.getInstance().
                getRecmColCdnUrl(mContext), null, new OnStreamRequestListener() {
            @Override
            public void onStartOpenStream(long fileSize, String url) {

            }

            @Override
            public void onStreamData(byte[] buffer, int byteCount, long totalSize, long writeBytes) {
                mCdnSubColOutputStream.write(buffer, 0, byteCount);
            }

            @Override
            public void onRequestComplete(int resultCode) {
                // Whatever the stream collected is parsed with the page 0 column params and
                // replaces mSubColResult. onCdnSubColResult then judges it only by whether it has
                // columns.
                byte[] resBuffers = mCdnSubColOutputStream.toByteArray();
                mSubColResult = (QuerySubColResult) getSubColParams(0).parseResult(resBuffers);
                FileHelper.closeObjectSilent(mCdnSubColOutputStream);

                Logger.log().e("debug01", "请求cdn子栏目资源成功");

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCdnSubColResult();
                    }
                });
            }

            @Override
            public void onRequestError(int retCode, String retMsg) {
                Logger.log().e("debug01", "请求cdn子栏目资源失败");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCdnSubColResult();
                    }
                });
            }
        });
    }

    /**
     * 请求cdn推荐铃声列表
     */
    private void requestCdnRingList() {
        // Same stream-and-parse pattern as requestCdnSubCol, for the first ring page; the parsed
        // result replaces mRecomRingResult.
        mCdnRingListOutputStream = new ByteArrayOutputStream();
        mCdnRingListRequest = FileLoadAPI.getInstance().stream(GlobalConfigCenter.getInstance().
                getRecomRingCdnUrl(mContext), null, new OnStreamRequestListener() {
            @Override
            public void onStartOpenStream(long fileSize, String url) {

            }

            @Override
            public void onStreamData(byte[] buffer, int byteCount, long totalSize, long writeBytes) {
                mCdnRingListOutputStream.write(buffer, 0, byteCount);
            }

            @Override
            public void onRequestComplete(int resultCode) {
                byte[] resBuffers = mCdnRingListOutputStream.toByteArray();
                mRecomRingResult = (QueryRecmRingResult) getRecmRingParams(0, RING_LIST_IS_RECOM).
                        parseResult(resBuffers);
                FileHelper.closeObjectSilent(mCdnRingListOutputStream);

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCdnRingListResult();
                    }
                });
                Logger.log().e("debug01", "请求cdn铃声列表资源成功");
            }

            @Override
            public void onRequestError(int retCode, String retMsg) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCdnRingListResult();
                    }
                });
                Logger.log().e("debug01", "请求cdn铃声列表资源失败");
            }
        });
    }

    /**
     * 首页子栏目请求结果
     */
    private void onRequestSubColResult() {
        // First step of the column fallback chain: network, then CDN in onCdnSubColResult, then
        // the assets file in onReadPkgSubColResult.
        if (mSubColResult != null && !ListUtils.isEmpty(mSubColResult.colResList)) {
            processSubColResult();
        } else {
            // 请求cdn的栏目资源
            requestCdnSubCol();
        }
    }

    private void onCdnSubColResult() {
        // Second step: a CDN result without columns leads to reading the packaged file.
        if (mSubColResult != null && !ListUtils.isEmpty(mSubColResult.colResList)) {
            processSubColResult();
        } else {
            // 读取栏目资源打包文件
            readSubColPkgResult();
        }
    }

    /**
     * 读取打包在assets中的栏目资源文件
     */
    private void readSubColPkgResult() {
        // Reads the whole asset into a byte array sized by available() and parses it with the page
        // 0 column params. An IOException leaves mSubColResult unchanged, and the completion
        // listener still calls onReadPkgSubColResult.
        CommonExecuter.run(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputNew = mContext.getAssets().open(PATH_RECOMMEND_SUBCOL_PKG);
                    byte[] osArray = new byte[inputNew.available()];
                    inputNew.read(osArray);

                    mSubColResult = (QuerySubColResult) getSubColParams(0).parseResult(osArray);
                    Logger.log().e("debug01", "读取打包的子栏目资源成功");
                    FileHelper.closeObjectSilent(inputNew);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, new CommonExecuter.OnExecuteCompleteListener() {
            @Override
            public void onExecuteComplete() {
                onReadPkgSubColResult();
            }
        });
    }

    private void onReadPkgSubColResult() {
        // Last step: if the packaged file has no columns either, nothing is processed, so
        // mSubColReqComplete stays false and the gate does not open.
        if (mSubColResult != null && ListUtils.isNotEmpty(mSubColResult.colResList)) {
            processSubColResult();
        }
    }

    /**
     * 处理缓存中子栏目数据
     */
    private void processCacheSubColResult() {
        // Cached path: the header is sent only when a cached column result exists, while the merge
        // runs regardless and needs cached rings to produce anything.
        if (mSubColResult != null) {
            processHeaderSubCol();
        }
        mLoadCache = true;
        processIRecommendData();
    }

    /**
     * 处理Header中的设计内容
     */
    private void processHeaderSubCol() {
        // Sends the banner and ranktop category columns to the listener, either of which may be
        // null. Every child of the category column with tp 14 sets the category list id, so when
        // several match, the last one wins.
        if (mSubColResult != null && mListener != null) {
            ColRes bannerColRes = RecommendTabUtil.getBannerColres(mSubColResult.colResList);
            mListener.onRecommendBannerResult(bannerColRes);

            ColRes ranktopCategoryColres = RecommendTabUtil.getRanktopCategoryColres(mSubColResult.colResList);
            mListener.onRecommendRanktopCategoryResult(ranktopCategoryColres);

            //设置铃声库分类列表中的模版子列表id
            if (ranktopCategoryColres != null && ListUtils.isNotEmpty(ranktopCategoryColres.cols)) {
                for (ColRes colRes : ranktopCategoryColres.cols) {
                    if (14 == colRes.tp) {
                        RuntimeCacheMgr.getInstance().setCategoryListId(colRes.id);
                    }
                }
            }
        }
    }

    private void processSubColResult() {
        // Set first so that the gate call at the end can pass. The user, word and column requests
        // started below clear their own flags or add pending holders, which keeps the gate closed
        // until they answer.
        mSubColReqComplete = true;

        if (mSubColResult != null) {
            // 处理Banner和静态排行榜数据
            processHeaderSubCol();

            // 是否请求用户信息
            boolean hasRecomUser = RecommendTabUtil.hasRecommendUser(mSubColResult.recomLocList);
            // The user and word requests are started only when recomLocList has a slot of that
            // type; otherwise their flags stay true.
            if (hasRecomUser) {
                requestRecommendUser();
            }

            // 是否请求精选词
            boolean hasRecomWord = RecommendTabUtil.hasRecomWord(mSubColResult.recomLocList);
            if (hasRecomWord) {
                requestRecommendWord();
            }

            // 是否配置了铃声列表类型的子栏目
            boolean hasRecomRingList = ListUtils.isNotEmpty(mSubColResult.ringListRecomLocList);
            // A new holder list on every call drops the state of earlier column requests. The list
            // exists, even empty, before any holder is added.
            mColResRingList = new ArrayList<RecommendColResRing>();
            if (hasRecomRingList) {
                for (ColRes colRes : mSubColResult.ringListRecomLocList) {
                    if (colRes != null) {
                        requestSubColRing(colRes);
                    }
                }
            }
        }

        processIRecommendDataWithStatusCheck();
    }


    /**
     * 请求子栏目内得铃声推荐
     *
     * @param colres 子栏目
     */
    private void requestSubColRing(final ColRes colres) {
        // The holder links the column, its request, its completion flag and its rings.
        // getColResRingList later finds the rings by the column id.
        final RecommendColResRing colResRing = new RecommendColResRing();
        colResRing.colRes = colres;
        colResRing.request = KuYinRequestAPI.getInstance().request(
                getColRingsParams(colres)).enqueue(
                new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult baseResult) {
                        // Set on both callbacks so the per-column check in the gate can pass. Only
                        // a non-empty ring list is stored, and a column without rings is removed
                        // later by filterInvalidCorResRingList.
                        colResRing.requestCompleted = true;
                        if (baseResult != null && baseResult.requestSuccess()) {
                            QueryColRingsResult colRingsResult = (QueryColRingsResult) baseResult;
                            if (ListUtils.isNotEmpty(colRingsResult.data)) {
                                colResRing.ringResList = colRingsResult.data;

                                //标签请求
                                final GetRingTagMgr getRingTagMgr = GetRingTagMgr.getInstance();
                                if (getRingTagMgr != null) {
                                    // Starts a tag request for the column's rings without a
                                    // completion listener. The merged list gets its own tag
                                    // request in filterRingTag.
                                    getRingTagMgr.getRingTag(colResRing.ringResList, 0, null);
                                }
                            }
                        }
                        processIRecommendDataWithStatusCheck();
                    }

                    @Override
                    public void onRequestFailed(int retCode, String retMessage) {
                        colResRing.requestCompleted = true;
                        processIRecommendDataWithStatusCheck();
                    }
                }, null);
        mColResRingList.add(colResRing);
    }

    /**
     * Column ring params: page 0, no page size, province and ct when known, and no cache settings,
     * unlike the other builders.
     */
    private QueryColRingsParams getColRingsParams(ColRes colres) {
        QueryColRingsRequestProtobuf.QueryColRingsRequest.Builder builderParams =
                QueryColRingsRequestProtobuf.QueryColRingsRequest.newBuilder();
        builderParams.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builderParams.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        builderParams.setId(colres.id);
        builderParams.setPx(0L);
        OperateNode optNode = UserBizInfo.getInstance().getOperateNode();
        if (optNode != null) {
            builderParams.setP(optNode.province);
            builderParams.setCt(NumberUtil.parseInt(optNode.ct));
        }
        QueryColRingsParams params = new QueryColRingsParams(builderParams.build());
        return params;
    }

    /**
     * 开始请求铃声列表结果
     */
    private void onRequestRingListResult() {
        // A non-empty result goes to processing. An empty one falls back to the CDN only while
        // mPageIndex is 0, that is, on the first page.
        if (mRecomRingResult != null && !ListUtils.isEmpty(mRecomRingResult.ringResItems)) {
            processRingListResult();
        } else {
            if (mPageIndex == 0) {
                requestCdnRingList();
            }
        }
    }

    /**
     * Second step of the ring fallback: an empty CDN result leads to the packaged assets file.
     */
    private void onCdnRingListResult() {
        if (mRecomRingResult != null && !ListUtils.isEmpty(mRecomRingResult.ringResItems)) {
            processRingListResult();
        } else {
            readRecomRingListPkgResult();
        }
    }

    private void onReadPkgRingListResult() {
        if (mRecomRingResult != null && ListUtils.isNotEmpty(mRecomRingResult.ringResItems)) {
            // Sets the packaged result's retcode to "2000" before processing. As with columns, an
            // empty packaged file ends the chain with mRecmRingReqComplete still false.
            mRecomRingResult.retcode = "2000";
            processRingListResult();
        }
    }

    /**
     * 读取打包在assets中的推荐铃声文件
     */
    private void readRecomRingListPkgResult() {
        // Reads and parses the packaged ring list the same way as readSubColPkgResult. An
        // IOException keeps the previous mRecomRingResult.
        CommonExecuter.run(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputNew = mContext.getAssets().open(PATH_RECOMMEND_RINGLIST_PKG);
                    byte[] osArray = new byte[inputNew.available()];
                    inputNew.read(osArray);

                    mRecomRingResult = (QueryRecmRingResult) getRecmRingParams(0,
                            RING_LIST_IS_RECOM).parseResult(osArray);
                    Logger.log().e("debug01", "读取打包的推荐铃声成功");
                    FileHelper.closeObjectSilent(inputNew);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, new CommonExecuter.OnExecuteCompleteListener() {
            @Override
            public void onExecuteComplete() {
                onReadPkgRingListResult();
            }
        });
    }

    /**
     * 处理铃声列表返回结果
     */
    private void processRingListResult() {
        // Marks the ring request done for the gate before anything else, so the gate call at the
        // end can pass.
        mRecmRingReqComplete = true;
        if (mListener != null) {
            // Only a refresh reports refresh completion, reports (false, 2) when there is no next
            // page, empties the display list and sends the raw rings before the merge. A next page
            // goes straight to the gate.
            if (mIsRefresh) {
                mListener.onRefreshComplete();

                // 判断是否还有更多数据
                if (!mRecomRingResult.hasMore()) {
                    mListener.onLoadMoreComplete(false, 2);
                }

                if (mIRecommendDatas == null) {
                    mIRecommendDatas = new ArrayList<IAdAbleData>();
                } else {
                    mIRecommendDatas.clear();
                }

                if (mRecomRingResult == null || ListUtils.isEmpty(mRecomRingResult.ringResItems)) {
                    return;
                }
                mListener.onRecommendRingListResult(mRecomRingResult.ringResItems);
            }
        }

        processIRecommendDataWithStatusCheck();
    }

    /**
     * 只有在各接口请求完成或请求失败才进行数据处理
     */
    private void processIRecommendDataWithStatusCheck() {
        // The merge waits until all four main flags are set and every non-null column holder has
        // completed. Each callback calls this method, and only the last one to arrive passes.
        if (mRecmRingReqComplete && mSubColReqComplete && mRecmWordReqComplete && mRecmUserReqComplete) {
            boolean completed = true;
            //验证ring list子栏目
            if (ListUtils.isNotEmpty(mColResRingList)) {
                for (RecommendColResRing recommendColResRing : mColResRingList) {
                    if (recommendColResRing != null && !recommendColResRing.requestCompleted) {
                        completed = false;
                        break;
                    }
                }
            }

            if (completed) {
                Logger.log().e(TAG, "各接口及二次接口请求完毕");
                // Clears the cache mode so loadRingListAd may request ads for this network-built
                // list.
                mLoadCache = false;
                processIRecommendData();
            }
        }
    }

    /**
     * 处理IRecommendData数据
     * 按照loc顺序将配图、精选词及铃声列表子栏目插入推荐铃声列表
     */
    private void processIRecommendData() {
        // The list is rebuilt from the ring result on every merge. If there are no rings, it ends
        // up empty and the listener hears nothing. Without a column layout or location slots, the
        // rings are reported unchanged and the tag and ad steps follow.
        if (mIRecommendDatas == null) {
            mIRecommendDatas = new ArrayList<IAdAbleData>();
        } else {
            mIRecommendDatas.clear();
        }

        if (mRecomRingResult != null && !ListUtils.isEmpty(mRecomRingResult.ringResItems)) {
            mIRecommendDatas.addAll(mRecomRingResult.ringResItems);

            // 按loc来插入配图、精选词等推荐位
            if (mSubColResult == null || ListUtils.isEmpty(mSubColResult.recomLocList)) {
                if (mListener != null) {
                    mListener.onRecommendRingListResult(mRecomRingResult.ringResItems);
                    // 尝试加载广告
                    boolean isRequest = filterRingTag(mRecomRingResult.ringResItems);
                    if (!isRequest) {
                        loadRingListAd();
                    }
                }
            } else {
                if (mRecomWordResult != null) {
                    // Resets mWordStartIndex to 0 before words are drawn with getWordBySize, so
                    // each merge draws from the same starting state.
                    mRecomWordResult.mWordStartIndex = 0;
                }
                if (mInsertedLocs == null) {
                    mInsertedLocs = new ArrayList<Integer>();
                } else {
                    mInsertedLocs.clear();
                }

                List<ColRes> sortColresList = mSubColResult.recomLocList;
                // 以铃声列表的大小为基准，在其中插入子栏目
                int maxLocCount = ListUtils.size(mRecomRingResult.ringResItems);

                final int recomCount = ListUtils.size(sortColresList);
                // Runs in recomLocList order, so when two slots share a loc, the earlier one is
                // inserted and the later one is dropped by the mInsertedLocs check.
                for (int index = 0; index < recomCount; index++) {
                    ColRes colres = sortColresList.get(index);
                    if (colres != null) {
                        // 配图类
                        if (colres.isRecommendAlbumType() && RecommendTabUtil.isValidAlbumPos(colres)) {
                            int loc = colres.loc;
                            if (loc >= 0
                                    && loc <= maxLocCount
                                    && !mInsertedLocs.contains(loc)) {
                                addToRecommendDatas(loc, colres);
                                mInsertedLocs.add(loc);
                            }
                        } else if (colres.isRecommendWordType()) {
                            // 推荐精选词类型
                            if (mRecomWordResult != null
                                    && RecommendTabUtil.isValidWordPos(colres)) {
                                int loc = colres.loc;
                                if (loc >= 0
                                        && loc <= maxLocCount
                                        && !mInsertedLocs.contains(loc)) {
                                    // The number of words comes from the slot's config. When
                                    // getWordBySize returns null, nothing is inserted and the loc
                                    // stays free for later items.
                                    int docSize = RecommendTabUtil.getWordValidSize(colres);
                                    QueryRecmWordResult recomWordRes = mRecomWordResult.getWordBySize(docSize);
                                    if (recomWordRes != null) {
                                        // The word result carries its slot's loc and column id
                                        // into the list.
                                        recomWordRes.mRecLoc = loc;
                                        recomWordRes.id = colres.id;
                                        addToRecommendDatas(loc, recomWordRes);
                                        mInsertedLocs.add(loc);
                                    }
                                }
                            }
                        } else if (colres.isRecommendUserType()) {
                            // 推荐用户类型不在此插入

                        } else if (colres.isRecommendAdType()) {
                            // 广告类型不在此插入
                        }
                    }
                }

                // 过滤无效的ringlist子栏目
                filterInvalidCorResRingList();

                // 按loc插入推荐铃声列表
                if (ListUtils.isNotEmpty(mColResRingList)) {
                    // Each column holder left after the filter inserts its ColRes as a placeholder
                    // at its loc. A placeholder whose loc is taken or out of range is not
                    // inserted, so its rings never appear.
                    for (RecommendColResRing colResRing : mColResRingList) {
                        int loc = colResRing.colRes.loc;
                        if (loc >= 0
                                && loc <= maxLocCount
                                && !mInsertedLocs.contains(loc)) {
                            addToRecommendDatas(loc, colResRing.colRes);
                            mInsertedLocs.add(loc);
                        }
                    }
                }

                // One pass per column holder. Each pass finds the first ring-list ColRes in the
                // list, replaces it with that column's rings and stops. Breaking right after
                // changing the list keeps the stale size and index from being used. With two
                // placeholders, two passes expand both, and passes beyond the number of
                // placeholders change nothing.
                int ringListCount = ListUtils.size(mColResRingList);

                for (int index = 0; index < ringListCount; index++) {
                    int mRecommendDataSize = ListUtils.size(mIRecommendDatas);
                    for (int i = 0; i < mRecommendDataSize; i++) {
                        IAdAbleData adAbleData = mIRecommendDatas.get(i);

                        if (adAbleData instanceof ColRes) {
                            ColRes recommendColres = (ColRes) adAbleData;

                            // 处理推荐的铃声列表中的结果
                            if (recommendColres.isRecommendRingListType()) {
                                List<RingResItem> ringList = getColResRingList(recommendColres);

                                // 删除这个占用loc的位置
                                mIRecommendDatas.remove(i);
                                // 将列表集合插入指定的loc位置中
                                mIRecommendDatas.addAll(i, ringList);

                                break;
                            }
                        }
                    }
                }
                // 移除重复的铃声
                removeRepeatedRingById();

                // The rings-only list drops the word and album items, and it is what the listener
                // receives and what filterRingTag tags.
                if (ListUtils.isNotEmpty(mIRecommendDatas)) {
                    if (mFinalRingResList == null) {
                        mFinalRingResList = new ArrayList<RingResItem>();
                    } else {
                        mFinalRingResList.clear();
                    }

                    for (IAdAbleData adAbleData : mIRecommendDatas) {
                        if (adAbleData instanceof RingResItem) {
                            mFinalRingResList.add((RingResItem) adAbleData);
                        }
                    }

                    mListener.onRecommendRingListResult(mFinalRingResList);
                    // 尝试加载广告
                    boolean isRequest = filterRingTag(mFinalRingResList);
                    if (!isRequest) {
                        loadRingListAd();
                    }
                }
            }
        }
    }

    /**
     * 请求ring标签信息
     *
     * @return 是否发起了标签请求
     */
    private boolean filterRingTag(List<RingResItem> ringResList) {
        // Returns what getRingTag returns. Callers start loadRingListAd themselves only on false;
        // on true, the tag completion listener does it.
        boolean isRequest = false;
        if (ListUtils.isNotEmpty(ringResList)) {
            final GetRingTagMgr getRingTagMgr = GetRingTagMgr.getInstance();
            if (getRingTagMgr != null) {
                isRequest = getRingTagMgr.getRingTag(ringResList, 0, new GetRingTagMgr.OnGetRingTagCompleteListener() {
                    @Override
                    public void onGetRingTagComplete() {
                        loadRingListAd();
                    }
                });
            }
        }
        return isRequest;
    }

    /**
     * 加载铃声列表广告
     */
    private void loadRingListAd() {
        // 使用缓存时，不进行广告请求
        if (!mLoadCache && hasConfigAd()) {
            // Takes the first valid type in a fixed order. The first type keeps an existing
            // mAdApi, and the other two fetch a new api on each call. The ad api gets the shared
            // list, the interval 5, this listener and mIsRefresh. hasConfigAd checks the same
            // three types, so one branch always runs.
            AdConfig adConfig = GlobalConfigCenter.getInstance().getAdConfig("ad.sdk.rl");
            if (adConfig.isValidQihuType()) {
                if (mAdApi == null) {
                    mAdApi = ADApiFactory.getAdApi(AdConstants.TYPE_AD_QIHU);
                }
                mAdApi.loadListAds(mContext, mContext.getString(R.string.biz_rb_qihu_ringlist_recomtab_ad_placeid),
                        mIRecommendDatas, RINGLIST_AD_INTERVAL, this, mIsRefresh, 3);
            } else if (adConfig.isValidBaiDuType()) {
                mAdApi = ADApiFactory.getAdApi(AdConstants.TYPE_AD_BAIDU);
                mAdApi.loadListAds(mContext, mContext.getString(R.string.biz_rb_baidu_ringlist_recomtab_ad_placeid),
                        mIRecommendDatas, RINGLIST_AD_INTERVAL, this, mIsRefresh, 3);
            } else if (adConfig.isValidGdtType()) {
                mAdApi = ADApiFactory.getAdApi(AdConstants.TYPE_AD_GDT);
                mAdApi.loadListAds(mContext, mContext.getString(R.string.biz_rb_ylh_gdt_ringlist_ad_placeid),
                        mIRecommendDatas, RINGLIST_AD_INTERVAL, this, mIsRefresh, 3);
            }
        } else {
            // A cached load or a missing ad config skips the ad step and reports the list at once.
            notificationResult();
        }
    }

    /**
     * 通知页面，最终结果
     */
    private void notificationResult() {
        // Sends the final list with the refresh flag, then the load-more state: (true, 1) when the
        // ring result has more pages, otherwise (false, 2).
        mListener.onRecommendDataListResult(mIsRefresh, mIRecommendDatas);
        // 判断是否还有更多数据
        if (mRecomRingResult.hasMore()) {
            mListener.onLoadMoreComplete(true, 1);
        } else {
            mListener.onLoadMoreComplete(false, 2);
        }
    }

    /**
     * Success and failure of the ad load both deliver the list, so a failed ad never blocks the
     * page.
     */
    @Override
    public void onAdLoadSuccess(int adSource) {
        notificationResult();
    }

    @Override
    public void onAdLoadFailed(int adSource, int errCode, String errMsg) {
        notificationResult();
    }

    @Override
    public void onAdClicked(int adSource) {

    }

    /**
     * 是否有配置广告
     */
    protected boolean hasConfigAd() {
        // True when any of the three ad types is valid in the config under "ad.sdk.rl".
        AdConfig adConfig = GlobalConfigCenter.getInstance().getAdConfig("ad.sdk.rl");
        return adConfig.isValidQihuType() || adConfig.isValidBaiDuType()
                || adConfig.isValidGdtType();
    }

    /**
     * 按id移除重复的铃声数据
     */
    private void removeRepeatedRingById() {
        // Keeps the first ring with each id and removes later copies, leaving non-ring items in
        // place. For ids [a, b, a], i = 2 matches j = 0, so index 2 is removed and the loop ends
        // with [a, b].
        if (ListUtils.isNotEmpty(mIRecommendDatas) && ListUtils.size(mIRecommendDatas) > 1) {
            for (int i = 1; i < mIRecommendDatas.size(); i++) {
                IAdAbleData itemI = mIRecommendDatas.get(i);
                // 判断是否是铃声数据类型
                if (itemI instanceof RingResItem) {
                    RingResItem ringResItemI = (RingResItem) itemI;
                    for (int j = 0; j < i; j++) {
                        IAdAbleData itemJ = mIRecommendDatas.get(j);
                        // 判断是否是铃声数据类型
                        if (itemJ instanceof RingResItem) {
                            RingResItem ringResItemJ = (RingResItem) itemJ;
                            // 如果两个铃声的id相同则删除后面的数据
                            if (ringResItemI.id.equals(ringResItemJ.id)) {
                                Logger.log().e(TAG, "移除id=" + ringResItemI.id + "的铃声数据");
                                mIRecommendDatas.remove(i);
                                // Steps back because removal shifted the next element into index
                                // i, which must be checked in the next round.
                                i--;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 过滤无效RingList子栏目
     */
    private void filterInvalidCorResRingList() {
        // Drops holders with no column or no rings, so their placeholders are never inserted and
        // getColResRingList never returns null for an inserted placeholder.
        if (ListUtils.isNotEmpty(mColResRingList)) {
            Iterator<RecommendColResRing> iterator = mColResRingList.iterator();
            while (iterator.hasNext()) {
                RecommendColResRing colResRing = iterator.next();
                if (colResRing == null
                        || colResRing.colRes == null
                        || ListUtils.isEmpty(colResRing.ringResList)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 根据Colres获取对应的ring列表
     */
    private List<RingResItem> getColResRingList(ColRes colRes) {
        // Returns the rings of the first holder whose column id matches, or null when none matches
        // or there are no holders.
        if (colRes != null && ListUtils.isNotEmpty(mColResRingList)) {
            for (RecommendColResRing colResRing : mColResRingList) {
                if (colResRing != null) {
                    if (StringUtil.isSameText(colRes.id, colResRing.colRes.id)) {
                        return colResRing.ringResList;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 将配置的资源想要显示的loc，插入到对应的位置
     *
     * @param loc  以铃声数据计数的插入位置
     * @param data 待插入的数据
     */
    private void addToRecommendDatas(int loc, IRecommendData data) {
        // Walks the list counting only rings and inserts where the count first equals loc, which
        // is right after the loc-th ring and ahead of any item already placed there. With [r0, r1,
        // X, r2] and loc 2, the new item goes to index 2. loc 0 inserts at the front, and loc
        // equal to the ring count reaches index == size and appends; callers keep loc in that
        // range.
        int mRecommendDataSize = ListUtils.size(mIRecommendDatas);
        int count = 0;// 已经过的铃声数据个数
        for (int index = 0; index <= mRecommendDataSize; index++) {
            if (count == loc) {
                mIRecommendDatas.add(index, data);
                break;
            } else {
                IAdAbleData item = mIRecommendDatas.get(index);
                // 只统计铃声数据所占的位置
                if (item instanceof RingResItem) {
                    count++;
                }
            }
        }
    }

    /**
     * 替换用户
     *
     * @param postion View组的Adapter位置
     */
    public void replaceUser(int postion) {
        // postion is an index into mIRecommendDatas. The item there is replaced by the team from
        // getRecomUserTeam(false) only when that team has at least 3 users, and the listener is
        // told which position changed.
        if (mIRecommendDatas != null
                && ListUtils.size(mIRecommendDatas) > postion
                && mRecmUserResult != null) {
            QueryRecmUserResult recommendUsers = mRecmUserResult.getRecomUserTeam(false);
            if (recommendUsers != null && ListUtils.size(recommendUsers.users) >= 3) {
                mIRecommendDatas.set(postion, recommendUsers);
                if (mListener != null) {
                    mListener.onRecommendUserReplaced(postion);
                }
            }
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        // Cancels each pending request and clears its field. Column requests are cancelled through
        // their holders, and the holder list is dropped. The ad api is destroyed, so the next ad
        // load creates a new one.
        if (mSubColRequest != null) {
            mSubColRequest.cancel();
            mSubColRequest = null;
        }

        if (mRecomRingRequest != null) {
            mRecomRingRequest.cancel();
            mRecomRingRequest = null;
        }

        if (mRecmUserRequest != null) {
            mRecmUserRequest.cancel();
            mRecmUserRequest = null;
        }

        if (mRecmWordRequest != null) {
            mRecmWordRequest.cancel();
            mRecmWordRequest = null;
        }

        if (mCdnSubColRequest != null) {
            mCdnSubColRequest.cancel();
            mCdnSubColRequest = null;
        }

        if (mCdnRingListRequest != null) {
            mCdnRingListRequest.cancel();
            mCdnRingListRequest = null;
        }

        if (ListUtils.isNotEmpty(mColResRingList)) {
            for (RecommendColResRing recommendColResRing : mColResRingList) {
                if (recommendColResRing != null) {
                    recommendColResRing.cancelRequest();
                }
            }
            mColResRingList = null;
        }

        if (mAdApi != null) {
            mAdApi.destroy();
            mAdApi = null;
        }
    }
}
