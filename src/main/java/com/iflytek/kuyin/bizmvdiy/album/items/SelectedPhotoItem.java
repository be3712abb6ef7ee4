/*
 * View holder for one chosen photo with a delete icon. The holder handles the icon's clicks
 * itself.
 */
package com.iflytek.kuyin.bizmvdiy.album.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.album.model.Photo;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

/**
 * 描述：已选图片
 */

public class SelectedPhotoItem extends RecyclerView.ViewHolder implements View.OnClickListener {

	public static final int LAYOUT_ID = R.layout.biz_mvdiy_photo_select_item;

	private SimpleDraweeView mPicSdv;
	private ImageView mDelIv;

	private Photo mPhoto;
	/**
	 * Position and photo from the latest refreshView call. A click reports these, so refreshView
	 * must run before the icon can be tapped.
	 */
	private int mPos;

	private SelectedPhotoAdapter.OnDelPhotoListener mListener;

	public SelectedPhotoItem(View itemView, SelectedPhotoAdapter.OnDelPhotoListener listener) {
		super(itemView);
		mPicSdv = (SimpleDraweeView) itemView.findViewById(R.id.photo_sdv);
		mDelIv = (ImageView) itemView.findViewById(R.id.del_iv);
		mDelIv.setOnClickListener(this);

		mListener = listener;
	}

	public void refreshView(int pos, Photo photo) {
		mPos = pos;
		mPhoto = photo;
		// Only the picture is reloaded. The delete click handler set in the constructor stays the
		// same.
		FrescoHelper.loadFileImage(mPicSdv, mPhoto.getDisplayPath());
	}

	@Override
	public void onClick(View view) {
		// The listener may be null, and then the tap does nothing.
		if (mListener != null) {
			mListener.onDelPhoto(mPos, mPhoto);
		}
	}
}
