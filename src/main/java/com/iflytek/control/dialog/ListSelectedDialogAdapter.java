/*
 * Adapter that shows each ListSelectedDialog item's getTitle in Android's simple_list_item_1 row,
 * a TextView. A null list reads as empty, and a recycled row is reused when given.
 */
package com.iflytek.control.dialog;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of a ListSelectedDialog: the title of each item.
 */
public class ListSelectedDialogAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<? extends ListSelectedDialog.BaseSelectedItem> mList;

	public ListSelectedDialogAdapter(Context context,
			List<? extends ListSelectedDialog.BaseSelectedItem> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are not reached for it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).getTitle());
		return convertView;
	}
}
