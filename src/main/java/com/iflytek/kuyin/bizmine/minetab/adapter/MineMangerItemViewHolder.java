/*
 * ViewHolder for a works-management row: a title bar and a menu of four entries, each with a
 * title, a number and a red mark. The constructor finds the title-bar views, then finds each entry
 * and its child views inside it; toogleMenuLayout shows or hides the menu.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 作品管理行（我的铃声、我的视频）：标题栏点击展开或收起四个入口
 */
public class MineMangerItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The four entries share the same child ids, so each child is searched inside its own entry
     * view rather than in the whole row; the arrays below follow this order.
     */
    private static final int[] ITEM_IDS = {R.id.mine_manager_item1, R.id.mine_manager_item2,
            R.id.mine_manager_item3, R.id.mine_manager_item4};

    public View mTitleLayout;
    public ImageView mIconIv;
    public TextView mTitleTv;
    public View mMenuLayout;
    public View[] mItemView = new View[ITEM_IDS.length];
    public TextView[] mItemTitleTv = new TextView[ITEM_IDS.length];
    public TextView[] mItemNumTv = new TextView[ITEM_IDS.length];
    public View[] mItemRedView = new View[ITEM_IDS.length];

    public MineMangerItemViewHolder(View itemView) {
        super(itemView);
        mTitleLayout = itemView.findViewById(R.id.mine_manager_title_ll);
        mIconIv = (ImageView) itemView.findViewById(R.id.mine_item_icon_iv);
        mTitleTv = (TextView) itemView.findViewById(R.id.mine_item_title_tv);
        mMenuLayout = itemView.findViewById(R.id.mine_manager_menu_ll);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            mItemView[i] = itemView.findViewById(ITEM_IDS[i]);
            mItemTitleTv[i] = (TextView) mItemView[i].findViewById(R.id.mine_manager_item_title_tv);
            mItemNumTv[i] = (TextView) mItemView[i].findViewById(R.id.mine_manager_item_num_tv);
            mItemRedView[i] = mItemView[i].findViewById(R.id.mine_manager_item_red_v);
        }
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
     */
    public void toogleMenuLayout() {
        mMenuLayout.setVisibility(mMenuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
