/*
 * Row holder for the main-page MV list that shows the cover, name, an optional tag badge,
 * description, private lock, play count and, on the first row of a date group, a formatted date.
 * The constructor finds the views once and hides the author name, avatar and cup icon. The
 * three-argument bindViewHolder stores the date flag and then calls the two-argument one, which
 * reads it. The tag background and the click listener are kept in view tags, so rebinding a
 * recycled row reuses them.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.mainpage;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.AbstractMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.view.AbstractMVListViewHolder;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.NumberFormat;
import com.iflytek.lib.utility.logprinter.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 主页我的作品
 *
 */

public class MainpageMVListViewHolder extends AbstractMVListViewHolder {

    public final static int LAYOUT_ID = R.layout.biz_mv_rank_top_item_layout;
    private final static String TAG = "MainpageMVListViewHolde";
    /**
     * 日期提示
     */
    private TextView mDateTV;

    private int mCoverImgWidth;
    private int mCoverImgHeight;

    /**
     * 作品描述
     */
    private TextView mWordDescTv;

    /**
     * 是否显示日期（某种日期第一个mv时显示）
     */
    private boolean mShowDateTip;

    public MainpageMVListViewHolder(View itemView, AbstractMVListPresenter pagePresenter, int fromPage) {
        super(itemView, pagePresenter, fromPage);
        itemView.findViewById(R.id.cup_iv).setVisibility(View.GONE);
        // The pixel sizes from these resources are passed to Fresco so it loads a resized cover.
        mCoverImgWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.biz_mv_single_width);
        mCoverImgHeight = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.biz_mv_single_height);
        mAuthorNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
        mAuthorSdv = (SimpleDraweeView) itemView.findViewById(R.id.author_pic_sdv);
        mCoverSdv = (SimpleDraweeView) itemView.findViewById(R.id.res_cover_sdv);
        mCoverSdv.getHierarchy().setPlaceholderImage(R.mipmap.lib_view_mv_place_image,
                ScalingUtils.ScaleType.CENTER_INSIDE);
        mTagIv = (TextView) itemView.findViewById(R.id.mv_tag_tv);
        mWorkNameTv = (TextView) itemView.findViewById(R.id.mv_name_tv);
        mWordDescTv = (TextView) itemView.findViewById(R.id.mv_desc_tv);
        mLockView = itemView.findViewById(R.id.lock_tv);
        mDateTV = (TextView) itemView.findViewById(R.id.date_tv);
        mPlayCountTv = (TextView) itemView.findViewById(R.id.play_count_tv);
        mPlayCountTv.setVisibility(View.VISIBLE);

        mAuthorNameTv.setVisibility(View.GONE);
        mAuthorSdv.setVisibility(View.GONE);
    }

    /**
     * 绑定数据，并指定是否显示日期
     *
     * @param mvData        mv数据
     * @param pos           位置
     * @param isShowDateTip 是否显示日期
     */
    public void bindViewHolder(Object mvData, int pos, boolean isShowDateTip) {
        // The flag must be set before delegating, because the two-argument overload reads
        // mShowDateTip. Calling that overload directly reuses the flag from the previous bind.
        mShowDateTip = isShowDateTip;
        bindViewHolder(mvData, pos);
    }

    @Override
    protected void bindViewHolder(Object mvData, int pos) {

        // A null item leaves the row showing whatever it was last bound to.
        if (mvData == null) {
            Logger.log().e(TAG, "bindMvData: 数据源为空");
            return;
        }
        MVSimple mvSimple = (MVSimple) mvData;
        FrescoHelper.loadResizeImage(mCoverSdv, mvSimple.simg, mCoverImgWidth, mCoverImgHeight);
        mWorkNameTv.setText(mvSimple.name);
        TagIcon iconTag = mvSimple.getFirstValidTag();
        if (iconTag != null) {
            mTagIv.setVisibility(View.VISIBLE);
            mTagIv.setText(iconTag.content);
            GradientDrawable iconBg = (GradientDrawable) mTagIv.getTag();
            if (iconBg == null) {
                // mutate() gives this row its own copy of the drawable state, so setting the color
                // does not recolor other views that use the same resource. The copy is cached in
                // the view tag for later binds.
                iconBg = (GradientDrawable) itemView.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
                mTagIv.setTag(iconBg);
            }
            iconBg.setColor(iconTag.getBgColorVal());
            mTagIv.setBackground(iconBg);
        } else {
            // INVISIBLE, unlike GONE, keeps the badge's space in the layout.
            mTagIv.setVisibility(View.INVISIBLE);
        }

        mWordDescTv.setText(mvSimple.desc);
        mLockView.setVisibility(mvSimple.isPrivate ? View.VISIBLE : View.GONE);
        if (mShowDateTip) {
            mDateTV.setText(getFormattedUpdateTime(mvSimple.createtime));
            mDateTV.setVisibility(View.VISIBLE);
        } else {
            mDateTV.setVisibility(View.GONE);
        }
        mPlayCountTv.setText(NumberFormat.formatWanCount(mvSimple.playcnt));

        // One listener is kept per row view, and each bind updates it with the current position
        // and item, because a recycled row shows different items.
        MVClickListener l = (MVClickListener) itemView.getTag(R.id.biz_mv_listener_tag);
        if (l == null) {
            l = new MVClickListener();
            itemView.setTag(R.id.biz_mv_listener_tag, l);
        }
        l.setParams(pos, mvSimple);
        itemView.setOnClickListener(l);
    }

    private String getFormattedUpdateTime(String createTime) {
        // If neither pattern parses, the raw string is returned unchanged, and null or empty input
        // is returned as is.
        String result = createTime;
        if (!TextUtils.isEmpty(result)) {
            // A new formatter is created on each call. The output pattern drops zero padding, so a
            // month of 05 and a day of 03 print as 5月 and 3日.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                Date date = sdf.parse(createTime);
                sdf.applyPattern("yyyy年M月d日");
                result = sdf.format(date);
            } catch (ParseException e) {
                // 兼容只有日期（yyyy-MM-dd）格式的时间
                sdf.applyPattern("yyyy-MM-dd");
                try {
                    Date date = sdf.parse(createTime);
                    sdf.applyPattern("yyyy年M月d日");
                    result = sdf.format(date);
                } catch (ParseException e1) {
                }
            }
        }
        return result;
    }
}
