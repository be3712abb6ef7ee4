/*
 * Bottom-anchored dialog for picking a camera filter. It builds a fixed list of twelve filters,
 * finds the caller's current filter in it, and shows the list through ImgFilterAdapter with itself
 * as the item listener. Tapping an item only moves a pending choice and forwards the tap to the
 * caller. The confirm button commits and reports that choice, unless the filter is VIP-only and
 * the user lacks MV VIP; then the VIP page opens and the dialog stays. Reopening with show() drops
 * an unconfirmed choice.
 */
package com.iflytek.kuyin.bizmvdiy.record.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvdiy.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUFilterType;

public class FilterSelectDialog extends Dialog implements View.OnClickListener,
        FilterItemView.OnClickFilterListener {

    private OnFilterSelectListener mListener;
    private View mConfirm;
    private ImgFilterAdapter mAdapter;
    private List<FilterDetail> mDatas;
    /**
     * Index of the caller's filter found in the constructor; onCreate uses it for the first
     * highlight.
     */
    private int mSelPos = 0;
    /**
     * Choice pending confirmation; it changes on each item tap.
     */
    private FilterDetail mSelDetail;
    /**
     * Last confirmed choice; show() resets mSelDetail to it.
     */
    private FilterDetail mCurDetail;

    public FilterSelectDialog(Context context,
                              OnFilterSelectListener listener, FilterDetail detail) {
        super(context, R.style.lib_view_transparent_basedialog);
        mListener = listener;
        // Touches outside the dialog do not dismiss it.
        this.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);

        // The third argument marks VIP-only filters; two entries here set it.
        mDatas = new ArrayList<>();
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_NONE, "无", false,
                R.mipmap.biz_mvdiy_filter_none, R.mipmap.biz_mvdiy_filter_none_sel));
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_MAGIC_BEAUTY, "美肤", false,
                R.mipmap.biz_mvdiy_filter_beauty, R.mipmap.biz_mvdiy_filter_beauty_sel));
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_MAGIC_ROMANCE, "浪漫", false,
                R.mipmap.biz_mvdiy_filter_romance, R.mipmap.biz_mvdiy_filter_romance_sel));
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_MAGIC_SAKURA, "樱花", false,
                R.mipmap.biz_mvdiy_filter_sakura, R.mipmap.biz_mvdiy_filter_sakura_sel));
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_MAGIC_ANTIQUE, "复古", false,
                R.mipmap.biz_mvdiy_filter_older, R.mipmap.biz_mvdiy_filter_older_sel));
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_MAGIC_INKWELL, "灰阶", true,
                R.mipmap.biz_mvdiy_filter_gray, R.mipmap.biz_mvdiy_filter_gray_sel));
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_MAGIC_PIXAR, "冷杉", false,
                R.mipmap.biz_mvdiy_filter_fir, R.mipmap.biz_mvdiy_filter_fir_sel));
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_MAGIC_SIERRA, "流年", false,
                R.mipmap.biz_mvdiy_filter_years, R.mipmap.biz_mvdiy_filter_years_sel));
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_MAGIC_TOASTER, "热情", false,
                R.mipmap.biz_mvdiy_filter_warm, R.mipmap.biz_mvdiy_filter_warm_sel));
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_MAGIC_WALDEN, "日光", false,
                R.mipmap.biz_mvdiy_filter_sunshine, R.mipmap.biz_mvdiy_filter_sunshine_sel));
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_GPUIMAGE_THIN_FACE, "瘦脸", false,
                R.mipmap.biz_mvdiy_filter_thinface, R.mipmap.biz_mvdiy_filter_thinface_sel));
        mDatas.add(new FilterDetail(GPUFilterType.FILTER_GPUIMAGE_COLORINVERT, "射线", true,
                R.mipmap.biz_mvdiy_filter_radio, R.mipmap.biz_mvdiy_filter_radio_sel));
        // Matching is by filterType, so the caller's detail need not be one of these objects, but
        // it must be non-null. If nothing matches, the three selection fields keep their defaults.
        for (int i = 0; i < mDatas.size(); i++) {
            FilterDetail detail1 = mDatas.get(i);
            if (detail1.filterType == detail.filterType) {
                mSelDetail = detail1;
                mCurDetail = detail1;
                mSelPos = i;
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_mvdiy_filter_dialog);
        mConfirm = findViewById(R.id.confirm_tv);
        mConfirm.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gallery);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ImgFilterAdapter(mDatas, getContext(), this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setSelected(mSelPos);
    }

    @Override
    public void show() {
        // Falls back to highlighting position 1 when no confirmed filter is known.
        int pos = 1;
        if (mCurDetail != null) {
            pos = mDatas.indexOf(mCurDetail);
        }
        mSelDetail = mCurDetail;
        // mAdapter is null until onCreate, which runs during the first show, so the first
        // highlight comes from mSelPos there instead.
        if (mAdapter != null) {
            mAdapter.setSelected(pos);
        }
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view == mConfirm) {
            // mSelDetail must be non-null here, or this line throws.
            if (mSelDetail.vip && !UserBizInfo.getInstance().isMVVip()) {
                IUser user = Router.getInstance().getUserImpl();
                if (user != null) {
                    user.goOpenMVVipPage(getContext(), null, null, 0L, "", null);
                }
            } else {
                if (mListener != null) {
                    // The choice is committed only when a listener exists, but the dialog closes
                    // either way.
                    mCurDetail = mSelDetail;
                    mListener.onConfirmFiler(mSelDetail, mDatas.indexOf(mCurDetail));
                }
                dismiss();
            }
        }
    }

    public FilterDetail getSelDetail() {
        return mSelDetail;
    }

    @Override
    public void onClickFilter(FilterDetail detail, int pos) {
        // Without a listener, taps change neither the pending choice nor the highlight.
        if (mListener != null) {
            mSelDetail = detail;
            mListener.onClickFilter(detail, pos);
            mAdapter.setSelected(pos);
        }
    }

    /**
     * Adds the confirm callback to the per-item tap callback, so the caller hears both the live
     * previews and the final choice.
     */
    public interface OnFilterSelectListener extends FilterItemView.OnClickFilterListener {
        void onConfirmFiler(FilterDetail detail, int pos);
    }
}
