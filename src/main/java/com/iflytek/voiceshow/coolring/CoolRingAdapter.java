/*
 * List adapter that shows CoolRingItem rows, each with an icon, a title and a content line, all at
 * one fixed height given at construction. getView reuses recycled rows through a ViewHolder kept
 * in the row's tag and refills them from the item at that position.
 */
package com.iflytek.voiceshow.coolring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

import java.util.List;

public class CoolRingAdapter extends BaseAdapter {
	private Context mContext;
	private List<CoolRingItem> mItems;
	private LayoutInflater mInflater;
	/**
	 * Height set into every row's layout params, whether the row is new or recycled.
	 */
	private int mHeight;
	
	public CoolRingAdapter(Context context,List<CoolRingItem> items,int height) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mItems = items;
		this.mHeight = height;
	}

	@Override
	public int getCount() {
		return mItems.size();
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
		ViewHolder holder = null;

		// Inflates the row and looks up its child views only for a new row; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.coolring_item, null);
			holder.mItemBg = (LinearLayout) convertView.findViewById(R.id.coolring_item_bg);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.coolring_item_img);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.coolring_item_title);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.coolring_item_cotent);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		//设置一个固定的高度
		convertView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				this.mHeight));
		
		
		CoolRingItem item = mItems.get(position);
		int id = item.getIconId(mContext);
		// The image is cleared when the id is not positive, so a recycled row does not keep the
		// previous item's icon.
		if(id > 0) {
			holder.mIcon.setImageResource(id);
		} else {
			holder.mIcon.setImageDrawable(null);
		}
		
		holder.mTitleTv.setText(item.mTitle);
		holder.mContentTv.setText(item.mContent);
		

		return convertView;
	}

	private class ViewHolder {
		public LinearLayout mItemBg;
		public ImageView mIcon;
		public TextView mTitleTv;
		public TextView mContentTv;
	}
	
}
