/*
 * Binds a list of push messages to list rows, each showing a read-state icon and one line of text.
 * The text is the message title, or the content when the title is blank. Rows are recycled through
 * a Holder kept in the view's tag. setList only swaps the list reference and does not call
 * notifyDataSetChanged.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult.PushInfo;

import java.util.List;

public class PushInfoListAdapter extends BaseAdapter{

	private Context mContext;

	private List<PushInfo> mPushInfoList;

	public PushInfoListAdapter(Context c, List<PushInfo> msgList) {
		mContext = c;
		mPushInfoList = msgList;

	}

	public void setList(List<PushInfo> msgList) {
		mPushInfoList = msgList;
	}

	@Override
	public int getCount() {
		// The list given to the constructor or setList must be non-null here, because size() is
		// called on it directly.
		return mPushInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when there is no view to recycle. Its two child views are cached
		// in a Holder tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.msg_layout, null);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.msg_state_imgview);
			holder.mTexteView = (TextView) convertView
					.findViewById(R.id.msg_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (mPushInfoList != null && mPushInfoList.size() > 0) {
			PushInfo showInfo = mPushInfoList.get(position);
			// A read state of 0 means unread and gets the unread icon with black bold text; any
			// other value gets the opened icon with gray normal text. Both branches set every
			// property because a recycled row still carries the previous row's styling.
			if (showInfo.getReadState() == 0) {
				holder.mImageView.setImageResource(R.drawable.msg_unread);
				holder.mTexteView.setTextSize(17);
				holder.mTexteView.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.mTexteView.getPaint().setFakeBoldText(true);
			} else {
				holder.mImageView.setImageResource(R.drawable.msg_open);
				holder.mTexteView.setTextSize(17);
				holder.mTexteView.setTextColor(mContext.getResources().getColor(R.color.gray));
				holder.mTexteView.getPaint().setFakeBoldText(false);
			}
			String showTitle = showInfo.getTitle();
			// A title that is null or only whitespace, such as "  ", is replaced by the message
			// content.
			if ((showTitle == null) || ("".equals(showTitle.trim()))) {
				showTitle = showInfo.getContent();
			}
			holder.mTexteView.setText(showTitle);
		}
		return convertView;
	}

	private class Holder {
		ImageView mImageView;
		TextView mTexteView;
	}
}
