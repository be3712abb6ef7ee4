/*
 * Shows one cell of the two-column grid. The constructor sizes the cover to the width and height
 * handed in by the adapter, and bindMvColumnData fills the cover, the name and an optional colored
 * tag badge from an MVColumnSimple. One click listener is cached on the item view and reused
 * across binds. Each bind points it at the current position and data, and a click forwards both to
 * the presenter's onClickRecmSubColumn.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.logprinter.Logger;

class AlbumActItemViewHolder extends RecyclerView.ViewHolder {
    public static final int LAYOUT_ID = R.layout.biz_mv_ablum_act_item;
    private static final String TAG = "AlbumActItemViewHolder";
    private ResourceListContract.CategoryResourcePresenter mPresenter;
    private View mBaseView;
    private SimpleDraweeView mCoverSdv;
    private TextView mWorkNameTV, mTagIconTV;
    private int mItemWidth, mItemHeight;
    /**
     * 构造函数
     *
     * @param baseView 布局view
     */
    AlbumActItemViewHolder(View baseView, int itemWidth, int itemHeight, ResourceListContract.CategoryResourcePresenter
            presenter) {
        super(baseView);
        mPresenter = presenter;
        mBaseView = baseView;
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        mCoverSdv = baseView.findViewById(R.id.res_cover_sdv);
        // The cover size is fixed once per holder, not per bind. The same width and height are
        // later passed to FrescoHelper.loadImage, so the requested image matches the view's size.
        ViewGroup.LayoutParams lp = mCoverSdv.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        mCoverSdv.setLayoutParams(lp);
        mWorkNameTV = baseView.findViewById(R.id.work_nm_tv);
        mTagIconTV = baseView.findViewById(R.id.column_tag_tv);
    }

    void bindMvColumnData(MVColumnSimple colData, final int pos) {
        // A null item only logs and returns, so the views keep whatever an earlier bind put in
        // them.
        if (colData == null) {
            Logger.log().e(TAG, "bindMvColumnData: 绑定的数据为空");
            return;
        }
        FrescoHelper.loadImage(mCoverSdv, colData.simg, mItemWidth, mItemHeight);
        mWorkNameTV.setText(colData.name);
        TagIcon firstValidIcon = colData.getFirstValidTag();
        if (firstValidIcon != null) {
            mTagIconTV.setVisibility(View.VISIBLE);
            mTagIconTV.setText(firstValidIcon.content);
            // The badge background is cached in the TextView's plain tag so each recycled holder
            // creates it once. mutate() gives this view its own drawable state, so setColor does
            // not recolor other views that use the same drawable resource.
            GradientDrawable colorBg = (GradientDrawable) mTagIconTV.getTag();
            if (colorBg == null) {
                colorBg = (GradientDrawable) mBaseView.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
                mTagIconTV.setTag(colorBg);
            }
            colorBg.setColor(firstValidIcon.getBgColorVal());
            mTagIconTV.setBackground(colorBg);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so cells with and
            // without a tag line up the same way.
            mTagIconTV.setVisibility(View.INVISIBLE);
        }
        // The listener is stored under a keyed tag so a recycled view reuses one instance. Calling
        // setParams on every bind keeps a click reporting the latest position and item rather than
        // those from the first bind.
        ColumnSimpleListener recmColListener = (ColumnSimpleListener) mBaseView.getTag(R.id.biz_mv_listener_tag);
        if (recmColListener == null) {
            recmColListener = new ColumnSimpleListener();
            mBaseView.setTag(R.id.biz_mv_listener_tag, recmColListener);
        }
        recmColListener.setParams(pos, colData);
        mBaseView.setOnClickListener(recmColListener);
    }

    /**
     * An inner class, so it reads the holder's mPresenter at click time; with a null presenter the
     * click is ignored.
     */
    private class ColumnSimpleListener implements View.OnClickListener {
        private int position;
        private MVColumnSimple columnSimple;

        private void setParams(int position, MVColumnSimple columnSimple) {
            this.position = position;
            this.columnSimple = columnSimple;
        }

        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                mPresenter.onClickRecmSubColumn(position, columnSimple);
            }
        }

    }
}
