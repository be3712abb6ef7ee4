/*
 * Binds a list of ScriptInfo items to rows of a list view and forwards taps on each row to an
 * OnRingItemClickListener as the row position. getView inflates a row or reuses a recycled one,
 * caches its widgets in a ViewHolder kept as the view tag, and then fills it in fixed order:
 * pending count animations, author, time, content and rating area, play button, bottom buttons,
 * click listeners, long-click listeners. The set*Anim methods record one row to animate and
 * refresh the list; the next bind of that row plays the animation and clears the request.
 * setPlayIndex marks the playing row, and the stop or start icon also depends on the shared
 * player's current state.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.scriptlist.ScriptAdditionalInfo.ScriptType;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.voiceshow.collect.ScriptCollectManager;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.opt.ScriptOptList;
import com.iflytek.voiceshow.opt.ScriptOptRecord;

import java.util.List;

public class ScriptInfoAdapter extends BaseAdapter
{
	/**
	 * Duration in milliseconds shared by the good, bad and collect count animations.
	 */
	public static final int ANIM_DURATION = 1500;
	
	/**
	 * 铃声中点击某个选项的回调接口
	 */
	static public interface OnRingItemClickListener
	{
		void onEditContent(int pos);//编辑对应的列表内容
		void onEavlGood(int pos);//评价好评
		void onEvalBad(int pos);//评价差评
		void onCollectRing(int pos);//收藏某个对应的铃声或者内容
		void onPlayRingAudio(int pos);//播放录音
		void onSelectAnchor(int pos);//选择主播
		void onSetPhoneRing(int pos);//设置手机铃声
		void onOrderRing(int pos);//预约铃声
		void onShare(int pos);//分享
		void onFunnySingContent(int pos);//启动趣唱
		/**
		 * The returned value is passed back as the result of View.onLongClick, so true marks the
		 * long press as consumed.
		 */
		boolean onLongClick(int pos);//列表项长按
	}
	
	//列表项长按监听，将长按的位置回调给OnRingItemClickListener
	public static class OnRingItemLongClickListener implements View.OnLongClickListener
	{
		/**
		 * Fixed at construction; getView creates a new instance on every bind, so a recycled row
		 * always reports its current position.
		 */
		private int mPosition = -1; //关联列表项的位置
		private OnRingItemClickListener mListener = null;//点击事件响应关联
		
		public OnRingItemLongClickListener(int pos , OnRingItemClickListener l )
		{
			mPosition = pos;
			mListener = l;
		}
		@Override
		public boolean onLongClick( View v )
		{
			// With no listener the press is reported as not handled and the framework's default
			// long-press handling continues.
			return mListener!=null ? mListener.onLongClick( mPosition ) : false ;
		}
	}
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ScriptInfo> mList;
	private OnRingItemClickListener mListener = null;
	/**
	 * Row whose play button may show the stop icon; it is set only through setPlayIndex.
	 */
	private int mCurPlayIndex = -1;//正在播放的列表如果，小于0，没有播放正在进行
	private int mEvalGoodPos = -1 ;//评价为好，加1动画显示列表项的键值
	private int mEvalBadPos = -1;//评价为差，加1动画显示列表项的键值
	/**
	 * Row whose collect overlay animates on its next bind; -1 means none is pending.
	 */
	private int mCollectPos = -1;
	/**
	 * Chooses the collect overlay text: true shows "+1" in the good color, false shows "-1" in the
	 * bad color.
	 */
	private boolean mCollect = false;
	
	private ScriptOptList mOptManager = null;
	private ScriptCollectManager mCollManager = null;
	
	/**
	 * Chosen once in the constructor. The views checked for null later (collect area, collect
	 * count, collect overlay, set-ring button) are the ones the code treats as optional in a
	 * layout.
	 */
	private int mLayoutId = R.layout.ringitem;
	
	public ScriptInfoAdapter(Context context, List<ScriptInfo> list)
	{
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		mOptManager = ScriptOptList.getInstance(context);
		mCollManager = ScriptCollectManager.getInstance(context);
		
		mLayoutId = R.layout.ringitem;
		
		if (ClientVersion.getInstance().isSupportScriptItemContextMenu()) {
			mLayoutId = R.layout.ringitem2;
		}
	}
	
	/**
	 * 为列表设置监听
	 * @param l 监听器
	 */
	public void setListener(OnRingItemClickListener l)
	{
		mListener = l;
	}
	
	@Override
	public int getCount()
	{
		// mList must be non-null; the adapter reads the caller's list directly, so a change to it
		// is shown only after notifyDataSetChanged.
		return mList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the ScriptInfo; callers that need the data must index
		// mList.
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		ViewHolder vh = null;
		if(convertView == null)
		{
			convertView = mInflater.inflate(mLayoutId, null);
			vh = initViewHolder(convertView);
			// The holder is kept as the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Runs before the rest of the binding; a pending animation plays only on this first bind
		// of its row, because initAnim then resets the request to -1.
		initAnim(vh, position);
		final ScriptInfo item = mList.get(position);
		initTitleArea(vh, item, position);
		initPlayArea(vh, item, position);
		initBLIArea(vh, item, position);
		initListeners(vh, item, position);
		// Set on every bind because the position captured in the listener changes when the row is
		// recycled.
		setOnLongClickListener( vh , convertView , position );
		return convertView;
	}
	
	private void setOnLongClickListener( ViewHolder vh , View convertView , int position )
	{
		// One listener is shared by the row and its child views, so a long press on any of them
		// reports the same position.
		OnRingItemLongClickListener listener = new OnRingItemLongClickListener( position , mListener );
		convertView.setOnLongClickListener( listener );
		vh.mAutherTv.setOnLongClickListener( listener );
		vh.mTimeTv.setOnLongClickListener( listener );
		vh.mGoodEvalTv.setOnLongClickListener( listener );
		vh.mBadEvalTv.setOnLongClickListener( listener );
		if(vh.mCollectTimesTv!=null)
		{
			vh.mCollectTimesTv.setOnLongClickListener( listener );
		}
		vh.mContentTv.setOnLongClickListener( listener );
		vh.mPlayAudio.setOnLongClickListener( listener );
		vh.mSeclectAnchor.setOnLongClickListener( listener );
		vh.mShare.setOnLongClickListener( listener );
		vh.mOrder.setOnLongClickListener( listener );
		vh.mSetRing.setOnLongClickListener( listener );
		vh.mSingTTS.setOnLongClickListener( listener );
		vh.mGoodEval.setOnLongClickListener( listener );
		vh.mBadEval.setOnLongClickListener( listener );
		// mCollectIV is registered only inside this check, so the code expects it to exist
		// whenever the collect container exists.
		if(vh.mCollect!=null)
		{
			vh.mCollect.setOnLongClickListener( listener );
			vh.mCollectIV.setOnLongClickListener( listener );
		}
		vh.mGoodEvalIV.setOnLongClickListener( listener );
		vh.mBadEvalIV.setOnLongClickListener( listener );
		vh.mUserIcon.setOnLongClickListener( listener );
	}
	
	private ViewHolder initViewHolder(View convertView)
	{
		// init view
		ViewHolder vh = new ViewHolder();
		vh.mAutherTv = (TextView)convertView.findViewById(R.id.ringitem_auther);
		vh.mTimeTv = (TextView)convertView.findViewById(R.id.ringitem_creat_time);
		vh.mGoodEvalTv = (TextView)convertView.findViewById(R.id.ringitem_good_eval);
		vh.mBadEvalTv = (TextView)convertView.findViewById(R.id.ringitem_bad_eval);
		vh.mCollectTimesTv = (TextView)convertView.findViewById(R.id.ringitem_collect_amount);
		vh.mContentTv = (TextView)convertView.findViewById(R.id.ringitem_content);
		
		vh.mPlayAudio = (ImageView)convertView.findViewById(R.id.ringitem_play);
		vh.mSeclectAnchor = (ImageButton)convertView.findViewById(R.id.ringitem_tts_play);
		vh.mShare = (ImageButton)convertView.findViewById(R.id.ringitem_share);
		vh.mOrder = (ImageButton)convertView.findViewById(R.id.ringitem_order);
		vh.mSetRing = (ImageButton)convertView.findViewById(R.id.ringitem_set_ring);
		vh.mSingTTS = (ImageButton)convertView.findViewById(R.id.ringitem_singtts);
		
		vh.mGoodEval = (RelativeLayout)convertView.findViewById(R.id.ringitem_good);
		vh.mBadEval = (RelativeLayout)convertView.findViewById(R.id.ringitem_bad);
		vh.mCollect = (RelativeLayout)convertView.findViewById(R.id.ringitem_collect);
		
		vh.mGoodEvalIV = (ImageView)convertView.findViewById(R.id.ringitem_good_eval_img);
		vh.mBadEvalIV = (ImageView)convertView.findViewById(R.id.ringitem_bad_eval_img);
		vh.mCollectIV = (ImageView)convertView.findViewById(R.id.ringitem_collect_img);
		
		vh.mUserIcon = (ImageView)convertView.findViewById(R.id.ringitem_auther_img);
		
		vh.mGoodEvalTvAnim = (TextView)convertView.findViewById(R.id.ringitem_good_eval_anim);
		vh.mBadEvalTvAnim = (TextView)convertView.findViewById(R.id.ringitem_bad_eval_anim);
		vh.mCollectAnim = (TextView)convertView.findViewById(R.id.ringitem_collect_anim);
		
		// Decided once per inflated row, because support for setting the ringtone is a client
		// setting that does not differ between rows.
		if (vh.mSetRing != null)
		{
			if (!ClientVersion.getInstance().isSupportSetRingring())
			{
				vh.mSetRing.setVisibility(View.GONE);
			}
		}
		return vh;
	}
	
	/**
	 * For each of the bad, good and collect overlays: if this row is the requested one, the
	 * overlay is shown and rises 50 pixels, fades from opaque to transparent and doubles in size
	 * over 1500 ms. Otherwise it is hidden and its animation cleared, so a recycled row does not
	 * keep an overlay started for another position.
	 */
	private void initAnim(ViewHolder vh, int position)
	{
		if(position == mEvalBadPos)
		{
			vh.mBadEvalTvAnim.setVisibility(View.VISIBLE);
			TranslateAnimation tAnimation = new TranslateAnimation(0, 0, 0, -50f);
			AlphaAnimation aAnimation = new AlphaAnimation(1f, 0.0f);
			// true makes the three animations share the set's interpolator.
			AnimationSet animationSet  = new AnimationSet(true);
			ScaleAnimation sAnimation = new ScaleAnimation(1F,2F,1F,2F,0.5f, 0.5f);
			
			animationSet.addAnimation(tAnimation);
			animationSet.addAnimation(aAnimation);
			animationSet.addAnimation(sAnimation);
			
			animationSet.setFillBefore(false);
			// fillAfter keeps the final state, alpha 0, so the overlay stays invisible after the
			// animation without being hidden again.
			animationSet.setFillAfter(true);
			animationSet.setDuration(ANIM_DURATION);
			vh.mBadEvalTvAnim.startAnimation(animationSet);
			
			// Cleared so that scrolling this row out and back does not replay the animation.
			mEvalBadPos = -1;
		}
		else
		{
			vh.mBadEvalTvAnim.setVisibility(View.INVISIBLE);
			vh.mBadEvalTvAnim.clearAnimation();
		}
		
		if(position == mEvalGoodPos)
		{
			vh.mGoodEvalTvAnim.setVisibility(View.VISIBLE);
			TranslateAnimation tAnimation = new TranslateAnimation(0, 0, 0, -50f);
			AlphaAnimation aAnimation = new AlphaAnimation(1f, 0.0f);
			
			ScaleAnimation sAnimation = new ScaleAnimation(1F,2F,1F,2F,0.5f, 0.5f);
			
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(tAnimation);
			animationSet.addAnimation(aAnimation);
			animationSet.addAnimation(sAnimation);
			
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(ANIM_DURATION);
			vh.mGoodEvalTvAnim.startAnimation(animationSet);
			
			mEvalGoodPos = -1;
		}
		else
		{
			vh.mGoodEvalTvAnim.setVisibility(View.INVISIBLE);
			vh.mGoodEvalTvAnim.clearAnimation();
		}
		
		// The collect overlay is optional, so its request is only consumed when the view exists.
		if(vh.mCollectAnim != null)
		{
			if(position == mCollectPos)
			{
				vh.mCollectAnim.setVisibility(View.VISIBLE);
				TranslateAnimation tAnimation = new TranslateAnimation(0, 0, 0, -50f);
				AlphaAnimation aAnimation = new AlphaAnimation(1f, 0.0f);
				
				ScaleAnimation sAnimation = new ScaleAnimation(1F,2F,1F,2F,0.5f, 0.5f);
				
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(tAnimation);
				animationSet.addAnimation(aAnimation);
				animationSet.addAnimation(sAnimation);
				
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true);
				animationSet.setDuration(ANIM_DURATION);
				
				String text; 
				int color;
				
				// mCollect is the flag passed to setCollectAnim for this request: collecting shows
				// a gain, uncollecting a loss.
				if(mCollect)
				{
					color = mContext.getResources().getColor(R.color.evalgood_color);
					text = "+1";
				}
				else
				{
					color = mContext.getResources().getColor(R.color.evalbad_color);
					text = "-1";
				}
				
				vh.mCollectAnim.setText(text);
				vh.mCollectAnim.setTextColor(color);
				vh.mCollectAnim.startAnimation(animationSet);
				
				mCollectPos = -1;
			}
			else
			{
				vh.mCollectAnim.setVisibility(View.INVISIBLE);
				vh.mCollectAnim.clearAnimation();
			}
		}
	}
	
	/**
	 * The author label uses the nickname; without one it uses the masked caller from getCaller;
	 * with no author info at all it uses the guest string. Record items show their description and
	 * other types show their text content.
	 */
	private void initTitleArea(ViewHolder vh, ScriptInfo item, int position)
	{
		BaseUserInfo ui = item.getAuthorInfo();
		if(ui != null)
		{
			String name = ui.getNickName();
			if(name == null)
			{
				name = getCaller(ui.getCaller());
			}
			
			vh.mAutherTv.setText(name);
		}
		else
		{
			vh.mAutherTv.setText(mContext.getString(R.string.guest));
		}
		
		vh.mTimeTv.setText(item.getReleaseTime());
		
		if(item.getType() == ScriptType.Record)
		{
			vh.mContentTv.setText(item.getScriptDesc());
		}
		else
		{
			vh.mContentTv.setText(item.getTextContent());
		}
		
		// The locally stored rating decides highlighting: with no record or OPT_NONE both sides
		// use the normal color and icons; otherwise OPT_UP highlights the good side and OPT_DOWN
		// the bad side.
		ScriptOptRecord record = mOptManager.getRecord( item.getId());
		
		int color_good = mContext.getResources().getColor(R.color.evalgood_color);
		int color_bad = mContext.getResources().getColor(R.color.evalbad_color);
		int color_normal = mContext.getResources().getColor(R.color.normal_eval_color);
		
		// 操作状态：0 未评价，1 好评，2 差评
		if(record == null || record.getOptStatus() == ScriptOptRecord.OPT_NONE)
		{
			vh.mGoodEvalTv.setTextColor(color_normal);
			vh.mBadEvalTv.setTextColor(color_normal);
			vh.mGoodEvalIV.setImageResource(R.drawable.good_eval);
			vh.mBadEvalIV.setImageResource(R.drawable.bad_eval);
		}
		else
		{
			if(mOptManager.getOptStatus(item.getId()) == ScriptOptRecord.OPT_UP)
			{
				vh.mGoodEvalTv.setTextColor(color_good);
				vh.mGoodEvalIV.setImageResource(R.drawable.good_eval2);
				vh.mBadEvalIV.setImageResource(R.drawable.bad_eval);
				vh.mBadEvalTv.setTextColor(color_normal);
			}
			else if(mOptManager.getOptStatus(item.getId()) == ScriptOptRecord.OPT_DOWN)
			{
				vh.mGoodEvalTv.setTextColor(color_normal);
				vh.mGoodEvalIV.setImageResource(R.drawable.good_eval);
				vh.mBadEvalIV.setImageResource(R.drawable.bad_eval2);
				vh.mBadEvalTv.setTextColor(color_bad);
			}
		}
		
		// Counts come from ScriptOptList and ScriptCollectManager using the item and the context.
		int angImageUp = ScriptOptList.getShowUpCount( item , mContext);
		int angImageDown = ScriptOptList.getShowDownCount( item, mContext );
		
		int collectCount = ScriptCollectManager.getShowStoreCount(item, mContext);
		
		vh.mGoodEvalTv.setText(String.valueOf(angImageUp));
		// A positive down count gets a minus sign, so 3 shows as "-3", while 0 shows as "0".
		if(angImageDown > 0)
		{
			vh.mBadEvalTv.setText("-"+String.valueOf(angImageDown));
		}
		else
		{
			vh.mBadEvalTv.setText(String.valueOf(angImageDown));
		}
		
		if(vh.mCollectIV != null)
		{
			// mCollectTimesTv is used inside the mCollectIV check, so both are expected in the
			// same layout.
			if(mCollManager.isCollected(item))
			{
				vh.mCollectIV.setImageResource(R.drawable.collect_img2);
				vh.mCollectTimesTv.setTextColor(color_good);
			}
			else
			{
				vh.mCollectIV.setImageResource(R.drawable.collect_img);
				vh.mCollectTimesTv.setTextColor(color_normal);
			}
			
			vh.mCollectTimesTv.setText(String.valueOf(collectCount));
		}
		
		// The default image is set when there is no bitmap, so a recycled row does not keep the
		// previous item's icon.
		Bitmap bmap = item.getUserIcon();
		if(bmap != null)
		{
			vh.mUserIcon.setImageBitmap(bmap);
		}
		else
		{
			vh.mUserIcon.setImageResource(R.drawable.auther_img);
		}
	}
	
	/**
	 * Only SingTTS and Record items have audio, so the play button is removed from the layout for
	 * other types.
	 */
	private void initPlayArea(ViewHolder vh, ScriptInfo item, int position)
	{
		if(item.getType() == ScriptType.SingTTS || item.getType() == ScriptType.Record)
		{
			vh.mPlayAudio.setVisibility(View.VISIBLE);
			
			boolean is = false;
			
			// 正在播放的是我，就显示图片停止的图标
			if(mCurPlayIndex == position)
			{
				PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
				if (player != null) {
					PlayState state = player.getPlayState();
					if (state == PlayState.PLAYING
							|| state == PlayState.PREPARE) {
						is = true;
					}
				}
				
			}
			
			if(is)
				vh.mPlayAudio.setImageResource(R.drawable.btn_play_stop);
			else
				vh.mPlayAudio.setImageResource(R.drawable.btn_play_start);
		}
		else
		{
			vh.mPlayAudio.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The anchor button is hidden for SingTTS and Record items and shown for other types. The sing
	 * button is shown for TTS, SingTTS and Text items when the client supports it.
	 */
	private void initBLIArea(ViewHolder vh, ScriptInfo item, int position)
	{
		ScriptType type = item.getType();
		
		if(type == ScriptType.SingTTS  || type == ScriptType.Record)
		{
			vh.mSeclectAnchor.setVisibility(View.GONE);
		}
		else
		{
			vh.mSeclectAnchor.setVisibility(View.VISIBLE);
		}
		
		boolean isSingTTS = (type == ScriptType.TTS || type == ScriptType.SingTTS
				|| type == ScriptType.Text);
		
		// 此处更新趣唱图标
		if (ClientVersion.getInstance().isSupportSingTTS() && isSingTTS) {
			vh.mSingTTS.setVisibility(View.VISIBLE);
			// The click listener is attached only when the button is shown, and it is rebuilt on
			// each bind to capture the current position.
			vh.mSingTTS.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null)
						mListener.onFunnySingContent(position);
				}
			});
		} else {
			vh.mSingTTS.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each rating and collect area registers the container, the icon and the count text with the
	 * same callback, so a tap on any part has the same effect. Listeners are created on every bind
	 * so they report the row's current position.
	 */
	private void initListeners(ViewHolder vh, ScriptInfo item, int position)
	{
		vh.mGoodEval.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(mListener != null)
					mListener.onEavlGood(position);
			}
		});
		
		vh.mGoodEvalIV.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(mListener != null)
					mListener.onEavlGood(position);
			}
		});
		
		vh.mGoodEvalTv.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(mListener != null)
					mListener.onEavlGood(position);
			}
		});
		
		vh.mBadEval.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(mListener != null)
					mListener.onEvalBad(position);
			}
		});
		
		vh.mBadEvalIV.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(mListener != null)
					mListener.onEvalBad(position);
			}
		});
		
		vh.mBadEvalTv.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(mListener != null)
					mListener.onEvalBad(position);
			}
		});
		
		// The collect area is optional, so no collect callbacks are registered when its container
		// is absent.
		if(vh.mCollect != null)
		{
			vh.mCollect.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					if(mListener != null)
						mListener.onCollectRing(position);
				}
			});
			
			vh.mCollectIV.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					if(mListener != null)
						mListener.onCollectRing(position);
				}
			});
			
			vh.mCollectIV.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					if(mListener != null)
						mListener.onCollectRing(position);
				}
			});
			
			
		}
		
		// A tap on the content text asks the listener to edit that row.
		vh.mContentTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onEditContent(position);
			}
		});
		
		vh.mPlayAudio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onPlayRingAudio(position);
			}
		});
		
		vh.mSeclectAnchor.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if ( mListener != null )
					mListener.onSelectAnchor( position );
			}
		} );
		
		vh.mOrder.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if ( mListener != null )
					mListener.onOrderRing( position );
			}
		} );
		
		vh.mSetRing.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if ( mListener != null )
					mListener.onSetPhoneRing( position );
			}
		} );
		
		vh.mShare.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if ( mListener != null )
					mListener.onShare( position );
			}
		} );
	}
	
	/**
	 * Each animation setter clears the other two requests, so at most one row animates per
	 * refresh; notifyDataSetChanged rebinds the visible rows, which runs initAnim.
	 */
	public void setEvalGoodAnim(int pos)
	{
		mEvalBadPos = -1;
		mEvalGoodPos = pos;
		mCollectPos = -1;
		notifyDataSetChanged();
	}
	
	public void setEvalBadAnim(int pos)
	{
		mEvalBadPos = pos;
		mEvalGoodPos = -1;
		mCollectPos = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * collect picks "+1" or "-1" for the overlay; the counts themselves come from the managers on
	 * the same rebind.
	 */
	public void setCollectAnim(int pos, boolean collect)
	{
		mEvalBadPos = -1;
		mEvalGoodPos = -1;
		mCollectPos = pos;
		mCollect = collect;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null unless the trimmed caller has exactly 11 characters. Otherwise it keeps the
	 * first 3 and last 4 characters and replaces the middle 4: "12345678901" becomes
	 * "123****8901".
	 */
	public String getCaller(String caller)
	{
		if(caller == null ||
				caller.trim().length() != 11)
		{
			return null;
		}
		else
		{
			String name = caller.trim();
			
			name = name.substring(0, 3) + "****" + name.substring(7);
			
			return name;
		}
	}
	
	/**
	 * Widgets found once per inflated row; a field is null when the chosen layout has no view with
	 * that id.
	 */
	private class ViewHolder
	{
		public TextView mAutherTv;
		public TextView mTimeTv;
		public TextView mGoodEvalTv;
		public TextView mBadEvalTv;
		public TextView mCollectTimesTv;
		public TextView mContentTv;
		public ImageView mPlayAudio;
		public ImageButton mSeclectAnchor;
		public ImageButton mShare;
		public ImageButton mOrder;// 预约铃声
		public ImageButton mSetRing;
		public ImageButton mSingTTS;// 设置趣唱
		
		public RelativeLayout mGoodEval;
		public RelativeLayout mBadEval;
		public RelativeLayout mCollect;
		public ImageView mGoodEvalIV;
		public ImageView mBadEvalIV;
		public ImageView mCollectIV;
		
		public ImageView mUserIcon;
		
		public TextView mGoodEvalTvAnim;
		public TextView mBadEvalTvAnim;
		public TextView mCollectAnim;
	}

	/**
	 * Refreshes the list even when the index is unchanged, so the play icons follow a change in
	 * player state for the same row. A negative index means no row shows the stop icon.
	 */
	public void setPlayIndex(int index)
	{
		if(mCurPlayIndex != index)
		{
			mCurPlayIndex = index;
		}
        notifyDataSetChanged();
	}

	public int getPlayIndex()
	{
		return mCurPlayIndex;
	}
}
