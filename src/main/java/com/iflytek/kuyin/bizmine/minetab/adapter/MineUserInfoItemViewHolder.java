/*
 * Looks up every child view once, in the constructor, and keeps each in a public field, so
 * whatever binds this row writes to those fields directly instead of searching the view tree on
 * every bind.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmine.R;

/**
 * 个人中心的用户行：未登录时的登录提示，登录后的头像、昵称、性别、标签与会员皇冠
 */
public class MineUserInfoItemViewHolder extends RecyclerView.ViewHolder {
    public View mRootView;
    public View mUnloginView;
    public View mLoginedView;
    public SimpleDraweeView mHeaderBgSdv;
    public SimpleDraweeView mAuthorHeadSdv;
    public ImageView mAuthorCrownIv;
    public TextView mNickNameTv;
    public ImageView mSexIv;
    public TextView mLabelIv;
    public LinearLayout mOtherLabelLL;
    public ImageView mMemberIv;

    public MineUserInfoItemViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        // The logged-out and logged-in groups come from the same item layout, so one holder serves
        // either login state.
        mUnloginView = itemView.findViewById(R.id.unlogin_ll);
        mLoginedView = itemView.findViewById(R.id.logined_ll);
        mHeaderBgSdv = (SimpleDraweeView) itemView.findViewById(R.id.mine_header_bg_sdv);
        mAuthorHeadSdv = (SimpleDraweeView) itemView.findViewById(R.id.sdv_author_head);
        mAuthorCrownIv = (ImageView) itemView.findViewById(R.id.author_crown_iv);
        mNickNameTv = (TextView) itemView.findViewById(R.id.nick_name_tv);
        mSexIv = (ImageView) itemView.findViewById(R.id.sex_iv);
        // The label is a TextView found by the beauty_iv id; each cast must match the view type in
        // the layout, or construction throws ClassCastException.
        mLabelIv = (TextView) itemView.findViewById(R.id.beauty_iv);
        mOtherLabelLL = (LinearLayout) itemView.findViewById(R.id.mine_other_label_ll);
        mMemberIv = (ImageView) itemView.findViewById(R.id.mine_member_iv);
    }
}
