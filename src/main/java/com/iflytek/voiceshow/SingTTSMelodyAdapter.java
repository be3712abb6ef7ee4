/*
 * Binds a list of sing-TTS melody templates to rows that each show the template's name, a
 * play/stop button and an edit button, and passes button taps to an OnPlayMelodyListener with the
 * row position. One index is tracked as selected. Only that row can show the stop icon, and only
 * while the shared static player reports PLAYING or PREPARE. Callers change the selection through
 * setCurrentIndex, which redraws the list.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult.SingTTSTemplateItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;

import java.util.List;

public class SingTTSMelodyAdapter extends BaseAdapter
{
	private LayoutInflater mLayoutInf;
	private List<SingTTSTemplateItem> mDataList;
	/**
	 * Position of the row whose icon follows the player state; -1 means no row, so every row shows
	 * the play icon.
	 */
	private int mSelectedIndex = -1;
	private OnPlayMelodyListener mListener;
	
	/**
	 * Both callbacks receive the adapter position of the tapped button, which is also the index
	 * into the data list.
	 */
	public interface OnPlayMelodyListener
	{
		void onPlayMelodyItem(int pos);
		void onEditMelodyItem(int pos);
	}
	
	public SingTTSMelodyAdapter(Context c, List<SingTTSTemplateItem> dataList, int cur)
	{
		super();
		
		mLayoutInf = LayoutInflater.from(c);
		mDataList = dataList;
		mSelectedIndex = cur;
	}

	@Override
	public int getCount()
	{
		return mDataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the template, so callers must index the list to
		// get the item.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;		
		// A new row is inflated once and its child views are cached in a ViewHolder stored as its
		// tag; a recycled row reuses that holder.
		if (convertView == null)
		{
			vh = new ViewHolder();
	
			convertView = mLayoutInf.inflate(R.layout.singtts_medolyitem, null);
			
			vh.mTitleTV = (TextView) convertView.findViewById(R.id.singtts_medolyitem_name);
			vh.mPlayOrPauseIV = (ImageView) convertView.findViewById(R.id.singtts_medolyitem_playpause);
			vh.mEditIV = (ImageView) convertView.findViewById(R.id.singtts_medolyitem_edit);
			vh.mLayout = (ViewGroup) convertView.findViewById(R.id.singtts_item_layout);
			
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		
		SingTTSTemplateItem item = mDataList.get(position);
		vh.mTitleTV.setText(item.getName());
		
		if (position == mSelectedIndex)
		{
			PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
			// A missing player counts as UNINIT, so the selected row falls back to the play icon.
			PlayState ls = player == null ? PlayState.UNINIT : player.getPlayState();
			if (ls == PlayState.PLAYING || ls == PlayState.PREPARE)
			{
				vh.mPlayOrPauseIV.setImageResource(R.drawable.anchor_item_stop);
			}
			else
			{
				vh.mPlayOrPauseIV.setImageResource(R.drawable.anchor_item_play);
			}
		}
		else
		{
			// Unselected rows are reset to play because a recycled view may still carry the stop
			// icon.
			vh.mPlayOrPauseIV.setImageResource(R.drawable.anchor_item_play);
		}
		
		// The listeners are replaced on every bind so a recycled view reports its current
		// position, not the position it was created for.
		vh.mPlayOrPauseIV.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onPlayMelodyItem(position);
				}
			}	
		});
		
		vh.mEditIV.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onEditMelodyItem(position);
				}
			}	
		});
		
		return convertView;
	}
	
	/**
	 * Moves the play-state row and redraws all visible rows.
	 */
	public void setCurrentIndex(int index)
	{
		mSelectedIndex = index;
		this.notifyDataSetChanged();
	}
	
	public void setOnPlayMelodyListener(OnPlayMelodyListener l)
	{
		mListener = l;
	}
	
	private static class ViewHolder
	{
		public TextView mTitleTV;
		public ImageView mPlayOrPauseIV;
		public ImageView mEditIV;
		public ViewGroup mLayout;
	}
}
