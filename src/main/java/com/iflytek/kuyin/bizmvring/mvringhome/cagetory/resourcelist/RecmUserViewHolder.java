/*
 * Shows a row of three recommended users, each with avatar, name, signature, tag, VIP crown and
 * follow button, and lets the viewer rotate to another set. The constructor looks up each slot's
 * views once. bindRecmUserList fills the slots from the result's current list and keeps the
 * result, so the change button's listener can later pull getNextAuthor and rebind the same slots.
 * Click listeners are cached in view tags and reused across binds, with their position, slot and
 * user refreshed each time. Follow actions go through the presenter, which reports back to a
 * per-slot IStoreView that updates that slot's icon and shows toasts.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmuser.MVRecmUserResult;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.AnimationHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.ToastUtil;

import java.util.List;

class RecmUserViewHolder extends RecyclerView.ViewHolder {

    static final int LAYOUT_ID = R.layout.core_biz_recm_user_layout;
    private ResourceListContract.CategoryResourcePresenter mPresenter;

    private static final String TAG = "RecmUserViewHolder";
    private static final int COUNT_RECOM_USER_ITEM = 3;

    /**
     * Container ids of the three user slots in display order. The constructor indexes this array
     * up to COUNT_RECOM_USER_ITEM, so the two must stay the same length.
     */
    private int mIds[] = new int[]{R.id.core_biz_first_recm_user_layout, R.id.core_biz_second_recm_user_layout, R.id.core_biz_third_recm_user_layout};

    private TextView[] userSignTvs = new TextView[COUNT_RECOM_USER_ITEM];
    private TextView[] userTagTvs = new TextView[COUNT_RECOM_USER_ITEM];
    private SimpleDraweeView[] userHeaderSdvs = new SimpleDraweeView[COUNT_RECOM_USER_ITEM];
    private ImageView[] userFollowCbs = new ImageView[COUNT_RECOM_USER_ITEM];
    private TextView[] userNameTvs = new TextView[COUNT_RECOM_USER_ITEM];
    private View[] containerViews = new View[COUNT_RECOM_USER_ITEM];
    /**
     * One store callback per slot, created lazily by getStoreView and kept for the life of the
     * holder.
     */
    private IStoreView[] mStoreViews = new IStoreView[COUNT_RECOM_USER_ITEM];

    private View replaceView;

    /**
     * The latest bound result, read again when the change animation ends to fetch the next set of
     * users.
     */
    private MVRecmUserResult mRecmUsrResult;
    private View replaceIv;
    private ImageView[] userCrownIVs = new ImageView[COUNT_RECOM_USER_ITEM];

    RecmUserViewHolder(View convertView, ResourceListContract.CategoryResourcePresenter presenter) {
        super(convertView);
        mPresenter = presenter;

        convertView.setPadding(0, 0, 0, 0);
        replaceView = convertView.findViewById(R.id.core_biz_change_users_layout);
        replaceIv = convertView.findViewById(R.id.core_biz_change_users_iv);

        // Each slot layout repeats the same child ids, so every lookup goes through that slot's
        // container to reach the right views.
        for (int i = 0; i < COUNT_RECOM_USER_ITEM; i++) {
            containerViews[i] = convertView.findViewById(mIds[i]);

            userNameTvs[i] = (TextView) containerViews[i].findViewById(R.id.core_biz_user_name_tv);
            userSignTvs[i] = (TextView) containerViews[i].findViewById(R.id.core_biz_user_sign_tv);
            userTagTvs[i] = (TextView) containerViews[i].findViewById(R.id.core_biz_user_tag_tv);
            userHeaderSdvs[i] = (SimpleDraweeView) containerViews[i].findViewById(R.id.core_biz_user_header_iv);
            userFollowCbs[i] = (ImageView) containerViews[i].findViewById(R.id.core_biz_follow_user_iv);
            userCrownIVs[i] = (ImageView) containerViews[i].findViewById(R.id.user_crowns_iv);
        }
    }

    void bindRecmUserList(MVRecmUserResult recmUsrResult, int position) {
        mRecmUsrResult = recmUsrResult;

        // The change button is shown only when the result allows switching to another user list.
        replaceView.setVisibility(recmUsrResult.canChangeSubUserList() ? View.VISIBLE : View.GONE);

        List<User> currentUserList = recmUsrResult.getCurrentUserList();
        bindRecmUserList(currentUserList, position);
        // Each holder has one ChangeUserListener, cached in the button's tag. Only its position is
        // updated on rebinds, so its isReplacing flag survives recycling.
        ChangeUserListener changeUserListener =
                (ChangeUserListener) replaceView.getTag();
        if (changeUserListener == null) {
            changeUserListener = new ChangeUserListener();
            replaceView.setTag(changeUserListener);
        }
        changeUserListener.setPosition(position);
        replaceView.setOnClickListener(changeUserListener);
    }

    /**
     * Fills slot i from user i. A null or empty list returns early and leaves every slot showing
     * what it held before.
     */
    private void bindRecmUserList(List<User> subConts, int position) {
        if (subConts == null || ListUtils.isEmpty(subConts)) {
            return;
        }

        for (int index = 0; index < subConts.size(); index++) {
            User user = subConts.get(index);

            FrescoHelper.loadImage(userHeaderSdvs[index], user.usrPic);
            userNameTvs[index].setText(user.usrName);
            userSignTvs[index].setText(user.userSign);
            userFollowCbs[index].setImageResource(user.isLiked ? R.mipmap.core_biz_btn_followed_user : R.mipmap.core_biz_btn_follow_user);
            // Crown priority is super VIP first, then diyvip, then mvvip. With none of these,
            // INVISIBLE hides the crown but keeps its space, so the row does not shift.
            if (user.isSuperVip()) {
                userCrownIVs[index].setVisibility(View.VISIBLE);
                userCrownIVs[index].setImageResource(R.mipmap.core_biz_user_icon_super_crown);
            } else if (user.diyvip) {
                userCrownIVs[index].setVisibility(View.VISIBLE);
                userCrownIVs[index].setImageResource(R.mipmap.core_biz_user_icon_ringvip_crown);
            } else if (user.mvvip) {
                userCrownIVs[index].setVisibility(View.VISIBLE);
                userCrownIVs[index].setImageResource(R.mipmap.core_biz_user_icon_mvvip_crown);
            } else {
                userCrownIVs[index].setVisibility(View.INVISIBLE);
            }

            TagIcon tagIcon = user.getFirstValidTag();
            if (tagIcon != null) {
                userTagTvs[index].setVisibility(View.VISIBLE);
                userTagTvs[index].setText(tagIcon.content);
                // The tag background is mutated once and cached in the view's tag. Setting this
                // user's color therefore changes only this view, not other drawables loaded from
                // the same resource.
                GradientDrawable bgDrawable = (GradientDrawable) userTagTvs[index].getTag();
                if (bgDrawable == null) {
                    bgDrawable = (GradientDrawable)
                            userTagTvs[index].getResources().getDrawable(com.iflytek.kuyin.bizringbase.R.drawable.lib_view_text_tag_icon_bg).mutate();
                    userTagTvs[index].setTag(bgDrawable);
                }
                bgDrawable.setColor(tagIcon.getBgColorVal());
                userTagTvs[index].setBackground(bgDrawable);
            } else {
                userTagTvs[index].setVisibility(View.INVISIBLE);
            }

            // Listeners are reused per slot through a keyed tag. setParams rebinds each one to the
            // current adapter position, slot and user, so a recycled holder reports the right
            // item.
            UserItemClickListener userItemClickListener =
                    (UserItemClickListener) containerViews[index].getTag(R.id.biz_mv_listener_tag);
            if (userItemClickListener == null) {
                userItemClickListener = new UserItemClickListener();
                containerViews[index].setTag(R.id.biz_mv_listener_tag, userItemClickListener);
            }
            userItemClickListener.setParams(position, index, user);
            containerViews[index].setOnClickListener(userItemClickListener);

            BtnFollowClickListener btnFollowClickListener =
                    (BtnFollowClickListener) userFollowCbs[index].getTag(R.id.biz_mv_listener_tag);
            if (btnFollowClickListener == null) {
                btnFollowClickListener = new BtnFollowClickListener();
                userFollowCbs[index].setTag(R.id.biz_mv_listener_tag, btnFollowClickListener);
            }
            btnFollowClickListener.setParams(position, index, user);
            // Each slot keeps the same IStoreView, which finds its follow icon by slot index
            // rather than by user.
            btnFollowClickListener.setStoreView(getStoreView(index));
            userFollowCbs[index].setOnClickListener(btnFollowClickListener);
        }
    }

    /**
     * Lazily creates the slot's store callback. For example, the first bind of slot 2 creates
     * MyStoreView(2), and later binds return that same object.
     */
    private IStoreView getStoreView(int index) {
        if (mStoreViews[index] == null) {
            mStoreViews[index] = new MyStoreView(index);
        }
        return mStoreViews[index];
    }

    /**
     * Click state shared by a slot's listeners: the adapter position, the slot index and the user
     * bound there.
     */
    private abstract class BaseRecmUserClickListener {
        int position;
        int index;
        User user;

        protected void setParams(int position, int index, User user) {
            this.position = position;
            this.index = index;
            this.user = user;
        }
    }

    /**
     * Drives the change button. A click starts a rotation of replaceIv, and when the rotation ends
     * the slots are rebound with the result's next user list.
     */
    private class ChangeUserListener implements View.OnClickListener, Animation.AnimationListener {
        private int position;
        private boolean isReplacing = false;

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tap while the rotation is running is ignored, so a second tap mid-rotation does
            // not start another change.
            if (!isReplacing) {
                AnimationHelper.rotate(replaceIv, 300,
                        this);
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // isReplacing is raised when the animation actually starts. It is cleared only after
            // the new list has been bound in onAnimationEnd.
            isReplacing = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            bindRecmUserList(mRecmUsrResult.getNextAuthor(), position);
            isReplacing = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Opens the tapped user through the presenter. Without a presenter the tap does nothing.
     */
    private class UserItemClickListener extends BaseRecmUserClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                mPresenter.onClickRecmUser(position, index, user);
            }
        }
    }

    private class BtnFollowClickListener extends BaseRecmUserClickListener implements View.OnClickListener {

        private IStoreView mStoreView;

        public void setStoreView(IStoreView mStoreView) {
            this.mStoreView = mStoreView;
        }

        /**
         * Passes this slot's store callback to the presenter, so the follow result can update this
         * slot's icon and show a toast.
         */
        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                mPresenter.onClickFollowUser(position, index, user, mStoreView);
            }
        }
    }

    /**
     * Per-slot callback for follow state and results. It changes only the icon at its index and
     * shows toasts using the holder's context.
     */
    private class MyStoreView implements IStoreView {

        private int index;

        public MyStoreView(int index) {
            this.index = index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public void onChangeStoreStatus(boolean isLiked) {
            // Indexes outside 0 to 2 are ignored rather than touching the three-element icon
            // array.
            if (index >= 0 && index < COUNT_RECOM_USER_ITEM) {
                userFollowCbs[index].setImageResource(isLiked ? R.mipmap.core_biz_btn_followed_user : R.mipmap.core_biz_btn_follow_user);
            }
        }

        @Override
        public void onStoreResult(boolean success, int errorCode) {
            if (success) {
                ToastUtil.toast(replaceView.getContext(), com.iflytek.corebusiness.R.string.core_biz_follow_success);
            } else {
                // After a failed follow, the error toast is shown and the icon is reset to the
                // not-followed image.
                failTip(errorCode, com.iflytek.corebusiness.R.string.core_biz_follow_failed);
                onChangeStoreStatus(false);
            }
        }

        @Override
        public void onUnStoreResult(boolean success, int errorCode) {
            if (success) {
                ToastUtil.toast(replaceIv.getContext(), com.iflytek.corebusiness.R.string.core_biz_unfollow_success);
            } else {
                // After a failed unfollow, the error toast is shown and the followed image is
                // restored.
                failTip(errorCode, com.iflytek.corebusiness.R.string.core_biz_unfollow_failed);
                onChangeStoreStatus(true);
            }
        }

        // -2: network exception, -1: network timeout
        private void failTip(int errorCode, int errorTip) {
            // Codes other than -2 and -1 show the caller's own message, for example
            // core_biz_follow_failed when a follow fails.
            if (errorCode == -2) {
                Toast.makeText(replaceView.getContext(), R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
            } else if (errorCode == -1) {
                Toast.makeText(replaceView.getContext(), R.string.lib_view_network_timeout_retry_later, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(replaceView.getContext(), errorTip, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
