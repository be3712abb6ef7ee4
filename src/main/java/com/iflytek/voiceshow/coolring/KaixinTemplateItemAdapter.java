/*
 * Lists the text modules of a template result, one row per module, showing each module's text
 * clips joined end to end. getView reuses rows through a ViewHolder kept in the view's tag.
 */
package com.iflytek.voiceshow.coolring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult;
import com.iflytek.voiceshow.R;

import java.util.List;

public class KaixinTemplateItemAdapter extends BaseAdapter
{
    private Context mContext;

    private List<QueryKxTemplateResult.TextModItem> mTextModList;

    public KaixinTemplateItemAdapter(Context context,
            List<QueryKxTemplateResult.TextModItem> textModList)
    {
        mContext = context;
        mTextModList = textModList;
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows.
        return (mTextModList != null) ? mTextModList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null and 0 for every position; getView reads the list directly by position.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder mViewHolder;
        if (convertView == null)
        {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.kaixin_edit_item, null);
            mViewHolder.mTextView = (TextView)convertView.findViewById(R.id.kaixin_edittext);
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Cleared first because a reused row may still show the previous module's text; a null
        // item or clip list leaves the row blank.
        mViewHolder.mTextView.setText("");
        QueryKxTemplateResult.TextModItem item = mTextModList.get(position);
        if (item != null)
        {
            List<QueryKxTemplateResult.TextClip> textList = item.getTextClipList();
            if (textList != null)
            {
                // Clips are joined with no separator, e.g. "Hello " and "world" give "Hello
                // world".
                StringBuilder builder = new StringBuilder();
                for (QueryKxTemplateResult.TextClip text: textList)
                {
                    builder.append(text.getText());
                }
                mViewHolder.mTextView.setText(builder.toString());
            }
        }
        
        return convertView;
    }
    
    class ViewHolder
    {
        TextView mTextView;
    }
}
