/*
 * RecyclerView adapter for the chosen photos, with one SelectedPhotoItem per Photo. Each holder
 * receives the delete listener when it is created. Each bind passes the position and photo that
 * the holder will report when its delete icon is tapped.
 */
package com.iflytek.kuyin.bizmvdiy.album.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmvdiy.album.model.Photo;

import java.util.List;

/**
 * 描述：图片批量选择adapter
 */

public class SelectedPhotoAdapter extends RecyclerView.Adapter {

	private List<Photo> mPhotos;
	private Context mContext;
	private OnDelPhotoListener mListener;

	public SelectedPhotoAdapter(List<Photo> photos, Context context, OnDelPhotoListener listener) {
		mPhotos = photos;
		mContext = context;
		mListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SelectedPhotoItem(LayoutInflater.from(mContext).inflate(SelectedPhotoItem.LAYOUT_ID, null), mListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((SelectedPhotoItem) holder).refreshView(position, mPhotos.get(position));
	}

	@Override
	public int getItemCount() {
		return mPhotos.size();
	}

	/**
	 * Called with the position and photo of the row whose delete icon was tapped.
	 */
	public interface OnDelPhotoListener {
		void onDelPhoto(int pos, Photo photo);
	}

}
