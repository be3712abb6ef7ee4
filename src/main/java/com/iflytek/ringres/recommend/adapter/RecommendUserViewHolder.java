/*
 * Holds the views of a three-user recommend row and makes one store callback per slot on demand.
 * The constructor finds the change button. For each slot layout it finds the same set of child ids
 * inside that layout, so slots are told apart only by their container. The callback from
 * getStoreView switches the slot's follow icon. On a follow or unfollow result it shows a toast
 * and, if the request failed, puts the icon back.
 */
package com.iflytek.ringres.recommend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.ringres.R;

/**
 * A recommend row of three users with follow buttons and a "change" button. Each slot has its own
 * store view, so a follow result updates that slot's button.
 */
public class RecommendUserViewHolder extends RecyclerView.ViewHolder {
    private static final int COUNT = 3;
    /**
     * Index i here is slot i in every view array below, so all the arrays must keep this order.
     */
    private static final int[] SLOT_IDS = new int[]{R.id.core_biz_first_recm_user_layout,
            R.id.core_biz_second_recm_user_layout, R.id.core_biz_third_recm_user_layout};

    public View[] containerViews = new View[COUNT];
    public SimpleDraweeView[] userHeaderSdvs = new SimpleDraweeView[COUNT];
    public TextView[] userNameTvs = new TextView[COUNT];
    public TextView[] userSignTvs = new TextView[COUNT];
    public TextView[] userTagTvs = new TextView[COUNT];
    public ImageView[] userFollowCbs = new ImageView[COUNT];
    public ImageView[] userCrownIVs = new ImageView[COUNT];
    public View replaceView;
    public View replaceIv;
    /**
     * Each slot's callback is made on its first request and kept for the holder's life, so the
     * same object comes back for that slot every time.
     */
    private IStoreView[] mStoreViews = new IStoreView[COUNT];

    public RecommendUserViewHolder(View itemView) {
        super(itemView);
        replaceView = itemView.findViewById(R.id.core_biz_change_users_layout);
        replaceIv = itemView.findViewById(R.id.core_biz_change_users_iv);
        for (int i = 0; i < COUNT; i++) {
            containerViews[i] = itemView.findViewById(SLOT_IDS[i]);
            userHeaderSdvs[i] = (SimpleDraweeView) containerViews[i].findViewById(R.id.core_biz_user_header_iv);
            userNameTvs[i] = (TextView) containerViews[i].findViewById(R.id.core_biz_user_name_tv);
            userSignTvs[i] = (TextView) containerViews[i].findViewById(R.id.core_biz_user_sign_tv);
            userTagTvs[i] = (TextView) containerViews[i].findViewById(R.id.core_biz_user_tag_tv);
            userFollowCbs[i] = (ImageView) containerViews[i].findViewById(R.id.core_biz_follow_user_iv);
            userCrownIVs[i] = (ImageView) containerViews[i].findViewById(R.id.user_crowns_iv);
        }
    }

    /**
     * The index must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException. The
     * anonymous callback captures the index, so it always updates its own slot's icon.
     */
    public IStoreView getStoreView(final int index) {
        if (mStoreViews[index] == null) {
            mStoreViews[index] = new IStoreView() {
                @Override
                public void onChangeStoreStatus(boolean isLiked) {
                    userFollowCbs[index].setImageResource(isLiked ? R.mipmap.core_biz_btn_followed_user
                            : R.mipmap.core_biz_btn_follow_user);
                }

                @Override
                public void onStoreResult(boolean success, int errorCode) {
                    Toast.makeText(itemView.getContext(), success ? com.iflytek.corebusiness.R.string.core_biz_follow_success
                            : com.iflytek.corebusiness.R.string.core_biz_follow_failed, Toast.LENGTH_SHORT).show();
                    if (!success) {
                        // A failed follow sets the icon to the not-followed picture, whatever it
                        // showed before.
                        onChangeStoreStatus(false);
                    }
                }

                @Override
                public void onUnStoreResult(boolean success, int errorCode) {
                    Toast.makeText(itemView.getContext(), success ? com.iflytek.corebusiness.R.string.core_biz_unfollow_success
                            : com.iflytek.corebusiness.R.string.core_biz_unfollow_failed, Toast.LENGTH_SHORT).show();
                    if (!success) {
                        // A failed unfollow sets the icon back to the followed picture.
                        onChangeStoreStatus(true);
                    }
                }
            };
        }
        return mStoreViews[index];
    }
}
