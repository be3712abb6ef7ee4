/*
 * Binds a list of anchor items to rows that show an avatar, a "主播：" name label and a play/stop
 * button. The adapter keeps the list it was given, so changes to that list show after the list
 * view refreshes. A click on a row's button sends that row's position to the listener from
 * setListener. Each item's mBitmap and mIsSelected set the row's image and button label.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;

import java.util.List;

public class AnchorSelectAdapter extends BaseAdapter {
	 private List<QueryAnchorListResult.AnchorItem> mList;
	 private LayoutInflater mInflater;
	 private Context mContext;
	 public static interface OnPlayBtnListener{
			/**
			 * 播放状态转变
			 * @param pos
			 */
			public void onPlayTTS(int pos);
	}
	 
	/**
	 * This field is overwritten on every getView call and is only read within that call.
	 */
	private ViewHolder mHolder = null;
	private OnPlayBtnListener mListener = null;
	/**
	 * Throws IllegalArgumentException when either argument is null, after both fields have already
	 * been assigned.
	 */
	public AnchorSelectAdapter(List<QueryAnchorListResult.AnchorItem> list, Context c){
		mList = list;
		mContext = c;
		if(mList == null || c == null){
			throw new IllegalArgumentException("数据传输异常");
		}
	}
	
	public void setListener(OnPlayBtnListener l){
		mListener  = l;
	}
	
	@Override
	public int getCount() {
		
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
	
		// Returns the position itself, boxed as an Integer, rather than the list item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A row is inflated only when no recycled view is passed in, and its child views are
		// cached as the view's tag so a reused row skips the lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listen_anchor_item, null);
			mHolder = new ViewHolder();
			mHolder.img = (ImageView) convertView.findViewById(R.id.anchor_img);
			mHolder.btn = (Button) convertView.findViewById(R.id.anchor_play_btn);
			mHolder.tv = (TextView) convertView.findViewById(R.id.anchor_name);
			convertView.setTag(mHolder);
			}
		mHolder = (ViewHolder) convertView.getTag();
		
		String anchor = "主播：" + mList.get(position).mName;
		mHolder.tv.setText(anchor);
		// The listener is set again on every bind, so a recycled button reports the row it now
		// shows; with no listener set, the click is ignored.
		mHolder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onPlayTTS(position);
				}
				
			}
		});
		
		Bitmap bmp = mList.get(position).mBitmap;
		
		// Without a bitmap the default image is set, so a recycled row does not keep the previous
		// row's avatar.
		if(bmp != null){
			mHolder.img.setImageBitmap(mList.get(position).mBitmap);
			
			}
		else
		{		
			mHolder.img.setImageResource(R.drawable.default_singer);
				}
		
		// The selected item is shown as playing, so its button offers stop.
		if(mList.get(position).mIsSelected){
			mHolder.btn.setText("停  止");
		}
		else{
			mHolder.btn.setText("播  放");
		}
		return convertView;
	}
	
	 private class ViewHolder{
		private ImageView img;
		private Button btn;
		private TextView tv;
		}

}
