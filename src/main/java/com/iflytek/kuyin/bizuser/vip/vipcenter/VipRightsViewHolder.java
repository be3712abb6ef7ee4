/*
 * Holds the data binding for one rights row and copies an entry's icon resource, name and
 * description into it. The adapter inflates LAYOUT_ID for each row. bindData reads the entry's
 * fields without a null check, so the entry must be non-null.
 */
package com.iflytek.kuyin.bizuser.vip.vipcenter;

import android.support.v7.widget.RecyclerView;

import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.databinding.BizUserVipRightsItemBinding;

public class VipRightsViewHolder extends RecyclerView.ViewHolder {
    public static final int LAYOUT_ID = R.layout.biz_user_vip_rights_item;
    private BizUserVipRightsItemBinding mBinding;

    public VipRightsViewHolder(BizUserVipRightsItemBinding binding) {
        super(binding.getRoot());
        mBinding = binding;
    }

    public void bindData(VipRights entity) {
        mBinding.icon.setImageResource(entity.mIconId);
        mBinding.rightsTv.setText(entity.mName);
        mBinding.descTv.setText(entity.mDesc);
    }
}
