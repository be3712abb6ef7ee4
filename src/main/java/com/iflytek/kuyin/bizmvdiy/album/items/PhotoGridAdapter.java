/*
 * Grid adapter for the photos of one album. Any Photo whose id is -1 is drawn as a special
 * take-picture cell. Each bind sets which of the three child views is visible, loads the thumbnail
 * at a fixed decode size, draws the check mark from the photo's selected flag, and attaches new
 * click handlers tied to that photo. Clicks are only passed on to OnPhotoItemClickListener. The
 * adapter never changes a photo's state, so the listener side has to update the Photo and refresh
 * the grid.
 */
package com.iflytek.kuyin.bizmvdiy.album.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.album.model.Photo;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.DisplayUtil;

import java.util.ArrayList;

/**
 * 描述：单个相册中图片列表adapter
 */

public class PhotoGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Photo> mPhotos;
	/**
	 * Decode size for thumbnails: 85 by 95 dp, converted to pixels in the constructor.
	 */
	private int mPhotoWidth;
	private int mPhotoHeight;

	/**
	 * May be null. Every click handler checks for null before calling it.
	 */
	OnPhotoItemClickListener mListener;

	public PhotoGridAdapter(Context context, ArrayList<Photo> photos, OnPhotoItemClickListener listener) {
		mContext = context;
		mPhotos = photos;
		mPhotoHeight = DisplayUtil.dip2px(95, mContext);
		mPhotoWidth = DisplayUtil.dip2px(85, mContext);
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		PhotoGridItem item;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.biz_mvdiy_photo_grid_item, null);
			item = new PhotoGridItem();
			item.mPicSdv = (SimpleDraweeView) view.findViewById(R.id.photo_sdv);
			item.mSelTag = (ImageView) view.findViewById(R.id.sel_tag_iv);
			item.mTakePicTv = (TextView) view.findViewById(R.id.tak_pic_tv);
			view.setTag(item);
		} else {
			item = (PhotoGridItem) view.getTag();
		}

		final Photo photo = mPhotos.get(i);
		// An id of -1 marks the take-picture cell. Only its text is shown; the image and the check
		// mark are hidden.
		if (photo.getId() == -1) {
			item.mTakePicTv.setVisibility(View.VISIBLE);
			item.mPicSdv.setVisibility(View.GONE);
			item.mSelTag.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled view may have last shown the
			// other kind of cell.
			item.mPicSdv.setVisibility(View.VISIBLE);
			item.mTakePicTv.setVisibility(View.GONE);
			item.mSelTag.setVisibility(View.VISIBLE);

			// The display path is decoded at the size computed in the constructor.
			FrescoHelper.loadFileImage(item.mPicSdv, photo.getDisplayPath(), mPhotoWidth, mPhotoHeight);
			if (photo.isSelected()) {
				item.mSelTag.setImageResource(R.mipmap.biz_mvdiy_pic_chose_sel);
			} else {
				item.mSelTag.setImageResource(R.mipmap.biz_mvdiy_pic_chose_nor);
			}
		}

		// Handlers are replaced on every bind so they point at the photo now in this cell, not the
		// one a recycled view held before.
		item.mSelTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					// Passes the requested new state, the opposite of the current flag. For
					// example, it passes false when the photo is selected now. The Photo itself is
					// left unchanged.
					mListener.onClickSelPhoto(!photo.isSelected(), photo);
				}
			}
		});

		item.mPicSdv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onClickPhoto(photo);
				}
			}
		});

		item.mTakePicTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onClickTakePhoto();
				}
			}
		});

		return view;
	}

	private final static class PhotoGridItem {
		public SimpleDraweeView mPicSdv;
		public ImageView mSelTag;
		public TextView mTakePicTv;
	}

	/**
	 * Receives the three kinds of click in a grid cell: the check mark, the picture and the
	 * take-picture text.
	 */
	public interface OnPhotoItemClickListener {
		void onClickSelPhoto(boolean isSel, Photo photo);

		void onClickPhoto(Photo photo);

		void onClickTakePhoto();
	}

}
