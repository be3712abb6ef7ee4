/*
 * Shows the header row of a rank-top detail list. The constructor sets the row to the caller's
 * height and wires the rule button. bindData fills the picture, the rule button and the
 * update-time line. A later tap on the rule button hands the rule from the last bindData to the
 * presenter. The rule is kept in a field because the click comes after binding and carries no data
 * of its own.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.ranktop.detail;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

/**
 * Header of a rank list: the rank's picture, its last update time and a button that shows the
 * rank's rules (the column description).
 */
class RankTopHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    static final int LAYOUT_ID = R.layout.biz_mv_rank_top_header_layout;

    private SimpleDraweeView mHeaderSdv;
    private TextView mUpdateTimeTv;
    private TextView mRuleTv;
    private MvRankTopContract.IMvRankTopDetailPresenter mPresenter;
    private String mRule;

    RankTopHeaderViewHolder(View itemView, int headerHeight, MvRankTopContract.IMvRankTopDetailPresenter presenter) {
        super(itemView);
        mPresenter = presenter;
        // RecyclerView.LayoutParams is used because the row is laid out by a RecyclerView; the
        // caller's height replaces whatever height the layout file gives.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        mHeaderSdv = (SimpleDraweeView) itemView.findViewById(R.id.rank_top_header_sdv);
        mUpdateTimeTv = (TextView) itemView.findViewById(R.id.rank_top_update_time_tv);
        mRuleTv = (TextView) itemView.findViewById(R.id.rank_top_rule_tv);
        mRuleTv.setOnClickListener(this);
    }

    /**
     * Until this runs, mRule is null and a click passes null. An empty rule hides the rule button.
     * An empty time hides the time line; otherwise the time is put into the string resource as its
     * argument.
     */
    void bindData(String simg, String rule, String updateTime) {
        FrescoHelper.loadImage(mHeaderSdv, simg);
        mRule = rule;
        mRuleTv.setVisibility(TextUtils.isEmpty(rule) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(updateTime)) {
            mUpdateTimeTv.setVisibility(View.GONE);
        } else {
            mUpdateTimeTv.setVisibility(View.VISIBLE);
            mUpdateTimeTv.setText(itemView.getContext().getString(R.string.biz_mv_rank_top_update_time, updateTime));
        }
    }

    @Override
    public void onClick(View v) {
        // With no presenter, a tap on the rule button does nothing.
        if (mPresenter != null) {
            mPresenter.onClickRankTopRule(mRule);
        }
    }
}
