package com.iflytek.voiceshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.getrightintro.GetBussnessIntroResult;

import java.util.List;

/**
 * 业务权益列表适配器：图标、标题、内容
 */
public class BLIIntroListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GetBussnessIntroResult.BLIIntroItem> mList;

	public BLIIntroListAdapter(Context context, List<GetBussnessIntroResult.BLIIntroItem> list) {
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bli_intro_item, null);
		}
		GetBussnessIntroResult.BLIIntroItem item = mList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.bli_intro_item_icon);
		if (item.mIconResId != 0) {
			icon.setImageResource(item.mIconResId);
		} else {
			icon.setImageDrawable(null);
		}
		((TextView) convertView.findViewById(R.id.bli_intro_item_title)).setText(item.mTitle);
		((TextView) convertView.findViewById(R.id.bli_intro_item_content)).setText(item.mContent);
		return convertView;
	}
}
