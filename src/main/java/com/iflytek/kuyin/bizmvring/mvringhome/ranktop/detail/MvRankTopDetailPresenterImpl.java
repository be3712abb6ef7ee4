/*
 * Presenter for a ranked MV list page. It loads pages over the network and keeps the latest data
 * in mResult, which the view and Bundle state read. refresh() asks for the first page with this
 * object as both cache and response listener, so a cached result can be shown before the network
 * answer replaces it. loadMore() asks for the page after mResult.px through mLoadMoreListener,
 * which merges the page into mResult. mRequest marks a request in flight: loadMore() does nothing
 * while it is set, and every response callback clears it. Each user action and load outcome is
 * also reported as a stats event through MvColumnStatHelper or MvStatsHelper.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.ranktop.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.MvStatsHelper;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailFragment;
import com.iflytek.kuyin.bizmvring.MvBroadCastMgr;
import com.iflytek.kuyin.bizmvring.MvColumnStatHelper;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.http.mvnormalcol.colres.MvNorColResParams;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres.MVRingResult;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.service.entity.QueryMVColResRequestProtobuf;
import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseMVPContract;
import com.iflytek.lib.view.CustomAlertDialog;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.util.HashMap;
import java.util.Map;

public class MvRankTopDetailPresenterImpl implements MvRankTopContract.IMvRankTopDetailPresenter, OnCacheListener<BaseResult>,
        OnRequestListener<BaseResult>,BaseMVPContract.BasePresenter {
    /**
     * Bundle key under which saveInstanceState stores the whole serialized mResult.
     */
    private static final String BUNDLE_ARGUMENTS_RANK_TOP_RESULT = "bundle_arguments_rank_top_result";
    private static final String TAG = "MvRankTopDetailP";

    /**
     * Request code for opening the MV detail screen with startActivityForResult.
     */
    private static final int REQUEST_CODE_GOTO_MV_DETAIL = 0x6B;
    private MvRankTopContract.IMvRankTopDetailView mView;
    /**
     * Current list data: replaced by refresh or cache results, extended by merge on load more, and
     * null until the first success or a restore.
     */
    private MVRingResult mResult;
    /**
     * Request in flight, or null when idle; loadMore uses it as a guard against overlapping
     * requests.
     */
    private BaseRequest mRequest;
    private MVColumnSimple mvColumnSimple;
    private StatsEntryInfo mEntryInfo;
    private int mTabIndex;
    private String mLocId;
    private String mLocPage;
    private String mLocName;
    private BaseFragment mFragment;
    private IMvBroadcastInter mListener;
    /**
     * Public flag set outside this class; when true, a successful load-more writes the cache and
     * sends a local broadcast, and updateCache resets it to false.
     */
    public boolean isBroadcaseUpdate = false;
    /**
     * True once load-more reports the end of the list; refresh resets it and updateCache copies it
     * into RuntimeCacheMgr.
     */
    public boolean mNomore = false;

    /**
     * With a null column, mLocName and mLocId stay null and the stats calls below still receive
     * those nulls.
     */
    MvRankTopDetailPresenterImpl(MvRankTopContract.IMvRankTopDetailView view, MVColumnSimple mvColumnSimple,
                                 BaseFragment baseFragment, IMvBroadcastInter iMvBroadcastInter) {
        mView = view;
        this.mvColumnSimple = mvColumnSimple;
        mLocPage = "0303";
        if (this.mvColumnSimple != null) {
            mLocName = this.mvColumnSimple.name;
            mLocId = this.mvColumnSimple.id;
        }
        mFragment = baseFragment;
        mListener = iMvBroadcastInter;
    }

    /**
     * Stats context passed to every stats event, so it should be set before the first refresh or
     * view event.
     */
    public void setEntryInfo(StatsEntryInfo entryInfo, int tabIndex) {
        mEntryInfo = entryInfo;
        mTabIndex = tabIndex;
    }

    @Override
    public void saveInstanceState(Bundle bundle) {
        if (null != bundle && null != this.mResult) {
            bundle.putSerializable(BUNDLE_ARGUMENTS_RANK_TOP_RESULT, mResult);
        }
    }

    @Override
    public void restoreInstanceState(Bundle bundle) {
        if (null != bundle) {
            // MVRingResult is stored with putSerializable, so it must stay Serializable; a missing
            // entry leaves mResult as it was.
            MVRingResult rankTopResult = (MVRingResult) bundle.getSerializable(BUNDLE_ARGUMENTS_RANK_TOP_RESULT);
            if (null != rankTopResult) {
                mResult = rankTopResult;
            }
        }
    }

    @Override
    public boolean restoreView() {
        boolean result = false;
        if (null != this.mResult && !ListUtils.isEmpty(this.mResult.mvSimpleList)) {
            mView.showRankTopDetail(false, this.mResult.mvSimpleList);
            result = true;
        }
        return result;
    }

    @Override
    public void refresh(String optid, boolean autoRefresh) {
        // Always asks for offset 0 with a page size of 20, discarding any paging position.
        mNomore = false;
        AbsPBRequestParams requestParams = generateMvListRequestParams(optid, 0, 20);
        // cache mode: 1 for auto refresh, 2 for manual refresh
        requestParams.setCacheMode(autoRefresh ? 1 : 2);
        // Cancels the previous request so that mRequest tracks only the newest one.
        cancelRequest();
        mRequest = KuYinRequestAPI.getInstance().request(requestParams).enqueue(this, this);
        if (null != mvColumnSimple){
            final Map<String, String> otherParams = new HashMap<>();
            otherParams.put("i_auto_refresh", autoRefresh? "自动刷新":"手动刷新");
            MvColumnStatHelper.optRankTopEvent("FT16002", mvColumnSimple,
                    mTabIndex, mLocPage, mLocName, mLocId, mEntryInfo, otherParams);
        }
    }

    @Override
    public void loadMore(String optid) {
        // A tap while any refresh or load-more is pending is ignored silently.
        if (null == mRequest) {
            if (null != mResult && mResult.hasMore(true)) {
                // The next page starts at the px offset returned with the last result; cache mode
                // 0 is used here, unlike the two refresh modes.
                AbsPBRequestParams requestParams = generateMvListRequestParams(optid, mResult.px, 20);
                requestParams.setCacheMode(0);
                mRequest = KuYinRequestAPI.getInstance().request(requestParams).enqueue(mLoadMoreListener, null);
                if (null != mvColumnSimple) {
                    MvColumnStatHelper.optRankTopEvent("FT16004", mvColumnSimple,
                            mTabIndex, mLocPage, mLocName, mLocId, mEntryInfo, null);
                }
            } else {
                // With no data or no more pages, the view shows end-of-list and stats log result
                // code "2".
                mView.remindRequestFailed(true, false, true);
                optRankTopLoadMoreResult("2","没有更多了",null);
            }
        }
    }

    @Override
    public void cancelRequest() {
        if (null != mRequest) {
            mRequest.cancel();
        }
    }


    /**
     * Kept separate from this presenter's own listener so page responses merge into mResult
     * instead of replacing it.
     */
    private OnRequestListener<BaseResult> mLoadMoreListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(BaseResult result) {
            mRequest = null;
            boolean success = null != result && result.requestSuccess();
            if (success) {
                // mResult is non-null here because loadMore sends this request only when it
                // exists, and no shown path resets it to null.
                mResult.merge(result);
                mView.notifyDataSetChanged();
                if (!mResult.hasMore()) {
                    mNomore = true;
                    mView.remindRequestFailed(true, false, true);
                    optRankTopLoadMoreResult("0","加载更多成功,后面没有更多了",(MVRingResult) result);
                }else{
                    optRankTopLoadMoreResult("0","加载更多成功",(MVRingResult) result);
                }
                // Refreshes the shared cache first, then broadcasts; updateCache clears the flag,
                // so each setting of it yields one broadcast.
                if(isBroadcaseUpdate){
                    updateCache();
                    Intent intent=new Intent("com.iflytek.ringdiy.update_mv_detail_list");
                    LocalBroadcastManager.getInstance(mView.getViewContext()).sendBroadcast(intent);
                }
            } else {
                // A noMore failure still records the end of the list and updates the cache, but
                // sends no broadcast.
                if(null != result && result.noMore()){
                    mNomore = true;
                    if(isBroadcaseUpdate){
                        updateCache();
                    }
                }
                // The third argument is true only when the current data is known to have no more
                // pages.
                mView.remindRequestFailed(true, false, null != mResult && !mResult.hasMore());
                optRankTopLoadMoreResult("1",null != result ? result.getRequestFailedMsg()
                        : "加载更多失败",(MVRingResult) result);
            }
        }

        @Override
        public void onRequestFailed(int httpCode, String desc) {
            mRequest = null;
            // Result code "1" marks a failure in the load-more stats event.
            mView.remindRequestFailed(true, httpCode == -2 || httpCode == 30,
                    null != mResult && !mResult.hasMore());
            optRankTopLoadMoreResult("1","加载更多失败 httpCode:"+httpCode+" desc:"+desc,null);
        }
    };

    @Override
    public void onClickRankTopRule(String rule) {
        // Shows the rule text passed in by the view in a dialog.
        CustomAlertDialog ruleDialog = new CustomAlertDialog(mView.getViewContext(), rule);
        ruleDialog.show();
        MvColumnStatHelper.optRankTopEvent("FT16009", mvColumnSimple,
                mTabIndex, mLocPage, mLocName, mLocId, mEntryInfo, null);
    }

    /**
     * Builds the paged query: px is the start offset, ps the page size; column type and resource
     * type are sent only when a column is known.
     */
    private AbsPBRequestParams generateMvListRequestParams(String id, long px, int pageSize) {
        QueryMVColResRequestProtobuf.QueryMVColResRequest.Builder builder =
                QueryMVColResRequestProtobuf.QueryMVColResRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setPx(px);
        builder.setId(id);
        builder.setPs(pageSize);
        if (null != mvColumnSimple) {
            builder.setColtype(mvColumnSimple.type);
            builder.setColrestp(mvColumnSimple.resType);
        }

        return new MvNorColResParams(builder.build());
    }

    @Override
    public void onClickMvItem(int position, MVSimple simple) {
        // Stores the current list in RuntimeCacheMgr and registers the broadcast listener before
        // the detail screen opens.
        updateCache();
        MvBroadCastMgr.getInstance().registerMvBroadcast(mFragment,mListener);
        //打开mv详情
        Context context = ContextHelper.converseActivityContext(mView.getViewContext());
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", MvDetailFragment.class.getName());
        StatsEntryInfo statsEntryInfo = new StatsEntryInfo(mLocPage, mLocName, mLocId);
        intent.putExtra("bundle_argument_sort_no", position);
        // The current px offset goes out as the page number, or 0 when nothing has loaded yet.
        intent.putExtra("bundle_argument_page_no", mResult != null ? mResult.px : 0L);
        intent.putExtra("bundle_argument_entry_stats", statsEntryInfo);
        intent.putExtra("bundle_arg_mv_id", simple.id);

        // If the context is not a BaseActivity, no screen is opened, but the stats event below
        // still fires.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, REQUEST_CODE_GOTO_MV_DETAIL,
                    new ActivityResultTask() {
                        @Override
                        public void execute(int resultCode, Intent resultIntent) {
                            // -1 is Activity.RESULT_OK
                            if (resultCode == -1) {
                                // The detail screen may return the position it ended on; the
                                // default -1 or any negative value leaves the list where it is.
                                int position = resultIntent.getIntExtra("mvsimple_position", -1);
                                if (position >= 0) {
                                    mView.moveToPosition(position);
                                }
                            }
                        }
                    });
        }
        // Logged only when a column is known, although the column itself is not passed.
        if (null != mvColumnSimple) {
            MvStatsHelper.onOptMvRingEvent("FT10001",
                    simple, position, mLocPage, mLocName, mLocId, "", mEntryInfo,null);
        }

    }

    @Override
    public void onClickMvAuthor(int position, MVSimple mvSimple) {
        // Without author data a toast is shown and no navigation happens.
        if (mvSimple == null || mvSimple.user == null) {
            Toast.makeText(mView.getViewContext(), R.string.lib_view_userinfo_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        //跳转到个人详情
        IUser user = Router.getInstance().getUserImpl();
        // Router may supply no user implementation, in which case the tap does nothing.
        if (null != user) {
            user.goUserMainPage(mView.getViewContext(), mvSimple.user.usid);
        }
    }

    @Override
    public void onCacheResult(BaseResult result) {
        boolean success = null != result && result.requestSuccess();
        if (success) {
            mResult = (MVRingResult) result;
            mView.showRankTopDetail(true, ((MVRingResult) result).mvSimpleList);
        }
    }

    @Override
    public void onResponse(BaseResult result) {
        // On success the first page replaces mResult; on failure the old mResult stays.
        mRequest = null;
        boolean success = null != result && result.requestSuccess();
        if (success) {
            mResult = (MVRingResult) result;
            mView.showRankTopDetail(false, ((MVRingResult) result).mvSimpleList);
            optRankTopRefreshResult("0","请求成功",(MVRingResult) result);
        } else {
            // If a list is already on screen only a reminder appears; otherwise the empty view is
            // shown.
            if (null != mResult && !ListUtils.isEmpty(mResult.mvSimpleList)) {
                mView.remindRequestFailed(false, false, false);
            } else {
                mView.showEmptyView(null, false);
            }
            optRankTopRefreshResult("1",null != result ? result.getRequestFailedMsg() :
                    "请求失败", (MVRingResult) result);
        }
    }

    @Override
    public void onRequestFailed(int httpCode, String desc) {
        mRequest = null;
        // Without data the empty view gets the message, with its flag set when httpCode is -2 or
        // -1; with data, only a reminder.
        if (null == mResult) {
            mView.showEmptyView(desc, (httpCode == -2) || (httpCode == -1));
        } else {
            mView.remindRequestFailed(false, (httpCode == -2) || (httpCode == 30), false);
        }

        optRankTopRefreshResult("1", "请求失败" + "httpCode:"
                + httpCode + " desc:" + desc, null);
    }

    /**
     * Collects refresh stats: px and ps from mResult, the result code and reason, and the returned
     * item ids joined with a trailing comma, e.g. ids a and b give "a,b,".
     */
    private void optRankTopRefreshResult(String resultCode, String reason, MVRingResult rankTopResult) {
        Map<String, String> otherParams = new HashMap<>();
        if (null != mResult) {
            otherParams.put("i_px", String.valueOf(mResult.px));
            otherParams.put("i_ps", String.valueOf(mResult.pageSize));
        }
        otherParams.put("d_result", resultCode);
        otherParams.put("d_reason", reason);
        if (null != rankTopResult && !ListUtils.isEmpty(rankTopResult.mvSimpleList)) {
            StringBuilder buffer = new StringBuilder();
            for (MVSimple simple : rankTopResult.mvSimpleList) {
                buffer.append(simple.id).append(",");
            }
            otherParams.put("d_itemlist", buffer.toString());
        }
        MvColumnStatHelper.optRankTopEvent("FT16003", mvColumnSimple,
                mTabIndex, mLocPage, mLocName, mLocId, mEntryInfo, otherParams);
    }

    /**
     * Same parameter layout as the refresh stats, reported under the load-more event code.
     */
    private void optRankTopLoadMoreResult(String resultCode, String reason, MVRingResult rankTopResult) {
        Map<String, String> otherParams = new HashMap<>();
        if (null != mResult) {
            otherParams.put("i_px", String.valueOf(mResult.px));
            otherParams.put("i_ps", String.valueOf(mResult.pageSize));
        }
        otherParams.put("d_result", resultCode);
        otherParams.put("d_reason", reason);
        if (null != rankTopResult && !ListUtils.isEmpty(rankTopResult.mvSimpleList)) {
            StringBuilder buffer = new StringBuilder();
            for (MVSimple simple : rankTopResult.mvSimpleList) {
                buffer.append(simple.id).append(",");
            }
            otherParams.put("d_itemlist", buffer.toString());
        }
        MvColumnStatHelper.optRankTopEvent("FT16005", mvColumnSimple,
                mTabIndex, mLocPage, mLocName, mLocId, mEntryInfo, otherParams);
    }

    /**
     * Package-private; reports that the page was viewed.
     */
    void optRankTopViewEvent(){
        MvColumnStatHelper.optRankTopEvent("FT16001", mvColumnSimple,
                mTabIndex, mLocPage, mLocName, mLocId,mEntryInfo, null);
    }

    /**
     * The list is stored only when mResult exists, but the no-more flag is always stored; the
     * broadcast flag is reset in both cases.
     */
    public void updateCache(){
        if(mResult != null){
            RuntimeCacheMgr.getInstance().put("cache_mvsiple_list_key",mResult.mvSimpleList);
        }
        RuntimeCacheMgr.getInstance().put("no_more_flag",mNomore);
        isBroadcaseUpdate=false;
    }

}
