/*
 * Drives the ring search result screen: it sends paged search requests through
 * RingSearchRequestHelper, feeds the returned items to the view, and logs search statistics.
 * setSearchParams must run first, because every request and stats event reads the fields it fills.
 * requestFirstPage starts a new session and replaces the stored result. requestNextPage continues
 * that session and merges each new page into the same result, while setSearchRingResult can inject
 * an already fetched result without a request. Successful pages reach the view through
 * getCrRingTag, which may wait for a tag lookup and, when ads are configured, for the ad
 * callbacks. Every page also records per-item stats params that getStatsSearchParams later reads
 * by resource id.
 */
package com.iflytek.ringres.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.H5UrlHelper;
import com.iflytek.corebusiness.inter.IDiyRing;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.system.ApnUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;
import com.iflytek.ringres.search.request.QuerySearchRingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Besides the search fields, it relies on state inherited from AbstractRingPresenter
 * (mRefreshRequest, mMoreRequest, mIsRefresh, mAdViewList, mBaseView). The callbacks below read
 * and write that state.
 */
public class RingSearchResultPresenter extends AbstractRingPresenter<IRingSearchResultView> {

    /**
     * Query text sent to the server, taken from SearchWord.w; mSearchString further down holds
     * SearchWord.searchWord and is the value reported in most stats events.
     */
    protected String mSearchWord;
    protected String mSinger;
    protected String mSong;
    protected String mFaultTolerant;
    protected String mSearchContentType;
    protected String mSearchString;
    /**
     * Session id of the most recent first-page request, adopted only once that request answers or
     * fails. It is reported as i_ssid and used as the fallback session for next-page requests.
     */
    protected String mSsid;
    /**
     * Id generated for the first-page request in flight; it becomes mSsid in both callbacks, so
     * stats keep the previous session id until the new search returns.
     */
    private String mTmpSsid;

    private RingSearchRequestHelper mSearchRequestHelper;

    /**
     * Accumulated result: replaced by each first page or by setSearchRingResult, and extended
     * through merge by each next page; its ssid and px drive the following page request.
     */
    private QuerySearchRingResult mSearchRingResult;

    /**
     * Resource id to stats params of the page that delivered that resource. It is created lazily,
     * cleared on each successful non-empty first page, and only added to by later pages.
     */
    private HashMap<String, StatsSearchParams> mStatsSearchParamsMap;

    /**
     * statsEntryInfo is stored in the inherited field and later passed to every page-level stats
     * event.
     */
    public RingSearchResultPresenter(Context context, StatsEntryInfo statsEntryInfo, IRingSearchResultView view,
                                     StatsLocInfo statsLocInfo) {
        super(context, view, statsLocInfo);
        mSearchRequestHelper = new RingSearchRequestHelper();
        mStatsEntryInfo = statsEntryInfo;
    }

    /**
     * Returns null because this presenter builds its requests through mSearchRequestHelper instead
     * of the base class request params.
     */
    @Override
    public AbsPBRequestParams createReqParams(boolean first, boolean nomore) {
        return null;
    }

    /**
     * 搜索结果第一页
     *
     * @param showProgressDiaog
     */
    @Override
    public void requestFirstPage(boolean showProgressDiaog) {
        // Playback, downloads and expanded rows of the previous result are reset before a new
        // search replaces the list.
        stopPlayer();
        cancelDownload();
        shrinkItems();
        // A pending next-page request is cancelled and dropped so that it is not left running for
        // the result that is about to be replaced.
        if (mMoreRequest != null) {
            mMoreRequest.cancel();
            mMoreRequest = null;
        }
        // Cancelling this dialog runs dlgCancelListener, which cancels and forgets the refresh
        // request.
        mBaseView.showWaitingDialog(dlgCancelListener, mContext.getString(R.string.lib_view_search_searching));
        // A random UUID with its dashes removed gives a 32-character hex session id for this
        // search.
        mTmpSsid = UUID.randomUUID().toString().replace("-", "");
        // The first page always starts at position 0; the content type string is parsed to an int
        // before it is sent.
        mRefreshRequest = mSearchRequestHelper.startRequest(mSearchWord, mSinger, mSong, mTmpSsid, mFaultTolerant,
                                                            NumberUtil.parseInt(mSearchContentType), 0,
                                                            new
                                                                    RingSearchRequestHelper.OnRingSearchRequestListener() {

                                                                        @Override
                                                                        public void onResponse(BaseResult response) {
                                                                            // The session id is adopted before the response is
                                                                            // checked, so even empty or failed answers are
                                                                            // logged under the new id.
                                                                            mSsid = mTmpSsid;
                                                                            mBaseView.dismissWaitingDialog();
                                                                            if (response != null) {
                                                                                if (response
                                                                                        .requestSuccess()) {
                                                                                    mSearchRingResult =
                                                                                            (QuerySearchRingResult)
                                                                                                    response;

                                                                                    // Only a non-empty page reaches the view; mIsRefresh
                                                                                    // true marks the coming view update as a refresh,
                                                                                    // and getCrRingTag performs that update.
                                                                                    if (ListUtils
                                                                                            .isNotEmpty(
                                                                                                    mSearchRingResult
                                                                                                            .data)) {
                                                                                        mIsRefresh = true;
                                                                                        getCrRingTag(mSearchRingResult
                                                                                                             .data);

                                                                                        if (!mSearchRingResult
                                                                                                .hasmore) {
                                                                                            mBaseView
                                                                                                    .onNoMore();
                                                                                        }

                                                                                        // The map is emptied so that items from a previous
                                                                                        // search do not keep that search's session stats.
                                                                                        if
                                                                                                (mStatsSearchParamsMap
                                                                                                         ==
                                                                                                         null) {
                                                                                            mStatsSearchParamsMap
                                                                                                    = new
                                                                                                    HashMap<>();
                                                                                        } else {
                                                                                            mStatsSearchParamsMap
                                                                                                    .clear();
                                                                                        }

                                                                                        // One params object is shared by all items of this
                                                                                        // page, since sortstg, rsrc and the session are per
                                                                                        // page.
                                                                                        StatsSearchParams params
                                                                                                = new
                                                                                                StatsSearchParams(

                                                                                                mSsid,
                                                                                                String.valueOf(
                                                                                                        mSearchRingResult.sortstg),
                                                                                                String.valueOf(
                                                                                                        mSearchRingResult.rsrc),
                                                                                                mSearchString);

                                                                                        // If the same resource id appears twice, the later
                                                                                        // put keeps the same params object, so duplicates do
                                                                                        // no harm here.
                                                                                        for
                                                                                                (RingResItem resItem :
                                                                                                        mSearchRingResult
                                                                                                                .data) {
                                                                                            mStatsSearchParamsMap
                                                                                                    .put(resItem.id,
                                                                                                         params);
                                                                                        }

                                                                                    } else {
                                                                                        // A successful but empty page is shown with the -4
                                                                                        // tip, the same tip used for noMore.
                                                                                        mBaseView
                                                                                                .onRefreshErrorTips
                                                                                                        (-4,
                                                                                                         null);
                                                                                    }

                                                                                    // The result event fires for every successful
                                                                                    // response, empty or not; with no data its
                                                                                    // i_ringlist is an empty string.
                                                                                    onGetResultEvent("SS01005",
                                                                                                     mSearchRingResult);
                                                                                } else if (response
                                                                                        .noMore()) {
                                                                                    mBaseView
                                                                                            .onRefreshErrorTips
                                                                                                    (-4,
                                                                                                     null);
                                                                                    onSearchErrorEvent(response.retcode);
                                                                                } else {
                                                                                    // Other server failures reuse this listener's
                                                                                    // onRequestFailed with code 200, which shows the
                                                                                    // generic -1 tip but skips its own error event, so
                                                                                    // the event is logged once, here, with the real
                                                                                    // retcode.
                                                                                    onRequestFailed
                                                                                            (200,
                                                                                             null);
                                                                                    onSearchErrorEvent(response.retcode);
                                                                                }
                                                                            } else {
                                                                                // A null response shows the generic tip; because the
                                                                                // code is 200, no error event is logged for it.
                                                                                onRequestFailed
                                                                                        (200,
                                                                                         null);
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onRequestFailed(int
                                                                                                            errcode, String
                                                                                                            errTip) {
                                                                            // A failed request still ends the session switch, so
                                                                            // later stats use the id of this attempt.
                                                                            mSsid = mTmpSsid;
                                                                            mBaseView.dismissWaitingDialog();
                                                                            // Only -2 keeps its own tip; every other code,
                                                                            // including the internal 200, maps to the generic -1
                                                                            // tip.
                                                                            if (errcode == -2) {
                                                                                mBaseView
                                                                                        .onRefreshErrorTips
                                                                                                (-2,
                                                                                                 null);
                                                                            } else {
                                                                                mBaseView
                                                                                        .onRefreshErrorTips
                                                                                                (-1,
                                                                                                 null);
                                                                            }

                                                                            // 200 marks failures already logged with a server
                                                                            // retcode in onResponse, so they are not logged
                                                                            // twice.
                                                                            if (errcode != 200) {
                                                                                onSearchErrorEvent(String.valueOf(errcode));
                                                                            }

                                                                        }
                                                                    });
    }

    /**
     * Looks up tags for the given items and then refreshes the view with the whole stored result,
     * not only with ringResItems. For a next page, ringResItems is just the new page while
     * mSearchRingResult.data is the merged list. With an empty list or no manager instance, the
     * view gets no update from this method.
     */
    protected void getCrRingTag(final List<RingResItem> ringResItems) {
        GetRingTagMgr mGetRingTagMgr = GetRingTagMgr.getInstance();
        if (ListUtils.isNotEmpty(ringResItems) && null != mGetRingTagMgr) {
            // getRingTag reports whether it started a lookup; if it did, the listener below
            // updates the view, otherwise the block after it does so right away.
            boolean tagRequested = mGetRingTagMgr.getRingTag(ringResItems, getScene(),
                                                         new GetRingTagMgr.OnGetRingTagCompleteListener() {
                                                             @Override
                                                             public void onGetRingTagComplete() {
                                                                 // The captured list is checked again when the lookup
                                                                 // completes; if it is empty by then, the
                                                                 // empty-result tip is shown instead.
                                                                 if (ListUtils.isNotEmpty(ringResItems)) {
                                                                     // With ads configured, the full data list is copied
                                                                     // into mAdViewList and the view is updated later
                                                                     // from onAdLoadSuccess or onAdLoadFailed.
                                                                     if (supportAd()) {
                                                                         mAdViewList.clear();
                                                                         mAdViewList.addAll(mSearchRingResult.data);
                                                                         loadRingListAd();
                                                                     } else {
                                                                         mBaseView.onUpdateData(mIsRefresh,
                                                                                                mSearchRingResult.data,
                                                                                                mSearchRingResult.rws);
                                                                     }
                                                                 } else {
                                                                     mBaseView.onRefreshErrorTips(-4,
                                                                                                  null);
                                                                 }
                                                             }
                                                         });
            // Update right away only when no tag request is pending
            if (!tagRequested) {
                // Same update path as in the callback: ad loading when configured, otherwise a
                // direct view update with the related words in rws.
                if (supportAd()) {
                    mAdViewList.clear();
                    mAdViewList.addAll(mSearchRingResult.data);
                    loadRingListAd();
                } else {
                    mBaseView.onUpdateData(mIsRefresh, mSearchRingResult.data, mSearchRingResult.rws);
                }
            }
        }
    }

    /**
     * Cancels the first-page search when the waiting dialog is dismissed by the user;
     * removeListener sets it to null during destroy.
     */
    private DialogInterface.OnCancelListener dlgCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelRefreshRequest();
        }
    };

    /**
     * Cancels the first-page request if one is held and clears the field, so repeated calls are
     * harmless.
     */
    private void cancelRefreshRequest() {
        if (null != mRefreshRequest) {
            mRefreshRequest.cancel();
            mRefreshRequest = null;
        }
    }

    /**
     * 设置搜索参数
     *
     * @param searchWord
     * @param faultTolerant
     * @param searchContentType 搜索结果来源
     */
    public void setSearchParams(SearchWord searchWord, String faultTolerant, String searchContentType) {
        // searchWord must not be null, and searchContentType must not be null either, because
        // getLocName switches on it and a switch on a null String throws.
        mSearchWord = searchWord.w;
        mSinger = searchWord.sg;
        mSong = searchWord.song;
        mFaultTolerant = faultTolerant;
        mSearchContentType = searchContentType;
        mSearchString = searchWord.searchWord;

        // Location info for this page uses id 1104, the readable name of the content type, and the
        // raw type code.
        setLocInfo("1104", getLocName(), mSearchContentType);
    }

    /**
     * Shows an already fetched result directly, without a tag lookup or ads, and logs it under the
     * current mSsid. A null or empty result is still stored, but the view, the stats map and the
     * events are left untouched; the map is added to, not cleared.
     */
    public void setSearchRingResult(QuerySearchRingResult searchRingResult) {
        mSearchRingResult = searchRingResult;
        if (null != mSearchRingResult && ListUtils.isNotEmpty(mSearchRingResult.data)) {
            mBaseView.onUpdateData(true, mSearchRingResult.data, mSearchRingResult.rws);
            if (!mSearchRingResult.hasmore) {
                mBaseView.onNoMore();
            }
            if (mStatsSearchParamsMap == null) {
                mStatsSearchParamsMap = new HashMap<>();
            }
            StatsSearchParams params = new StatsSearchParams(mSsid, String.valueOf(mSearchRingResult.sortstg),
                                                             String.valueOf(mSearchRingResult.rsrc),
                                                             mSearchString);
            for (RingResItem resItem : mSearchRingResult.data) {
                mStatsSearchParamsMap.put(resItem.id, params);
            }
            onGetResultEvent("SS01005", mSearchRingResult);
        }
    }

    /**
     * 搜索结果下一页
     */
    @Override
    public void requestNextPage() {
        // The next page continues the stored result's session and position; without a stored
        // result it falls back to mSsid and position 0.
        mMoreRequest = mSearchRequestHelper.startRequest(mSearchWord, mSinger, mSong,
                                                         mSearchRingResult != null ? mSearchRingResult.ssid : mSsid,
                                                         mFaultTolerant,
                                                         NumberUtil.parseInt(mSearchContentType),
                                                         mSearchRingResult != null ? mSearchRingResult.px : 0,
                                                         new RingSearchRequestHelper.OnRingSearchRequestListener() {

                                                             @SuppressWarnings("ConstantConditions")
                                                             @Override
                                                             public void onResponse(BaseResult response) {
                                                                 if (response != null) {
                                                                     if (response.requestSuccess()) {
                                                                         // An empty page ends paging without a merge, but the
                                                                         // page number and the SS01006 event below are still
                                                                         // updated.
                                                                         if (ListUtils
                                                                                 .isEmpty(((QuerySearchRingResult)
                                                                                                   response).data)) {
                                                                             mBaseView.onNoMore();
                                                                         } else {
                                                                             // mIsRefresh false tells the later view update that
                                                                             // this is a load-more, not a refresh.
                                                                             mIsRefresh = false;
                                                                             // Merging must happen before getCrRingTag, because
                                                                             // that method pushes mSearchRingResult.data (old and
                                                                             // new items together) to the view; the tag lookup
                                                                             // itself only covers the new page.
                                                                             mSearchRingResult.merge(response);
                                                                             getCrRingTag(((QuerySearchRingResult)
                                                                                     response).data);

                                                                             if (!mSearchRingResult
                                                                                     .hasmore) {
                                                                                 mBaseView
                                                                                         .onNoMore();
                                                                             }
                                                                             if (mStatsSearchParamsMap == null) {
                                                                                 mStatsSearchParamsMap = new HashMap<>();
                                                                             }
                                                                             // Stats for this page take sortstg and rsrc from the
                                                                             // new response but keep the session id in
                                                                             // mSearchRingResult's first page, mSsid.
                                                                             StatsSearchParams params = new
                                                                                     StatsSearchParams
                                                                                     (mSsid, String.valueOf((
                                                                                     (QuerySearchRingResult)
                                                                                             response).sortstg),
                                                                                      String.valueOf((
                                                                                                             (QuerySearchRingResult)
                                                                                                                     response)
                                                                                              .rsrc), mSearchString);
                                                                             for (RingResItem resItem :
                                                                                     ((QuerySearchRingResult) response).data) {
                                                                                 mStatsSearchParamsMap.put(resItem
                                                                                                                   .id,
                                                                                                           params);
                                                                             }
                                                                         }
                                                                         // The view gets px minus one; for example, a merged
                                                                         // px of 3 sets page number 2.
                                                                         mBaseView.setPageNum(mSearchRingResult.px -
                                                                                                      1);
                                                                         // The event uses the raw response, so its ring list
                                                                         // holds only this page's ids and its d_pageno comes
                                                                         // from the response's px.
                                                                         onGetResultEvent("SS01006",
                                                                                          (QuerySearchRingResult)
                                                                                                  response);
                                                                     } else if (response.noMore()) {
                                                                         mBaseView.onNoMore();
                                                                         onSearchErrorEvent(response.retcode);
                                                                     } else {
                                                                         // A server failure on a next page keeps the loaded
                                                                         // list and only shows the load-more error tip.
                                                                         mBaseView
                                                                                 .onLoadMoreErrorTips(-1,
                                                                                                      null);
                                                                         onSearchErrorEvent(response.retcode);
                                                                     }

                                                                 }
                                                             }

                                                             @Override
                                                             public void onRequestFailed(int errCode, String errorTip) {
                                                                 // Unlike the first page, both -1 and -2 map to the
                                                                 // -2 tip here; any other code gets -1, and the error
                                                                 // event is always logged with the code.
                                                                 if (null != mBaseView) {
                                                                     if (errCode == -2 || errCode == -1) {
                                                                         mBaseView.onLoadMoreErrorTips
                                                                                 (-2,
                                                                                  null);
                                                                     } else {
                                                                         mBaseView.onLoadMoreErrorTips(-1,
                                                                                                       null);
                                                                     }
                                                                 }
                                                                 onSearchErrorEvent(String.valueOf(errCode));

                                                             }
                                                         });
    }

    @Override
    protected boolean supportAd() {
        // Ads are used only when the base class finds an ad config for this list.
        return hasConfigAd();
    }

    /**
     * mAdViewList was filled in getCrRingTag; this callback, like onAdLoadFailed, pushes it to the
     * view, so the list appears whether or not the ad loaded.
     */
    @Override
    public void onAdLoadSuccess(int adPos) {
        mBaseView.onUpdateData(mIsRefresh, mAdViewList, mSearchRingResult.rws);
    }

    @Override
    public void onAdLoadFailed(int adPos, int failedType, String adCode) {
        mBaseView.onUpdateData(mIsRefresh, mAdViewList, mSearchRingResult.rws);
    }

    @Override
    public void clickViewItem(RingResItem item, int position, IPlayStatusChange icb) {
        // The position from the view is replaced by the item's index in the result data, so the
        // player index matches getRingResItems even when the shown list also holds ads; indexOf
        // gives -1 for an unknown item and an empty list gives 0.
        super.clickViewItem(item, ListUtils.isNotEmpty(getRingResItems()) ? getRingResItems().indexOf(item) : 0, icb);
    }

    @Override
    public void onPlayIndexChanged(IPlayResItem playItem, int curPlayIndex, boolean success) {
        super.onPlayIndexChanged(playItem, curPlayIndex, success);
        // Only a RingSearchResultFragment view is told the new play position.
        if (mBaseView instanceof RingSearchResultFragment) {
            ((RingSearchResultFragment) mBaseView).setCurPlayPosition(curPlayIndex);
        }
    }

    /**
     * 获取铃声源数据
     */
    @Override
    public List<RingResItem> getRingResItems() {
        // Returns null until a first page or an injected result has been stored.
        return mSearchRingResult != null ? mSearchRingResult.data : null;
    }

    /**
     * Asks the global config center to refresh the runtime value under key u.sc.fb.
     */
    public void queryRingSearchConfig() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("u.sc.fb");
        GlobalConfigCenter.getInstance().queryRuntimeConfig(mContext, keys);
    }

    /**
     * Opens the missing-ring feedback page in a web view and logs SS01009. The URL is the
     * configured feedback URL with base params, followed by the phone number, the search word,
     * device model, manufacturer, network type, OS release, province and city when known, and the
     * content type.
     */
    public void gotoRingFeedBack() {
        Intent intent = new Intent(mContext, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
        intent.putExtra("key_webview_title", "铃声缺失反馈");
        intent.putExtra("key_webview_need_title_layout", false);

        StringBuilder urib = new StringBuilder(
                H5UrlHelper.addBaseParams(GlobalConfigCenter.getInstance().getSearchFeedbackUrl(mContext)));
        // Only the search word is URI-encoded; the other values are appended as they are.
        urib.append("&p=").append(UserMgr.getInstance().getPhoneNumber()).append("&w=").append(Uri.encode(mSearchWord))
                .append(
                        "&pm=").append(Build.MODEL).append("&handv=").append(Build.MANUFACTURER).append("&nettp=").
                append(
                        ApnUtil.getNetworkTypeString(mContext)).append("&sysv=").append(Build.VERSION.RELEASE);
        OperateNode operateNode = UserBizInfo.getInstance().getOperateNode();
        // Province and city are added only when an operator node is known.
        if (null != operateNode) {
            urib.append("&prov=").append(operateNode.province).append("&city=").append(operateNode.city);
        }

        urib.append("&st=").append(mSearchContentType);

        intent.putExtra("key_webview_url", urib.toString());
        intent.putExtra("key_webview_from", 10);
        mContext.startActivity(intent);

        HashMap<String, String> params = new HashMap<>();
        params.put("d_searchword", mSearchWord);
        params.put("d_stype", mSearchContentType);
        params.put("d_tab", "1");
        if (mSearchRingResult != null) {
            // d_pageno is px minus one and is left out when no result has been stored yet.
            params.put("d_pageno", String.valueOf(mSearchRingResult.px - 1));
        }
        params.put("i_ssid", mSsid);
        StatsHelper.onOptEvent("SS01009", params);
    }

    /**
     * Starts ring editing when a DIY implementation is registered; the context must resolve to a
     * BaseActivity for the cast. The SS01013 event is logged even when no implementation exists,
     * and it uses mSearchString, while gotoRingFeedBack logs mSearchWord.
     */
    public void gotoDiyRing() {
        IDiyRing diyRing = Router.getInstance().getDiyRingImpl();
        if (null != diyRing) {
            diyRing.startEditRing((BaseActivity) ContextHelper.converseActivityContext(mContext), 0,
                                  null,
                                  new StatsEntryInfo("1104", "", ""));
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("d_diytype", "1");
        params.put("d_searchword", mSearchString);
        params.put("d_stype", mSearchContentType);
        if (null != mSearchRingResult) {
            params.put("d_pageno", String.valueOf(mSearchRingResult.px - 1));
        }
        params.put("d_locpage", "1104");
        params.put("d_locname", "铃声搜索结果页");
        StatsHelper.onOptEvent("SS01013", params);
    }

    /**
     * Logs a page result event. The ids are joined with commas and no trailing comma; for example,
     * ids a, b and c give "a,b,c". The first related word is logged when any exist, and d_pageno
     * is added only for the next-page event SS01006.
     */
    private void onGetResultEvent(String eventId, QuerySearchRingResult result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("d_searchword", mSearchString);
        params.put("d_stype", mSearchContentType);
        params.put("d_tab", "1");

        StringBuilder ringlist = new StringBuilder();
        if (ListUtils.isNotEmpty(result.data)) {
            // The loop stops one short of the end, so the last id is appended afterwards without a
            // separator.
            for (int i = 0; i < result.data.size() - 1; i++) {
                ringlist.append(result.data.get(i).id + ",");
            }
            ringlist.append(result.data.get(result.data.size() - 1).id);
        }
        params.put("i_ringlist", ringlist.toString());
        if (ListUtils.isNotEmpty(result.rws)) {
            params.put("i_rightword", result.rws.get(0).w);
        }
        params.put("i_ssid", mSsid);
        params.put("d_sortstg", String.valueOf(result.sortstg));

        params.put("d_ishitcache", String.valueOf(result.rsrc));
        if ("SS01006".equals(eventId)) {
            params.put("d_pageno", String.valueOf(result.px - 1));
        }
        StatsHelper.onOptPageEvent(eventId, params, null, null, null, mStatsEntryInfo);
    }

    /**
     * Logs SS01007 with the error code as given, which is either a server retcode or a numeric
     * request failure code as text.
     */
    private void onSearchErrorEvent(String errcode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("d_searchword", mSearchString);
        params.put("d_stype", mSearchContentType);
        params.put("d_tab", "1");
        params.put("d_ec", errcode);
        params.put("i_ssid", mSsid);
        StatsHelper.onOptPageEvent("SS01007", params, null, null, null, mStatsEntryInfo);
    }

    /**
     * 上报搜索统计信息时调用，传入resId，返回该资源的统计信息
     *
     * @param resId
     * @return
     */
    @Override
    public StatsSearchParams getStatsSearchParams(String resId) {
        // Returns null before any page has arrived or when the resource did not come from a search
        // page.
        return mStatsSearchParamsMap != null ? mStatsSearchParamsMap.get(resId) : null;
    }

    /**
     * Maps content type codes 1 to 8 to the Chinese page names used in location info; any other
     * code gives null.
     */
    private String getLocName() {
        String name = null;
        switch (mSearchContentType) {
            case "1":
                name = "用户输入搜索词";
                break;
            case "2":
                name = "个性化热搜词";
                break;
            case "3":
                name = "非个性化热搜词";
                break;
            case "4":
                name = "历史搜索";
                break;
            case "5":
                name = "语音搜索";
                break;
            case "6":
                name = "联想词";
                break;
            case "7":
                name = "依然想搜";
                break;
            case "8":
                name = "推荐标签词";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Drops the dialog cancel listener so that a later waiting dialog no longer holds this
     * presenter through it.
     */
    public void removeListener() {
        dlgCancelListener = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        removeListener();
    }

}
