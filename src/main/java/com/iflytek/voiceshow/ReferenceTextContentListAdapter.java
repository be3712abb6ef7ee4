/*
 * Shows the content string of each text item as one row, reusing row views through a holder kept
 * in the view tag. getItem and getItemId both return the position, so callers look items up in
 * their own list.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult.TextContentItem;

import java.util.List;

public class ReferenceTextContentListAdapter extends BaseAdapter {

	/**
	 * Callback for reporting a chosen item with a name, its content and its position; setListener
	 * stores it.
	 */
	public interface onContentItemSelect {
		public void onContentSelect(String name,String content, int position);
	}

	private onContentItemSelect mListener = null;
	private LayoutInflater mInflater;
	private List<TextContentItem> mList;
	private String mName;
	private Context mContext;

	public ReferenceTextContentListAdapter(Context c, String name, List<TextContentItem> l) {
		mContext = c;
		mName = name;
		mList = l;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setListener(onContentItemSelect l) {
		mListener = l;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null.
		return mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no view to recycle, and its TextView is cached in
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.textcontentitem, null);
			holder.mDetail = (TextView) convertView
					.findViewById(R.id.textcontent_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every call overwrites the text, so a recycled row never shows the content of the row it
		// showed before.
		holder.mDetail.setText(mList.get(position).mContent);

		return convertView;
	}

	private class ViewHolder {
		/** content */
		private TextView mDetail;
	}
}
