/*
 * ListView adapter that shows one row per Album: a cover image loaded from the album's thumb path,
 * the title and the picture count. Rows are recycled through a holder kept in the view's tag, so
 * each bind overwrites all three views.
 */
package com.iflytek.kuyin.bizmvdiy.album.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.album.model.Album;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {

	/**
	 * Read on every call. The list is not copied and must not be null.
	 */
	private ArrayList<Album> mAlbums;
	private Context mContext;

	public AlbumListAdapter(Context context, ArrayList<Album> albums) {
		mAlbums = albums;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mAlbums.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, boxed as an Integer, not the Album.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		AlbumViewHolder vh;
		// On first use the row is inflated and its child views are cached in a holder. Recycled
		// rows reuse the holder stored in the tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.biz_mvdiy_album_list_item, null);
			vh = new AlbumViewHolder();
			vh.mAlbumNmTv = (TextView) view.findViewById(R.id.album_nm_tv);
			vh.mPicCountTv = (TextView) view.findViewById(R.id.count_tv);
			vh.mCoverSdv = (SimpleDraweeView) view.findViewById(R.id.photo_sdv);
			view.setTag(vh);
		} else {
			vh = (AlbumViewHolder) view.getTag();
		}

		Album album = mAlbums.get(i);
		FrescoHelper.loadFileImage(vh.mCoverSdv, album.getThumbPath());
		vh.mAlbumNmTv.setText(album.getTitle());
		// The count is turned into text so that setText does not treat the int as a resource id.
		vh.mPicCountTv.setText(String.valueOf(album.getCount()));
		return view;
	}

	private final static class AlbumViewHolder {
		public SimpleDraweeView mCoverSdv;
		public TextView mAlbumNmTv;
		public TextView mPicCountTv;
	}

}
