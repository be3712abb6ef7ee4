/*
 * Builds the paged request for the user's collected MV list and picks the stats location for the
 * screen that shows it. The constructor reads mFromPage and mChangeShowMode after the superclass
 * constructor has run, and uses them to choose a location code. createReqParams then builds a
 * store-history protobuf query with the base API fields and an lresid cursor taken from the last
 * held list result.
 */
package com.iflytek.kuyin.bizmvring.mvlist.presenter;

import android.content.Context;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.mvlist.request.QueryMVStoreHistoryParams;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.kuyin.service.entity.QueryMVStoreHistoryRequestProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 我的收藏
 *
 */
public class CollectMVListPresenter extends AbstractChangeMVListPresenter {

    public CollectMVListPresenter(Context context, MVListFragment mvListView,
                                  StatsLocInfo statsLocInfo, int fromPage,
                                  BaseFragment fragment, IMvBroadcastInter broadcastInter) {
        // The short form passes mvType 0 and islive false, so for fromPage 3 the location depends
        // only on mChangeShowMode.
        this(context, mvListView, statsLocInfo, fromPage, 0, fragment, broadcastInter, false);
    }

    public CollectMVListPresenter(Context context, MVListFragment mvListView, StatsLocInfo statsLocInfo, int fromPage, int mvType, BaseFragment fragment, IMvBroadcastInter broadcastInter, boolean islive) {
        super(context, mvListView, statsLocInfo, fromPage, mvType, fragment, broadcastInter);
        // Location cases: fromPage 6 gives "0629"; fromPage 3 gives "0635" when live, or
        // "0618"/"0619" for show mode 1/2. Any other fromPage or show mode leaves the location as
        // the superclass set it.
        if (mFromPage == 6) {
            setLocInfo("0629", "收藏", "");
        } else if (mFromPage == 3) {
            if (islive) {
                setLocInfo("0635", "动态壁纸收藏", "");
            } else {
                if (mChangeShowMode == 1) {
                    setLocInfo("0618", "收藏", "");
                } else if (mChangeShowMode == 2) {
                    setLocInfo("0619", "收藏", "");
                }
            }
        }
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isFirstPage, boolean autoRequest) {
        QueryMVStoreHistoryRequestProtobuf.QueryMVStoreHistoryRequest.Builder reqBuilder = QueryMVStoreHistoryRequestProtobuf.QueryMVStoreHistoryRequest.newBuilder();
        reqBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // A first page, or a request with no held result yet, sends an empty lresid; later pages
        // send the lresid of the last held result as the cursor.
        String lresid = "";
        if (!isFirstPage && mListResult != null) {
            lresid = mListResult.lresid;
        }
        reqBuilder.setLresid(lresid);
        return new QueryMVStoreHistoryParams(reqBuilder.build());
    }
}
