/*
 * Renders category names as grid cells, styling the cell at mPos as selected and all others as
 * normal. notifySelect moves the highlight and redraws the grid. Each cell's background and text
 * appearance are set on every call, because recycled cells keep the styling of the cell they last
 * showed.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult.TextCategoryItem;

import java.util.List;

public class ReferenceTextCatgoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private List<TextCategoryItem> mTextCategoryItems = null;
	/**
	 * Highlighted position. It starts at 0, so the first category looks selected before any tap.
	 */
	private int mPos = 0;
	private ViewHolder mHolder = null;

	public ReferenceTextCatgoryAdapter(Context c, List<TextCategoryItem> l) {
		mContext = c;
		mTextCategoryItems = l;
		mInflater = LayoutInflater.from(c);
	}
	@Override
	public int getCount() {
		// The category list must be non-null.
		return mTextCategoryItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is created on each call, but for recycled views it is replaced by the one
		// kept in the tag.
		mHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.reference_text_catgory_item, null);
			mHolder.mCatTv = (TextView) convertView.findViewById(R.id.reference_text_catgory_tv);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		String str = mTextCategoryItems.get(position).mName;
		mHolder.mCatTv.setText(str);
		// Only the cell at mPos gets the selected background and style.
		if (mPos == position) {
			mHolder.mCatTv.setBackgroundResource(R.drawable.textcatgory_select);
			mHolder.mCatTv.setTextAppearance(mContext, R.style.textcagtory_select_Ts);
		} else {
			mHolder.mCatTv.setBackgroundResource(R.drawable.textcatgory_normal);
			mHolder.mCatTv.setTextAppearance(mContext, R.style.textcagtory_normal_Ts);
		}
		return convertView;
	}
	
	/**
	 * Changes the highlighted position and redraws every visible cell.
	 */
	public void notifySelect(int pos) {
		mPos = pos;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView mCatTv;
	}
}
