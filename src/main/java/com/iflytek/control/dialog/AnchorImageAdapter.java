/*
 * Binds anchor items to grid cells that show the anchor picture as the cell background, plus a
 * name, a specialty, a lock icon and a play/stop indicator. The cell at mPlayingItem shows a stop
 * icon while the stored state is PLAYING and a play icon otherwise; every other cell shows play.
 * After construction, only refreshUI moves that mark, and it redraws only when the position or
 * state changes. The lock icon is visible whenever AnchorItemPermHelper.checkPermission returns
 * false for the item.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.GifView;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.player.PlayState;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.helper.AnchorItemPermHelper;

import java.util.List;

/**
 * 主播图形列表适配器（gridview）
 */
public class AnchorImageAdapter extends BaseAdapter
{
    private Context mContext;

    private LayoutInflater mInflater;

    private List<QueryAnchorListResult.AnchorItem> mList;

    /**
     * Null until refreshUI is called, so the marked cell starts out showing the play icon.
     */
    private PlayState mPlayState;

    /**
     * Starts at the constructor's def value so the grid can open with a chosen cell marked; -1
     * marks none.
     */
    private int mPlayingItem = -1;

    private class ViewHolder
    {
        FrameLayout mAnchorBg;
        
        TextView mNameTv;

        TextView mSpecialtyTv;
        
        GifView mGifImg;
        ImageView mPlayOrStopImage;
        ImageView mLockIV;
    }

    public AnchorImageAdapter(Context c, List<QueryAnchorListResult.AnchorItem> list, int def)
    {
        mContext = c;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        mPlayingItem = def;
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Child views are inflated and looked up only for a fresh cell; recycled cells reuse the
        // holder stored in the tag.
        if (convertView == null)
        {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.anchorgrid_item, null);
            holder.mAnchorBg = (FrameLayout) convertView.findViewById(R.id.anchor_item);
            holder.mNameTv = (TextView) convertView
                    .findViewById(R.id.anchor_name);
            holder.mGifImg = (GifView) convertView
                    .findViewById(R.id.anchor_img);
            holder.mPlayOrStopImage = (ImageView) convertView
                    .findViewById(R.id.anchor_play_or_stop);
            holder.mLockIV = (ImageView) convertView.findViewById(R.id.anchor_lock);
            holder.mSpecialtyTv = (TextView) convertView
                    .findViewById(R.id.anchor_specialty);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch below sets the background, image, lock and icon, so a recycled cell never
        // shows the previous item's state.
        QueryAnchorListResult.AnchorItem item = mList.get(position);

        if (position == mPlayingItem)
        {
            // Only PLAYING counts as playing; any other state, including null before the first
            // refreshUI, is treated as stopped.
            boolean isPlaying = (mPlayState == PlayState.PLAYING) ? true
                    : false;
            
            if (isPlaying)
            {// 表示正在播放或者显示等待
            	byte[] data = item.mDisplayData;
                Bitmap bm = item.mBitmap;
                if (bm == null)
                {
                	holder.mAnchorBg.setBackgroundResource(R.drawable.default_singer);
                }
                else
                {
                    // Wraps the item's bitmap as the cell background; a missing bitmap falls back
                    // to the bundled default picture.
                    Drawable d = new BitmapDrawable(bm);
                    holder.mAnchorBg.setBackgroundDrawable(d);
                }
                // The lock is hidden when checkPermission passes and shown otherwise, the same
                // rule as in the other branches.
                holder.mLockIV.setVisibility(AnchorItemPermHelper.checkPermission(item) ? View.GONE : View.VISIBLE);
            }
            else
            {
                Bitmap bm = item.mBitmap;
                if (bm == null)
                {
                	holder.mAnchorBg.setBackgroundResource(R.drawable.default_singer);
                }
                else
                {
                    Drawable d = new BitmapDrawable(bm);
                    holder.mAnchorBg.setBackgroundDrawable(d);
                }
                holder.mGifImg.setImageResource(R.drawable.un_select_anchor);
                
                if (AnchorItemPermHelper.checkPermission(item))
                {
                    holder.mLockIV.setVisibility(View.GONE);
                }
                else
                {
                    holder.mLockIV.setVisibility(View.VISIBLE);
                }
            }

            // Runs after either inner branch, so the marked cell always ends with this image,
            // replacing the one set just above.
            holder.mGifImg.setImageResource(R.drawable.default_anchor_bg);

            // 播放、停止指示按钮
            int id = (isPlaying) ? R.drawable.anchor_item_stop
                    : R.drawable.anchor_item_play;
            holder.mPlayOrStopImage.setImageResource(id);
        }
        else
        {
            Bitmap bm = item.mBitmap;
            if (bm == null)
            {
            	holder.mAnchorBg.setBackgroundResource(R.drawable.default_singer);
            }
            else
            {
                Drawable d = new BitmapDrawable(bm);
                holder.mAnchorBg.setBackgroundDrawable(d);
            }
            holder.mGifImg.setImageResource(R.drawable.un_select_anchor);
            
            if (AnchorItemPermHelper.checkPermission(item))
            {
                holder.mLockIV.setVisibility(View.GONE);
            }
            else
            {
                holder.mLockIV.setVisibility(View.VISIBLE);
            }
            // 播放、停止指示按钮
            holder.mPlayOrStopImage.setImageResource(R.drawable.anchor_item_play);
        }

        holder.mNameTv.setText(item.mName);
        holder.mSpecialtyTv.setText(item.mSpecialty);

        return convertView;
    }

    /**
     * Stores the new position and state and redraws the whole grid only on a change; passing -1
     * clears the marked cell.
     */
    public void refreshUI(int pos, PlayState state)
    {
        if (mPlayingItem != pos || mPlayState != state)
        {
            mPlayState = state;

            mPlayingItem = pos;

            notifyDataSetChanged();
        }
    }
}
