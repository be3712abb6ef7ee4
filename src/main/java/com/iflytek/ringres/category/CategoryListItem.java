/*
 * Binds one category row and forwards its click. refreshView stores the row's ColRes and position
 * and fills the picture, name and description. onClick hands that same ColRes and position to the
 * page presenter's clickCategory, which chooses between the album page and the category page.
 */
package com.iflytek.ringres.category;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.AbstractViewHolder;
import com.iflytek.ringres.R;

/**
 * A category row: picture, name and description; a click opens the category's rings.
 */
public class CategoryListItem extends AbstractViewHolder<CategoryListPresenterImpl> implements View.OnClickListener {
    private Context mContext;
    private SimpleDraweeView mPicSdv;
    private TextView mNameTv;
    private TextView mDescTv;
    private ColRes mColRes;
    private int mPosition;

    public CategoryListItem(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mPicSdv = (SimpleDraweeView) itemView.findViewById(R.id.category_sdv);
        mNameTv = (TextView) itemView.findViewById(R.id.category_name_tv);
        mDescTv = (TextView) itemView.findViewById(R.id.category_desc_tv);
        // The whole row is the click target, with this holder as its listener.
        itemView.setOnClickListener(this);
    }

    @Override
    public void refreshView(Object data, int position, int type) {
        mColRes = (ColRes) data;
        // The position is kept so the click can report where the row sat; clickCategory passes it
        // on as the statistics position.
        mPosition = position;
        FrescoHelper.loadImage(mPicSdv, mColRes.simg);
        mNameTv.setText(mColRes.nm);
        mDescTv.setText(mColRes.desc);
    }

    @Override
    public void onClick(View v) {
        // A click before the first refreshView, or with no presenter attached, does nothing.
        if (mPagePresenter != null && mColRes != null) {
            mPagePresenter.clickCategory(mColRes, mPosition);
        }
    }
}
