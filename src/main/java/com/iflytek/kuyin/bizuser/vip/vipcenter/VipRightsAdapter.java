/*
 * Recycler adapter that shows each entry of a rights list in a row inflated from the view holder's
 * layout. The list is kept by reference, so the caller's list and this adapter share entries. The
 * list must not be null, because getItemCount and binding call it directly.
 */
package com.iflytek.kuyin.bizuser.vip.vipcenter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizuser.databinding.BizUserVipRightsItemBinding;

import java.util.ArrayList;

public class VipRightsAdapter extends RecyclerView.Adapter<VipRightsViewHolder> {

    private Context mContext;
    private ArrayList<VipRights> mVipRights;
    VipRightsAdapter(Context context,ArrayList<VipRights> vipRights) {
        mContext = context;
        mVipRights = vipRights;
    }

    @Override
    public VipRightsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout_ attributes are not applied at
        // inflation.
        BizUserVipRightsItemBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(mContext), VipRightsViewHolder.LAYOUT_ID, null, false);
        return new VipRightsViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(VipRightsViewHolder holder, int position) {
        VipRights vipRights = mVipRights.get(position);
        holder.bindData(vipRights);
    }

    @Override
    public int getItemCount() {
        return mVipRights.size();
    }
}
