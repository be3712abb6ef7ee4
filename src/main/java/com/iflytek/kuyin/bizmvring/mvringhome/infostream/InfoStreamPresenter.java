/*
 * Connects the info-stream view to InfoStreamModel and reports analytics events. Page requests fan
 * out to both model calls, base list first, then recommendations, and the model calls back into
 * this object as its data listener. Each callback forwards the list or status to the view and then
 * sends a load event with a load type (refresh, click refresh or load-more) and an outcome.
 * Tapping a video stores the current list in a runtime cache and opens a detail screen that can
 * report back a position to scroll to.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvring.mvringhome.infostream.detail.SmallVideoDetailListFragment;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoStreamPresenter implements InfoStreamContract.IInfoStreamPresenter, InfoStreamContract.OnModelDataListener {
    private final static String TAG = "InfoStreamPresenter";
    public boolean mNoMore = false;
    public boolean mIsMvFromCache = true;
    private Context mContext;
    private InfoStreamContract.IInfoStreamView mView;
    private InfoStreamContract.IInfoStreamModel mModel;
    private List<IMvResourceItem> mInfoStreamList;
    private StatsLocInfo mLocInfo;//上报路径信息
    /**
     * Set from outside via setIsClickRefresh and read only by getRefreshType, switching refresh
     * events from type 1 to type 3.
     */
    private boolean mIsClickRefresh;

    public InfoStreamPresenter(Context context, InfoStreamContract.IInfoStreamView view
            , StatsLocInfo locInfo) {
        mContext = context;
        mView = view;
        // The model is built with this presenter as its listener, so every model outcome comes
        // back through the callbacks below.
        mModel = new InfoStreamModel(mContext, this);
        mLocInfo = locInfo;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void requestFirstPage(boolean useCache) {
        // Both requests start together; the model merges and reports only after both have finished
        // or been skipped.
        mIsMvFromCache = true;
        mNoMore = false;
        mModel.requestResourceList(useCache);

        mModel.requestSubColumnList(useCache);
    }

    @Override
    public void requestNextPage() {
        // Order matters little here: the model waits for both sides, and a recommendation side
        // with no more pages marks itself done at once.
        mModel.loadMoreResourceList();

        mModel.loadMoreSubColumnList();
    }

    @Override
    public void cancelRequest() {
        mModel.cancelRequest();
    }

    @Override
    public void destroy() {
        cancelRequest();
    }

    @Override
    public void onRefreshData(List<IMvResourceItem> list, boolean noMore) {
        // This is the model's own show list, not a copy, so it is the list later handed to the
        // detail screen.
        mInfoStreamList = list;
        mView.onRefreshData(list, noMore);

        optLoadData(getRefreshType(), "1");
    }

    @Override
    public void onLoadMoreData(List<IMvResourceItem> list, boolean noMore) {
        mInfoStreamList = list;
        mView.onLoadMoreData(list, noMore);

        optLoadData("2", "1");
    }

    @Override
    public void onRefreshErrorTips(int errCode, String errTips) {
        mView.onRefreshErrorTips(errCode, errTips);
        optLoadData(getRefreshType(), "2");
    }

    @Override
    public void onLoadMoreErrorTips(int errCode, String errTips) {
        mView.onLoadMoreErrorTips(errCode, errTips);

        optLoadData("2", "2");
    }

    @Override
    public void onNoRefresh(int errCode) {
        mView.onNoRefresh(errCode);

        // Getting nothing new is counted as a successful load in the stats, as is reaching the end
        // of the list.
        optLoadData(getRefreshType(), "1");
    }

    @Override
    public void onNoMore() {
        mView.onNoMore();

        optLoadData("2", "1");
    }

    /**
     * data 加载上报
     */
    private void optLoadData(String loadType, String result) {
        // Load types are 1 regular, 2 load more, 3 click refresh; results are 1 success and 2
        // failure.
        Map<String, String> optParams = new HashMap<>();
        optParams.put("d_loadtype", loadType);// 1 常规刷新 2 加载更多 3 点击刷新
        optParams.put("d_result", result);// 1成功 2 失败
        // With location info the event is sent once with the location fields, otherwise once
        // without.
        if (mLocInfo != null) {
            StatsHelper.onOptEvent(
                    "FT58002",
                    mLocInfo.mLocPage,
                    mLocInfo.mLocName,
                    mLocInfo.mLocId,
                    optParams);
        } else {
            StatsHelper.onOptEvent("FT58002", optParams);
        }
    }

    @Override
    public void clickSmallVideo(MVSimple mv, final int position) {
        if (mv == null) {
            return;
        }
        Map<String, String> optParams = new HashMap<>();
        optParams.put("d_videotype", String.valueOf(mv.videoType));// 视频动态类型
        optParams.put("d_videoname", mv.name);//段子、小视频名称
        TagIcon tag = mv.getFirstValidTag();
        if (tag != null) {
            optParams.put("d_label", tag.content);//角标名称
        }
        optParams.put("d_sortno", String.valueOf(position));//列表位置
        if (mLocInfo != null) {
            StatsHelper.onOptEvent(
                    "FT58003",
                    mLocInfo.mLocPage,
                    mLocInfo.mLocName,
                    mLocInfo.mLocId,
                    optParams);
        } else {
            StatsHelper.onOptEvent("FT58003", optParams);
        }
        // The detail screen reads the list from this cache, so it must be stored before the
        // activity starts.
        RuntimeCacheMgr.getInstance().setSmallVideoList(mInfoStreamList);
        //启动页面
        Intent intent = new Intent(mContext, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name"
                , SmallVideoDetailListFragment.class.getName());
        // mContext must be a BaseActivity, or the cast below throws ClassCastException.
        intent.putExtra("show_position", position);
        ((BaseActivity) mContext).startActivityForResult(
                intent,
                1,
                new ActivityResultTask() {
                    @Override
                    public void execute(int requestCode, Intent data) {
                        // A returned position of -1 (the default when absent) or lower leaves the
                        // list where it is.
                        if (requestCode == Activity.RESULT_OK && data != null) {
                            int currentPos = data.getIntExtra("current_position", -1);
                            if (currentPos >= 0) {
                                mView.scrollToPosition(currentPos);
                            }
                        }
                    }
                });
    }

    @Override
    public void clickRefreshTop() {
        mView.clickRefreshTop();
    }

    @Override
    public void setIsClickRefresh(boolean isClickRefresh) {
        mIsClickRefresh = isClickRefresh;
    }

    /**
     * 获取刷新类型
     *
     * @return 1常规 3特殊
     */
    private String getRefreshType() {
        // A click refresh stays type 3 for every later refresh event until
        // setIsClickRefresh(false) is called.
        if (mIsClickRefresh) {
            return "3";
        }
        return "1";
    }
}
