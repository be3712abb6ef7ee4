/*
 * Binds one Commentary into a comment row: avatar, a crown chosen by the two VIP flags, a coloured
 * tag, name, date, the comment body and a quoted line for the comment being replied to. When the
 * comment is a reply, the body starts with a tappable "回复name：" prefix. Every click and long click
 * on the row and its subviews comes to this holder and is forwarded to the MvDetailPresenter given
 * through setPresenter, which must be set before the user can tap. refreshView stores the
 * commentary and position that the click handlers use later.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.ring.Commentary;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.CommentClickableSpan;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.TimeUtil;

public class MvCommentItem extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public static final int LAYOUT_ID = R.layout.biz_mv_item_comment;

    private View muserInfoView;
    private SimpleDraweeView mUserHeadSdv;
    private TextView mUsernameTv;
    private TextView mDateTv;
    private TextView mCommentTv;
    private TextView mReCommentTv;
    private TextView mTagTV;
    private ImageView mUserCrownIV;

    private View mView;
    private Commentary mCommentary;
    private int mPos;
    private MvDetailPresenter mPagePresenter;

    public MvCommentItem(View view) {
        super(view);
        mView = view;
        muserInfoView = view.findViewById(R.id.author_info_rlyt);
        mUserHeadSdv = (SimpleDraweeView) view.findViewById(R.id.author_head_sdv);
        // The placeholder is drawn until the avatar loads, and also when the user has no picture.
        mUserHeadSdv.getHierarchy().setPlaceholderImage(R.mipmap.lib_view_auther_img, ScalingUtils.ScaleType.FIT_XY);
        mUsernameTv = (TextView) view.findViewById(R.id.author_name_tv);
        mUserCrownIV = (ImageView) view.findViewById(R.id.author_crown_iv);
        mDateTv = (TextView) view.findViewById(R.id.date_tv);
        mCommentTv = (TextView) view.findViewById(R.id.comment_tv);
        mReCommentTv = (TextView) view.findViewById(R.id.replyed_comment_tv);
        mTagTV = (TextView) view.findViewById(R.id.biz_ring_user_tag_tv);

        mView.setOnClickListener(this);
        muserInfoView.setOnClickListener(this);
        mUserHeadSdv.setOnClickListener(this);
        mCommentTv.setOnClickListener(this);
        mReCommentTv.setOnClickListener(this);
        // Long-click handlers return true, which consumes the gesture, so a long press on these
        // views does not also fire onClick.
        mView.setOnLongClickListener(this);
        muserInfoView.setOnLongClickListener(this);
        mUserHeadSdv.setOnLongClickListener(this);
        mCommentTv.setOnLongClickListener(this);
        mReCommentTv.setOnLongClickListener(this);
    }

    public void setPresenter(MvDetailPresenter presenter) {
        mPagePresenter = presenter;
    }

    /**
     * pos is the adapter position, not the comment index. It is stored and passed back to the
     * presenter's clickComment on later taps.
     */
    public void refreshView(Object data, int pos, int len) {
        mPos = pos;
        mCommentary = (Commentary) data;
        if (StringUtil.isNotEmpty(mCommentary.usrPic)) {
            FrescoHelper.loadImage(mUserHeadSdv, mCommentary.usrPic);
        } else {
            FrescoHelper.loadResImage(mUserHeadSdv, R.mipmap.lib_view_auther_img);
        }
        // Having both VIP flags is checked first, because each single-flag branch below would
        // otherwise match that user too.
        if (mCommentary.isMvVipUser() && mCommentary.isRingVipUser()) {
            mUserCrownIV.setImageResource(R.mipmap.core_biz_user_icon_super_crown);
            mUserCrownIV.setVisibility(View.VISIBLE);
        } else if (mCommentary.isRingVipUser()) {
            mUserCrownIV.setImageResource(R.mipmap.core_biz_user_icon_ringvip_crown);
            mUserCrownIV.setVisibility(View.VISIBLE);
        } else if (mCommentary.isMvVipUser()) {
            mUserCrownIV.setImageResource(R.mipmap.core_biz_user_icon_mvvip_crown);
            mUserCrownIV.setVisibility(View.VISIBLE);
        } else {
            mUserCrownIV.setVisibility(View.GONE);
        }
        TagIcon tagIcon = mCommentary.getFirstValidTag();
        if (tagIcon != null) {
            mTagTV.setVisibility(View.VISIBLE);
            mTagTV.setText(tagIcon.content);
            // The mutated GradientDrawable is cached in the view's tag, so a recycled row reuses
            // it. Mutating it keeps the colour change from reaching other views built from the
            // same resource.
            GradientDrawable drawable = (GradientDrawable) mTagTV.getTag();
            if (drawable == null) {
                drawable = (GradientDrawable) mTagTV.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
                mTagTV.setTag(drawable);
            }
            drawable.setColor(tagIcon.getBgColorVal());
            mTagTV.setBackground(drawable);
        } else {
            // INVISIBLE keeps the tag's layout space, so the row layout does not shift between
            // tagged and untagged comments.
            mTagTV.setVisibility(View.INVISIBLE);
        }

        if (StringUtil.isNotEmpty(mCommentary.usrName)) {
            mUsernameTv.setText(mCommentary.usrName);
        } else {
            mUsernameTv.setText(R.string.core_biz_default_username);
        }

        // The comment is a reply. For reusername "Tom" the text becomes "回复Tom：hi". The span runs
        // from 2, the length of "回复", to 2 + 4 = 6, so it covers "Tom：".
        if (StringUtil.isNotEmpty(mCommentary.reusid)) {
            String reusername = mCommentary.reusername;
            if (StringUtil.isNotEmpty(reusername)) {
                reusername += "：";
            } else {
                reusername = mView.getContext().getString(R.string.core_biz_default_username) + "：";
            }

            String text = "回复" + reusername + mCommentary.content;
            SpannableString spannableString = new SpannableString(text);

            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9394bb")), 2, 2 + reusername.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            CommentClickableSpan clickableSpan = new CommentClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the coloured name opens the page of the replied-to user, not the
                    // author.
                    mPagePresenter.gotoUserMainPage(mCommentary.reusid);
                }
            };
            spannableString.setSpan(clickableSpan, 2, 2 + reusername.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mCommentTv.setText(spannableString);
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            mCommentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mCommentTv.setText(mCommentary.content);
        }

        mDateTv.setText(TimeUtil.getFormatTime(mCommentary.createTime));
        // A quoted line appears whenever there is reply content or a reply target. restatus 0, or
        // a target with no content, shows the deleted-comment notice instead of the quote.
        if (StringUtil.isNotEmpty(mCommentary.recontent)) {
            mReCommentTv.setVisibility(View.VISIBLE);
            if (mCommentary.restatus == 0) {
                mReCommentTv.setText("评论已被删除");
            } else {
                mReCommentTv.setText(getReComment(mCommentary));
                mReCommentTv.setMovementMethod(LinkMovementMethod.getInstance());
            }

        } else {
            if (StringUtil.isNotEmpty(mCommentary.reusid)) {
                mReCommentTv.setVisibility(View.VISIBLE);
                mReCommentTv.setText("评论已被删除");
            } else {
                mReCommentTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the quoted line "name：content" with a tappable name. For "Tom：great" the span covers
     * 0..3, the name only and not the colon. An empty name falls back to the default user name.
     */
    private CharSequence getReComment(Commentary data) {
        String reusername = "";
        if (StringUtil.isNotEmpty(data.reusername)) {
            reusername = data.reusername;
        } else {
            reusername = mView.getContext().getString(R.string.core_biz_default_username);
        }
        String finalstr = reusername + "：" + data.recontent;
        SpannableString spannableString = new SpannableString(finalstr);
        CommentClickableSpan clickableSpan = new CommentClickableSpan() {
            @Override
            public void onClick(View widget) {
                mPagePresenter.gotoUserMainPage(data.reusid);
            }
        };
        spannableString.setSpan(clickableSpan, 0, reusername.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public void onClick(View v) {
        // Tapping the row or the body calls clickComment with false, tapping the quoted line calls
        // it with true, and tapping the author block or avatar opens the author's page.
        if (v == mView || v == mCommentTv) {
            mPagePresenter.clickComment(mCommentary, mPos, mView, false);
        } else if (v == mReCommentTv) {
            mPagePresenter.clickComment(mCommentary, mPos, mView, true);
        } else if (v == muserInfoView || v == mUserHeadSdv) {
            mPagePresenter.gotoUserMainPage(mCommentary.usid);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the logged-in user's own comments (ids compared ignoring case) get the delete
        // popup. Other users' long presses are still consumed.
        if(mCommentary.usid.equalsIgnoreCase(UserMgr.getInstance().getUsId())){
            mPagePresenter.showDelPopwindow(mCommentTv, mCommentary);
        }
        return true;
    }
}
