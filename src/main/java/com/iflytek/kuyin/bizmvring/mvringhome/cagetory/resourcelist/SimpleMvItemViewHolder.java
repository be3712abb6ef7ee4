/*
 * Binds one MV resource item into a grid cell whose cover is a square of the width given at
 * construction. The constructor looks up the child views and sets placeholders once. bindMvData
 * then runs on every recycle and resets each view it touches, since the same holder shows
 * different items over time. Taps on the cell, and on the author avatar or name, go to the
 * presenter through listener objects cached in view tags; each listener carries the position and
 * MVSimple of the latest bind.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvbase.IMvSimpleClickPresenter;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.NumberFormat;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.Locale;

public class SimpleMvItemViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "SimpleMvItemViewHolder";
    public static final int LAYOUT_ID = R.layout.biz_mv_column_simple_item_layout;

    private SimpleDraweeView mCoverSdv;
    private TextView mAuthorNameTv;
    private TextView mWorkNameTv;
    private SimpleDraweeView mAuthorSdv;
    private TextView mTagIv;
    private TextView mPlayCountTv;
    private TextView mIndexTv;
    private ImageView mCrownIV;
    /**
     * Side length in pixels of the square cover, also used as the resize target when the cover
     * image is loaded.
     */
    private int mItemWidth;
    private Drawable res_cover_pic;
    private Drawable user_crowns_pic;
    private Drawable author_pic;
    private IMvSimpleClickPresenter mPresenter;
    private View mBaseView;

    /**
     * 显示序号的最大位置
     */
    private int MAX_SHOW_INDEX_POSITION = 500;
    /**
     * When true, the bottom row shows a rank label instead of the play count; set through
     * setShowIndexAndHintFire before binding.
     */
    private boolean mShowIndexAndHintFire = false;

    public SimpleMvItemViewHolder(View itemView, int itemWidth, IMvSimpleClickPresenter presenter) {
        super(itemView);
        this.mPresenter = presenter;
        this.mBaseView = itemView;
        this.mItemWidth = itemWidth;

        mCoverSdv = (SimpleDraweeView) itemView.findViewById(R.id.res_cover_sdv);
        ViewGroup.LayoutParams coverSdvLayoutParams = mCoverSdv.getLayoutParams();
        // The cover is forced to itemWidth by itemWidth, so every cell gets the same square cover
        // whatever the layout XML says.
        coverSdvLayoutParams.width = mItemWidth;
        coverSdvLayoutParams.height = mItemWidth;
        mCoverSdv.setLayoutParams(coverSdvLayoutParams);

        //title
        mAuthorNameTv = (TextView) itemView.findViewById(R.id.author_nm_tv);
        mWorkNameTv = (TextView) itemView.findViewById(R.id.mv_work_nm_tv);
        mAuthorSdv = (SimpleDraweeView) itemView.findViewById(R.id.author_pic_sdv);

        //bottom
        mTagIv = (TextView) itemView.findViewById(R.id.mv_tag_tv);
        mPlayCountTv = (TextView) itemView.findViewById(R.id.play_count_tv);
        mIndexTv = (TextView) itemView.findViewById(R.id.mv_index_tv);
        mCrownIV = (ImageView) itemView.findViewById(R.id.user_crowns_iv);

        //ImageLoad
        res_cover_pic = ContextCompat.getDrawable(itemView.getContext(),R.mipmap.lib_view_mv_place_image);
        author_pic = ContextCompat.getDrawable(itemView.getContext(),R.mipmap.lib_view_auther_img);
        user_crowns_pic = ContextCompat.getDrawable(itemView.getContext(),R.mipmap.core_biz_user_icon_super_crown);

        mCoverSdv.getHierarchy().setPlaceholderImage(res_cover_pic, ScalingUtils.ScaleType.CENTER_INSIDE);
        mAuthorSdv.getHierarchy().setPlaceholderImage(author_pic);
        // Initial crown drawable only; bindMvData replaces or hides it for each item.
        mCrownIV.setImageDrawable(user_crowns_pic);
    }

    public void setShowIndexAndHintFire(boolean showIndexAndHintFire) {
        mShowIndexAndHintFire = showIndexAndHintFire;
    }

    /**
     * 绑定数据 索引下标支持
     *
     * @param simpleModel
     * @param index       从0开始
     */
    public void bindMvData(IMvResourceItem simpleModel, int index) {
        if (simpleModel == null) {
            Logger.log().e(TAG, "bindMvData: 绑定数据为空");
            return;
        }

        // Two item shapes are accepted: a plain MVSimple, or an MVColumnSimple wrapping one in its
        // mv field. Any other IMvResourceItem leaves mvSimple null, and the bind stops there.
        MVSimple mvSimple = null;
        if (simpleModel instanceof MVSimple) {
            mvSimple = (MVSimple) simpleModel;
        } else if (simpleModel instanceof MVColumnSimple) {
            mvSimple = ((MVColumnSimple) simpleModel).mv;
        }

        if (mvSimple == null) {
            Logger.log().e(TAG, "bindMvData: 数据源为空");
            return;
        }

        //封面
        FrescoHelper.loadResizeImage(mCoverSdv, mvSimple.simg, mItemWidth, mItemWidth);

        //名称
        mWorkNameTv.setText(mvSimple.name);

        //作者
        if (mvSimple.user != null) {
            // The crown badge is chosen in priority order: super VIP, then diyvip, then mvvip. A
            // user with several flags shows only the first match, and a user with none gets an
            // INVISIBLE crown so the row keeps its space.
            mAuthorNameTv.setText(mvSimple.user.usrName);
            FrescoHelper.loadImage(mAuthorSdv, mvSimple.user.usrPic);
            //用户皇冠
            if (mvSimple.user.isSuperVip()) {
                //超级用户
                mCrownIV.setImageResource(R.mipmap.core_biz_user_icon_super_crown);
                mCrownIV.setVisibility(View.VISIBLE);
            } else if (mvSimple.user.diyvip) {
                //彩铃用户
                mCrownIV.setImageResource(R.mipmap.core_biz_user_icon_ringvip_crown);
                mCrownIV.setVisibility(View.VISIBLE);
            } else if (mvSimple.user.mvvip) {
                //mv用户
                mCrownIV.setImageResource(R.mipmap.core_biz_user_icon_mvvip_crown);
                mCrownIV.setVisibility(View.VISIBLE);
            } else {
                mCrownIV.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no user, the name, avatar and crown are cleared explicitly so a recycled holder
            // does not keep the previous item's author.
            mAuthorNameTv.setText("");
            mAuthorSdv.setImageURI((Uri) null);
            mCrownIV.setVisibility(View.INVISIBLE);
        }
        //标签
        TagIcon tagIcon = mvSimple.getFirstValidTag();
        if (tagIcon != null) {
            mTagIv.setVisibility(View.VISIBLE);
            mTagIv.setText(tagIcon.content);
            // The tag background is a mutated copy kept in the TextView's tag, so it is created
            // once per holder and only recoloured on later binds. mutate() gives this view its own
            // drawable state, so setColor does not tint other views that use the same resource.
            GradientDrawable bgDrawable = (GradientDrawable) mTagIv.getTag();
            if (bgDrawable == null) {
                bgDrawable = (GradientDrawable) mBaseView.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
                mTagIv.setTag(bgDrawable);
            }
            bgDrawable.setColor(tagIcon.getBgColorVal());
            mTagIv.setBackground(bgDrawable);
        } else {
            mTagIv.setVisibility(View.INVISIBLE);
        }
        //底部更多资讯
        if (mShowIndexAndHintFire) {
            mPlayCountTv.setVisibility(View.INVISIBLE);
            // The rank label is 1-based: index 0 shows "No.1" and index 499 shows "No.500". From
            // index 500 onward the label is hidden, and the play count stays hidden as well.
            if (index < MAX_SHOW_INDEX_POSITION) {
                mIndexTv.setVisibility(View.VISIBLE);
                mIndexTv.setText(String.format(Locale.getDefault(), "No.%d", index + 1));
            } else {
                mIndexTv.setVisibility(View.INVISIBLE);
            }
        } else {
            mIndexTv.setVisibility(View.INVISIBLE);
            mPlayCountTv.setVisibility(View.VISIBLE);
            mPlayCountTv.setText(NumberFormat.formatWanCount(mvSimple.playcnt));
        }


        // item点击
        MvClickListener myClickListener = (MvClickListener) mBaseView.getTag(R.id.biz_mv_listener_tag);
        if (myClickListener == null) {
            myClickListener = new MvClickListener();
            mBaseView.setTag(R.id.biz_mv_listener_tag, myClickListener);
        }
        myClickListener.setParams(index, mvSimple);
        mBaseView.setOnClickListener(myClickListener);

        // The author avatar and author name share one listener, so both report onClickMvAuthor
        // with the same position and item.
        MyUserClickListener myUserClickListener = (MyUserClickListener) mAuthorSdv.getTag(R.id.biz_mv_listener_tag);
        if (myUserClickListener == null) {
            myUserClickListener = new MyUserClickListener();
            mAuthorSdv.setTag(R.id.biz_mv_listener_tag, myUserClickListener);
        }
        myUserClickListener.setParams(index, mvSimple);
        mAuthorSdv.setOnClickListener(myUserClickListener);
        mAuthorNameTv.setOnClickListener(myUserClickListener);
    }

    /**
     * Holds the position and item from the most recent setParams call; because listeners are
     * reused, a click reports whatever the last bind stored.
     */
    private abstract class BaseClickListener implements View.OnClickListener {
        int position;
        MVSimple mvSimple;

        void setParams(int position, MVSimple mvSimple) {
            this.position = position;
            this.mvSimple = mvSimple;
        }
    }

    private class MvClickListener extends BaseClickListener {
        @Override
        public void onClick(View v) {
            // With a null presenter the click does nothing.
            if (mPresenter != null) {
                mPresenter.onClickMvItem(position, mvSimple);
            }
        }
    }

    private class MyUserClickListener extends BaseClickListener{
        @Override
        public void onClick(View v) {
            if(mPresenter != null) {
                mPresenter.onClickMvAuthor(position, mvSimple);
            }
        }

    }
}
