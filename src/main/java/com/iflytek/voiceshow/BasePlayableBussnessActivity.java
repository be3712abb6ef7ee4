/*
 * Base activity for screens that play generated sing-TTS audio through the shared static player
 * and that order a colour ring, set a phone ringtone or share a clip. playOrStop starts or stops
 * playback, and PlayEventListener turns the player's broadcasts into
 * onPlayerStarted/onPlayerStopped calls for the subclass. When audio streams from the network, it
 * is written to a temporary file that the stream-end broadcast renames to the final cache path, so
 * the next playOrStop can play it locally. Ordering and ringtone requests detour through login or
 * registration when needed: the pending request and its type are kept in fields and resent from
 * onActivityResult.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.diyringbysingtts.DiyRingSingTTSRequest;
import com.iflytek.http.protocol.diyringbysingtts.DiyRingSingTTSResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult;
import com.iflytek.http.protocol.setringbysingtts.SetRingBySingTTSRequest;
import com.iflytek.http.protocol.setringringbysingtts.SetRingringBySingTTSRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.bussness.BussnessFactory;
import com.iflytek.voiceshow.bussness.RegisterBussnessJumpHelper;
import com.iflytek.voiceshow.bussness.RingringBussness;
import com.iflytek.voiceshow.bussness.RingtoneBussness;
import com.iflytek.voiceshow.helper.DownloadHelper;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.LoginHelper;

import java.io.File;

/**
 * 所有能用播放器的module必须继承此类,方便管理播放器回调
 */
public abstract class BasePlayableBussnessActivity extends CustomBaseActivity 
			implements RingtoneBussness.OnRingtoneBussnessListener,
			RingringBussness.OnRingringBussnessListener, RingringBussness.OnDownloadRingringListener
{
	/**
	 * Receiver for the player broadcasts; null means it is not registered, which lets
	 * registerBroadcast and unRegisterBroadcast each act only once.
	 */
	private PlayEventListener mPlayerEventListener;
    /**
     * Item this activity last handed to the player. The receiver matches every event against it;
     * null means nothing of ours is playing.
     */
    private PlayableItem mCurPlayItem = null;
    /**
     * Final and temporary cache paths for the current network playback. They are set only when no
     * cached file exists, and cleared on stream end, on error or at the next playOrStop.
     */
    private String mCacheFile = null;
    private String mCacheTMPFile = null;
    
    private CustomProgressDialog mBufDialog = null;
    /**
     * Pending business after login or registration: mCondition picks the check in
     * onActivityResult, and mBussnessType picks which stored request to resend; -1 means none.
     */
    private int mCondition = -1;
    private int mBussnessType = -1;
    /**
     * registerBussness is passed the literals 1 and 2, which must stay equal to these values.
     */
    public static final int BT_ORDER_RINGTONE = 1;
    public static final int BT_SET_RINGRING = 2;
    /**
     * Requests are kept so onActivityResult can resend them after the user returns from login or
     * registration.
     */
    private BaseOrderRingRequest mOrderRingRequest;	// 订购彩铃请求
    private BaseRequest mSetRingringRequest;	// 设置手机铃声请求
    
    private DownloadHelper mDownloadHelper;	// 铃声下载管理器
    
    /**
     * Handle of the in-flight share request; onCancel and onTimeout cancel it through this field.
     */
    private BaseRequestHandler mReqHandler = null;
    private ShareReqeustListener mShareListener = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// Registered here and removed in onDestroy, so player events reach this activity for its
    	// whole lifetime.
    	registerBroadcast();
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	unRegisterBroadcast();
    	// The player is static and shared, so it is stopped here to keep audio from running after
    	// this screen is gone.
    	stopPlayer();
    }
    
    private void registerBroadcast()
    {
    	// Guard against registering the same receiver twice.
    	if(mPlayerEventListener == null)
    	{
    		mPlayerEventListener = new PlayEventListener();
        	IntentFilter filter = new IntentFilter();
        	filter.addAction("com.iflytek.ringdiy.requesturl.start");
        	filter.addAction("com.iflytek.ringdiy.requesturl.end");
        	filter.addAction("com.iflytek.ringdiy.playstatechanged");
        	filter.addAction("com.iflytek.ringdiy.playbackcomplete");
        	filter.addAction("com.iflytek.ringdiy.playbackprepare");
            filter.addAction("com.iflytek.ringdiy.playbackerror");
            filter.addAction("com.iflytek.ringdiy.volchenged");
            filter.addAction("com.iflytek.ringdiy.buffering");
            filter.addAction("com.iflytek.ringdiy.streamdata_end");
            registerReceiver(mPlayerEventListener, filter);
    	}
    }
    
    private void unRegisterBroadcast()
    {
        if(mPlayerEventListener != null)
        {
        	this.unregisterReceiver(mPlayerEventListener);
            mPlayerEventListener = null;
        }
    }
    
    @Override
    public PlayerService getPlayer()
    {
    	// Static player owned by the frame group; it can be null, and every caller here checks for
    	// that.
    	return VoiceShowFrameworkActivityGroup.getStaticPlayer();
    }
    
    protected abstract void onPlayerStarted();
    
    protected abstract void onPlayerStopped();
    
    public void onStartPlayer()
    {
    	
    }
    
    public void onStopPlayer()
    {
    	
    }
    
    protected abstract String formatCacheSingTTSFileName(Object obj, boolean isTMP);
    
    public void stopPlayer()
    {
        // Stops whatever the shared player holds, even an item started by another screen.
        PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
        if(player != null)
        {
            PlayableItem item = player.getCurrentItem(); 
            if(item != null)
            {
                item.isTheSameItem(mCurPlayItem);
            }
            // 无论是否为同一个item都停止播放
            player.stop();
        }
    }
    
    /**
     * Base rule compares by reference: true only when oldItem is non-null and is the same object
     * as newItem. Subclasses may override it to compare by content or by playType.
     */
    protected boolean isTheSamePlayableItem(PlayableItem oldItem, PlayableItem newItem, int playType)
    {
    	boolean ret = true;
    	if(oldItem == null || oldItem != newItem)
    	{
    		ret = false;
    	}
    	
    	return ret;
    }
    
    protected abstract PlayableItem createPlayableItem(Object obj, String localPath);
    
    /**
     * Toggles playback. The player's current item is compared with the item this activity last
     * started, not with obj, so while that item is still preparing or playing, any call stops it
     * instead of starting obj.
     */
    public void playOrStop(Object obj, int playType)
    {
        PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
        if(player != null)
        {
            PlayState state = player.getPlayState();
            PlayableItem currentItem = player.getCurrentItem();
            PlayableItem newItem = null;
            
            boolean theSameItem = isTheSamePlayableItem(currentItem, mCurPlayItem, playType);
            
            // 同一首正在缓冲或播放时停止
            if(theSameItem
            &&(state == PlayState.PREPARE || state == PlayState.PLAYING)
            )
            {
                player.stop();
                onStopPlayer();
            }
            else
            {
                // Clear old cache paths first, so a late stream-end event can't rename files that
                // belong to an earlier item.
                mCacheFile = null;
                mCacheTMPFile = null;
                boolean exist = false;
                // 如果正式路径文件存在 直接播放正式文件
                String fullPath = this.formatCacheSingTTSFileName(obj, false);
                if(fullPath != null)
                {
                    File file = new File(fullPath);
                    exist = file.exists();
                }
                
                if(exist)
                {
                	newItem = new LocalMusicItem(fullPath);
                	mCurPlayItem = newItem;
                    player.play(mCurPlayItem);
                }
                else
                {
                    // 正式文件不存在 临时文件存在则直接删除
                    String cacheTmpPath = this.formatCacheSingTTSFileName(obj, true);
                    mCacheFile = fullPath;
                    mCacheTMPFile = cacheTmpPath;
                    if(mCacheTMPFile != null)
                    {
                        File file = new File(mCacheTMPFile);
                        if(file.exists())
                        {
                            file.delete();
                        }
                    }
                    // The subclass builds the streaming item. If it returns null, mCurPlayItem
                    // becomes null and the method returns before onStartPlayer, so later events
                    // are reported as stopped.
                    newItem = createPlayableItem(obj, cacheTmpPath);
                	mCurPlayItem = newItem;
                	if(mCurPlayItem == null)
                	{
                		return;
                	}
                    player.play(mCurPlayItem);
                    // In the shown code this dialog is closed by the playback-error branch or by
                    // user cancel, which also stops the player.
                    showBufDialog();
                }
                onStartPlayer();
            }
        }
    }
    
    /**
     * Translates player broadcasts into subclass callbacks, acting only on events that concern
     * mCurPlayItem.
     */
    public class PlayEventListener extends BroadcastReceiver
    { 
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	String action = intent.getAction();
            PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
            // With no player or action there is nothing to match, so the subclass is told playback
            // stopped.
            if(player == null || action == null)
            {
                BasePlayableBussnessActivity.this.onPlayerStopped();
                return;
            }
            
            PlayableItem changeItem = player.getCurrentItem();
            
            // Nothing of ours was started, so any event leaves the subclass in the stopped state.
            if(mCurPlayItem == null) 
            {
                BasePlayableBussnessActivity.this.onPlayerStopped();
                return;
            }
            
            if("com.iflytek.ringdiy.requesturl.start".equals(action))
            {
            } 
            else if("com.iflytek.ringdiy.requesturl.end".equals(action))
            {  
            }
            // 状态改变
            else if("com.iflytek.ringdiy.playstatechanged".equals(action))
            {
                PlayState state = player.getPlayState();
                if(state == null )
                {
                    BasePlayableBussnessActivity.this.onPlayerStopped();
                    return;
                }
                // A start is reported only when the changed item is ours and it is preparing or
                // playing, not for other screens' items.
                if(mCurPlayItem.isTheSameItem(changeItem) 
                && (state == PlayState.PLAYING || state == PlayState.PREPARE)) 
                {
                    onPlayerStarted();
                }
            }
            // 正常播放完成
            else if("com.iflytek.ringdiy.playbackcomplete".equals(action))
            {
            	BasePlayableBussnessActivity.this.onPlayerStopped();
            }
            // 数据流接收完成 临时文件转为正式缓存文件
            else if("com.iflytek.ringdiy.streamdata_end".equals(action))
            {
                // Reference check: only the exact item this activity started may promote its
                // temporary file.
                if(changeItem == mCurPlayItem)
                {
                    if(mCacheFile != null && mCacheTMPFile != null)
                    {
                        File tmp = new File(mCacheTMPFile);
                        File dst = new File(mCacheFile);
                        // Any older final file is removed first, so the rename target is free.
                        if(dst.exists())
                        {
                            dst.delete();
                        }
                        // An empty temporary file is not promoted, so the next play streams again
                        // instead of playing a zero-length cache.
                        if(tmp.exists() && tmp.length() > 0)
                        {
                            tmp.renameTo(dst);
                        }
                        // Cleared after promotion, so a repeated stream-end event does nothing.
                        mCacheFile = null;
                        mCacheTMPFile = null;
                    }
                }
            }
            // 开始播放
            else if("com.iflytek.ringdiy.playbackprepare".equals(action))
            {
                if(mCurPlayItem.isTheSameItem(changeItem)) 
                {
                	// 这里不需要再判断是否处在播放或缓冲状态也可以
                    onPlayerStarted();
                }
            }
            // 播放发生错误
            else if("com.iflytek.ringdiy.playbackerror".equals(action))
            {
                // On error the paths are dropped so a partial temporary file is never promoted.
                mCacheFile = null;
                mCacheTMPFile = null;
                
                if(mCurPlayItem.isTheSameItem(changeItem)) 
                {
                    // The player's description is shown when present; a blank one falls back to
                    // the built-in text.
                    String desc = intent.getStringExtra("playerrordesc");
                    if(desc == null || desc.trim().length() <= 0)
                    {
                        desc = "播放出错";
                    }
                    Toast.makeText(BasePlayableBussnessActivity.this, desc, Toast.LENGTH_SHORT).show();
                    // Forgetting the item makes every later event for it report stopped.
                    mCurPlayItem = null;
                } 
                
                dismissBufDialog();
                BasePlayableBussnessActivity.this.onPlayerStopped();
            }
        }
    }
    
    public void showBufDialog()
    {
    	// A new dialog is made on each call; cancelling it stops the shared player.
    	mBufDialog = new CustomProgressDialog(this, -1);
    	mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
	            if(player != null)
	            {
	                player.stop();
	            }
			}
		});
    	mBufDialog.show();
    }
    
    public void dismissBufDialog()
    {
    	if(mBufDialog != null)
    	{
    		mBufDialog.dismiss();
    		mBufDialog = null;
    	}
    }
    
    // ////////////// 彩铃订购功能方面 ////////////////
    public void orderColorRing(BaseOrderRingRequest request)
	{
		// A null request is ignored.
		if(request == null)
		{
			return;
		}
		
		// Stored before the login check so onActivityResult can resend this same request.
		mOrderRingRequest = request;
		ConfigInfo configInfo = App.getInstance().getConfig();
		if(configInfo == null || configInfo.isNotLogin())
		{
			// Not logged in: the login flow runs and the order resumes from onActivityResult with
			// BT_ORDER_RINGTONE.
			login(BT_ORDER_RINGTONE);
		}
		else
		{
			// The caller comes from the config, then the business object reports back through this
			// activity's listener methods.
			mOrderRingRequest.setCaller(configInfo.getCaller());
            RingtoneBussness bussness = BussnessFactory.getInstance().getRingtoneBussness(null);
            bussness.setListener(this);
		    bussness.order(BasePlayableBussnessActivity.this, request);
		}
	}
	
	public void orderColorRingBySingTTS(QuerySingTTSTemplateListResult.SingTTSTemplateItem templateItem, String id, String text, boolean hasNamePrefix)
	{
		SetRingBySingTTSRequest request = new SetRingBySingTTSRequest();
		request.setTextContent(text);
		request.setId(id);
		request.setTemplateId(templateItem.getId());
		request.setTemplateName(templateItem.getName());
		// The current time in milliseconds is appended so each generated ring gets a distinct
		// name.
		request.setName("歪唱" + System.currentTimeMillis());
		request.setUncheck(hasNamePrefix);
		orderColorRing(request);
	}
	
    /**
     * 设置手机铃声
     * @param request
     */
	public void setPhoneRing(BaseRequest request)
	{
		if(request == null)
		{
			return;
		}
		
		// Same pattern as orderColorRing: keep the request, detour through login if needed,
		// otherwise download.
		mSetRingringRequest = request;
		ConfigInfo configInfo = App.getInstance().getConfig();
		if(configInfo == null || configInfo.isNotLogin())
		{
			login(BT_SET_RINGRING);
		}
		else
		{
			mSetRingringRequest.setCaller(configInfo.getCaller());
            RingringBussness bussness = BussnessFactory.getInstance().getRingringBussness();
            bussness.setListener(this);
            // The subclass parser pulls the download URL out of the server result; the business
            // then calls onDownloadRingring with it.
            bussness.setUrlParser(this.getParser());
            bussness.setOnDownloadListener(BasePlayableBussnessActivity.this);
            bussness.download(this, request);
		}
	}
	
	protected abstract RingringBussness.OnParseUrlFromResult getParser();
	
	public void setPhoneRingBySingTTS(QuerySingTTSTemplateListResult.SingTTSTemplateItem item, String id, String text, boolean hasNamePrefix)
	{
		SetRingringBySingTTSRequest request = new SetRingringBySingTTSRequest();
		request.setTextContent(text);
        request.setId(id);
        request.setName("我的手机铃声" + System.currentTimeMillis());
        request.setTemplateId(item.getId());
        request.setTemplateName(item.getName());
        request.setUnCheck(hasNamePrefix);
        setPhoneRing(request);
	}
	
	public void shareSingTTS(final QuerySingTTSTemplateListResult.SingTTSTemplateItem item, String id, String text)
	{
		// A missing template id or blank text returns silently, with no dialog and no request.
		if((item == null) || (item.getId() == null)
		|| (text == null) || ("".equals(text.trim())))
		{
			return;
		}
		
		DiyRingSingTTSRequest request = new DiyRingSingTTSRequest();
		request.setHandleUpgrate(false);
		request.setTextContent(text);
		request.setTemplateId(item.getId());
		request.setTemplateName(item.getName());
		request.setId(id);
		request.setUse("1");
		// One listener is created lazily and reused for every share request.
		if(mShareListener == null)
		{
			mShareListener = new ShareReqeustListener();
		}
		// The handle is kept so the wait dialog's cancel or timeout can abort this request.
		mReqHandler = HttpRequestInvoker.execute(request, mShareListener, request.getPostContent(), this);
        showWaitDlg();
	}
	
	public class ShareReqeustListener implements HttpRequestListener
	{

		@Override
		public void onHttpRequestCompleted(final BaseResult result, 
				int requestTypeId)
		{
			// The HTTP callback is moved to the UI thread because it closes a dialog and shows
			// toasts.
			BasePlayableBussnessActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
	                // 隐藏等待框
					dismissWaitDlg();
					// 数据解析出错
					if(null == result)
					{
						Toast.makeText(BasePlayableBussnessActivity.this, getString(R.string.network_exception_retry_later), 
								Toast.LENGTH_SHORT).show();
					}
					else if(result.requestSuccess())
					{
						// The cast relies on this listener serving only DiyRingSingTTSRequest.
						onShareReqeustResult((DiyRingSingTTSResult)result);
					}
					else
					{
						Toast.makeText(BasePlayableBussnessActivity.this, result.getReturnDesc(), 
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		@Override
		public void onHttpRequestError(int errorCode, int requestTypeId,
				final String errorMsg)
		{
			BasePlayableBussnessActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// 隐藏等待框
					dismissWaitDlg();
					Toast.makeText(BasePlayableBussnessActivity.this, getString(R.string.network_exception_retry_later), 
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// Cancelling the wait dialog aborts any in-flight share request.
		if(mReqHandler != null)
		{
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}
	
	@Override
	public void onTimeout(CustomProgressDialog dlg, int type)
	{
		super.onTimeout(dlg, type);
		
		// On timeout the request is aborted, so a late reply can't act after the user has been
		// told it failed.
		if(mReqHandler != null)
		{
			mReqHandler.cancel();
			mReqHandler = null;
		}
		Toast.makeText(this, getString(R.string.network_timeout), Toast.LENGTH_SHORT)
			.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// 激活成功执行功能
		if(Activity.RESULT_OK == resultCode
		&& (mBussnessType == BT_ORDER_RINGTONE || mBussnessType == BT_SET_RINGRING))
		{
			// Pending state is copied and reset before resending, because orderColorRing or
			// setPhoneRing may call login again and set new pending values.
			int type = mBussnessType;
			int condition = mCondition;
			mBussnessType = -1;
			mCondition = -1;
			boolean needReg = false;
			boolean needGoAngin = false;
            ConfigInfo configInfo = App.getInstance().getConfig();
            
			// Condition -1 comes from login and needs a logged-in user; 1 needs a ringtone user, 2
			// a DIY ring user and 3 both. Any other value ends here with the state already
			// cleared.
			if(-1 == condition)
			{
				needReg = configInfo.isLogin();
			}
			else if(1 == condition)
			{
				needReg = configInfo.isRingtoneUser();
				// If the user must open the service on the operator's website and is not yet a
				// ringtone user, only a hint is shown.
				if(configInfo.isNeedOpenOnOfficeWebsite()
				&& !configInfo.isRingtoneUser())
				{
					needGoAngin = true;
				}
			}
			else if(2 == condition)
			{
				needReg = configInfo.isDiyRingUser();
			}
			else if(3 == condition)
			{
				needReg = (configInfo.isDiyRingUser() && configInfo.isRingtoneUser());
				if(configInfo.isNeedOpenOnOfficeWebsite()
				&& !configInfo.isRingtoneUser())
				{
					needGoAngin = true;
				}
			}
			else
			{
				return;
			}
			
			// Example: condition 3 with a DIY user who is not a ringtone user and the website flag
			// on gives needReg false and needGoAngin true, so the toast is shown instead of a
			// resend.
			if(needReg)
			{
				if(type == BT_SET_RINGRING)
		        {
		            setPhoneRing(mSetRingringRequest);
		        }
		        else if(type == BT_ORDER_RINGTONE)
		        {
		            orderColorRing(mOrderRingRequest);
		        }
			}
			else if(needGoAngin)
			{
				Toast.makeText(BasePlayableBussnessActivity.this, configInfo.getOpenRingTypeDesc(), Toast.LENGTH_SHORT)
					.show();
			}			
		}
	}
	
	public void login(int bussnessType)
	{
		// Condition -1 makes onActivityResult check only that the user is now logged in.
		mCondition = -1;
		mBussnessType = bussnessType;
		// Both login intents carry request code 1; LoginHelper picks which one to launch.
		Intent loginIntent = new Intent(this, ClientLoginActivity.class);
		loginIntent.putExtra("tag_request_code", 1);
        Intent carrierLoginIntent = new Intent(this, MOLoginActivity.class);
        carrierLoginIntent.putExtra("tag_request_code", 1);
		LoginHelper loginHelper = new LoginHelper();
		loginHelper.login(this, loginIntent, carrierLoginIntent, 1);
	}
	
	protected void onShareReqeustResult(DiyRingSingTTSResult result)
	{
		// A null audio URL gives null share content, yet the share screen is still started.
		String url = result.getAudioUrl();
		String shareContent = formatShareContent(url);
		Intent intent = new Intent(this, ShareListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("key_share_content", shareContent);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	
	/**
	 * Both URLs are padded with spaces so they stand apart from the text around them; the format
	 * string must take two string arguments.
	 */
	private String formatShareContent(String audioUrl)
	{
		String ret = null;
		if(audioUrl != null)
		{
			String format = getString(R.string.singtts_share_format);
			ret = String.format(format, " " + audioUrl + " ", 
					" " + getString(R.string.apk_download_url) + " ");
		}
		return ret;
	}
	
	// ////////////// 彩铃订购功能方面 end //////////////
	
	// ////////////// 铃声下载以及设置功能方面 ////////////////
	
	@Override
	public void onOpenRingtoneSuccess(BaseResult result)
	{
		
	}
	
	/**
	 * Business callbacks may arrive off the UI thread, so the toast is posted to it.
	 */
	@Override
	public void onOrderRingtoneSuccess(final BaseResult result)
	{
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				Toast.makeText(BasePlayableBussnessActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT)
					.show();
			}
		});
	}

	@Override
	public void onNoCaller()
	{
		
	}

	/**
	 * Type 1 is BT_ORDER_RINGTONE, so a successful registration resends the stored order.
	 */
	@Override
	public void onNeedRegRingtoneUser(int condition)
	{
		// 跳转注册开通彩铃
		registerBussness(condition, 1);
	}

	@Override
	public void onRingTipError(final String errText)
	{
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				Toast.makeText(BasePlayableBussnessActivity.this, errText, Toast.LENGTH_SHORT)
					.show();
			}
		});
	}
	
	/**
	 * Pending state is kept only when the jump helper returns 0; any other return clears it, so
	 * onActivityResult will not resend.
	 */
	private void registerBussness(final int condition, final int bussnessType)
	{
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(BasePlayableBussnessActivity.this, condition);
				if(ret == 0)
				{
					mCondition = condition;
					mBussnessType = bussnessType;
				}
				else
				{
					mBussnessType = -1;
					mCondition = -1;
				}
			}
		});
	}
	
	@Override
	public void onDownloadLogin()
	{
		
	}

	@Override
	public void onDownloadRingring(final String url)
	{
		// Runs on the UI thread: checks network, then external storage, then starts the download.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				ConnectionMgr conn = ConnectionMgr.getInstance(BasePlayableBussnessActivity.this);
				// 无网络
				if(-1 == conn.getCurrentNetworkType())
				{
					Toast.makeText(BasePlayableBussnessActivity.this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT)
						.show();
				}
				else if(FolderMgr.getInstance().isExternalStorageAvailabl())
				{
				    // The download helper is created on first use and reused for later downloads.
				    if(mDownloadHelper == null)
				    {
				        createDownloadHelper();
				    }
				    
                    // The file name taken from the URL is also what the completion command uses to
                    // find the file.
                    String fileName = UrlHelper.getFileNameFromUrl(url);
                    WebMusicItem webItem = new WebMusicItem();
                    webItem.setFileDownloadUrl(url);
                    webItem.setFileName(fileName);
				    mDownloadHelper.start(webItem);
				}
				// 提示插入SD卡
				else
				{
					Toast.makeText(BasePlayableBussnessActivity.this, getString(R.string.please_insert_sdcard), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Type 2 is BT_SET_RINGRING, so a successful registration resends the stored ringtone request.
	 */
	@Override
	public void onNeedRegRingtone(int condition)
	{
		registerBussness(condition, 2);
	}

	@Override
	public void onDownloadTipError(final String errText)
	{
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				Toast.makeText(BasePlayableBussnessActivity.this, errText, Toast.LENGTH_SHORT)
					.show();
			}
		});
	}
	// ////////////// 铃声下载以及设置功能方面 end ////////////////
	
	private void createDownloadHelper()
	{
        // Downloads go to the ringtone folder, and the completion command below sets each finished
        // file as the phone ringtone.
        mDownloadHelper = new DownloadHelper(this, FolderMgr.getInstance().getRingringBaseDir());
        // 铃声下载完成之后自动设置为手机铃声
        mDownloadHelper.setOnDownloadCompleteCmd(new DownloadHelper.OnDownloadCompleteCommand() {
            
            @Override
            public void execute(WebMusicItem webItem)
            {
                String fileName = webItem.getFileName();
                // The path is the base directory string directly followed by the file name, the
                // same folder the helper was given.
                File downloadFile = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
                if(downloadFile.exists())
                {
                	// The extension is stripped for the title: "song.mp3" becomes "song". index >
                	// 0 leaves ".mp3" and names with no dot unchanged.
                	int index = fileName.lastIndexOf('.');
                	if(index > 0)
                	{
                		fileName = fileName.substring(0, index);
                	}
                	
                	// The absolute path and the title are passed on, and the boolean result picks
                	// the success or failure toast.
                	boolean isSuccess = RingtoneManagerEnhanced.setRingtone
                							(BasePlayableBussnessActivity.this, downloadFile.getAbsolutePath(), fileName);
                    if(isSuccess)
        			{
        				Toast.makeText(BasePlayableBussnessActivity.this, getString(R.string.set_ringring_success), Toast.LENGTH_LONG).show();
        			}
        			else
        			{
        				Toast.makeText(BasePlayableBussnessActivity.this, getString(R.string.set_ringring_failed), Toast.LENGTH_LONG).show();
        			}
                }
            }
        });		        
	}
}
