/*
 * Binds a list of anchor items to rows that show a picture, name, age and specialty, plus a play
 * button and a select button. Clicks on either button are forwarded, by row position, to an
 * optional onAnchorItemClick listener. getView reuses recycled rows through a ViewHolder kept in
 * the view tag, and rebinds listeners and text on each call. refreshUI stores the playing position
 * and play state, and redraws the list only when either value changes.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.player.PlayState;
import com.iflytek.voiceshow.R;

import java.util.List;

public class AnchorAdapter extends BaseAdapter
{
    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Optional; the click handlers check it for null at press time, so rows bound before
     * setListener still deliver clicks once it is set.
     */
    private onAnchorItemClick mListener = null;

    /**
     * Held by reference, so getCount and getView see later changes to the caller's list once
     * notifyDataSetChanged runs.
     */
    private List<QueryAnchorListResult.AnchorItem> mList;

    private ViewHolder mHolder = null;

    private PlayState mPlayState;

    /**
     * Position of the row being played, or -1 when none; only refreshUI changes it.
     */
    private int mPlayingItem = -1;

    public AnchorAdapter(Context c, List<QueryAnchorListResult.AnchorItem> list)
    {
        mContext = c;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setListener(onAnchorItemClick l)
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
        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and its child views are looked up once and stored in the holder via setTag.
        if (convertView == null)
        {
            mHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.anchoritem, null);
            mHolder.mImg = (ImageView) convertView
                    .findViewById(R.id.anchorimg);
            mHolder.mName = (TextView) convertView
                    .findViewById(R.id.anchornamecontent);
            mHolder.mAge = (TextView) convertView
                    .findViewById(R.id.anchoragecontent);
            mHolder.mUnique = (TextView) convertView
                    .findViewById(R.id.anchoruniquecontent);
            mHolder.mPlay = (ImageView) convertView
                    .findViewById(R.id.anchorplaybtn);
            mHolder.mSelect = (ImageView) convertView
                    .findViewById(R.id.anchorselectbtn);

            convertView.setTag(mHolder);
        }
        else
        {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set on every bind, not only on inflation, because a recycled row must
        // report its new position; each anonymous listener captures the final position parameter.
        mHolder.mPlay.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (null != mListener)
                {
                    if (mPlayingItem == -1)
                    {
                        mListener.onPlayAnchor(position);
                    }
                    else
                    {
                        mListener.onPlayAnchor(position);
                    }
                }

            }
        });

        mHolder.mSelect.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (null != mListener)
                {
                    mListener.onSelectAnchor(position);
                }

            }
        });

        // With no downloaded bitmap, a bundled default picture is shown, so a recycled row never
        // keeps the previous item's image.
        Bitmap bmp = mList.get(position).mBitmap;
        if (null != bmp)
            mHolder.mImg.setImageBitmap(mList.get(position).mBitmap);
        else
            mHolder.mImg.setImageResource(R.drawable.default_singer);

        mHolder.mName.setText(mList.get(position).mName);
        mHolder.mAge.setText(mList.get(position).mAge);
        mHolder.mUnique.setText(mList.get(position).mSpecialty);

        if (mPlayingItem == position && mPlayState == PlayState.PLAYING)
        {

        }

        if (mList.get(position).getSelected())
        {
        }

        return convertView;
    }

    /**
     * Both values are compared, so calling refreshUI(3, PLAYING) twice in a row redraws the list
     * only once.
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

    private class ViewHolder
    {
        private ImageView mImg;

        private TextView mName;

        private TextView mAge;

        private TextView mUnique;

        private ImageView mPlay;

        private ImageView mSelect;
    }

    /**
     * Callbacks receive the adapter position of the clicked row, which indexes the list given to
     * the constructor.
     */
    public interface onAnchorItemClick
    {
        void onPlayAnchor(int postion);

        void onSelectAnchor(int postion);
    }
}
