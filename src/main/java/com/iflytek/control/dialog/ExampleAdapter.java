/*
 * Adapter that shows each text category's mName in a row inflated from textsearchitem. The row's
 * root must be a TextView, since getView casts it.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.voiceshow.R;

import java.util.List;

/**
 * 范例分类列表适配器
 */
public class ExampleAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<QueryTextCategoryListResult.TextCategoryItem> mList;

    public ExampleAdapter(Context context, List<QueryTextCategoryListResult.TextCategoryItem> list)
    {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount()
    {
        // Precondition: the list is not null, because size is called on it directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int id)
    {
        // The row position doubles as the id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflates a row only when there is no recycled view to reuse.
            convertView = mInflater.inflate(R.layout.textsearchitem, null);
        }
        ((TextView) convertView).setText(mList.get(position).mName);
        return convertView;
    }
}
