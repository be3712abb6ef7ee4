/*
 * Binds a list of ScriptInfo entries to rows of a list view, one row per entry, and routes every
 * tap on a row control to the OnMyWorkItemClickListener with that row's position. getView either
 * inflates a new row and caches its child views in a ViewHolder, or reuses the holder stored on a
 * recycled row. It then fills the row in a fixed order: long-press handlers, the title bar with
 * author, time and review state, the text, the play button and the action buttons. The play index
 * and play state set by update, and the avatar bitmap set by setBitmap, are read by every getView
 * call. Both setters call notifyDataSetChanged so the visible rows are rebuilt with the new
 * values.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.scriptlist.ScriptAdditionalInfo;
import com.iflytek.http.protocol.scriptlist.ScriptAdditionalInfo.ScriptType;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.player.PlayState;
import com.iflytek.voiceshow.collect.ScriptCollectManager;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.opt.ScriptOptList;
import com.iflytek.voiceshow.opt.ScriptOptRecord;

import java.util.List;

/**
 * 我的作品Adapter
 */
public class MyWorkListAdapter extends BaseMyWorkItemAdapter {
	
	/** 当前处于播放状态的索引 **/
	private int mPlayIndex;
	/** 播放状态 **/
	private PlayState mPlayState;
	/** 缓存的显示头像 **/
	private Bitmap mBitmap;
	/** 铃声列表 **/
	private List<ScriptInfo> mScriptList;
	/** context **/
	private Context mContext;
	/** Layout填充器 **/
	private LayoutInflater mLayoutInflater;
	/** 响应MyWorkItem操作的接口 **/
	private OnMyWorkItemClickListener mListener;
	/** 是否支持设置来电炫铃 **/
	private boolean mIsSupportSRR;
	
	/**
	 * 我的作品Adapter的构造函数
	 * @param rings		铃声列表
	 * @param context	环境
	 * @param listener	响应MyWorkItem操作的接口实例
	 */
	public MyWorkListAdapter(List<ScriptInfo> rings, Context context, OnMyWorkItemClickListener listener) {
		// The setting is read once here, so every row built later uses the same value for whether
		// the phone-ring button is offered.
		mIsSupportSRR = ClientVersion.getInstance().isSupportSetRingring();
		mContext = context;
		mScriptList = rings;
		mLayoutInflater = LayoutInflater.from(context);
		mListener = listener;
		if (listener == null) {
			throw new IllegalArgumentException("参数错误");
		}
	}
	
	@Override
	public int getCount() {
		return mScriptList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
		
			int resId = R.layout.myworkitem;
			// The layout is chosen only when a row is first inflated. A recycled row keeps
			// whichever layout it was created with.
			if (ClientVersion.getInstance().isSupportScriptItemContextMenu()) {
				resId = R.layout.myworkitem2;
			}
			convertView = mLayoutInflater.inflate(resId, null);
			vh = initViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// 设置长按监听
		setLongClickListener(vh, convertView, position);
		// 设置数据
		ScriptInfo ring = mScriptList.get(position);
		// 初始化Title栏
		initTitleBar(vh, ring, position);
		// 初始化文本内容
		initTextContent(vh, ring, position);
		// 初始化播放区域
		initPlayArea(vh, ring, position);
		// 初始化BLI区域
		initBLIArea(vh, ring, position);
		
		return convertView;
	}


	/**
	 * 初始化单项视图集合对象
	 * @param convertView
	 */
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder vh = new ViewHolder();
		vh.mUserIconIV = (ImageView) convertView.findViewById(R.id.ringitem_auther_img);
		vh.mUserNameTV = (TextView) convertView.findViewById(R.id.ringitem_auther);
		vh.mCreateTimeTV = (TextView) convertView.findViewById(R.id.ringitem_creat_time);
		vh.mUserOptLayout =  (ViewGroup) convertView.findViewById(R.id.ringitem_user_favor);
		vh.mEavlGoodIV = (ImageView) convertView.findViewById(R.id.ringitem_good_eval_img);
		vh.mEavlGoodTV = (TextView) convertView.findViewById(R.id.ringitem_good_eval);
		vh.mEavlBadIV = (ImageView) convertView.findViewById(R.id.ringitem_bad_eval_img);
		vh.mEavlBadTV = (TextView) convertView.findViewById(R.id.ringitem_bad_eval);
		vh.mCollectIV = (ImageView) convertView.findViewById(R.id.ringitem_collect_img);
		vh.mCollectTV = (TextView) convertView.findViewById(R.id.ringitem_collect_amount);
		vh.mPostBtn =  (ImageView) convertView.findViewById(R.id.ringitem_post);
		vh.mTextContentTV = (TextView)  convertView.findViewById(R.id.ringitem_content);
		vh.mPlayIV = (ImageView) convertView.findViewById(R.id.ringitem_play);
		vh.mSelectAnchorIV = (ImageButton) convertView.findViewById(R.id.ringitem_tts_play);
		vh.mOrderColorRingIV = (ImageButton) convertView.findViewById(R.id.ringitem_order);
		vh.mSetRingringIV = (ImageButton) convertView.findViewById(R.id.ringitem_set_ring);
		vh.mSingTTSIV = (ImageButton) convertView.findViewById(R.id.ringitem_singtts_play);
		vh.mShareIV = (ImageButton) convertView.findViewById(R.id.ringitem_share);
		
		// 不支持设置来电炫铃,则隐藏
		if (vh.mSetRingringIV != null && !mIsSupportSRR) {
			vh.mSetRingringIV.setVisibility(View.GONE);
		}
		
		return vh;
	}
	
	/**
	 * 初始化标题行区域
	 * @param ring
	 */
	private void initTitleBar(ViewHolder vh, final ScriptInfo ring, final int position) {
		// The same cached bitmap is used as the avatar for every row, whatever the entry's author.
		// The bundled image is shown until setBitmap supplies one.
		if (mBitmap != null) {
			vh.mUserIconIV.setImageBitmap(mBitmap);
		} else {
			vh.mUserIconIV.setImageResource(R.drawable.auther_img);
		}
		
		BaseUserInfo ui = ring.getAuthorInfo();
		// An entry with no author info falls back to the current user's info from the app config.
		if(null == ui) {
		    ui = App.getInstance().getConfig().getUserBussnessInfo().getUserInfo();
		}
		String nickname = ui.getNickName();
		// Names fall back in order: nickname, then caller, then the guest string. An 11-character
		// caller is masked by keeping the first three and last four characters, so "12345678901"
		// becomes "123****8901".
		if (nickname == null) {
			nickname = ui.getCaller();
			if (nickname == null) {
				nickname = mContext.getString(R.string.guest);
			} else if (nickname.trim().length() == 11) {
				String tmp = nickname.trim();
				nickname = tmp.substring(0, 3) + "****" + tmp.substring(7);
			}
            vh.mUserNameTV.setText(nickname);
		}else {
		    vh.mUserNameTV.setText(nickname);
		}
		
		vh.mCreateTimeTV.setText(ring.getReleaseTime());
		// 1.如果是预制铃声的话, 就可以使用
		if (ring.isPreset()) {
			handlePreset(vh, ring, position);
		// 2.如果是未审核通过 并且 非待提交状态的铃声
		} else if (!ring.isCheckPass() && !ring.isNotCommitToCheck()) {
			// 如果是审核失败, 就显示审核失败图标
			if (ring.isCheckFailed()) {
				vh.mUserOptLayout.setVisibility(View.GONE);
				vh.mPostBtn.setVisibility(View.VISIBLE);
				vh.mPostBtn.setImageResource(R.drawable.mywork_check_failed);
				vh.mPostBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.onPost(position);
					}
				});
				
				vh.mOrderColorRingIV.setVisibility(View.GONE);
				vh.mSetRingringIV.setVisibility(View.GONE);
				vh.mShareIV.setVisibility(View.GONE);
			} else {
				vh.mUserOptLayout.setVisibility(View.GONE);
				vh.mPostBtn.setVisibility(View.VISIBLE);
				vh.mPostBtn.setImageResource(R.drawable.mywork_checking);
				vh.mPostBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.onPost(position);
					}
				});
				
				vh.mOrderColorRingIV.setVisibility(View.GONE);
				vh.mSetRingringIV.setVisibility(View.GONE);
				vh.mShareIV.setVisibility(View.GONE);
			}
		// 3.如果已审核成功或待提交的铃声
		} else {
			// 3.1如果是已发布 并且 非待提交状态
			if ((ring.isRelease() && !ring.isNotCommitToCheck())) {
				handleReleased(vh, ring, position);
			} else {
				// 3.2如果是歌唱式TTS
				if (ring.getType() == ScriptType.SingTTS) {
					vh.mUserOptLayout.setVisibility(View.GONE);
					vh.mPostBtn.setVisibility(View.GONE);
				} else {
					// 3.3除歌唱式TTS以外的其他普通待提交
					vh.mUserOptLayout.setVisibility(View.GONE);
					vh.mPostBtn.setVisibility(View.VISIBLE);
					vh.mPostBtn.setImageResource(R.drawable.post_to_xiuxiu);
					vh.mPostBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mListener.onPost(position);
						}
					});
				}
				
				// Pending entries still offer ordering, the phone-ring button and sharing, unlike
				// entries under review.
				vh.mOrderColorRingIV.setVisibility(View.VISIBLE);
				if (mIsSupportSRR) {
					vh.mSetRingringIV.setVisibility(View.VISIBLE);
				}
				vh.mShareIV.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 初始化文本内容
	 * @param vh
	 * @param ring
	 * @param position
	 */
	private void initTextContent(ViewHolder vh, final ScriptInfo ring, final int position) {
		
		String contentText;
		ScriptType type = ring.getType();
		// Recorded entries show their description instead of text content, which suits a recording
		// that has no text to display.
		if (type == ScriptType.Record) {
			contentText = ring.getScriptDesc();
		} else {
			contentText = ring.getTextContent();
		}
		
		vh.mTextContentTV.setText(contentText);
		
		// 编辑文本内容
		vh.mTextContentTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onEditContent(position);
			}
		});
	}
	
	/**
	 * 初始化播放区域
	 * @param vh
	 * @param ring
	 * @param position
	 */
	private void initPlayArea(ViewHolder vh, final ScriptInfo ring, final int position) {
		ScriptAdditionalInfo.ScriptType type = ring.getType();
		// 文本原声-不显示图标
 		if (type == ScriptType.Text) {
			vh.mPlayIV.setVisibility(View.GONE);
		// 录音原声、TTS配音、歌唱TTS都可以播放
		} else if (type == ScriptType.Record || type == ScriptType.TTS
				|| type == ScriptType.SingTTS) {
			vh.mPlayIV.setVisibility(View.VISIBLE);
 			// 设置监听
			vh.mPlayIV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onPlay(position);
				}
			});
			
			// 如果是当前播放项
			if (position == mPlayIndex) {
				// 如果当前在播放, 则显示停止按钮
				if (mPlayState == PlayState.PLAYING || mPlayState == PlayState.PREPARE) {
					vh.mPlayIV.setImageResource(R.drawable.btn_play_stop);
				} else {
					// 否则显示播放按钮
					vh.mPlayIV.setImageResource(R.drawable.btn_play_start);
				}
				
				// 非当前播放项, 显示播放按钮
			} else {
				vh.mPlayIV.setImageResource(R.drawable.btn_play_start);
			}
		}
	}
	
	/**
	 * 初始化下载设置行区域
	 * @param vh
	 * @param ring
	 * @param position
	 */
	private void initBLIArea(ViewHolder vh, final ScriptInfo ring, final int position) {
		final ScriptType type = ring.getType();
		
		// 2.选合成音
		// 文本原声、TTS配音的有合成音, 歌唱TTS的没有
		if (type == ScriptType.Text || type == ScriptType.TTS) {
			vh.mSelectAnchorIV.setVisibility(View.VISIBLE);
			vh.mSelectAnchorIV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onSelectAnchor(position);
				}
			});
		}  else if (type == ScriptType.Record || type == ScriptType.SingTTS) {
			// 如果是歌唱TTS和录音原声, 就不显示
			vh.mSelectAnchorIV.setVisibility(View.GONE);
		}
		
		// 3.彩铃
		vh.mOrderColorRingIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onOrderRing(position);
			}
		});
		
		vh.mSetRingringIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onSetPhoneRing(position);
			}
		});
		// 4.设置歌唱版本
		boolean isTTS = (type == ScriptType.TTS || type == ScriptType.Text);
		if (ClientVersion.getInstance().isSupportSingTTS() && isTTS) {
			vh.mSingTTSIV.setVisibility(View.VISIBLE);
			vh.mSingTTSIV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSingTTS(position);
					}
				}
			});
		} else {
			vh.mSingTTSIV.setVisibility(View.GONE);
		}
		
		
		// 5.分享到社区
		vh.mShareIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onShare(position);
			}
		});
	}
	
	
	/**
	 * 处理已发布铃声的效果展示, 与预制铃声相同
	 * @param vh	views
	 * @param ring 	铃声实体
	 */
	private void handleReleased(ViewHolder vh, ScriptInfo ring , int pos) {
		handlePreset(vh, ring, pos);
	}
	
	/**
	 * 处理预制铃声的效果展示, 以及设置监听工作
	 * @param vh			views
	 * @param ring			铃声实体
	 * @param position	铃声索引位置
	 */
	private void handlePreset(ViewHolder vh, final ScriptInfo ring, final int position) {
		// Sing-style entries hide the rating and post areas. They still fall through to show the
		// order, ring and share buttons below.
		if (ring.getType() == ScriptType.SingTTS) {
			vh.mUserOptLayout.setVisibility(View.GONE);
			vh.mPostBtn.setVisibility(View.GONE);
			// 1.赞, 歌唱TTS不会有赞和踩
			
		} else {
			vh.mUserOptLayout.setVisibility(View.VISIBLE);
			vh.mPostBtn.setVisibility(View.GONE);
			// 赞踩状态显示
			ScriptOptRecord record = ScriptOptList.getInstance(mContext).getRecord(ring.getId());
			if (record == null || record.getOptStatus() == ScriptOptRecord.OPT_NONE) {
				vh.mEavlGoodIV.setImageResource(R.drawable.good_eval);
				vh.mEavlBadIV.setImageResource(R.drawable.bad_eval);
			} else {
				int status = record.getOptStatus();
				if (status == ScriptOptRecord.OPT_UP) {
					vh.mEavlGoodIV.setImageResource(R.drawable.good_eval);
					vh.mEavlBadIV.setImageResource(R.drawable.bad_eval);
				} else if (status == ScriptOptRecord.OPT_DOWN) {
					vh.mEavlGoodIV.setImageResource(R.drawable.good_eval);
					vh.mEavlBadIV.setImageResource(R.drawable.bad_eval);
				}
			}
			
			// The leading 0 is added as an int before the string concatenation, so up = 5 gives
			// the text "5".
			int up = ScriptOptList.getShowUpCount(ring, mContext);
			vh.mEavlGoodTV.setText( 0 + up + "");
			
			int down = ScriptOptList.getShowDownCount(ring, mContext);
			// Dislikes are shown negated, so down = 3 gives "-3", while zero gives "0" rather than
			// "-0".
			if (down != 0) {
				vh.mEavlBadTV.setText("-" + down);
			} else {
				vh.mEavlBadTV.setText("0");
			}
		
			// 2.收藏
			ScriptInfo item = ScriptCollectManager.getInstance(mContext).getItem(ring.getId());
			int stored = ScriptCollectManager.getShowStoreCount(ring, mContext);
			// The collect views may be absent from the inflated layout. The icon and the count are
			// set up only when the icon exists, and the count view is assumed to exist with it.
			if (vh.mCollectIV != null) {
				if (item != null) {
					vh.mCollectIV.setImageResource(R.drawable.collect_img2);
				} else {
					vh.mCollectIV.setImageResource(R.drawable.collect_img);
				}
				
				vh.mCollectIV.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.onCollectRing(position);
					}
				});
				// 收藏的人数
				vh.mCollectTV.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.onCollectRing(position);
					}
				});
				vh.mCollectTV.setText( 0 + stored + "");
			} 
		}
		
		// 3.彩铃
		vh.mOrderColorRingIV.setVisibility(View.VISIBLE);
		
		// 4.来电炫铃按钮
		if (mIsSupportSRR) {
			vh.mSetRingringIV.setVisibility(View.VISIBLE);
		}
		
		// 5.分享到社区
		vh.mShareIV.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void update(int position, PlayState playState) {
		// The notification is skipped when neither value changed, so repeated updates with the
		// same position and state do not rebuild the list.
		if (mPlayIndex != position || mPlayState != playState) {
			mPlayIndex = position;
			mPlayState = playState;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void setBitmap(Bitmap bitmap) {
		// Setting a new bitmap always notifies, even when it is the same one, because every
		// visible row shows it.
		mBitmap = bitmap;
		notifyDataSetChanged();
	}
	
	@Override
	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	/**
	 * Holds a row's child views, found once at inflation and stored as the row's tag so recycled
	 * rows skip the lookups.
	 */
	private class ViewHolder {
		
		/** 用户头像 **/
		public ImageView mUserIconIV;
		/** 用户名称 **/
		public TextView mUserNameTV;
		/** 创建时间 **/
		public TextView mCreateTimeTV;
		/** 收藏 **/
		public ImageView mCollectIV;
		/** 收藏条数 **/
		public TextView mCollectTV;
		/** 赞 **/
		public ImageView mEavlGoodIV;
		/** 赞条数 **/
		public TextView mEavlGoodTV;
		/** 踩**/
		public ImageView mEavlBadIV;
		/** 踩条数 **/
		public TextView mEavlBadTV;
		/** 用户操作区域 **/
		public ViewGroup mUserOptLayout;
		/** 上传作品 **/
		public ImageView mPostBtn;
		/** 文本内容 **/
		public TextView mTextContentTV;
		/** 播放按钮 **/
		public ImageView mPlayIV;
		/** 选声音 **/
		public ImageButton mSelectAnchorIV;
		/** 订购彩铃 **/
		public ImageButton mOrderColorRingIV;
		/** 设置来电 **/
		public ImageButton mSetRingringIV;
		/** 歌唱版 **/
		public ImageButton mSingTTSIV;
		/** 去分享 **/
		public ImageButton mShareIV;
		
	}
	
	/**
	 * 长按监听器
	 */
	public static class MyOnItemLongClickListener implements OnLongClickListener {

		/**
		 * The position is fixed when the listener is built. setLongClickListener therefore creates
		 * a new one on every bind.
		 */
		private int mPosition;
		private OnMyWorkItemClickListener mListener;
		
		public MyOnItemLongClickListener(int pos, OnMyWorkItemClickListener listener) {
			mPosition = pos;
			mListener = listener;
		}
		
		@Override
		public boolean onLongClick(View v) {
			// Returning false when no listener is set leaves the long press unconsumed, so normal
			// handling continues.
			return (mListener != null) ? mListener.onItemLongClick(mPosition) : false;
		}
		
	}

	private void setLongClickListener(ViewHolder vh, View convertView, int position) {
		// One shared listener is attached to the row and to each child, so a long press anywhere
		// in the row reports the same position. The collect views are only wired when present,
		// matching the null check in handlePreset.
		MyOnItemLongClickListener listener = new MyOnItemLongClickListener(position, mListener);
		convertView.setOnLongClickListener(listener);
		vh.mUserIconIV.setOnLongClickListener(listener);
		vh.mUserNameTV.setOnLongClickListener(listener);
		vh.mCreateTimeTV.setOnLongClickListener(listener);
		vh.mUserOptLayout.setOnLongClickListener(listener);
		vh.mEavlGoodIV.setOnLongClickListener(listener);
		vh.mEavlGoodTV.setOnLongClickListener(listener);
		vh.mEavlBadIV.setOnLongClickListener(listener);
		vh.mEavlBadTV.setOnLongClickListener(listener);
		if (vh.mCollectIV != null) {
			vh.mCollectIV.setOnLongClickListener(listener);
			vh.mCollectTV.setOnLongClickListener(listener);
		}
		vh.mPostBtn.setOnLongClickListener(listener);
		vh.mTextContentTV.setOnLongClickListener(listener);
		vh.mPlayIV.setOnLongClickListener(listener);
		vh.mSelectAnchorIV.setOnLongClickListener(listener);
		vh.mOrderColorRingIV.setOnLongClickListener(listener);
		vh.mSetRingringIV.setOnLongClickListener(listener);
		vh.mSingTTSIV.setOnLongClickListener(listener);
		vh.mShareIV.setOnLongClickListener(listener);
	}
}
