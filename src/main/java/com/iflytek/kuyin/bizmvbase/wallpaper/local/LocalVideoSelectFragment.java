/*
 * Shows the grid of local videos on the video-selection page, along with its empty or failed
 * state. onCreateView builds the views, then creates the presenter with stats source info taken
 * from the arguments. requestOrLoadData asks the presenter to scan, and the presenter answers on
 * the UI thread through refreshVideoList or showFailedLayout. The failure layout is inflated from
 * a ViewStub the first time it is needed, and tapping it retries the load. A tutorial button opens
 * the wallpaper-setting guide through the presenter.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper.local;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.corebusiness.model.video.LocalVideo;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.divider.VerticalDividerItemDecoration;
import com.iflytek.lib.view.inter.IOnActivityResultAble;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;

/**
 * Description:　本地视频　选择Fragment
 */
public class LocalVideoSelectFragment extends BaseFragment<LocalVideoSelectPresenter> implements View.OnClickListener, IOnActivityResultAble {

    private RecyclerView mRecyclerView;
    /**
     * Created on the first non-empty result and reused after that through replaceData.
     */
    private LocalVideoSelectAdapter mAdapter;

    /** 失败布局 相关控件*/
    private ViewStub mFailedViewStub;
    /**
     * Stays null until initFailedLayout inflates the stub; that method relies on the null to know
     * it still has to inflate.
     */
    private View mFailedLLyt;
    private TextView mEmptyTipsTv;
    private TextView mEmptyBtn;


    private Button mSetCourseBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mv_fragment_localvideo_select, null);
        // The views are built before the presenter exists, so initView must not use mPresenter.
        initView(view);
        Bundle arguments = getArguments();
        StatsLocInfo statsLocInfo = new StatsLocInfo();
        StatsEntryInfo entryInfo = null;
        if (arguments != null) {
            // Entry info is optional; without it the loc info carries only the page id set below.
            entryInfo = (StatsEntryInfo) arguments.getSerializable("statsentryinfo");
            if (entryInfo != null) {
                statsLocInfo.setSrcInfo(entryInfo.d_srcpage, entryInfo.d_srcentry, entryInfo.d_srcentryid);
            }
        }
        // The page id "1301" is set whether or not entry info was passed.
        statsLocInfo.mLocPage = "1301";
        mPresenter = new LocalVideoSelectPresenter(getContext(), this, statsLocInfo);
        // The page event is logged with entryInfo, which may be null.
        StatsHelper.onOptPageEvent("FT56002", null, entryInfo);
        return view;
    }

    @Override
    public String getTitle() {
        return "选择视频";
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // 垂直分割线
        VerticalDividerItemDecoration.Builder verticalBuilder = new VerticalDividerItemDecoration.Builder(getContext());
        verticalBuilder.showLastDivider().drawable(R.drawable.biz_mv_local_video_devider);
        mRecyclerView.addItemDecoration(verticalBuilder.build());

        // 水平分割线
        HorizontalDividerItemDecoration.Builder horizontalBuilder = new HorizontalDividerItemDecoration.Builder(getContext());
        horizontalBuilder.showLastDivider().drawable(R.drawable.biz_mv_local_video_devider);
        mRecyclerView.addItemDecoration(horizontalBuilder.build());

        // Four-column grid, with dividers drawn in both directions including after the last item.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(layoutManager);

        mFailedViewStub = (ViewStub) view.findViewById(R.id.viewstub);
        mSetCourseBtn = (Button) view.findViewById(R.id.btn_set_course);
        mSetCourseBtn.setOnClickListener(this);
    }

    @Override
    protected void requestOrLoadData() {
        // The presenter shows a waiting dialog and starts the background scan.
        mPresenter.requestFirstPage(true);
    }

    /**
     * 刷新视频选择列表
     */
    protected void refreshVideoList(ArrayList<LocalVideo> result) {
        // Any failure layout shown earlier is hidden before the list appears.
        showFailedLayout(false, 0, null);
        if (mAdapter == null) {
            mAdapter = new LocalVideoSelectAdapter(getContext(), result, mPresenter);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.replaceData(result);
        }
    }

    /**
     * 显示失败提示页面
     */
    protected void showFailedLayout(boolean isShow, int error, String failedTips) {

        // Skips the UI work once the fragment has no activity, because getResources needs one.
        if (getActivity() == null) {
            return;
        }

        if (isShow) {
            initFailedLayout();
            mFailedLLyt.setVisibility(View.VISIBLE);
            mFailedLLyt.setOnClickListener(this);
            Drawable drawable;
            // -4 is the code the presenter sends when the scan finds nothing, -2 selects the
            // network message, and any other code shows the generic load failure.
            if (-4 == error) { // 空数据提示
                drawable = getResources().getDrawable(com.iflytek.lib.view.R.mipmap.lib_view_icon_empty_data);
                mEmptyTipsTv.setText(com.iflytek.lib.view.R.string.lib_view_res_empty_tip);
            } else if (-2 == error) {  // 网络提示
                drawable = getResources().getDrawable(com.iflytek.lib.view.R.mipmap.lib_view_icon_network_error);
                mEmptyTipsTv.setText(com.iflytek.lib.view.R.string.lib_view_net_fail_tip);
            } else { // 其他错误提示: 重新加载
                drawable = getResources().getDrawable(com.iflytek.lib.view.R.mipmap.lib_view_icon_load_failed);
                mEmptyTipsTv.setText(com.iflytek.lib.view.R.string.lib_view_load_fail_tip);
            }
            // Non-empty failedTips replaces the text chosen above, but the icon still follows the
            // error code.
            if (StringUtil.isNotEmpty(failedTips)) { // 传入的提示文案优先
                mEmptyTipsTv.setText(failedTips);
            }
            mEmptyTipsTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            // The layout's own button is hidden; a retry comes from tapping the whole layout
            // instead.
            mEmptyBtn.setVisibility(View.GONE);

            if (mAdapter != null) {
                // The adapter's data is cleared so old items are not left in the grid behind the
                // failure view.
                mAdapter.replaceData(null);
            }
        } else {
            if (mFailedLLyt != null) {
                mFailedLLyt.setVisibility(View.GONE);
            }
        }
    }
    /** 初始化 失败提示 控件 */
    protected void initFailedLayout() {
        if (mFailedLLyt == null) {
            // A ViewStub can be inflated only once, so the stub field is cleared and the non-null
            // mFailedLLyt blocks a second inflate.
            mFailedLLyt = mFailedViewStub.inflate();
            mEmptyTipsTv = (TextView) mFailedLLyt.findViewById(com.iflytek.lib.view.R.id.tv_empty);
            mEmptyBtn = (TextView) mFailedLLyt.findViewById(com.iflytek.lib.view.R.id.btn_empty);
            mFailedViewStub = null;
        }
    }

    /**
     *  点击事件回调
     */
    @Override
    public void onClick(View v) {
        if (v == mFailedLLyt) { // 重新加载
            // Retry hides the failure layout and starts a new scan.
            showFailedLayout(false, 0, null);
            requestOrLoadData();

        } else if (v == mSetCourseBtn) { // 壁纸设置教程
            mPresenter.clickCause();
        }
    }
}
