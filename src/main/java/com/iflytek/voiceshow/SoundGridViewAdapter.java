/*
 * Adapter for a grid of sound effects in which each cell is a plain centred TextView with the
 * effect's drawable above its name; no layout resource is inflated.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.voiceshow.data.soundeffect.SoundEffectItem;

import java.util.List;

/**
 * 音效表格适配器：每格显示音效图标和名称
 */
public class SoundGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<SoundEffectItem> mItems;

	public SoundGridViewAdapter(Context context, List<SoundEffectItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on every recycled view coming from this adapter, which only creates
		// TextViews. Gravity is set once at creation and kept on reuse.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
		}
		SoundEffectItem item = mItems.get(position);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, item.getDrawable(), null, null);
		tv.setText(item.getName());
		return tv;
	}
}
