/*
 * Adapts a list of text content items for a list view. Each row shows one item's mContent and a
 * select icon. Tapping the icon reports the name given at construction, that item's content and
 * its row position to the optional listener. Rows are recycled through a ViewHolder stored in each
 * view's tag.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.voiceshow.R;

import java.util.List;

public class ContentAdapter extends BaseAdapter
{
    private LayoutInflater                     mInflater;
    private Context                            mContext;
    private String                             mName;
    private List<QueryTextContentListResult.TextContentItem> mList = null;
    private onContentItemSelect                mListener = null;

    public ContentAdapter(Context context, String name, List<QueryTextContentListResult.TextContentItem> list)
    {
        mContext = context;
        mName = name;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setListener(onContentItemSelect listener)
    {
        mListener = listener;
    }

    @Override
    public int getCount()
    {
        // The list passed to the constructor must be non-null; an empty list gives zero rows.
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than the content item, so callers must index the list
        // with the position to get the item.
        return position;
    }

    @Override
    public long getItemId(int id)
    {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null convertView means a fresh row must be inflated. Otherwise the recycled row's
        // cached holder is reused, which avoids repeated findViewById calls.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.detailcontentitem, null);
            holder.mDetail = (TextView) convertView.findViewById(R.id.contentdetail);
            holder.mSelect = (ImageView) convertView.findViewById(R.id.contentselect);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is set on every bind so that a recycled row's icon reports the position
        // it now shows, not the one it was first built for.
        holder.mSelect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mListener)
                {
                    // The content is read from the list at click time. mName is the same for every
                    // row and lets the receiver tell which adapter the choice came from.
                    mListener.onContentSelect(mName, mList.get(position).mContent, position);
                }
            }
        });

        holder.mDetail.setText(mList.get(position).mContent);

        return convertView;
    }

    private class ViewHolder
    {
        private TextView mDetail;
        private ImageView mSelect;
    }

    public interface onContentItemSelect
    {
        /**
         * accindex receives the tapped row's position, counting from 0.
         */
        public void onContentSelect(String name, String content, int accindex);
    }
}
