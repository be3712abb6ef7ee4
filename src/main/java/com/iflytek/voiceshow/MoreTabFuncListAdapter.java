package com.iflytek.voiceshow;

import java.util.List;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.voiceshow.data.MoreFuncListItem;

/**
 * Rows of the More tab: a title, and a check box for the items of the Check type.
 */
public class MoreTabFuncListAdapter extends BaseAdapter {

	public interface OnItemCheckedChangeListener {
		void onItemCheckedChanged(int position, boolean isChecked);
	}

	private List<MoreFuncListItem> mList;
	private Context mContext;
	private OnItemCheckedChangeListener mListener;

	public MoreTabFuncListAdapter(List<MoreFuncListItem> list, Context context,
			OnItemCheckedChangeListener listener) {
		mList = list;
		mContext = context;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);

		MoreFuncListItem item = mList.get(position);
		TextView title = new TextView(mContext);
		title.setText(item.getTitle());
		title.setTextSize(16);
		row.addView(title, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		if (item.getType() == MoreFuncListItem.MoreFuncType.Check) {
			CheckBox check = new CheckBox(mContext);
			check.setFocusable(false);
			check.setChecked(item.isCheck());
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (mListener != null) {
						mListener.onItemCheckedChanged(position, isChecked);
					}
				}
			});
			row.addView(check);
		}
		return row;
	}
}
