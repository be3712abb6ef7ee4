/*
 * Binds each RingTaobResItem to a list row showing its number, title, an optional size, a styled
 * download count, and play and settings buttons. Both buttons report the row position to the
 * ColorringExecuteListener set by the activity. The play icon shows stop only for the row at
 * mCurrentPlayIndex while the shared player is preparing or playing. setCurrentPlayIndex redraws
 * the list so the icons follow playback.
 */
package com.iflytek.voiceshow.coolring;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.http.protocol.queryringtaobreslist.QueryRingTaobResListResult.RingTaobResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.VoiceShowFrameworkActivityGroup;

import java.util.List;

public class ColorringTaobDetailAdapter extends BaseAdapter {

	/**
	 * Pixel size of 16 sp scaled by the device font scale, used for all three parts of the
	 * download text.
	 */
	private int mDownloadCountSize;

	public void setExecuteListener(ColorringExecuteListener listener) {
		mListener = listener;
	}

	public interface ColorringExecuteListener {
		public void playOrPause(int p);

		public void setting(int p);
	}

	private ColorringExecuteListener mListener;

	/**
	 * -1 means no row is marked as playing.
	 */
	private int mCurrentPlayIndex = -1;

	public int getCurrentPlayIndex() {
		return mCurrentPlayIndex;
	}

	public void setCurrentPlayIndex(int mCurrentPlayIndex) {
		this.mCurrentPlayIndex = mCurrentPlayIndex;
		// Redraws every visible row so only the newly marked row can show the stop icon.
		notifyDataSetChanged();
	}

	private Context mContext;
	private List<RingTaobResItem> mRingList;

	public ColorringTaobDetailAdapter(Context context, List<RingTaobResItem> list) {
		mContext = context;
		mRingList = list;
		mDownloadCountSize = DisplayUtil.sp2px(16, DeviceInformation.getFontScale(mContext));
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return mRingList != null ? mRingList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mRingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.colorringtaob_detaillist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mColorringTv = (TextView) convertView.findViewById(R.id.coloring_tv);
			viewHolder.mColorringNumTv = (TextView) convertView.findViewById(R.id.coloring_num_tv);
			viewHolder.mLengthTv = (TextView) convertView.findViewById(R.id.length_tv);
			viewHolder.mDownloadTimesTv = (TextView) convertView.findViewById(R.id.downloadtimes_tv);
			// The inflated layout params are kept so a recycled row can get them back after the
			// no-size branch replaced them.
			viewHolder.mDownloadTimesLp = viewHolder.mDownloadTimesTv.getLayoutParams();
			viewHolder.mPlayOrPauseBtn = (ImageView) convertView.findViewById(R.id.playorpause_btn);
			viewHolder.mSettingBtn = (ImageView) convertView.findViewById(R.id.setting_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RingTaobResItem item = mRingList.get(position);
		if (item != null) {
			viewHolder.mColorringNumTv.setText((position + 1) + ".");
			viewHolder.mColorringTv.setText(item.getTitle());
			String size = item.getSize();
			// Size is shown only when it parses to a positive number. Otherwise the size view is
			// hidden and the download text gets a zero left margin.
			if ((size != null) && (Integer.parseInt(size) > 0)) {
				viewHolder.mLengthTv.setText(String.format(mContext.getString(R.string.colorring_size), size));
				viewHolder.mLengthTv.setVisibility(View.VISIBLE);
				viewHolder.mDownloadTimesTv.setLayoutParams(viewHolder.mDownloadTimesLp);
			} else {
				viewHolder.mLengthTv.setVisibility(View.GONE);
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				l.leftMargin = 0;
				viewHolder.mDownloadTimesTv.setLayoutParams(l);
			}
			String download = "下载";
			String ci = "次";
			String count = item.getDownloadCount();
			// Three span ranges: the prefix and suffix in gray and the count in its own color, all
			// at one size. With count "12" the ranges are [0,2), [2,4) and [4,5).
			SpannableString ss = new SpannableString(download + count + ci);
			ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray)), 0, download.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(mDownloadCountSize), 0, download.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ss.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorring_downloadcount)),
					download.length(), (download + count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(mDownloadCountSize), download.length(), (download + count).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray)), (download + count).length(),
					ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(mDownloadCountSize), (download + count).length(), ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.mDownloadTimesTv.setText(ss);

			boolean playing = false;
			// Only the marked row queries the player, and it counts as playing while PLAYING or
			// PREPARE.
			if (mCurrentPlayIndex == position) {
				PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
				if (player != null) {
					PlayState state = player.getPlayState();
					if ((state == PlayState.PLAYING) || (state == PlayState.PREPARE)) {
						playing = true;
					}
				}
			}
			if (playing) {
				viewHolder.mPlayOrPauseBtn.setImageResource(R.drawable.btn_voice_skin_play_stop);
			} else {
				viewHolder.mPlayOrPauseBtn.setImageResource(R.drawable.btn_voice_skin_play);
			}
			// Listeners are set on every bind because rows are recycled; this keeps each captured
			// position matching the row shown.
			viewHolder.mPlayOrPauseBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.playOrPause(position);
				}
			});
			viewHolder.mSettingBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.setting(position);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mColorringNumTv;
		private TextView mColorringTv;
		private TextView mLengthTv;
		private TextView mDownloadTimesTv;
		private ViewGroup.LayoutParams mDownloadTimesLp;
		private ImageView mPlayOrPauseBtn;
		private ImageView mSettingBtn;
	}

}
