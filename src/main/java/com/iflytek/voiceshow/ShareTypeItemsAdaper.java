/*
 * Lists ShareItem entries as rows of icon and name and reports icon taps to a
 * ShareTypeSelectChangeListener as the row position. An item shows its selected image only when it
 * is both bound to an account and selected; otherwise it shows its unselected image.
 * setTypeChangeListener must be called before any icon is tapped, because the click handler calls
 * the listener without a null check.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.voiceshow.data.ShareItem;

import java.util.List;

public class ShareTypeItemsAdaper extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ShareItem> mShareItems;

    private ShareTypeSelectChangeListener mTypeChangeListener;

    public ShareTypeItemsAdaper(Context context, List<ShareItem> list) {
        mContext = context;
        mShareItems = list;

        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setTypeChangeListener(ShareTypeSelectChangeListener listener) {
        mTypeChangeListener = listener;
    }

    @Override
    public int getCount() {
        return mShareItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ShareItem; callers look up the item in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // A recycled view without a ViewHolder tag is replaced by a newly inflated one.
        if (convertView == null || convertView.getTag() == null) {
            vh = new ViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.share_type_item_layout, null);
            vh.mImageView = (ImageView) convertView.findViewById(R.id.share_type_item_imageview);
            vh.mTextView = (TextView) convertView.findViewById(R.id.share_type_item_desc);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ShareItem item = mShareItems.get(position);

        if (item != null) {
            int pic = 0;

            // 如果绑定过，且被选中。
            if (item.isBindAccount() && item.isSelected()) {
                pic = item.getSelectImage();
            } else {
                pic = item.getUnSelectImage();
            }

            // A resource id of 0 means no image, so the previous icon of a recycled row is left in
            // place.
            if (pic != 0) {
                try {
                    vh.mImageView.setImageResource(pic);
                } catch (Exception e) {

                }
            }

            String shareItemName = item.getShareName();

            // Null or blank names are not set.
            if (shareItemName != null && !"".equals(shareItemName.trim())) {
                vh.mTextView.setText(shareItemName);
            }
        }

        final int tempPosition = position;
        // The listener is set on every bind, so a recycled row reports its current position.
        vh.mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypeChangeListener.onClickShareTypeChange(tempPosition);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView mImageView;
        private TextView mTextView;
    }

    public interface ShareTypeSelectChangeListener {
        public void onClickShareTypeChange(int position);
    }
}
