/*
 * A full-width dialog pinned to the bottom of the screen that lets the user pick a gift for an MV
 * and send it. All requests and stats go through MVSendGiftPresenter, which gets this dialog as
 * its view. onCreate binds the views and then asks the presenter for the gift list. The presenter
 * answers through displayGiftInfo, showFailedView, the waiting-dialog methods and showSendSuccess.
 * Gifts sit in GridView pages inside a ViewPager, one page per nested group, with a row of
 * indicator bars marking the current page, and dismissing the dialog cancels the presenter's
 * pending requests.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.biz.MVPresentInfo;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMVPresentResult;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberFormat;
import com.iflytek.lib.view.BaseDialog;
import com.iflytek.lib.view.dialog.KuyinWaitingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own dismiss listener, as the click listener for the close and retry buttons, and
 * as the item listener shared by every gift grid.
 */
public class MVSendGiftDlg extends BaseDialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private MvDetail mDetail;

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private View mCloseView;
    private View mFailedView;
    private TextView mFailedTv;
    private View mFailedBtn;
    private TextView mGoldcountTv;
    private ViewStub mViewStub;
    private MVSendGiftPresenter mPresenter;
    private List<GridView> mGridViewList;
    private List<View> mIndicatorList;
    /**
     * Index of the page the ViewPager currently shows, updated in onPageSelected. It starts at 0,
     * so taps on the first page resolve correctly before any swipe.
     */
    private int mCurPosition;
    private ONSendGiftListener mListener;
    /**
     * Created lazily by showWaitingDialog and reused for both the query and the send requests.
     */
    protected KuyinWaitingDialog mWaitingDialog;

    public MVSendGiftDlg(Context context, int theme, MvDetail detail, ONSendGiftListener listener) {
        super(context, theme);
        // Window setup runs in the constructor, before onCreate, so the dialog is drawn
        // transparent, full width and anchored to the bottom.
        Window window = getWindow();
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);

        mDetail = detail;
        // Registering itself means onDismiss runs on every close path, including showSendSuccess.
        setOnDismissListener(this);
        mListener = listener;
        // Built here rather than in onCreate, so setStatEntryInfo and setLocInfo can reach the
        // presenter between construction and show().
        mPresenter = new MVSendGiftPresenter(getContext(), this, mDetail);
    }

    /**
     * Passes the entry info, ssid and sort number that the presenter attaches to each stats event
     * it logs.
     */
    public void setStatEntryInfo(StatsEntryInfo info, String ssid, long sortNo) {
        if (null != mPresenter) {
            mPresenter.setStatEntryInfo(info, ssid, sortNo);
        }
    }

    /**
     * Passes location page, name and id, which most presenter events log; the RMB-payment event
     * uses fixed values instead.
     */
    public void setLocInfo(String locPage, String locName, String locId) {
        if (null != mPresenter) {
            mPresenter.setLocInfo(locPage, locName, locId);
        }
    }

    // 回调接口处理送花成功事件
    public interface ONSendGiftListener {
        /**
         * Receives the num field of the gift just sent, before the dialog dismisses itself.
         */
        void sendGiftSuccess(long count);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_mv_dlg_mv_sendgift);
        // Views must be bound before the request, because a cached gift list makes the presenter
        // call displayGiftInfo synchronously inside requestMVGift.
        initView();
        mPresenter.requestMVGift();
    }

    private void initView() {
        mGoldcountTv = (TextView) findViewById(R.id.goldcoin_count_tv);
        // The coin balance is shown only for a logged-in user; otherwise the label is hidden and
        // the 0 passed in is not displayed.
        if (UserMgr.getInstance().isLogin()) {
            showGoldcoin(UserMgr.getInstance().getUser().goldCoin, true);
        } else {
            showGoldcoin(0, false);
        }

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.indicator_ll);
        mCloseView = findViewById(R.id.close_tv);
        mCloseView.setOnClickListener(this);

        // The failure layout stays uninflated until showFailedView first needs it.
        mViewStub = (ViewStub) findViewById(R.id.query_failed_vs);
    }

    /**
     * Builds one indicator and one grid page per entry of result.nestedPresentInfos. A null result
     * or an empty nested list leaves the views untouched.
     */
    public void displayGiftInfo(QueryMVPresentResult result) {
        if (null != result && ListUtils.isNotEmpty(result.nestedPresentInfos)) {
            int viewPagerHeight = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.biz_mv_gift_viewpager_height);
            // Height is chosen from the flat presentInfos count, not the page count. More than
            // four gifts get the full dimension and four or fewer get half, so with a 200px
            // dimension three gifts give a 100px pager.
            if (ListUtils.size(result.presentInfos) > 4) {
                mViewPager.getLayoutParams().height = viewPagerHeight;
            } else {
                mViewPager.getLayoutParams().height = viewPagerHeight / 2;
            }
            int pageCount = ListUtils.size(result.nestedPresentInfos);
            mGridViewList = new ArrayList<>();
            mIndicatorList = new ArrayList<>();
            // Indicator bars are 16dp by 2dp with a 7dp gap, converted to pixels for the current
            // density.
            int indicatorWidth = DisplayUtil.dip2px(16, getContext());
            int indicatorHeight = DisplayUtil.dip2px(2, getContext());
            int margLeft = DisplayUtil.dip2px(7, getContext());
            for (int i = 0; i < pageCount; i++) {
                // 添加指示器
                View indicator = View.inflate(getContext(), R.layout.biz_mv_gift_indicator, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
                // Only the first indicator starts selected and has no left margin, matching page
                // 0, which the pager shows first.
                if (i != 0) {
                    params.leftMargin = margLeft;
                } else {
                    indicator.setSelected(true);
                }
                mIndicatorLayout.addView(indicator, params);
                mIndicatorList.add(indicator);
                // 添加viewpager
                GridView gridView = (GridView) View.inflate(getContext(), R.layout.biz_mv_gift_gridview, null);
                // Every grid shares this listener; onItemClick combines the tapped cell with
                // mCurPosition to find the gift.
                gridView.setOnItemClickListener(this);
                gridView.setAdapter(new MVSendGiftAdapter(getContext(), result.nestedPresentInfos.get(i)));
                mGridViewList.add(gridView);
            }
            MVGiftPageAdapter adapter = new MVGiftPageAdapter(mGridViewList);
            mViewPager.setAdapter(adapter);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Stored so a later grid tap knows which nested group it belongs to.
                    mCurPosition = position;
                    // Exactly one indicator ends up selected: the one whose index equals the new
                    // page.
                    for (int i = 0; i < ListUtils.size(mIndicatorList); i++) {
                        if (i == position) {
                            mIndicatorList.get(i).setSelected(true);
                        } else {
                            mIndicatorList.get(i).setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Reuses a single waiting dialog instance across repeated requests.
     */
    public void showWaitingDialog() {
        if(mWaitingDialog==null) {
            mWaitingDialog = new KuyinWaitingDialog(getContext());
        }
        mWaitingDialog.show();
    }
    public void dismissWaitingView() {
        mWaitingDialog.dismiss();
    }
    /**
     * A negative balance is shown as 0, and the count passes through NumberFormat.formatWanCount
     * before display.
     */
    private void showGoldcoin(long count, boolean isLogin) {
        if (isLogin) {
            if (count < 0) {
                count = 0;
            }
            mGoldcountTv.setVisibility(View.VISIBLE);
            CharSequence coins = NumberFormat.formatWanCount(count);
            mGoldcountTv.setText(coins);
        } else {
            mGoldcountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the pager and indicators for the failure panel, or back again. errorType selects the
     * message, and any unrecognised type falls back to the generic load-failure text.
     */
    public void showFailedView(boolean isShow, String errorType) {
        if (isShow) {
            if (null == mFailedView) {
                // A ViewStub can be inflated only once, so the stub reference is cleared and the
                // inflated panel is reused on later failures.
                mFailedView = mViewStub.inflate();
                mFailedTv = (TextView) mFailedView.findViewById(R.id.failed_tv);
                mFailedBtn = mFailedView.findViewById(R.id.failed_btn);
                mViewStub = null;
            }
            // INVISIBLE keeps the pager and indicators in the layout, so their space is still
            // reserved while the failure panel is shown.
            mViewPager.setVisibility(View.INVISIBLE);
            mIndicatorLayout.setVisibility(View.INVISIBLE);
            mFailedView.setVisibility(View.VISIBLE);
            if ("type_return_empty".equals(errorType)) {// 返回结果为空
                mFailedTv.setText(R.string.lib_view_res_empty_tip);
            } else if ("type_net_error".equals(errorType)) {// 无网络
                mFailedTv.setText(R.string.lib_view_net_fail_tip);
            } else {// 加载失败
                mFailedTv.setText(R.string.lib_view_load_fail_tip);
            }
            mFailedBtn.setOnClickListener(this);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            mIndicatorLayout.setVisibility(View.VISIBLE);
            mFailedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Close dismisses the dialog and logs a result event with code 2 and no gift. The retry
        // button queries again and restores the pager.
        if (v == mCloseView) {
            dismiss();
            mPresenter.optSendPresentResultEvent("2", "取消送礼物", null);
        } else if (v == mFailedBtn) {
            mPresenter.requestMVGift();
            showFailedView(false, "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // mCurPosition gives the nested group and position gives the cell within it; the presenter
        // checks both indices before use.
        mPresenter.sendGift(mCurPosition, position);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != mPresenter) {
            // Cancels whichever of the query and send requests the presenter still holds.
            mPresenter.cancelRequest();
        }
    }

    public void showSendSuccess(MVPresentInfo info) {
        if (null != mListener) {
            // Notifies the listener with the gift's num, shows the paid-and-sent toast, then
            // dismisses, which also runs onDismiss.
            mListener.sendGiftSuccess(info.num);
        }
        Toast.makeText(getContext(), "已支付，送花成功", Toast.LENGTH_SHORT).show();
        dismiss();
    }

}
