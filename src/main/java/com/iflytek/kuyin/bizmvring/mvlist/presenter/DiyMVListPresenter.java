/*
 * Builds the paged request for a user's DIY MV list and picks the stats location for the screen
 * that shows it. The target user id comes from the constructor. For fromPage 2 or 5,
 * requestFirstPage replaces it with the logged-in user's id before each first-page load.
 * createReqParams sends that id as queryid, together with an lresid cursor from the last held
 * result. The id is therefore set before the base class starts the first-page load.
 */
package com.iflytek.kuyin.bizmvring.mvlist.presenter;

import android.content.Context;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.mvlist.request.QueryMVDiyHistoryParams;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.kuyin.service.entity.QueryMVDiyHistoryRequestProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * DIY视频彩铃列表
 *
 */
public class DiyMVListPresenter extends AbstractChangeMVListPresenter {

    /**
     * User id sent as queryid in every request. It can be replaced by requestFirstPage.
     */
    private String mUserId;

    public DiyMVListPresenter(Context context, MVListFragment mvListView,
                              StatsLocInfo statsLocInfo, int fromPage,
                              String usid,
                              BaseFragment fragment, IMvBroadcastInter broadcastInter) {
        // Delegates with mvType 0 and islive false, so fromPage 2 falls through to the show-mode
        // cases.
        this(context, mvListView, statsLocInfo, fromPage, 0, usid, fragment, broadcastInter, false);
    }

    public DiyMVListPresenter(Context context, MVListFragment mvListView, StatsLocInfo statsLocInfo, int fromPage, int mvType, String usid, BaseFragment fragment, IMvBroadcastInter broadcastInter, boolean islive) {
        super(context, mvListView, statsLocInfo, fromPage, mvType, fragment, broadcastInter);
        this.mUserId = usid;
        // Location cases: 5 gives "0631"; 2 gives "0634" when live, else "0618"/"0619" by show
        // mode 1/2; 9 gives "0603". Other values leave the superclass location in place.
        if (mFromPage == 5) {
            setLocInfo("0631", "diy", "");
        } else if (mFromPage == 2) {
            if (islive) {
                setLocInfo("0634", "动态壁纸DIY", "");
            } else {
                if (mChangeShowMode == 1) {
                    setLocInfo("0618", "diy", "");
                } else if (mChangeShowMode == 2) {
                    setLocInfo("0619", "diy", "");
                }
            }
        } else if (mFromPage == 9) {
            setLocInfo("0603", "个人主页", "");
        }
    }

    private void setQueryUsid(String usId) {
        mUserId = usId;
    }

    @Override
    public void requestFirstPage(boolean autoRequest) {
        // For these two entry pages the list always belongs to the current account. The id is
        // refreshed on every first-page load, so a change of login is picked up on the next
        // reload.
        if (mFromPage == 2 || mFromPage == 5) {
            setQueryUsid(UserMgr.getInstance().getUsId());
        }
        super.requestFirstPage(autoRequest);
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isFirstPage, boolean autoRequest) {
        QueryMVDiyHistoryRequestProtobuf.QueryMVDiyHistoryRequest.Builder reqBuilder = QueryMVDiyHistoryRequestProtobuf.QueryMVDiyHistoryRequest.newBuilder();
        reqBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // Empty lresid for the first page or when nothing is held yet; otherwise the cursor
        // continues from the last result.
        String lresid = "";
        if (!isFirstPage && mListResult != null) {
            lresid = mListResult.lresid;
        }
        reqBuilder.setLresid(lresid);
        reqBuilder.setQueryid(mUserId);
        return new QueryMVDiyHistoryParams(reqBuilder.build());
    }
}
