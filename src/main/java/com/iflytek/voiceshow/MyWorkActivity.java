/*
 * Shows the signed-in user's own works in a pull-to-refresh list, seeded from a query result
 * passed in the intent, and lets each row play, publish, share, edit, delete, or become a color
 * ring or phone ring. Network replies come back through onHttpRequestCompleted and
 * onHttpRequestError and are routed by request type id. Refresh and get-more share mReqHandler and
 * a 30-second timeout handler, while delete and sing-template requests use mReqForeHandler behind
 * a wait dialog. Player broadcasts flow into PlayerEventReceiver, which moves the adapter's
 * playing row. Actions that need a subscription record mCmd, mCondition and mCurrentIndex so
 * onActivityResult can resume them after registration.
 */
package com.iflytek.voiceshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.CustomToast;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.deletework.DeleteWorkRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListRequest;
import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult;
import com.iflytek.http.protocol.releaseid.ReleaseScriptByIDResult;
import com.iflytek.http.protocol.scriptlist.QueryScriptListRequest;
import com.iflytek.http.protocol.scriptlist.QueryScriptListResult;
import com.iflytek.http.protocol.scriptlist.ScriptAdditionalInfo;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.http.protocol.setringbyid.SetColorRingByIDRequest;
import com.iflytek.http.protocol.setringringbyid.SetRingringByIDRequest;
import com.iflytek.http.protocol.setringringbyid.SetRingringByIDResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.bussness.AnchorListDialogHelper;
import com.iflytek.voiceshow.bussness.BussnessFactory;
import com.iflytek.voiceshow.bussness.PostScriptHelper;
import com.iflytek.voiceshow.bussness.RegisterBussnessJumpHelper;
import com.iflytek.voiceshow.bussness.RingringBussness;
import com.iflytek.voiceshow.bussness.RingtoneBussness;
import com.iflytek.voiceshow.data.MyWorkCache;
import com.iflytek.voiceshow.data.SingTTSMelodyCache;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.DownloadHelper;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.ScriptOptSyncManager;
import com.iflytek.voiceshow.helper.SquareImageStrechHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MyWorkActivity extends ScriptListBaseActivity
		implements HttpRequestListener, OnMyWorkItemClickListener, PostScriptHelper.OnPostScriptEventListener, RingtoneBussness.OnRingtoneBussnessListener,
		ImageLoader.OnImageLoaderListener, RingringBussness.OnRingringBussnessListener, RingringBussness.OnDownloadRingringListener, ScriptOptSyncManager.OnScriptListSyncListener, AdapterView.OnItemLongClickListener, DropDownToRefreshListView.OnRefreshListener {
	
	/**
	 * Boolean extra; true means the passed list came from the network and its counts should be
	 * synced with the server.
	 */
	public static final String INTENT_ID_HTTP = "intent_id_http";

	/**
	 * Serializable extra carrying the QueryScriptListResult to display; without it onCreate
	 * finishes at once.
	 */
	public static final String INTENT_ID_MYWORK_QUERY_RESULT = "intent_id_mywork_query_result";

	/**
	 * Handle for refresh and get-more requests; cancelRequest cancels it and ends the refresh
	 * animation.
	 */
	private BaseRequestHandler mReqHandler = null;

	/**
	 * Handle for requests shown behind the wait dialog (delete, sing template list); cancelling
	 * that dialog cancels it.
	 */
	private BaseRequestHandler mReqForeHandler = null;

	private DropDownToRefreshListView mListView;

	private QueryScriptListResult mResult;

	private BaseMyWorkItemAdapter mAdapter;

	private PostScriptHelper mPostHelper = null;

	public static final int CMD_NONE = -1; // 无动作

	public static final int CMD_POST_TEXT = 1; // 发布文本
	
	public static final int CMD_ORDER_COLOR_RING = 2; //订购彩铃
	
	public static final int CMD_DOWNLOAD_RINGRING = 3; //下载振铃
	
	/**
	 * Action to resume in onActivityResult after a registration screen returns; only CMD_POST_TEXT
	 * and CMD_ORDER_COLOR_RING do work there.
	 */
	private int mCmd = CMD_NONE;
	
	/**
	 * Registration type from the business callbacks: 1 needs ringtone membership, 2 DIY
	 * membership, 3 both; -1 makes onActivityResult return without resuming.
	 */
	private int mCondition = -1;
	
	/**
	 * Row that the pending action applies to, read again by doPost or orderColorRingByID after
	 * registration.
	 */
	private int mCurrentIndex = -1;
	
	private LinearLayout mGetMoreBtn = null;
	
	/**
	 * Page number sent by the next get-more request; raised by one on every successful get-more
	 * reply, even an empty one.
	 */
	private int mPageIndex = 0;
	
	private ImageLoader mImageLoader;
	
	private LinearLayout mProgressLayout;
	
	/**
	 * Request type id given to pull-to-refresh queries so replies and timers can tell them apart
	 * from get-more queries.
	 */
	public static final int REQUEST_ID_REFRESH = -1;
	
	/**
	 * Item this screen asked the player to play; broadcasts about other items are ignored by
	 * comparing against it.
	 */
	private PlayableItem mCurPlayItem = null;
	
	/**
	 * Data index of the playing row, or -1 when none; the adapter highlights this index.
	 */
	private int mCurPlayIndex = -1;
	
	private PlayerEventReceiver mPlayerEventListener;
	
	private CustomProgressDialog mBufDialog = null;
	
	/**
	 * Final cache path of a streamed track; together with mTempFilePath it is set only while
	 * streaming an uncached track.
	 */
	private String mAudioFilePath;
	
	/**
	 * Path the stream is written to while playing; on the stream-end broadcast it is renamed onto
	 * mAudioFilePath.
	 */
	private String mTempFilePath;
	
	public static final int MYWORK_ACTIVITY_PLAY_ITEM_ID = 11;	
	
	private DownloadHelper mDownloadHelper;
	
	private AnchorListDialogHelper mAnchorListHelper;
	
	private AnchorListDialogHelper.PlayerEventReceiver mPlayerEventReceiver;
	
	/**
	 * Row chosen for deletion; the confirm dialog and the delete reply both read it, so it must
	 * stay unchanged while the request runs.
	 */
	private int mRemoveIndex = -1;
	
	/**
	 * Row whose sing-TTS action is pending until the melody list is available.
	 */
	private int mSingTTSIndex = -1;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById can return the pull list.
		setCenterView(R.layout.mywork_scriptlist);
		mListView = (DropDownToRefreshListView) findViewById(R.id.base_pulllist);
		
		//从本地缓存中获取“我的作品”
        loadLastUpdate(mListView, true);
		
		// With no result extra the activity finishes, so every later field (adapter, loaders,
		// receivers) stays null for this instance.
		mResult = (QueryScriptListResult) (getIntent()
				.getSerializableExtra(INTENT_ID_MYWORK_QUERY_RESULT));
		
		if(mResult == null){
			IFlytekLog.e("devlog", "没有数据，直接返回");
			finish();
		}else{
			
			boolean http = getIntent().getBooleanExtra(MyWorkActivity.INTENT_ID_HTTP, false);
			
			//只有从网络上获取的列表才需要到服务器上同步信息
			if(http){
				// Server sync of up, down, store and share counts; results return later through
				// onScriptListSync.
				ScriptOptSyncManager.getInstance(this).notifyScriptListSync(mResult.getScriptList(), ScriptOptSyncManager.SYNC_ID_MYWORK, this);
			}
			
			mAdapter = null;
			
			// Both adapters wrap the same list object held by mResult, so edits to that list show
			// after notifyDataSetChanged.
			if(ClientVersion.getInstance().isShowMyWorkCheckStatus()){
				mAdapter = new MyWorkListAdapter(mResult.getScriptList(), this, this);
			}else{
				mAdapter = new MyWorkListNoCheckStatusAdapter(mResult.getScriptList(), this, this);
			}
			
			// The footer is added before setAdapter, which older ListView versions require for
			// footers.
			addMoreButton();
			mListView.setAdapter(mAdapter);
	        mListView.setOnRefreshListener(this);
	        
	        if(ClientVersion.getInstance().isSupportDelWork()){
	        	mListView.setOnItemLongClickListener(this);
	        }
	        
			// The list from the intent counts as page 0, so the first get-more asks for page 1.
			mPageIndex = 1;
			
			this.mAnchorListHelper = new AnchorListDialogHelper();
			this.mPlayerEventReceiver = this.mAnchorListHelper.registerBroadcast(this);
			
			startImageLoader();
			
			//初始化下载器
			mDownloadHelper = new DownloadHelper(this, FolderMgr.getInstance().getRingringBaseDir());
			// When a ring download finishes, the file is set as the phone ringtone titled by its
			// name without extension, e.g. "song.mp3" becomes "song"; pos > 0 keeps a name like
			// ".mp3" whole.
			mDownloadHelper.setOnDownloadCompleteCmd(new DownloadHelper.OnDownloadCompleteCommand() {
				
				@Override
				public void execute(WebMusicItem item) {
					String fileName = item.getFileName();
					File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
					if(file.exists()){
						int pos = fileName.lastIndexOf('.');
						if(pos > 0){
							fileName = fileName.substring(0, pos);
						}
						boolean b = RingtoneManagerEnhanced.setRingtone(MyWorkActivity.this, file.getAbsolutePath(), fileName);
						if(b){
							Toast.makeText(MyWorkActivity.this, getString(R.string.set_ringring_success), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(MyWorkActivity.this, getString(R.string.set_ringring_failed), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			
			//注册播放事件广播
			registerBroadcast();
			
			setActivityTitle(R.string.mywork);
			
			// Registered last so onScriptListSync can update mResult; removed again in onDestroy.
			ScriptOptSyncManager.getInstance(this).addListener(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing cancels pending icon loads; onResume restarts them.
		pauseImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();
        resumeImageLoader();
        if(this.mAnchorListHelper != null){
        	this.mAnchorListHelper.update();
        }
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
        
        ScriptOptSyncManager.getInstance(this).removeListener(this);
        
        if(mAnchorListHelper != null){
        	mAnchorListHelper.unRegisterBroadcast(this, this.mPlayerEventReceiver);
        }
        
        // Drops any pending timeout message so onRefreshTimeout or onGetMoreTimeout cannot run
        // after the activity is gone.
        mTimeouthandler.removeCallbacksAndMessages(null);
        
		cancelRequest();
		
		if(mReqForeHandler != null){
			this.mReqForeHandler.cancel();
			this.mReqForeHandler = null;
		}
		
		// The shared player is stopped only if it still holds this screen's item, so playback
		// started elsewhere keeps going.
		if(this.mCurPlayItem != null){
			PlayerService player = this.getPlayer();
    		if(player != null){
    			if(this.mCurPlayItem == player.getCurrentItem()){
    				player.stop();
    			}
    		}
		}
		destroyImageLoader();
		unRegisterBroadcast();
    }
	
	@Override
	public void onRefresh() {
		// The refresh query uses the current caller from config; the reply is routed by
		// REQUEST_ID_REFRESH to onRefreshSuccess.
		ConfigInfo config = App.getInstance().getConfig();
		String caller = config.getCaller();
		QueryScriptListRequest request = QueryScriptListRequest.getMyWorkRequest(caller);
		request.setRequestTypeId(REQUEST_ID_REFRESH);
		mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
		
		// Message 0 fires onRefreshTimeout after 30 seconds unless cancelTimer removes it when a
		// reply arrives.
		mTimeouthandler.sendEmptyMessageDelayed(0, 30000L);
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		// Stops the matching timeout before the UI work, because the reply may arrive on a worker
		// thread while the timer runs on the main looper.
		cancelTimer(requestTypeId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					if (result.requestSuccess()) {
						// Request types not listed here are ignored on success.
						switch (requestTypeId){
						case REQUEST_ID_REFRESH:
							onRefreshSuccess((QueryScriptListResult) result);
							break;
						case RequestTypeId.QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID:
							dismissWaitDialog();
							onSingTTSList((QuerySingTTSTemplateListResult) result, true);
							break;
						case RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID:						
							onGetMoreSuccess((QueryScriptListResult) result);
							break;
							
						case RequestTypeId.DELETE_WORK_REQUEST_ID:
							dismissWaitDialog();
							removeItem(mRemoveIndex);
							break;
						}

					} else {
						mListView.onRefreshComplete();
						// -1 is REQUEST_ID_REFRESH; refresh failures use the custom toast, all
						// others the plain one.
						if(-1 == requestTypeId){
							CustomToast.makeText(MyWorkActivity.this, result.getReturnDesc(), 0).show();
						}else{
							Toast.makeText(MyWorkActivity.this, result.getReturnDesc(), 0).show();
						}

						// A failed get-more swaps the progress footer back to the more button so
						// the user can retry.
						if(requestTypeId == RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID){
							removeGetMorePb();
							addMoreButton();
						}else if(requestTypeId == RequestTypeId.DELETE_WORK_REQUEST_ID || requestTypeId == RequestTypeId.QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID){
							dismissWaitDialog();
						}
					}
				} else {
					IFlytekLog.e("devlog", "服务器返回错误");
					mListView.onRefreshComplete();
					dismissWaitDialog();
					// With no result at all the same footer swap happens for get-more;
					// dismissWaitDialog covers the delete and sing-template cases.
					if(requestTypeId == RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID){
						removeGetMorePb();
						addMoreButton();
					}
				}
			}
		});
	}
	
	@Override
	public void onHttpRequestError(final int errorCode, final int requestTypeId, String err){
		// Network errors cancel the timer, close any wait dialog and end the refresh animation
		// whatever the request type was.
		cancelTimer(requestTypeId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				
				mListView.onRefreshComplete();
				
				if(-1 == requestTypeId){
					CustomToast.makeText(MyWorkActivity.this, getString(R.string.network_exception_retry_later), 0).show();
				}else{
					Toast.makeText(MyWorkActivity.this, getString(R.string.network_exception_retry_later), 0).show();
				}

				if(requestTypeId == RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID){
					removeGetMorePb();
					addMoreButton();
				}
			}
		});
	}
    
    @Override
    public void onCancel(DialogInterface dialog){
    	super.onCancel(dialog);
    	if(this.mReqForeHandler != null){
    		this.mReqForeHandler.cancel();
    		this.mReqForeHandler = null;
    	}
    }
	
	/**
	 * Cancels only the background request and always ends the refresh animation, even when no
	 * request was pending.
	 */
	private void cancelRequest() {
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
        
        mListView.onRefreshComplete();
    }

	private void onGetMoreSuccess(QueryScriptListResult result){
		// Incremented before the size check, so an empty page still moves on to the next number.
		mPageIndex++;
		if(result.getScriptListSize() > 0){
			// The page id from the newest reply replaces the stored one and is sent with the next
			// get-more.
			mResult.setPageId(result.getPageId());
			// Icon loading is paused while author icons of the new rows are queued, then resumed
			// below.
			this.pauseImageLoader();
			int oldsize = mResult.getScriptListSize();
			for(int i=0;i<result.getScriptListSize();i++){
				ScriptInfo item = result.getScriptList().get(i);
				mResult.addItem(item);
				BaseUserInfo ui = item.getAuthorInfo();
				if(ui != null){
					// Author icons are cached under a name derived from the icon URL and keyed by
					// script id.
					String picName = FolderMgr.getInstance().getImageNameByMD5(ui.mIconUrl, "script_auther_img", "");
					mImageLoader.addUrl(ui.mIconUrl, item.getId(), picName);
				}
			}

			mAdapter.notifyDataSetChanged();
			
			// With 20 rows already shown this selects position 21, near the first appended row.
			mListView.setSelection(oldsize + 1);
			
			this.resumeImageLoader();
		}
		removeGetMorePb();
		addMoreButton();
		
		// Only the new page is synced; earlier rows were synced when they arrived.
		if(result.getScriptListSize() > 0){
			ScriptOptSyncManager.getInstance(this).notifyScriptListSync(result.getScriptList(), ScriptOptSyncManager.SYNC_ID_MYWORK, this);
		}
	}
	
	/**
	 * An empty refresh reply keeps the existing list and adapter, and skips caching and the
	 * refresh time stamp.
	 */
	private void onRefreshSuccess(QueryScriptListResult result){
		mListView.onRefreshComplete();
		if(result.getScriptListSize() > 0){
			mResult = result;
			
			// Page index restarts at 1. onClickGetMore sends the current index and a successful
			// reply increments it, so the next pages request 1, 2, 3 in turn.
			mPageIndex = 1;
			
			// The old footer belongs to the old page state; addMoreButton below adds a fresh one
			// only if hasMoreScript is true for the new result.
			removeMoreButton();
			
			// The bitmap held by the old adapter is carried over so the new adapter shows it
			// without reloading.
			Bitmap bmp = null;
			
			if(mAdapter != null){
				bmp = mAdapter.getBitmap();
			}
			
			if(ClientVersion.getInstance().isShowMyWorkCheckStatus()){
				mAdapter = new MyWorkListAdapter(mResult.getScriptList(), this, this);
			}else{
				mAdapter = new MyWorkListNoCheckStatusAdapter(mResult.getScriptList(), this, this);
			}
			
			mAdapter.setBitmap(bmp);
			
			addMoreButton();

			mListView.setAdapter(mAdapter);
			
			//保存更新
			MyWorkCache.getInstance().save(this, App.getInstance().getConfig().getCaller(), result);
			
			ScriptOptSyncManager.getInstance(this).notifyScriptListSync(result.getScriptList(), ScriptOptSyncManager.SYNC_ID_MYWORK, this);
			
			// 记录刷新时间
			updateRefreshTime(null, mListView);
		}
	}

	@Override
	public void onCollectRing(final int pos) {
		
	}

	@Override
	public void onEditContent(int pos) {
		// Only Text and TTS works open the editor, passing their text; other types do nothing.
		ScriptInfo script = mResult.getScriptList().get(pos);
		if (script.getType() == ScriptAdditionalInfo.ScriptType.Text
				|| script.getType() == ScriptAdditionalInfo.ScriptType.TTS) {
			Intent i = new Intent(this, ScriptEditActivity.class);
			i.putExtra("edit_tag", script.getTextContent());
			startActivity(i);
		} 
	}

	@Override
	public void onPlay(int pos) {
		if(mResult == null){
			return;
		}
		PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
		if(player == null){
			return;
		}
		
		// The previous index is kept locally, and the highlight is cleared before deciding, so a
		// tap on another row always removes the old row's mark.
		int curPlayIndex = this.mCurPlayIndex;
		this.mCurPlayIndex = -1;
		
		this.mAdapter.update(-1, this.getPlayer().getPlayState());
		int size = mResult.getScriptListSize();
		if(pos >= 0 && pos < size){
			PlayableItem item = player.getCurrentItem();
			// Tapping the row already playing toggles: UNINIT or READY plays again, PLAYING or
			// PAUSED stops; any other state does nothing.
			if(this.mCurPlayItem != null && this.mCurPlayItem.isTheSameItem(item) && pos == curPlayIndex){	
				PlayState state = player.getPlayState();
				switch(state){
				case UNINIT:
				case READY:
					doPlayItem(pos, player);
					break;
					
				case PLAYING:
				case PAUSED:
					player.stop();
					onPlayerStopped();
					break;
				}
			}else{
				doPlayItem(pos, player);
			}
		}
	}

	@Override
	public void onSelectAnchor(int pos) {
		if(pos >= 0 && pos < mResult.getScriptListSize()){
			ScriptInfo item = mResult.getScriptList().get(pos);
			// Mode 0 of the anchor dialog; the last flag is true when the work is unchecked or
			// passed review.
			this.mAnchorListHelper.show(this, item, 0, item.isUnCheck() || item.isCheckPass());
		}
	}

	@Override
	public void onOrderRing(int pos) {
		if(pos >= 0 && pos < mResult.getScriptListSize()){
			ScriptInfo item = mResult.getScriptList().get(pos);
			// Text works go through the anchor dialog in mode 1; every other type is ordered
			// directly by id.
			if(item.getType() == ScriptAdditionalInfo.ScriptType.Text){
				//文本彩铃
				this.mAnchorListHelper.show(this, item, 1, item.isUnCheck() || item.isCheckPass());
			}else{
				orderColorRingByID(pos);
			}
		}
	}
	
	@Override
	public void onSetPhoneRing(int pos) {
		int size = mResult.getScriptListSize();
		if(pos >= 0 && pos < size){
			mCurrentIndex = pos;
			ScriptInfo item = mResult.getScriptList().get(pos);
			ScriptAdditionalInfo.ScriptType type = item.getType();
			if(type == null){
				//理论上不该执行到这里
				IFlytekLog.e("devlog", "设置振铃：段子类型错误");
				return;
			}
			
			// Set before the type switch; onActivityResult takes no action for this command.
			this.mCmd = CMD_DOWNLOAD_RINGRING;
			
			switch(type){
			case Text:
				setTextRingring(item);
				break;
			case Unknow:
				IFlytekLog.e("devlog", "设置振铃：段子类型错误");
				break;
			case Record:
			case SingTTS:
			case TTS:
				ConfigInfo config = App.getInstance().getConfig();
				// Not-logged-in users are sent to login first; after login mCondition is -1, so
				// onActivityResult returns and the ring is not downloaded automatically.
				if ((config.isNotLogin())) {
					login();
				} else {
					setRingringByID(item);
				}
				break;
			}
		}	
	}

	private void setRingringByID(ScriptInfo item) {
		// The ringring business calls back through this activity for errors, registration and the
		// download URL.
		RingringBussness bussness = BussnessFactory.getInstance().getRingringBussness();
		bussness.setListener(this);
		bussness.setUrlParser(new RingringBussness.OnParseUrlFromResult() {

			@Override
			public String parseUrlFromResult(BaseResult result) {
				String audioUrl = null;
				if (result instanceof DiyRingTTSResult) {
					DiyRingTTSResult r = (DiyRingTTSResult) result;
					audioUrl = r.getAudioUrl();
				}
				return audioUrl;
			}
		});
		
		ConfigInfo config = App.getInstance().getConfig();
		bussness.setOnDownloadListener(this);
		
		String name = item.getScriptName();
		// A blank or missing work name falls back to a fixed label plus the current time in
		// milliseconds.
		if(name == null || "".equalsIgnoreCase(name.trim())){
			name = "我的彩铃"
					+ System.currentTimeMillis();
		}
		
		SetRingringByIDRequest request = new SetRingringByIDRequest(name);
		request.setCaller(config.getCaller());
		request.setId(item.getId());
		request.setUnCheck(item.isUnCheck());
		
		bussness.setUrlParser(new RingringBussness.OnParseUrlFromResult() {

			@Override
			public String parseUrlFromResult(BaseResult result) {
				String audioUrl = null;
				// The cast assumes the result passed in is a SetRingringByIDResult.
				SetRingringByIDResult sr = (SetRingringByIDResult) result;
				audioUrl = sr.getUrl();
				return audioUrl;
			}
		});
		bussness.download(this, request);
	}
	
	private void setTextRingring(ScriptInfo item){
		// Mode 2 of the anchor dialog handles setting a text work as phone ring.
		this.mAnchorListHelper.show(this, item, 2, item.isUnCheck() || item.isCheckPass());
	}
	
	private void login() {
		// Clearing the condition means onActivityResult will not resume any pending command after
		// login.
		mCondition = -1;
		Intent i = new Intent(this, ClientLoginActivity.class);
		i.putExtra("tag_request_code",
				1);
		startActivityForResult(i, 1);
	}
	
	@Override
	public void onShare(int pos) {
		ScriptInfo info = mResult.getScriptList().get(pos);
		// A copy of the script is shared rather than the list element itself.
		ScriptInfo shareInfo = new ScriptInfo(info);
		Intent i = new Intent(this, ShareListActivity.class);
		
		Bundle b = new Bundle();
		b.putString("share_content_type",
				"script");
		b.putSerializable("key_share_script", shareInfo);
		i.putExtras(b);
		startActivity(i);
	}
	
	@Override
	public void onPost(int pos) {
		ScriptInfo item;
		try{
			item = mResult.getScriptList().get(pos);
		}
		catch(IndexOutOfBoundsException e){
			e.printStackTrace();
			return;
		}
		
		// Only works that passed review or were never submitted can be posted; failed ones show
		// the reason, others are silently ignored.
		if(!(item.isCheckPass() || item.isNotCommitToCheck())){
			//审核未通过时提示原因
			if(item.isCheckFailed()){
				String title = "信息提示";
				String message = item.getCheckStatusDesc();
				TipDialog dlg = new TipDialog(this, title, message);
				dlg.show();
			}
			return;
		}
		mCurrentIndex = pos;
		// The helper is created once and reused; this activity receives its post events.
		if(mPostHelper == null){
			mPostHelper = new PostScriptHelper(this);
			this.mPostHelper.setPostListener(this);
		}
		doPost(pos);
	}
	
	private void doPost(int pos){
		if(pos >= 0 && pos < mResult.getScriptListSize()){
			ScriptInfo info = mResult.getScriptList().get(pos);
			Integer i = pos;
			// The boxed position is the tag that onPostSuccess unboxes to find the row.
			this.mPostHelper.postId(info, i);
		}
	}

	@Override
	public boolean onItemLongClick(int pos) {
		//不支持删除作品时不处理长按
		if(!ClientVersion.getInstance().isSupportDelWork()){
			return false;
		}
		
		// Stored in a field because both the confirm callback and the delete reply need it.
		mRemoveIndex = pos;
		AskDialog dlg = new AskDialog(this, "删除", "确定删除此作品信息");
		dlg.setListener(new AskDialog.OnAskDialogClickListener() {
			
			@Override
			public void onAskDialogConfirm() {
				doDelete(mRemoveIndex);
			}
			
			@Override
			public void onAskDialogCancel() {
				
			}
		});
		dlg.show();
		return true;
	}

	@Override
	public void onSingTTS(int pos) {
		this.mSingTTSIndex = pos;
		// A cached melody list is used directly and flagged as not from the network; otherwise one
		// is requested behind the wait dialog.
		QuerySingTTSTemplateListResult result = SingTTSMelodyCache.getInstance(this).getMelodyResult();
		if(result == null){
			QuerySingTTSTemplateListRequest request = new QuerySingTTSTemplateListRequest();
			request.setStart(0);
			mReqForeHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
			showWaitDialog(true, 0, 1);
		}
		else{
			this.onSingTTSList(result, false);
		}
	}

	@Override
	public void onPostLogin(Object tag) {
		
	}

	@Override
	public void onPostRegBussness(int type, Object tag) {
		// A return of 0 means the registration screen opened, so the post can be resumed on
		// return.
		int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(this, type);
		if(ret == 0){
			mCmd = CMD_POST_TEXT;
			this.mCondition = type;
		}else{
			mCmd = CMD_NONE;
			this.mCondition = -1;
		}
	}

	@Override
	public void onPostTipError(String err, Object tag) {
		Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPostSuccess(BaseResult result, Object tag) {
		Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		Integer i = (Integer) tag;
		int pos = i.intValue();
		// The tag is checked against the list bounds because the list may have changed while the
		// post was in flight.
		if(this.mResult != null && pos >= 0 && pos < this.mResult.getScriptListSize()){
			ReleaseScriptByIDResult r = (ReleaseScriptByIDResult)result;
			ScriptInfo info = r.getScriptInfo();
			if(info != null){
				this.mResult.getScriptList().get(i.intValue()).setRelease(info.isRelease());
				this.mResult.getScriptList().get(i.intValue()).setCheckStatus(info.getCheckStatus());
				this.mResult.getScriptList().get(i.intValue()).setCheckStatusDesc(info.getCheckStatusDesc());
			}
			
			mAdapter.notifyDataSetChanged();
			String xml;
			try {
				// The updated list is serialized back to XML and stored so the cached copy
				// reflects the new status.
				xml = this.mResult.printXml(30, 0);
				if (xml != null){
					MyWorkCache.getInstance().save(this, App.getInstance().getConfig().getCaller(), xml);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		// Only RESULT_OK returns are handled; cancelled screens leave any pending command unrun.
		if(resultCode == RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			this.mAnchorListHelper.onActivityResult();
			if (mCmd != CMD_NONE) {
				ConfigInfo config = App.getInstance().getConfig();
				boolean ut = false;
				boolean tip = false;
				if (!(config.isNotLogin())) {
					// Each condition decides which membership must now hold; ut enables the
					// resume, tip shows how to open the service when ringtone membership is still
					// missing.
					if(this.mCondition == 3){
						ut = (config.isDiyRingUser() && config.isRingtoneUser());
						tip = (config.isNeedOpenOnOfficeWebsite()
								&& !config.isRingtoneUser());
					}else if(this.mCondition == 2){
						ut = config.isDiyRingUser();
					}else if(this.mCondition == 1){
						ut = config.isRingtoneUser();
						tip = (config.isNeedOpenOnOfficeWebsite()
								&& !config.isRingtoneUser());
					}else{
						return;
					}
					
					if (ut) {
						switch (mCmd) {
						case CMD_NONE:
							break;
						case CMD_POST_TEXT:
							doPost(mCurrentIndex);
							break;
						case CMD_ORDER_COLOR_RING:
							orderColorRingByID(mCurrentIndex);							
							break;
						case CMD_DOWNLOAD_RINGRING:
							break;
						}
					} else if (tip) {
						Toast.makeText(this, config.getOpenRingTypeDesc(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	private void orderColorRingByID(int pos){
		mCurrentIndex = pos;
		// Updates mCurrentIndex so a registration detour can resume this same row.
		ScriptInfo item = mResult.getScriptList().get(this.mCurrentIndex);
		ConfigInfo config = App.getInstance().getConfig();
		SetColorRingByIDRequest request = new SetColorRingByIDRequest();
		request.setCaller(config.getCaller());
		request.setId(item.getId());

		// The uncheck flag is true for works that are unchecked or passed review, matching the
		// anchor dialog calls.
		request.setUnCheck(item.isUnCheck() || item.isCheckPass());

		String name = item.getScriptName();
		if (name == null || "".equalsIgnoreCase(name.trim())) {
			name = "我的彩铃" + System.currentTimeMillis();
		}
		request.setName(name);
		RingtoneBussness bussness = BussnessFactory.getInstance().getRingtoneBussness(null);
		bussness.setListener(this);
		bussness.order(this, request);
	}

	@Override
	public void onOpenRingtoneSuccess(BaseResult result) {
		
	}

	@Override
	public void onOrderRingtoneSuccess(final BaseResult result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(MyWorkActivity.this, result.getReturnDesc(),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onNoCaller() {
	}

	@Override
	public void onNeedRegRingtoneUser(final int type) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Registration opens from the UI thread; on success the order is remembered for
				// onActivityResult to repeat.
				int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(
						MyWorkActivity.this, type);
				if (ret == 0) {
					mCondition = type;
					mCmd = CMD_ORDER_COLOR_RING;
				} else {
					mCmd = CMD_NONE;
					mCondition = -1;
				}
			}
		});
	}

	@Override
	public void onRingTipError(final String err) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(MyWorkActivity.this, err, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	
	private boolean hasMoreScript(){
		boolean b;
		int size = mResult.getScriptListSize();
		int total = mResult.getTotal();
		// More pages exist while fewer rows are held than the server total, e.g. 20 of 45 gives
		// true, 45 of 45 false.
		if(size < total){
			b = true;
		}else{
			b = false;
		}
		return b;
	}
	
	private void addMoreButton(){
		// Does nothing when all rows are loaded or a button is already attached, so repeated calls
		// never stack footers.
		if(hasMoreScript() && mGetMoreBtn == null){
			mGetMoreBtn = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.get_more_btn, null);
			Button btn = (Button) mGetMoreBtn.findViewById(R.id.getmore_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The request is sent first, then the button is replaced by a progress footer
					// until a reply, error or timeout puts it back.
					onClickGetMore();
					removeMoreButton();
					addGetMorePb();
				}
			});
			mListView.addFooterView(mGetMoreBtn);
		}
	}
	
	private void addGetMorePb(){
		// Each call inflates a new footer; removeGetMorePb removes it and clears the reference.
		mProgressLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.getmore_progressbar, null);
		this.mListView.addFooterView(mProgressLayout);
	}
	
	private void removeGetMorePb(){
		if(mProgressLayout != null){
			this.mListView.removeFooterView(mProgressLayout);
			mProgressLayout = null;
		}
	}
	
	private void removeMoreButton(){
		if(mGetMoreBtn != null){
			mListView.removeFooterView(mGetMoreBtn);
			mGetMoreBtn = null;
		}
	}
	
	private void onClickGetMore(){
		ConfigInfo config = App.getInstance().getConfig();
		
		// Sends the stored page id and current page index; the reply is routed by request type to
		// onGetMoreSuccess.
		QueryScriptListRequest request = QueryScriptListRequest.getMyWorkMoreRequest(config.getCaller(), mResult.getPageId(), mPageIndex);
		
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);

		mReqHandler = invoker.execute(request, this,
				request.getPostContent(), this);
		
		// Message 1 fires onGetMoreTimeout after 30 seconds unless cancelTimer removes it.
		this.mTimeouthandler.sendEmptyMessageDelayed(1, 30000L);
	}
	
	private void startImageLoader(){
		// A loader from an earlier start is cleared before being replaced.
		if(mImageLoader != null){
			this.mImageLoader.clear();
		}
		
		mImageLoader = new ImageLoader(this);
		mImageLoader.addOnImageLoaderListener(this);
		
		SquareImageStrechHelper ip = new SquareImageStrechHelper(this, -1, -1, R.drawable.auther_img);
		mImageLoader.setImageProcessor(ip);
		
		String url = App.getInstance().getConfig().getUserIconUrl();
		String caller = App.getInstance().getConfig().getCaller();
		String fileName = FolderMgr.getInstance().getUserIconPath(caller, url);
		// The user's own icon is queued under the fixed id "user_name" and stored at a per-caller
		// path.
		mImageLoader.addUrl(url, "user_name", fileName);
		
		mImageLoader.load();
	}
	
	private void pauseImageLoader(){
		if(mImageLoader != null){
			mImageLoader.cancel();
		}
	}
	
	private void resumeImageLoader(){
		if(mImageLoader != null){
			mImageLoader.resume();
		}
	}
	
	private void destroyImageLoader(){
		if(mImageLoader != null){
			mImageLoader.clear();
		}
	}

	@Override
	public void onItemComplete(ImageLoader loader, String id, Bitmap bmp) {
		// Any loaded bitmap, whatever its id, is handed to the adapter.
		if(id != null && bmp != null && mAdapter != null){
			mAdapter.setBitmap(bmp);
		}
	}

	@Override
	public void onCancel(ImageLoader loader) {
		
	}

	@Override
	public void onComplete(ImageLoader loader) {
		
	}

	@Override
	public void onError(ImageLoader loader, String id, int err) {
		IFlytekLog.e("devlog", "我的作品：图片" + id + "： 加载失败");
	}

	@Override
	public void onDownloadLogin() {
		
	}

	@Override
	public void onNeedRegRingtone(final int type) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mCondition = type;
				
				// Type 3 with website-only opening either opens DIY registration in mode 2, when
				// the client version allows it, or shows how to open the service and clears the
				// condition.
				if(type == 3){
					ConfigInfo config = App.getInstance().getConfig();
					if(config.isNeedOpenOnOfficeWebsite()){
						if(ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface()){
							RegisterBussnessJumpHelper.gotoRegisterDiyActivity(MyWorkActivity.this, 2);
						}else{
							mCondition = -1;
							Toast.makeText(MyWorkActivity.this, config.getOpenRingTypeDesc(), 1).show();
						}
					}else{
						RegisterBussnessJumpHelper.gotoRegisterDiyActivity(MyWorkActivity.this, 3);
					}
				}else if(type == 2){
					RegisterBussnessJumpHelper.gotoRegisterDiyActivity(MyWorkActivity.this, 2);
				}else{
					RegisterBussnessJumpHelper.gotoRegisterRingtoneActivity(MyWorkActivity.this);
				}
			}
		});
	}

	@Override
	public void onDownloadTipError(final String err) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(MyWorkActivity.this, err, 0).show();
			}
		});
	}
	
	//-----------------------------拿到振铃下载url，开始下载--------------------------------
	
	@Override
	public void onDownloadRingring(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// -1 means no network; the download also needs external storage, otherwise a toast
				// explains why nothing happens.
				int netType = ConnectionMgr.getInstance(MyWorkActivity.this).getCurrentNetworkType();
				if(-1 == netType){
					Toast.makeText(MyWorkActivity.this, getString(R.string.network_exception_retry_later), 0).show();
				}else{
					if(FolderMgr.getInstance().isExternalStorageAvailabl()){
						// The file name comes from the URL, and the completion command looks for
						// it under the ringring folder.
						String fileName = UrlHelper.getFileNameFromUrl(url);
						WebMusicItem item = new WebMusicItem();
						item.setFileDownloadUrl(url);
						item.setFileName(fileName);
						mDownloadHelper.start(item);
					}else{
						Toast.makeText(MyWorkActivity.this, getString(R.string.please_insert_sdcard), 0).show();
					}
				}
			}
		});
	}
	
	//-------------------------------播放相关回调----------------------------------
	
	private void onPlayerStopped(){
		// Clears the playing row and closes the buffering dialog; also called when broadcasts
		// cannot be matched to this screen's item.
		mCurPlayIndex = -1;
		if(mAdapter != null){
			mAdapter.update(mCurPlayIndex, this.getPlayer().getPlayState());
		}
		dismissBufDialog();
	}
	
	private void onPlayerStarted(){
		mAdapter.update(mCurPlayIndex, this.getPlayer().getPlayState());
		dismissBufDialog();
	}
	
	private void showBufDialog(){
		mBufDialog = new CustomProgressDialog(this, -1);
		// Cancelling the buffering dialog stops playback and clears the playing row.
		mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
	    		if(player != null){
	    			player.stop();
	    			onPlayerStopped();
	    		}
			}
		});
		mBufDialog.show();
	}
	
	private void dismissBufDialog(){
		if(mBufDialog != null){
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}
	
	//--------------------------注册相关广播----------------------------
	
	private void registerBroadcast(){
		// Registered once; the null check keeps a second call from registering a second receiver.
		if(mPlayerEventListener == null){
			mPlayerEventListener = new PlayerEventReceiver();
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
	
	public class PlayerEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
        	// Without a player or action the row is treated as stopped.
        	if(player == null || action == null){
        		onPlayerStopped();
    			return;
        	}
        	
        	 PlayableItem item = player.getCurrentItem();
            // Nothing is playing from this screen, or the player is empty, so the highlight is
            // cleared.
            if(mCurPlayItem == null || item == null){
            	onPlayerStopped();
            	return;
            }
            if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {

            } else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {

            } else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
            	PlayState state = player.getPlayState();
            	if(state == null){
            		onPlayerStopped();
            	}else{
            		switch(state){
            		// Only PLAYING of this screen's item marks the row; other states and other
            		// items are ignored here.
            		case PLAYING:
            			if(mCurPlayItem.isTheSameItem(item)){
                			onPlayerStarted();
                		}
            			break;
            		}
            	}
            } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
            	onPlayerStopped();
            } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
            	if (mCurPlayItem.isTheSameItem(item)) {
            		onPlayerStarted();
            	} 
            } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
            	// The error toast shows only for this screen's item, but the row is cleared in
            	// every case.
            	if(mCurPlayItem.isTheSameItem(item)){
            		String desc = intent.getStringExtra("playerrordesc");
                	if(desc == null || desc.trim().length() <= 0){
                		desc = "播放出错";
                	}
            		Toast.makeText(MyWorkActivity.this, desc, Toast.LENGTH_SHORT).show();
            	}
            	onPlayerStopped();
            } else if("com.iflytek.ringdiy.streamdata_end".equals(action)){
            	// When streaming ends, the finished temp file replaces any older cached file so
            	// the next play of this track is local.
            	if(mAudioFilePath != null && mTempFilePath != null){
        			File audioFile = new File(mAudioFilePath);
        			if(audioFile.exists()){
        				audioFile.delete();
        			}
        			
        			File tmpFile = new File(mTempFilePath);
        			if(tmpFile.exists()){
        				tmpFile.renameTo(audioFile);
        			}
        			
        			mAudioFilePath = null;
        			mTempFilePath = null;
        		}
            }
        }
    }

	private void unRegisterBroadcast(){
		if(mPlayerEventListener != null){
			// Unregistering and clearing the field lets registerBroadcast register again later.
			unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}
	
	@Override
	protected String getLastUpdateFileName(){
		String caller = App.getInstance().getConfig().getCaller();
		// Cached list file is per caller, e.g. caller "abc" gives
		// "com.iflytek.voiceshow.mywork.abc.xml".
		return "com.iflytek.voiceshow.mywork." + caller + ".xml";
	}
	
	private void doPlayItem(int pos, PlayerService player){
		// Streaming paths are cleared first so a stream-end broadcast for an older track does not
		// rename files for this one.
		this.mAudioFilePath = null;
		this.mTempFilePath = null;
		this.mCurPlayIndex = pos;
		
		// 播放
		String url = mResult.getScriptList().get(pos).getAudioUrl();
		
		// 检测本地是否存在播放文件
		String cacheFileName = FolderMgr.getInstance().getAudioCacheFilePath(url);
		boolean exist = false;
		if(cacheFileName != null){
			File file = new File(cacheFileName);
			exist = file.exists();
		}

		// 重新播放
		if(exist){
			this.mCurPlayItem = new LocalMusicItem(cacheFileName);
		}else{
			this.mAudioFilePath = cacheFileName;
			this.mTempFilePath = this.mAudioFilePath  + ".tmp";
			this.mCurPlayItem = new NetUrlItem(url, MYWORK_ACTIVITY_PLAY_ITEM_ID, this);
			((NetUrlItem) mCurPlayItem).setCacheFile(this.mTempFilePath);
		}
		
		if(player != null){
			player.play(mCurPlayItem);
			
			if(!exist){
				showBufDialog();
			}
		}
	}
	
	@Override
	public void onScriptListSync(List<ScriptInfo> outList, Context context) {
		List<ScriptInfo> outList0 = null;
		if(mResult != null){
			outList0 = mResult.getScriptList();
		}
		if(outList != null && outList.size() > 0){
			if(outList0 != null && outList0.size() > 0){
				int s1 = outList.size();
				int s2 = outList0.size();
				boolean changed = false;

				ScriptInfo info1;
				ScriptInfo info2;
				String id1;
				String id2;

				// Every synced script is compared with every row by id, ignoring case, and its
				// counts are copied onto the matching row; the adapter refreshes only if some row
				// matched.
				for (int i = 0; i < s1; i++) {
					info1 = outList.get(i);
					id1 = info1.getId();
					if (id1 != null) {
						for (int j = 0; j < s2; j++) {
							info2 = outList0.get(j);
							id2 = info2.getId();
							if (id1.equalsIgnoreCase(id2)) {
								changed = true;

								info2.setUpCount(info1.getUpCount());
								info2.setDownCount(info1.getDownCount());
								info2.setStoreCount(info1.getStoreCount());
								info2.setShareCount(info1.getShareCount());
							}
						}
					}
				}

				if (changed && mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private void doDelete(int pos){
		// Invalid positions, missing items or items without an id send no request.
		if(mResult != null && pos >= 0 && pos < mResult.getScriptListSize()){
			ScriptInfo item = mResult.getScriptList().get(pos);
			if(item != null){
				String id = item.getId();
				if(id != null){
					DeleteWorkRequest request = new DeleteWorkRequest();
					request.setCaller(App.getInstance().getConfig().getCaller());
					request.setScriptId(id);
					mReqForeHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
					this.showWaitDialog(true, 0, 1);
				}
			}
		}
	}
	
	private void removeItem(int pos){
		// Removes the row chosen in the long-press dialog once the server confirms deletion.
		if(mResult != null && pos >= 0 && pos < mResult.getScriptListSize()){
			mResult.getScriptList().remove(pos);
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void onSingTTSList(QuerySingTTSTemplateListResult result, boolean http){
		ScriptInfo item;
		// A null list or stale index abandons the sing-TTS jump.
		try{
			item = mResult.getScriptList().get(mSingTTSIndex);
		}
		catch(NullPointerException e){
			e.printStackTrace();
			return;
		}
		catch(IndexOutOfBoundsException e){
			e.printStackTrace();
			return;
		}
		SingTTSJumpHelper.gotoSingTTSActivity(this, item, result, http);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		// List positions include header rows, so they are shifted to data indices, e.g. one header
		// and position 3 give index 2.
		return onItemLongClick(pos - mListView.getHeaderViewsCount());
	}
	
	/**
	 * Timeouts cancel the request but do not close any wait dialog, since foreground requests have
	 * no timer.
	 */
	private void onRefreshTimeout(){
		cancelRequest();
		CustomToast.makeText(this, getString(R.string.request_tiemout), 0).show();
	}
	
	private void onGetMoreTimeout(){
		cancelRequest();
		removeGetMorePb();
		addMoreButton();
		Toast.makeText(this, getString(R.string.request_tiemout), 0).show();
	}
	
	/**
	 * Only refresh (-1) and request type 82 have timers, removing messages 0 and 1 respectively.
	 */
	private void cancelTimer(int id){
		if(id == REQUEST_ID_REFRESH){
			this.mTimeouthandler.removeMessages(0);
		}else if(id == 82){
			this.mTimeouthandler.removeMessages(1);
		}
	}
	
	/**
	 * Created on the thread that builds the activity; message 0 is the refresh timeout and 1 the
	 * get-more timeout.
	 */
	private Handler mTimeouthandler = new Handler(){

		@Override
		public void handleMessage(final Message msg) {
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					switch(msg.what){
					case 0:
						onRefreshTimeout();
						break;
					case 1:
						onGetMoreTimeout();
						break;
					}
				}
			});
		}
		
	};
}
