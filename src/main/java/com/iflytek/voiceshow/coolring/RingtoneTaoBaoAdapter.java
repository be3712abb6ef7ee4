/*
 * Binds category items to grid cells, showing each item's bitmap once one is set, otherwise a
 * default picture, together with its name. The list is held by reference, so the owner's changes
 * show after notifyDataSetChanged.
 */
package com.iflytek.voiceshow.coolring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.voiceshow.R;

import java.util.List;

public class RingtoneTaoBaoAdapter extends BaseAdapter{

	// 上下文
	private Context mContext;
	// 布局加载器
	private LayoutInflater mLayoutInflater;
	// 集合
	private List<CategoryItem> mItems; //列表

	public RingtoneTaoBaoAdapter(Context context, List<CategoryItem> mItems) {
		mContext = context;
		this.mItems = mItems;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	/**
	 * Returns the position itself, not the category; the activity resolves taps through its own
	 * result instead.
	 */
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
		ViewHolder holder;
		// Cells are inflated only when no recycled view is offered; their child views are kept in
		// a ViewHolder tag so reuse skips the lookups.
		if(convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ringtonetaobao_item, null);
			holder  = new ViewHolder();
			holder.mImg = (ImageView)convertView.findViewById(R.id.ringtone_taobao_item_img);
			holder.mTitleTv = (TextView)convertView.findViewById(R.id.ringtone_taobao_item_title);
			convertView.setTag(holder);
		} else {
			holder  = (ViewHolder)convertView.getTag();
		}
		
		CategoryItem item = mItems.get(position);
	
		// The default drawable must be set when no bitmap exists, because a recycled cell may
		// still show another item's picture.
		if(null != item.getBitmap()) {
			holder.mImg.setImageBitmap(item.getBitmap());
		} else {
			holder.mImg.setImageResource(R.drawable.ring_taobao_item_default);
		}
		holder.mTitleTv.setText(item.getName());
		return convertView;
	}

	private class ViewHolder {
		public ImageView mImg;
		public TextView mTitleTv;
	}
}
