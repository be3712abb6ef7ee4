/*
 * Binds background-music items to numbered rows with a name, a style label, a select button and a
 * play button. Button clicks are forwarded, by row position, to an optional onBgmItemClick
 * listener. Rows are recycled through a ViewHolder kept in the view tag, and listeners are
 * reattached on each bind so they carry the current position. refreshUI keeps the playing position
 * and state, and triggers a redraw only when either changes.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResult;
import com.iflytek.player.PlayState;
import com.iflytek.voiceshow.R;

import java.util.List;

public class BgmAdapter extends BaseAdapter
{
    private Context mContext;

    private LayoutInflater mInflater;

    private onBgmItemClick mListener;

    private List<QueryBGMusicListResult.BgMusicItem> mList;

    private PlayState mPlayState;

    /**
     * -1 means nothing is playing; only refreshUI sets it.
     */
    private int mPlayingItem = -1;


    public BgmAdapter(Context c, List<QueryBGMusicListResult.BgMusicItem> l)
    {
        mContext = c;
        mList = l;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setListener(onBgmItemClick l)
    {
        mListener = l;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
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
        ViewHolder holder;
        
        // Inflation and view lookup happen only for a fresh row; recycled rows reuse the holder
        // stored via setTag.
        if(convertView == null)
        {
            holder = new ViewHolder();
            
            convertView = mInflater.inflate(R.layout.bgmitem, null);
            holder.mIndex = (TextView) convertView.findViewById(R.id.bgmindex);
            holder.mName = (TextView) convertView.findViewById(R.id.bgmname);
            holder.mStyle = (TextView) convertView.findViewById(R.id.bgmstyle);
            holder.mSelect = (ImageView) convertView.findViewById(R.id.bgmselect);
            holder.mPlay = (ImageView) convertView.findViewById(R.id.bgmplay);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // New listeners replace those of the row's previous item, and the captured final position
        // identifies this row in the callbacks.
        holder.mPlay.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(null != mListener)
                {
                    if(mPlayingItem == -1)
                    {
                        mListener.onPlayBgm(position);
                    }
                    else
                    {
                        mListener.onPlayBgm(position);
                    }
                }
                
            }
        });
        
        holder.mSelect.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(null != mListener)
                {
                    mListener.onSelectBgm(position);
                }
                
            }
        });

        // The index shown is one-based: position 0 displays "1".
        holder.mIndex.setText(String.valueOf(position + 1));
        holder.mName.setText(mList.get(position).mName);
        // The style label is cleared on each bind so a recycled row shows no leftover text.
        holder.mStyle.setText("");
        
        return convertView;
    }

    /**
     * Calling refreshUI(4, PLAYING) twice in a row redraws the list only on the first call.
     */
    public void refreshUI(int pos, PlayState state)
    {
        if (mPlayingItem != pos || mPlayState != state)
        {
            mPlayingItem = pos;
            mPlayState = state;

            notifyDataSetChanged();
        }
    }
    
    //========== Data Type =================================================

    private class ViewHolder
    {
        private TextView mIndex;
        
        private TextView mName;
        
        private TextView mStyle;
        
        private ImageView mSelect;
        
        private ImageView mPlay;
    }
    
    /**
     * Position arguments index the list given to the constructor.
     */
    public interface onBgmItemClick
    {
        void onPlayBgm(int postion);
        
        void onSelectBgm(int postion);
    }
}
