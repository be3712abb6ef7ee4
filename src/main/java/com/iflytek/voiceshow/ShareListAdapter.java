/*
 * Adapter for the share platform list: each row shows the name and the bound or unbound icon of
 * the ShareItem at its position, read again each time the row is bound. The adapter holds the
 * caller's list itself, so changes to that list show once the list view refreshes.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.voiceshow.data.ShareItem;

import java.util.List;

/**
 * 分享平台列表适配器：平台图标（已绑定为彩色）和名称
 */
public class ShareListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ShareItem> mList;

	public ShareListAdapter(Context context, List<ShareItem> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. A reused row is rebound in full
		// below, so no icon or name from an earlier item stays.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_type_item_layout, null);
		}
		ShareItem item = mList.get(position);
		((ImageView) convertView.findViewById(R.id.share_type_item_imageview)).setImageResource(
				item.isBindAccount() ? item.getBindImage() : item.getUnBindImage());
		((TextView) convertView.findViewById(R.id.share_type_item_desc)).setText(item.getShareName());
		return convertView;
	}
}
