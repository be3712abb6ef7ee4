/*
 * RecyclerView adapter that lists SelectedPhoto entries, each drawn by a ProcedPhotoItem.
 * replaceData swaps the whole list and redraws every row. Tapping a row reports its position to
 * OnClickPhotoListener.
 */
package com.iflytek.kuyin.bizmvdiy.album.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmvdiy.album.model.SelectedPhoto;

import java.util.List;

/**
 * 描述：MV相册批量处理adapter
 */

public class ProcedPhotoAdapter extends RecyclerView.Adapter {

	private List<SelectedPhoto> mPhotos;
	private Context mContext;
	private OnClickPhotoListener mListener;

	public ProcedPhotoAdapter(List<SelectedPhoto> photos, Context context, OnClickPhotoListener listener) {
		mPhotos = photos;
		mContext = context;
		mListener = listener;
	}

	/**
	 * Keeps the given list reference and refreshes all rows. No per-item change events are sent.
	 */
	public void replaceData(List<SelectedPhoto> photos) {
		mPhotos = photos;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout, so viewType is not checked.
		return new ProcedPhotoItem(LayoutInflater.from(mContext).inflate(ProcedPhotoItem.LAYOUT_ID, null));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		((ProcedPhotoItem) holder).refreshView(position, mPhotos.get(position));
		((ProcedPhotoItem) holder).getItemView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					// This is the position captured at bind time, so it matches the list as it was
					// when the row was last bound.
					mListener.onClickPhoto(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mPhotos.size();
	}

	public interface OnClickPhotoListener {
		void onClickPhoto(int pos);
	}

}
