/*
 * Binds background-music items to rows of a separate download layout with a tag image, a one-based
 * index, a name, a blank style label, a select button and a play button. Clicks on select and play
 * are passed, by row position, to an optional onBgmShowItemClick listener. The listener is read at
 * click time, so setListener can come after the rows are bound. refreshUI stores the playing
 * position and state, and redraws the list only if either differs from the stored values.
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

public class BgmShowAdapter extends BaseAdapter
{
    private Context mContext;

    private LayoutInflater mInflater;

    private onBgmShowItemClick mListener;

    /**
     * Kept by reference; getCount and getView read it live, so notifyDataSetChanged must follow
     * any change to it.
     */
    private List<QueryBGMusicListResult.BgMusicItem> mList;

    private PlayState mPlayState;

    /**
     * -1 until refreshUI sets a position.
     */
    private int mPlayingItem = -1;


    public BgmShowAdapter(Context c, List<QueryBGMusicListResult.BgMusicItem> l)
    {
        mContext = c;
        mList = l;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setListener(onBgmShowItemClick l)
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
        
        // Only a fresh row is inflated and has its views looked up; a recycled row brings its
        // holder back through getTag.
        if(convertView == null)
        {
            holder = new ViewHolder();
            
            convertView = mInflater.inflate(R.layout.bgmdownloaditem, null);
            holder.mTag = (ImageView) convertView.findViewById(R.id.download_bgm_tag);
            holder.mIndex = (TextView) convertView.findViewById(R.id.download_bgm_index);
            holder.mName = (TextView) convertView.findViewById(R.id.download_bgm_name);
            holder.mStyle = (TextView) convertView.findViewById(R.id.download_bgm_style);
            holder.mSelect = (ImageView) convertView.findViewById(R.id.download_bgm_select);
            holder.mPlay = (ImageView) convertView.findViewById(R.id.download_bgm_play);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Reattached on every bind, so a recycled row reports the position it now shows rather
        // than the one it was built for.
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

        // Position 0 shows "1" and position 9 shows "10".
        holder.mIndex.setText(String.valueOf(position + 1));
        holder.mName.setText(mList.get(position).mName);
        // Set to empty text on each bind, so no stale style text survives row reuse.
        holder.mStyle.setText("");
        
        return convertView;
    }

    /**
     * Both fields are overwritten together and then the list is redrawn; an unchanged pair does
     * nothing.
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
        private ImageView mTag;
        
        private TextView mIndex;
        
        private TextView mName;
        
        private TextView mStyle;
        
        private ImageView mSelect;
        
        private ImageView mPlay;
    }
    
    /**
     * Same callback shape as BgmAdapter's listener, with positions into this adapter's list.
     */
    public interface onBgmShowItemClick
    {
        void onPlayBgm(int postion);
        
        void onSelectBgm(int postion);
    }
}
