/*
 * Binds voice skin items to rows that show each skin's bitmap or a placeholder, its name, and a
 * marker on the one selected position. A null list counts as empty. setSelectPos moves the marker
 * and redraws the list.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;

import java.util.List;

public class VoiceSkinAdapter extends BaseAdapter
{
	private List<VoiceSkinListResult.VoiceSkinItem> mList;
	private LayoutInflater mLayoutInf;
	private Context mContext;
	/**
	 * -1 shows the marker on no row.
	 */
	private int mSelectPos = -1;
	
	public VoiceSkinAdapter(List<VoiceSkinListResult.VoiceSkinItem> list, Context c)
	{
		super();
		this.mList = list;
		this.mContext = c;
		
		mLayoutInf = LayoutInflater.from(c);
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list never asks getView to index into it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the skin item.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// New rows are inflated once and their views are cached in a ViewHolder tag; recycled rows
		// reuse it.
		if (convertView == null)
		{
			convertView = mLayoutInf.inflate(R.layout.voice_skin_item, null);
			holder = new ViewHolder();
			holder.mSkinIcon = (ImageView) convertView.findViewById(R.id.voice_skin_icon);
			holder.mCurSkinLabel = (ImageView) convertView.findViewById(R.id.voice_skin_label);
			holder.mSkinTitle = (TextView) convertView.findViewById(R.id.voice_skin_item_name);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Bitmap bm = mList.get(position).getBitmap();
		// Skins without a loaded bitmap get a placeholder, which also replaces a bitmap left on a
		// recycled row.
		if (bm != null)
		{
			holder.mSkinIcon.setImageBitmap(bm);
		}
		else
		{
			holder.mSkinIcon.setImageResource(R.drawable.voice_item_pic);
		}
		
		holder.mSkinTitle.setText(mList.get(position).mSkinName);
		
		// Visibility is set in both branches because a recycled row may still show the marker.
		if(mSelectPos == position)
		{
			holder.mCurSkinLabel.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mCurSkinLabel.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * Moves the marker to the given position and redraws all visible rows.
	 */
	public void setSelectPos(int pos)
	{
		mSelectPos = pos;
		notifyDataSetChanged();
	}
	
	private class ViewHolder
	{
		public ImageView mSkinIcon;
		public TextView mSkinTitle;
		public ImageView mCurSkinLabel;
	}

}
