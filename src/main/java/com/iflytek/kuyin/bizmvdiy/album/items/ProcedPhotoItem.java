/*
 * View holder that shows one SelectedPhoto. It uses the destination path when one is set, and
 * otherwise the display path of its photo.
 */
package com.iflytek.kuyin.bizmvdiy.album.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.album.model.SelectedPhoto;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.StringUtil;

/**
 * 描述：图片处理
 */

public class ProcedPhotoItem extends RecyclerView.ViewHolder {

	/**
	 * Layout that the adapter inflates for this holder.
	 */
	public static final int LAYOUT_ID = R.layout.biz_mvdiy_photo_selected_recycler_item;

	private SimpleDraweeView mPicSdv;

	private SelectedPhoto mPhoto;

	public ProcedPhotoItem(View itemView) {
		super(itemView);
		mPicSdv = (SimpleDraweeView) itemView.findViewById(R.id.photo_sdv);
	}

	public View getItemView() {
		return itemView;
	}

	public void refreshView(final int pos, SelectedPhoto photo) {
		mPhoto = photo;
		// Example: a null or empty destination path falls back to getPhoto().getDisplayPath(), so
		// getPhoto() must not be null in that case.
		if (StringUtil.isNotEmpty(mPhoto.getDestinationPath())) {
			FrescoHelper.loadFileImage(mPicSdv, mPhoto.getDestinationPath());
		} else {
			FrescoHelper.loadFileImage(mPicSdv, mPhoto.getPhoto().getDisplayPath());
		}
	}

}
