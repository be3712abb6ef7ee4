/*
 * Adapter that shows a list of strings, one per row, in the textsearchitem layout.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 文字列表适配器
 */
public class StringAdpter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mList;

	public StringAdpter(Context context, List<String> list) {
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
		// The cast below requires the root of textsearchitem to be a TextView. A recycled row is
		// reused as it is and only its text is replaced; the item id is just the position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.textsearchitem, null);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
