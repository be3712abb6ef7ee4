/*
 * Shows one category's scripts in a pull-to-refresh list and handles each row's actions: voting,
 * collecting, sharing, editing, playing audio, and setting a script as a color ring or phone
 * ringtone. onCreate takes the first page from the launching intent, and initAdapterAndImageLoader
 * binds it to the adapter, the "get more" footer and the author-icon loader. Refresh and get-more
 * requests report back through onHttpRequestCompleted/onHttpRequestError, which switch to the UI
 * thread and dispatch on the request type id. A 30-second timeout message guards each of these
 * requests. Ring operations that need a login or registration first are saved in mCmd,
 * mSaveCondition and mBussnessItem, and onActivityResult replays them; ringtone files download on
 * a separate thread whose callbacks drive the progress dialog.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.CustomToast;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.control.dialog.ListSelectedDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListRequest;
import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult;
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
import com.iflytek.voiceshow.bussness.RegisterBussnessJumpHelper;
import com.iflytek.voiceshow.bussness.RingringBussness;
import com.iflytek.voiceshow.bussness.RingtoneBussness;
import com.iflytek.voiceshow.collect.ScriptCollectManager;
import com.iflytek.voiceshow.data.CategoryScriptListCache;
import com.iflytek.voiceshow.data.ScriptActSelectedItem;
import com.iflytek.voiceshow.data.ScrpitContextMenuListParser;
import com.iflytek.voiceshow.data.SingTTSMelodyCache;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.LoginHelper;
import com.iflytek.voiceshow.helper.ScriptOptSyncManager;
import com.iflytek.voiceshow.helper.SquareImageStrechHelper;
import com.iflytek.voiceshow.opt.ScriptOptList;
import com.iflytek.voiceshow.opt.ScriptOptRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 段子列表页
 * 
 */
public class ScriptListActivity extends ScriptListBaseActivity implements View.OnClickListener,
        ScriptInfoAdapter.OnRingItemClickListener, HttpRequestListener, ImageLoader.OnImageLoaderListener,
        RingringBussness.OnRingringBussnessListener, RingringBussness.OnDownloadRingringListener,
        WebMusicDownload.DownloadInfoListener, DownloadProgressDialog.OnDownProgressDialogListener,
        RingtoneBussness.OnRingtoneBussnessListener,
        ScriptOptSyncManager.OnScriptListSyncListener, DropDownToRefreshListView.OnRefreshListener
{
	/**
	 * 重新刷新的请求ID
	 */
	public static final int REQ_ID_REFRESH = -1;

	/**
	 * 重新查询的请求ID
	 */
	public static final int REQ_ID_QUERY = -2;

	/** 段子列表 */
	public static final String INTENT_KEY_SCRIPT_RESULT = "intent_key_script_result";

	/** 标题 */
	public static final String INTENT_KEY_TITLE = "intent_key_title";

	/** 分类的ID */
	public static final String INTENT_KEY_ID = "intent_key_id";

	/** 是否要从网络请求 */
	public static final String INTENT_KEY_HTTP = "intent_key_http";

	/** 播放项的ID */
	public static final int SCRIPT_LIST_ACTIVITY_PLAY_ITEM_ID = 10;

	// 拖动刷新控件
	private DropDownToRefreshListView mListView;
	/**
	 * Footer view holding the "get more" button; null means it is not attached. addGetMoreButton
	 * and removeMoreButton keep at most one copy in the list.
	 */
	private LinearLayout mGetMoreBtn = null;
	private ScriptInfoAdapter mAdapter;
	/**
	 * Local store of each script's up/down vote status, keyed by script id. onEavlGood and
	 * onEvalBad read it, and it is saved after every accepted vote.
	 */
	private ScriptOptList mOptCollectManager = null;

	/**
	 * Handle of the list request in flight (refresh, query or get-more). cancelRequest cancels it;
	 * starting another request overwrites it, so only the latest one can be cancelled.
	 */
	private BaseRequestHandler mReqHandler = null;
	/**
	 * Handle of the sing-TTS melody list request; onDestroy cancels it.
	 */
	private BaseRequestHandler mReqForeHandler = null;

	/**
	 * Footer progress bar shown in place of the "get more" button while a get-more request runs.
	 */
	private LinearLayout mProgressLayout;

	private CustomProgressDialog mWaitDialog = null;

	/**
	 * List model shared with the adapter: get-more appends to its list in place, and refresh or
	 * query replaces it entirely. Most row handlers index into it without a null check, so it must
	 * be set in onCreate.
	 */
	private QueryScriptListResult mResult = null;

	private ImageLoader mImageLoader = null;

	private String mTitle = null;

	private String mCatId = null;

	/**
	 * Item this activity last handed to the shared player, and its row index (-1 for none). The
	 * player is shared with other screens, so its current item is compared with this one before
	 * this screen reacts to player state.
	 */
	private PlayableItem mCurPlayItem = null;
	private int mCurPlayIndex = -1;

	// 缓冲进度条
	private CustomProgressDialog mBufDialog = null;

	// 注册完毕后的检查条件
	private int mSaveCondition = -1;

	// 等待登录或注册后再执行的操作
	private int mCmd = -1;
	/**
	 * Values for mCmd, the operation to resume in onActivityResult after login or registration: 1
	 * downloads a phone ringtone, 2 orders a color ring, and -1 means nothing is pending.
	 */
	private static final int CMD_DOWNLOAD_RINGRING = 1;
	private static final int CMD_ORDER_COLOR_RING = 2;

	/**
	 * Script the pending ring operation applies to. It is kept across the login or registration
	 * activity so onActivityResult can finish the job. Text and TTS scripts clear it at once
	 * because they go straight to the anchor dialog.
	 */
	private ScriptInfo mBussnessItem = null;

	/**
	 * Number of pages appended by get-more since the last refresh or query; the next get-more asks
	 * for mPageIndex + 1.
	 */
	private int mPageIndex = 0;

	/**
	 * Row whose melody list was requested. The list may arrive asynchronously, so onSingTTSList
	 * reads the row from here.
	 */
	private int mSingTTSIndex = -1;

	/**
	 * State of the ringtone file download: mItem describes the file and tracks its progress, and
	 * mWebDownload runs on mDownloadThread. The download callbacks and the cancel path read and
	 * clear these fields.
	 */
	private WebMusicItem mItem;
	private WebMusicDownload mWebDownload;
	private Thread mDownloadThread;
	private DownloadProgressDialog mDownProgressDlg;
	private ScriptCollectManager mCollectManager;

	/**
	 * Menu entries parsed for the last long-press. The dialog's selection listener reads them when
	 * an entry is picked.
	 */
	private ArrayList<ScriptActSelectedItem> mContextMenuItemList = null;

	/**
	 * Timeout timer for list requests: message 0 is the refresh/query timeout posted by onRefresh,
	 * and message 1 is the get-more timeout posted by onClickGetMore. Both are posted 30000 ms
	 * ahead and removed when a response or error arrives, so a timeout fires only if no answer
	 * came in time.
	 */
	private Handler mTimeouthandler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			// UI线程更新
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					switch (msg.what)
					{
						// Refresh or query timed out.
						case 0:
							onRefreshTimeout();
							break;
						// Get-more timed out.
						case 1:
							onGetMoreTimeout();
							break;
						default:
							break;
					}
				}
			});
		}
	};

	/**
	 * Reads the first page, title, category id and http flag from the intent; the http flag
	 * defaults to true. The script result extra must be present, because initAdapterAndImageLoader
	 * dereferences it straight away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		QueryScriptListResult result = (QueryScriptListResult) intent
		        .getSerializableExtra(INTENT_KEY_SCRIPT_RESULT);
		mTitle = intent.getStringExtra(INTENT_KEY_TITLE);
		mCatId = intent.getStringExtra(INTENT_KEY_ID);

		boolean http = intent.getBooleanExtra(INTENT_KEY_HTTP, true);

		setCenterView(R.layout.cat_scriptlist);

		mListView = (DropDownToRefreshListView) findViewById(R.id.base_pulllist);
		
		loadLastUpdate(mListView, http);
		
		// 页面标题
		if (mTitle != null)
		{
			setActivityTitle(mTitle);
		}
		else
		{
			IFlytekLog.e("dev_one", "没有数据：BUG");
		}

		// Binds the first page to the list. When http is true, vote and collect counts are also
		// synced for it.
		initAdapterAndImageLoader(result, http);

		mCollectManager = ScriptCollectManager.getInstance(this);
		mOptCollectManager = ScriptOptList.getInstance(this);
		registerBroadcast();
		
			// The anchor helper's receiver is registered only once; onDestroy unregisters it and
			// clears the field.
			if(mEventReceiver == null){
				mAnchorListHelper = new AnchorListDialogHelper();
				mEventReceiver = mAnchorListHelper.registerBroadcast(this);
			}
		// Subscribes to onScriptListSync; onDestroy removes the subscription so the manager stops
		// calling back into a finished activity.
		ScriptOptSyncManager.getInstance(this).addListener(this);
		
	}

	/**
	 * Registers the player broadcast receiver for the player's broadcast actions. The null guard
	 * prevents registering it twice; unRegisterBroadcast clears the field so a later call can
	 * register again.
	 */
	private void registerBroadcast(){
		if (mPlayerEventListener == null)
		{
			mPlayerEventListener = new PlayerEventReceiver();

			// update UI when receive intent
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
	
	private void unRegisterBroadcast(){
		if (mPlayerEventListener != null)
		{
			unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}
	
	/**
	 * Tears down in a set order. First it cancels requests and timeout messages so no callback
	 * touches the dead UI. Next it cancels the download, which also deletes a partial file, then
	 * closes dialogs and image loading. Playback is stopped only if the shared player is still on
	 * this activity's item.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ScriptOptSyncManager.getInstance(this).removeListener(this);

		cancelRequest();
		mTimeouthandler.removeMessages(0);
		mTimeouthandler.removeMessages(1);

		// Stops the download thread and deletes an unfinished file before the progress dialog is
		// dropped.
		onDownProgressDialogCancel();
		if (mDownProgressDlg != null)
		{
			mDownProgressDlg.dismiss();
			mDownProgressDlg = null;
		}
		dismissWaitDialog();

		if (mReqForeHandler != null)
		{
			mReqForeHandler.cancel();
			mReqForeHandler = null;
		}

		destroyImageLoader();

		// The player is shared, so stopping it unconditionally would cut off audio started by
		// another screen.
		PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
		if (player != null)
		{
			PlayableItem item = player.getCurrentItem();
			if (null != mCurPlayItem && mCurPlayItem.isTheSameItem(item))
			{
				player.stop();
				onPlayerStopped();
			}
		}
		unRegisterBroadcast();
		
		if(mEventReceiver != null){
			mAnchorListHelper.unRegisterBroadcast(this, mEventReceiver);
			mEventReceiver = null;
		}
		
	}

	/**
	 * Image loading is paused while hidden and resumed in onResume.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		pauseImageLoader();
	}

	/**
	 * Redraws rows because vote or collect states may have changed on another screen; the anchor
	 * helper also refreshes its state.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		resumeImageLoader();
		if (null != mAdapter)
		{
			mAdapter.notifyDataSetChanged();
		}

		if (null != mAnchorListHelper)
		{
			mAnchorListHelper.update();
		}
	}

	/**
	 * Handles the title bar buttons: back, write text, and record.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_goback:
				finish();
				break;
			case R.id.title_creat_text://输入文字
				gotoCreateTextActivity(null);
				break;
			case R.id.title_record://提交录音
				gotoCreateRecordActivity();
				break;
		}
	}

	@Override
	public void gotoCreateTextActivity(String text)
	{
		//跳转输入文字的界面
		Intent i = new Intent(ScriptListActivity.this, CreateTextActivity.class);
		i.putExtra("tag_default_text", text);
		this.startActivity(i);
	}

	@Override
	public void gotoCreateRecordActivity()
	{
		//跳转到录音的界面
		Intent intent = new Intent(ScriptListActivity.this, CreateRecordActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Accepts an up vote only when the script has no vote yet (OPT_NONE). It then plays the row
	 * animation, queues an OPT_UP record with the sync manager and saves the local status. A prior
	 * down vote or up vote only shows a toast. Out-of-range positions are ignored.
	 */
	@Override
	public void onEavlGood(int p)
	{
		if (p >= 0 && p < mResult.getScriptListSize())
		{
			ScriptInfo item = mResult.getScriptList().get(p);
			String key = item.getId();
			int opt = mOptCollectManager.getOptStatus(key);
			if (opt == ScriptOptRecord.OPT_NONE) // 可以顶
			{
				mAdapter.setEvalGoodAnim(p);
				ScriptOptRecord r = new ScriptOptRecord(key, ScriptOptRecord.OPT_UP);
				ScriptOptSyncManager.getInstance(this).addRecord(r);
				mAdapter.notifyDataSetChanged();
				mOptCollectManager.save(this);
			}
			else if (opt == ScriptOptRecord.OPT_DOWN)
			{
				Toast.makeText(this, R.string.you_have_down_cannot_up, Toast.LENGTH_LONG).show();
			}
			else
			// 已经顶过
			{
				Toast.makeText(this, R.string.you_have_up_cannot_up_again, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Mirror of onEavlGood for a down vote. Any status other than OPT_NONE or OPT_DOWN is treated
	 * as an existing up vote.
	 */
	@Override
	public void onEvalBad(int p)
	{
		if (p >= 0 && p < mResult.getScriptListSize())
		{
			ScriptInfo item = mResult.getScriptList().get(p);
			String key = item.getId();
			int opt = mOptCollectManager.getOptStatus(key);
			if (opt == ScriptOptRecord.OPT_NONE) // 可以踩
			{
				mAdapter.setEvalBadAnim(p);
				ScriptOptRecord r = new ScriptOptRecord(key, ScriptOptRecord.OPT_DOWN);
				ScriptOptSyncManager.getInstance(this).addRecord(r);
				mAdapter.notifyDataSetChanged();
				mOptCollectManager.save(this);
			}
			else if (opt == ScriptOptRecord.OPT_DOWN)
			{
				Toast.makeText(this, R.string.you_have_down_cannot_down_again, Toast.LENGTH_LONG)
				        .show();
			}
			else
			{
				Toast.makeText(this, R.string.you_have_up_cannot_down, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Toggles the collected state when the client has no context menu. With the menu enabled, an
	 * already-collected script stays collected and the same success toast is shown. Either way the
	 * collection is saved afterwards, and save errors are only printed.
	 */
	@Override
	public void onCollectRing(int p)
	{
		ScriptInfo item = mResult.getScriptList().get(p);
		
		boolean supportMenu = ClientVersion.getInstance().isSupportScriptItemContextMenu();
		
		if (!mCollectManager.isCollected(item))
		{
			ScriptInfo info = new ScriptInfo(item);
			ScriptOptSyncManager.getInstance(this).addCollectItem(info);
			if(!supportMenu){
				mAdapter.setCollectAnim(p, true);
			}else{
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			
		}
		else
		{
			if(!supportMenu){
				ScriptOptSyncManager.getInstance(this).removeCollectItem(item);
				mAdapter.setCollectAnim(p, false);
			}else{
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			
		}

		try
		{
			mCollectManager.save(this);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only Text scripts open the editor, with the text passed under "edit_tag"; other types do
	 * nothing.
	 */
	@Override
	public void onEditContent(int p)
	{
		ScriptInfo script = mResult.getScriptList().get(p);
		if (script.getType() == ScriptAdditionalInfo.ScriptType.Text)
		{
			Intent i = new Intent(ScriptListActivity.this, ScriptEditActivity.class);
			i.putExtra("edit_tag", script.getTextContent());
			startActivity(i);
		}
	}

	/**
	 * Opens the anchor dialog with style 0. Ring setting uses styles 1 and 2 through
	 * setTextRingring.
	 */
	@Override
	public void onSelectAnchor(int p)
	{
		ScriptInfo info = mResult.getScriptList().get(p);
		mAnchorListHelper.show(ScriptListActivity.this, info, 0);
	}

	/**
	 * Orders a color ring for row p. mCmd is set before branching so that a login started here
	 * resumes as a color-ring order in onActivityResult. Text and TTS go to the anchor dialog with
	 * style 1. Record and SingTTS need a login first, and are ordered by id once the user is
	 * logged in.
	 */
	@Override
	public void onOrderRing(int p)
	{
		int size = mResult.getScriptListSize();
		if (p >= 0 && p < size)
		{
			mBussnessItem = mResult.getScriptList().get(p);
			ScriptAdditionalInfo.ScriptType type = mBussnessItem.getType();
			if (type == null)
			{
				IFlytekLog.e("dev_one", "设置振铃：段子类型错误");
			}
			else
			{
				mCmd = CMD_ORDER_COLOR_RING;
				switch (type)
				{
					case Text:
					case TTS:
					{
						setTextRingring(mBussnessItem, 1);
						mBussnessItem = null;
					}
						break;
					case Record:
					case SingTTS:
					{
						ConfigInfo config = App.getInstance().getConfig();
						if (config.isNotLogin()) // 还未登录
						{
							login();
						}
						else
						{
							orderColorRingByID(mBussnessItem);
						}

					}
						break;
					case Unknow:
					{
						IFlytekLog.e("dev_one", "设置振铃：段子类型错误");
					}
						break;
				}
			}
		}

	}

	/**
	 * Resets mSaveCondition to -1 so onActivityResult checks only whether the user is now logged
	 * in. Both candidate login screens get request code 1, and LoginHelper picks which one to
	 * open.
	 */
	private void login()
	{
		mSaveCondition = -1;
		Intent i1 = new Intent(ScriptListActivity.this, ClientLoginActivity.class);
		i1.putExtra("tag_request_code", 1);
		Intent i2 = new Intent(ScriptListActivity.this, MOLoginActivity.class);
		i2.putExtra("tag_request_code", 1);
		new LoginHelper().login(ScriptListActivity.this, i1, i2, 1);
	}

	/**
	 * Sets a script as the phone ringtone. The audio is downloaded to external storage, so the
	 * method returns early without it. Otherwise it mirrors onOrderRing but uses style 2,
	 * CMD_DOWNLOAD_RINGRING and the download request.
	 */
	@Override
	public void onSetPhoneRing(int p)
	{
		if (!FolderMgr.getInstance().isExternalStorageAvailabl())
		{
			Toast.makeText(ScriptListActivity.this,
			        getString(R.string.please_insert_sdcard), Toast.LENGTH_SHORT)
			        .show();
			return;
		}
		
		int size = mResult.getScriptListSize();
		if (p >= 0 && p < size)
		{
			mBussnessItem = mResult.getScriptList().get(p);
			ScriptAdditionalInfo.ScriptType type = mBussnessItem.getType();
			if (type == null)
			{
				IFlytekLog.e("dev_one", "设置振铃：段子类型错误");
			}
			else
			{
				mCmd = CMD_DOWNLOAD_RINGRING;

				switch (type)
				{
					case Text:
					case TTS:
					{
						setTextRingring(mBussnessItem, 2);
						mBussnessItem = null;
					}
						break;
					case Record:
					case SingTTS:
					{
						ConfigInfo config = App.getInstance().getConfig();
						if (config.isNotLogin()) // 还未登录
						{
							login();
						}
						else
						{
							setRingringByID(mBussnessItem);
						}
					}
						break;
					case Unknow:
					{
						IFlytekLog.e("dev_one", "设置振铃：段子类型错误");
					}
						break;
				}
			}
		}

	}

	// 趣味演唱：获取曲调列表
	@Override
	public void onFunnySingContent(int p)
	{
		// Uses the cached melody list when one exists and passes http=false. Otherwise it requests
		// the list from the start, shows a wait dialog for the invoker's timeout, and finishes in
		// onHttpReqOK under the sing-TTS request id.
		mSingTTSIndex = p;

		// 优先使用缓存
		QuerySingTTSTemplateListResult result = SingTTSMelodyCache.getInstance(this)
		        .getMelodyResult();
		if (result == null)
		{
			QuerySingTTSTemplateListRequest request = new QuerySingTTSTemplateListRequest();
			request.setStart(0);
			IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
			mReqForeHandler = invoker.execute(request, this, request.getPostContent(), this);
			showWaitDialog(true, invoker.getTimeout(), 2);
		}
		else
		{
			onSingTTSList(result, false);
		}
	}

	/**
	 * Toggles playback for row p. It first clears the current index and highlight, keeping the old
	 * index. If the same row is tapped while the player still holds this item, PLAYING or PAUSED
	 * stops it and UNINIT or READY plays it again. Any other row starts fresh: with row 3 playing,
	 * tapping row 3 stops it, and tapping row 5 plays row 5.
	 */
	@Override
	public void onPlayRingAudio(int p)
	{
		if (null != mResult)
		{
			PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
			if (player != null)
			{
				int curPlayIndex = mCurPlayIndex;
				// 修改初始状态
				mCurPlayIndex = -1;
				mAdapter.setPlayIndex(-1);

				int size = mResult.getScriptListSize();
				if (p >= 0 && p < size)
				{
					PlayableItem item = player.getCurrentItem();
					if (null != mCurPlayItem && mCurPlayItem.isTheSameItem(item)
					        && p == curPlayIndex)
					{
						PlayState state = player.getPlayState();
						switch (state)
						{
							case UNINIT:
							case READY:
								doPlayItem(p, player);
								break;
							case PLAYING:
							case PAUSED:
								player.stop();
								onPlayerStopped();
								break;
						}
					}
					else
					{
						doPlayItem(p, player);
					}
				}
			}
		}
	}

	/**
	 * Passes a copy of the script to the share screen, marked with content type "script".
	 */
	@Override
	public void onShare(int p)
	{
		ScriptInfo info = mResult.getScriptList().get(p);
		ScriptInfo shareInfo = new ScriptInfo(info);
		Intent i = new Intent(ScriptListActivity.this, ShareListActivity.class);
		Bundle b = new Bundle();
		b.putString("share_content_type", "script");
		b.putSerializable("key_share_script", shareInfo);
		i.putExtras(b);
		startActivity(i);
	}

	/**
	 * Returns false without showing anything when the client version has no context menu. Text
	 * uses the text menu and Record or SingTTS the audio menu; other types keep the text menu. A
	 * parse error leaves the list from the previous long-press in place. Entry ids 0 to 3 map to
	 * record, write text, edit and collect.
	 */
	@Override
	public boolean onLongClick(final int p)
	{
		boolean ret = true;
		
		//当前版本是否支持上下文菜单
		boolean supportMenu = ClientVersion.getInstance().isSupportScriptItemContextMenu();
		
		if(!supportMenu)
		{
			return false;
		}
		
		ScriptInfo script = mResult.getScriptList().get(p);
		int xmlId = R.xml.textscrpit_context_items;
		switch (script.getType())
		{
			case Text:
			{
				xmlId = R.xml.textscrpit_context_items;
			}
				break;
			case Record:
			case SingTTS:
			{
				xmlId = R.xml.audioscrpit_context_items;
			}
				break;
			default:
				break;
		}
		
		try
		{
			// 解析XML
			mContextMenuItemList = (ArrayList<ScriptActSelectedItem>) ScrpitContextMenuListParser
					.parse(xmlId, this);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (null != mContextMenuItemList && mContextMenuItemList.size() >= 0)
		{
			// 弹出菜单
			ListSelectedDialog dlg = new ListSelectedDialog(this, null, mContextMenuItemList);
			dlg.setListener(new ListSelectedDialog.OnSelectedItemListener()
			{
				@Override
				public void onItemSelected(int position)
				{
					ScriptActSelectedItem item = mContextMenuItemList.get(position);

					switch (item.getId())
					{
						case 0: // 录音
						{
							gotoCreateRecordActivity();
						}
							break;
						case 1: // 输入文字
						{
							gotoCreateTextActivity(null);
						}
							break;
						case 2: // 编辑内容
						{
							onEditContent(p);
						}
							break;
						case 3: // 收藏
						{
							onCollectRing(p);
						}
							break;
					}
				}
			});
			dlg.show();
		}
		else
		{
			ret = true;
		}
		return ret;
	}

	/**
	 * Plays row pos, using the audio cache file when it exists. Otherwise it streams the URL into
	 * a temporary file named after the cache path plus ".tmp": a cache path "a.mp3" streams into
	 * "a.mp3.tmp". The receiver renames it to the cache path on streamdata_end. The buffering
	 * dialog appears only for streamed audio.
	 */
	private void doPlayItem(int pos, PlayerService player)
	{
		mAudioFilePath = null;
		mTempFilePath = null;

		mCurPlayIndex = pos;
		String url = mResult.getScriptList().get(pos).getAudioUrl();
		// 查看缓存
		boolean exist = false;
		String cacheFileName = FolderMgr.getInstance().getAudioCacheFilePath(url);
		if (null != cacheFileName)
		{
			File file = new File(cacheFileName);
			exist = file.exists();
		}

		if (exist)
		{
			mCurPlayItem = new LocalMusicItem(cacheFileName);
		}
		else
		{
			mAudioFilePath = cacheFileName;
			mTempFilePath = mAudioFilePath + ".tmp";
			mCurPlayItem = new NetUrlItem(url, SCRIPT_LIST_ACTIVITY_PLAY_ITEM_ID, this);
			((NetUrlItem) mCurPlayItem).setCacheFile(mTempFilePath);
		}

		if (player != null)
		{
			player.play(mCurPlayItem);

			// 不存在才进行buf
			if (!exist)
			{
				showBufDialog();
			}
		}
	}

	/**
	 * refresh is always false here, so a pull always re-queries page "1" of the category under
	 * REQ_ID_QUERY. The refresh-by-page-id branch never runs. Timeout message 0 fires after 30 s
	 * unless a response removes it first.
	 */
	@Override
	public void onRefresh()
	{
		//不分刷新和下拉更多
		QueryScriptListRequest request;
		boolean refresh = false;
		
		if (refresh)
		{
			request = QueryScriptListRequest.getRefreshRequest(mResult.getPageId(), 30, "1", mCatId);
			request.setRequestTypeId(REQ_ID_REFRESH);
		}
		else
		{
			request = QueryScriptListRequest.getQueryRequest("1", mCatId);
			request.setRequestTypeId(REQ_ID_QUERY);
		}

		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);

		mReqHandler = invoker.execute(request, this, request.getPostContent(), this);

		mTimeouthandler.sendEmptyMessageDelayed(0, 30000);
	}

	/**
	 * Cancels the request and closes the pull header so the user can pull again.
	 */
	private void onRefreshTimeout()
	{
		cancelRequest();
		mListView.onRefreshComplete();
		CustomToast.makeText(ScriptListActivity.this,
		        getString(R.string.request_tiemout), 0).show();
	}

	/**
	 * Swaps the progress footer back for the "get more" button so the user can retry.
	 */
	private void onGetMoreTimeout()
	{
		cancelRequest();
		removeGetMorePb();
		addGetMoreButton();
		Toast.makeText(ScriptListActivity.this, getString(R.string.request_tiemout), Toast.LENGTH_SHORT)
		        .show();

	}

	private void cancelRequest()
	{
		if (mReqHandler != null)
		{
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * May arrive off the UI thread, so all work moves to runOnUiThread. A null result is ignored,
	 * which leaves any timeout pending. On failure the toast style depends on the request type,
	 * and a failed get-more restores the button. The pull header is always closed.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (result != null)
				{
					if (result.requestSuccess())
					{
						onHttpReqOK(result, requestTypeId);
					}
					else
					{
						dismissWaitDialog();
						if(requestTypeId == REQ_ID_REFRESH || requestTypeId == REQ_ID_QUERY){
							mTimeouthandler.removeMessages(0);
							CustomToast.makeText(ScriptListActivity.this, result.getReturnDesc(), 0).show();
						}else{
							Toast.makeText(ScriptListActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
						}
						if (requestTypeId == RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID)
						{// 下拉更多出错
							mTimeouthandler.removeMessages(1);
							removeGetMorePb();
							addGetMoreButton();
						}
						mListView.onRefreshComplete();
					}
				}
			}
		});
	}

	/**
	 * Same failure handling as a failed result, with a generic network message instead of the
	 * server's description.
	 */
	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId, String err)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dismissWaitDialog();
				if(requestTypeId == REQ_ID_REFRESH || requestTypeId == REQ_ID_QUERY){
					mTimeouthandler.removeMessages(0);
					CustomToast.makeText(ScriptListActivity.this,
					        getString(R.string.network_exception_retry_later),
					        0).show();
				}else{
					Toast.makeText(ScriptListActivity.this,
					        getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT)
					        .show();
				}
				if (requestTypeId == RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID)
				{// 下拉更多出错
					mTimeouthandler.removeMessages(1);
					removeGetMorePb();
					addGetMoreButton();
				}
				mListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Dispatches a successful response by request type. A get-more page with no scripts appends
	 * nothing, but its footer is still reset; the appended list is shared with the adapter, so
	 * rows appear once the view refreshes. Refresh and query both reset the page counter, rebind
	 * the new result, cache it per category and stamp the refresh time.
	 */
	private void onHttpReqOK(BaseResult result, int requestTypeId)
	{
		mListView.onRefreshComplete();
		if (requestTypeId == RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID)
		{
			if (null != mResult)
			{
				mTimeouthandler.removeMessages(1);
				QueryScriptListResult r = (QueryScriptListResult) result;
				if (r.getScriptList() != null && r.getScriptList().size() > 0)
				{
					// Example: with 20 rows loaded and 20 more arriving, the list jumps to
					// position 21, and the page id from the new page is used by the next get-more.
					int oldsize = mResult.getScriptListSize();
					mResult.getScriptList().addAll(r.getScriptList());
					mResult.setPageId(r.getPageId());//更新pageid
					if (!hasMoreScript())
					{
						removeMoreButton();
					}
					mListView.setSelection(oldsize + 1);

					mPageIndex++;

					// 增加对点赞等状态的处理
					ScriptOptSyncManager.getInstance(this).notifyScriptListSync(r.getScriptList(),
					        ScriptOptSyncManager.SYNC_ID_CATEGORY_SCRIPTLIST, this);

					// 添加网络加载图片
					List<ScriptInfo> list = r.getScriptList();
					int size = list.size();
					// The loader is paused while the new author icons are queued, then resumed to
					// fetch them.
					pauseImageLoader();
					for (int i = 0; i < size; i++)
					{
						ScriptInfo item = list.get(i);
						BaseUserInfo ui = item.getAuthorInfo();
						if (ui != null)
						{
							String picName = FolderMgr.getInstance().getImageNameByMD5(ui.mIconUrl,
							        "script_auther_img", "");
							mImageLoader.addUrl(ui.mIconUrl, item.getId(), picName);
						}
					}
					resumeImageLoader();
				}
			}
			// Replaces the progress footer with the button again; addGetMoreButton adds it only
			// while more scripts remain.
			removeGetMorePb();
			addGetMoreButton();
		}
		else if (requestTypeId == REQ_ID_REFRESH)
		{
			mTimeouthandler.removeMessages(0);
			mPageIndex = 0;
			mListView.onRefreshComplete();
			initAdapterAndImageLoader((QueryScriptListResult) result, true);

			CategoryScriptListCache.getInstance().save(this, mCatId, (QueryScriptListResult) result);
			updateRefreshTime(null, mListView);
		}
		else if (requestTypeId == REQ_ID_QUERY)
		{
			mTimeouthandler.removeMessages(0);
			mPageIndex = 0;
			mListView.onRefreshComplete();
			initAdapterAndImageLoader((QueryScriptListResult) result, true);

			CategoryScriptListCache.getInstance().save(this, mCatId, (QueryScriptListResult) result);
			updateRefreshTime(null, mListView);
		}
		else if (requestTypeId == RequestTypeId.QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID)
		{
			dismissWaitDialog();
			onSingTTSList((QuerySingTTSTemplateListResult) result, true);
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id)
	{
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
	}

	/**
	 * Makes result the shared model and builds a fresh adapter over its list. The footer is
	 * rebuilt, because removing and re-adding re-checks hasMoreScript for the new total. Author
	 * icons are then reloaded.
	 */
	private void initAdapterAndImageLoader(QueryScriptListResult result, boolean http)
	{
		mResult = result;
		mAdapter = new ScriptInfoAdapter(ScriptListActivity.this, mResult.getScriptList());
		mAdapter.setListener(this);

		removeMoreButton();
		addGetMoreButton();

		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);

		startImageLoader();

		// 从网络请求才进行点赞等信息的同步
		if (http)
		{
			ScriptOptSyncManager.getInstance(this).notifyScriptListSync(mResult.getScriptList(),
			        ScriptOptSyncManager.SYNC_ID_CATEGORY_SCRIPTLIST, this);
		}
	}

	/**
	 * Clears any previous loader and builds a new one that squares icons, falling back to the
	 * default author image. Each script's author icon is queued under the script id, with a file
	 * name derived from the icon URL.
	 */
	private void startImageLoader()
	{
		if (null != mImageLoader)
		{
			mImageLoader.clear();
		}
		mImageLoader = new ImageLoader(this);
		SquareImageStrechHelper ip = new SquareImageStrechHelper(ScriptListActivity.this, -1, -1,
		        R.drawable.auther_img);
		mImageLoader.setImageProcessor(ip);
		mImageLoader.addOnImageLoaderListener(this);

		List<ScriptInfo> list = mResult.getScriptList();
		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			ScriptInfo item = list.get(i);
			BaseUserInfo ui = item.getAuthorInfo();
			if (ui != null)
			{
				String picName = FolderMgr.getInstance().getImageNameByMD5(ui.mIconUrl,
				        "script_auther_img", "");
				mImageLoader.addUrl(ui.mIconUrl, item.getId(), picName);
			}
		}

		mImageLoader.load();
	}

	/**
	 * "Pause" cancels the loader's pending work, and resumeImageLoader restarts it.
	 */
	private void pauseImageLoader()
	{
		if (mImageLoader != null)
		{
			mImageLoader.cancel();
		}
	}

	private void resumeImageLoader()
	{
		if (mImageLoader != null)
		{
			mImageLoader.resume();
		}
	}

	private void destroyImageLoader()
	{
		if (null != mImageLoader)
		{
			mImageLoader.clear();
		}
	}

	/**
	 * Matches the loaded icon to its script by id, ignoring case, and stops at the first match.
	 * The bitmap is stored on the author info so the adapter can draw it.
	 */
	@Override
	public void onItemComplete(ImageLoader loader, String id, Bitmap bmp)
	{
		if (bmp != null && id != null)
		{
			for (int i = 0; i < mResult.getScriptListSize(); i++)
			{
				ScriptInfo item = mResult.getScriptList().get(i);
				if (id.equalsIgnoreCase(item.getId()))
				{
					BaseUserInfo ui = item.getAuthorInfo();
					ui.setUserIcon(bmp);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public void onCancel(ImageLoader loader)
	{
	}

	@Override
	public void onComplete(ImageLoader loader)
	{
	}

	/**
	 * Load failures are only logged; the row keeps its default image.
	 */
	@Override
	public void onError(ImageLoader loader, String id, int err)
	{
		IFlytekLog.e("dev_one", "图片" + id + ": 加载失败");
	}

	/**
	 * Clears the playing row and highlight and closes the buffering dialog. mCurPlayItem is kept,
	 * so onPlayRingAudio can still recognise the item.
	 */
	private void onPlayerStopped()
	{
		mCurPlayIndex = -1;
		if (null != mAdapter)
		{
			mAdapter.setPlayIndex(-1);
		}
		dismissBufDialog();
	}

	/**
	 * Highlights the row that started playing and closes the buffering dialog.
	 */
	private void onPlayerStarted()
	{
		mAdapter.setPlayIndex(mCurPlayIndex);
		// 关闭Buf动画
		dismissBufDialog();
	}

	/**
	 * Cancelling the buffering dialog stops the shared player and resets the row.
	 */
	private void showBufDialog()
	{
		mBufDialog = new CustomProgressDialog(this, -1);
		mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
				if (player != null)
				{
					player.stop();
					onPlayerStopped();
				}
			}
		});
		mBufDialog.show();
	}

	private void dismissBufDialog()
	{
		if (null != mBufDialog)
		{
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}

	@Override
	public void onDownloadLogin()
	{
		login();
	}

	/**
	 * Saves type as mSaveCondition so onActivityResult knows which user status to check after
	 * registration. Type 3 needs DIY and ringtone service. When the service must be opened on the
	 * website, the user either registers for DIY only (condition stays 3) or just sees a toast
	 * (condition reset). Type 2 registers for DIY, and any other type registers for the ringtone
	 * service.
	 */
	@Override
	public void onNeedRegRingtone(final int type)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				mSaveCondition = type;
				if (type == 3)
				{
					ConfigInfo config = App.getInstance().getConfig();
					if (config.isNeedOpenOnOfficeWebsite())
					{
						// 开始判断各种用户是否存在的情况进行操作
						if (ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface())
						{
							RegisterBussnessJumpHelper.gotoRegisterDiyActivity(
							        ScriptListActivity.this, 2);
						}
						else
						{
							mSaveCondition = -1;
							Toast.makeText(ScriptListActivity.this, config.getOpenRingTypeDesc(),
							        Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						RegisterBussnessJumpHelper.gotoRegisterDiyActivity(ScriptListActivity.this, 3);
					}
				}
				else if (type == 2)
				{
					RegisterBussnessJumpHelper.gotoRegisterDiyActivity(ScriptListActivity.this, 2);
				}
				else
				{
					RegisterBussnessJumpHelper.gotoRegisterRingtoneActivity(ScriptListActivity.this);
				}

			}
		});
	}

	@Override
	public void onDownloadTipError(final String err)
	{

		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				Toast.makeText(ScriptListActivity.this, err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only RESULT_OK is handled, so cancelling login or registration keeps the pending command.
	 * mCmd and mSaveCondition are read and reset once. The condition selects the check: -1 logged
	 * in, 3 DIY and ringtone user, 2 DIY user, 1 ringtone user; any other value returns. If the
	 * check passes, the saved command is replayed; if not, a toast may explain how to open the
	 * service.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);

			mAnchorListHelper.onActivityResult();

			if (mCmd != -1)
			{
				int cmd = mCmd;
				int condition = mSaveCondition;
				mCmd = -1;
				mSaveCondition = -1;

				boolean confirm = false;
				boolean tip = false;
				ConfigInfo config = App.getInstance().getConfig();
				if (condition == -1) // 登录入口
				{
					confirm = config.isLogin();
				}
				else if (condition == 3)
				{
					confirm = config.isDiyRingUser() && config.isRingtoneUser();
					tip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
				}
				else if (condition == 2) // 只需要注册DIY用户
				{
					confirm = config.isDiyRingUser();
				}
				else if (condition == 1)
				{
					confirm = config.isRingtoneUser();
					tip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
				}
				else
				{
					return;
				}

				if (confirm)
				{
					if (mBussnessItem != null)
					{
						switch (cmd)
						{
							// Only Text, Record and SingTTS are replayed; other types do nothing
							// here.
							case CMD_DOWNLOAD_RINGRING:
								switch (mBussnessItem.getType())
								{
									case Text:
										setTextRingring(mBussnessItem, 2);
										break;
									case Record:
									case SingTTS:
										setRingringByID(mBussnessItem);
										break;
								}
								break;
							case CMD_ORDER_COLOR_RING:
								switch (mBussnessItem.getType())
								{
									case Text:
										setTextRingring(mBussnessItem, 1);
										break;
									case Record:
									case SingTTS:
										orderColorRingByID(mBussnessItem);
										break;
								}
								break;
						}
					}
				}
				else
				{
					if (tip)
					{
						Toast.makeText(this, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT)
						        .show();
					}
				}
			}
		}
	}

	// 获取到振铃地址后开始下载
	@Override
	public void onDownloadRingring(final String url)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (-1 == ConnectionMgr.getInstance(ScriptListActivity.this)
						.getCurrentNetworkType())
				{
					Toast.makeText(ScriptListActivity.this,
							getString(R.string.network_exception_retry_later),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (FolderMgr.getInstance().isExternalStorageAvailabl())
				{
					showWaitDialog(true, -1, 0);

					/** 下载的文件名 */
					String fileName = UrlHelper.getFileNameFromUrl(url);
					mItem = new WebMusicItem();
					mItem.setFileDownloadUrl(url);
					mItem.setFileName(fileName);

					mWebDownload = new WebMusicDownload(mItem, ScriptListActivity.this, FolderMgr
							.getInstance().getRingringBaseDir());

					mDownloadThread = new Thread(mWebDownload);

					mWebDownload.setDownloadInfoListener(ScriptListActivity.this);

					mDownloadThread.setDaemon(false);
					mDownloadThread.start();
				}
				else
				{
					Toast.makeText(ScriptListActivity.this,
							getString(R.string.please_insert_sdcard), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * style is the anchor dialog's mode: 1 when ordering a color ring, 2 when setting the phone
	 * ringtone.
	 */
	private void setTextRingring(ScriptInfo item, int style)
	{
		mAnchorListHelper.show(ScriptListActivity.this, item, style);
	}

	/**
	 * Sends a set-by-id request through the shared ring business object, with this activity as
	 * listener and download listener. Its URL comes from the last parser set, which reads
	 * SetRingringByIDResult. A blank script name becomes "我的彩铃" followed by the current time in
	 * milliseconds.
	 */
	private void setRingringByID(ScriptInfo item)
	{
		RingringBussness bussness = BussnessFactory.getInstance().getRingringBussness();
		bussness.setListener(this);
		bussness.setUrlParser(new RingringBussness.OnParseUrlFromResult()
		{

			@Override
			public String parseUrlFromResult(BaseResult result)
			{
				String audioUrl = null;
				if (result instanceof DiyRingTTSResult)
				{
					DiyRingTTSResult r = (DiyRingTTSResult) result;
					audioUrl = r.getAudioUrl();
				}
				return audioUrl;
			}
		});

		ConfigInfo config = App.getInstance().getConfig();
		bussness.setOnDownloadListener(this);

		String name = item.getScriptName();
		if (null == name || "".equalsIgnoreCase(name.trim()))
		{
			name = "我的彩铃" + System.currentTimeMillis();
		}

		SetRingringByIDRequest request = new SetRingringByIDRequest(name);
		request.setId(item.getId());
		request.setCaller(config.getCaller());
		request.setUnCheck(item.isUnCheck());
		bussness.setUrlParser(new RingringBussness.OnParseUrlFromResult()
		{

			@Override
			public String parseUrlFromResult(BaseResult result)
			{
				SetRingringByIDResult sr = (SetRingringByIDResult) result;
				return sr.getUrl();
			}
		});

		bussness.download(ScriptListActivity.this, request);
	}

	/**
	 * Orders the script as a color ring by id, using the same blank-name fallback as
	 * setRingringByID; the result arrives in onOrderRingtoneSuccess or a registration callback.
	 */
	private void orderColorRingByID(ScriptInfo item)
	{
		RingtoneBussness bussness = BussnessFactory.getInstance().getRingtoneBussness(null);
		bussness.setListener(this);

		SetColorRingByIDRequest request = new SetColorRingByIDRequest();
		ConfigInfo config = App.getInstance().getConfig();
		request.setCaller(config.getCaller());
		request.setId(item.getId());
		request.setUnCheck(item.isUnCheck());

		String name = item.getScriptName();
		if (null == name || "".equalsIgnoreCase(name.trim()))
		{
			name = "我的彩铃" + System.currentTimeMillis();
		}
		request.setName(name);

		bussness.order(ScriptListActivity.this, request);
	}

	/**
	 * Adds the footer only when more scripts remain and none is attached. A click sends the
	 * request, then swaps the button for the progress footer.
	 */
	private void addGetMoreButton()
	{
		if (hasMoreScript() && null == mGetMoreBtn)
		{
			mGetMoreBtn = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.get_more_btn,
			        null);
			Button btn = (Button) mGetMoreBtn.findViewById(R.id.getmore_btn);
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onClickGetMore();
					removeMoreButton();
					addGetMorePb();
				}

			});
			mListView.addFooterView(mGetMoreBtn);
		}
	}

	/**
	 * Has no guard of its own; it runs only after the button is removed, which keeps one progress
	 * footer at a time.
	 */
	private void addGetMorePb()
	{
		mProgressLayout = (LinearLayout) LayoutInflater.from(this).inflate(
		        R.layout.getmore_progressbar, null);
		mListView.addFooterView(mProgressLayout);
	}

	private void removeGetMorePb()
	{
		if (null != mProgressLayout)
		{
			mListView.removeFooterView(mProgressLayout);
			mProgressLayout = null;
		}
	}

	private void removeMoreButton()
	{
		if (null != mGetMoreBtn)
		{
			mListView.removeFooterView(mGetMoreBtn);
			mGetMoreBtn = null;
		}
	}

	/**
	 * Compares loaded rows with the server total: 30 of 45 returns true, 45 of 45 returns false.
	 */
	private boolean hasMoreScript()
	{
		int size = mResult.getScriptListSize();
		int total = mResult.getTotal();

		return size < total;
	}

	/**
	 * Requests the next page from the last page id, and posts timeout message 1 for 30 s later.
	 */
	private void onClickGetMore()
	{
		int page = mPageIndex + 1;

		QueryScriptListRequest request = QueryScriptListRequest.getMoreRequest(mResult.getPageId(),
		        page, "1", mCatId);

		mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
		
		
		mTimeouthandler.sendEmptyMessageDelayed(1, 30000);
	}

	/**
	 * Reads the progress from mItem rather than the argument; nothing happens before the progress
	 * dialog exists.
	 */
	@Override
	public void onProgress(WebMusicItem mDownloadItemInfo)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (mDownProgressDlg != null && mItem != null)
					mDownProgressDlg.onProgressChanged(mItem.getCurrentDownloadingSize(),
					        mItem.getFileLength());
			}
		});
	}

	/**
	 * Deletes the partial file, clears mItem and closes the dialogs. The error toast appears only
	 * if the progress dialog was already open.
	 */
	@Override
	public void onError()
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (mItem != null)
				{
					String path = FolderMgr.getInstance().getRingringBaseDir() + mItem.getFileName();
					File f = new File(path);
					if (f.exists())
						f.delete();

					mItem = null;
					IFlytekLog.e("dev_two", "置空mItem");
				}
				dismissWaitDialog();
				if (mDownProgressDlg != null)
				{
					mDownProgressDlg.dismiss();
					String tip = "下载出错";
					Toast.makeText(ScriptListActivity.this, tip, Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * Drops the download item and tells the user to check the storage card; the partial file is
	 * left in place.
	 */
	@Override
	public void onSdcardSpaceError()
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (mItem != null)
				{
					mItem = null;
				}
				if (mDownProgressDlg != null)
				{
					mDownProgressDlg.dismiss();
				}
				Toast.makeText(ScriptListActivity.this, getString(R.string.please_check_sd),
				        Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * The file length is now known, so the wait dialog is replaced by a progress dialog sized to
	 * it.
	 */
	@Override
	public void onProgressMax()
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				IFlytekLog.e("somusic", "onProgressMax");
				dismissWaitDialog();
				showDownloadProgressDlg();
				if (mItem != null)
				{
					IFlytekLog.e("dev_two", "下载文件总大小更新" + mItem.getFileLength());
					mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());
				}
			}
		});
	}

	/**
	 * Sets the downloaded file as the phone ringtone, titled with the file name minus its
	 * extension. "abc.mp3" becomes "abc"; since pos must be above 0, ".mp3" keeps its full name.
	 */
	@Override
	public void onDownloadCompleted()
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (mDownProgressDlg != null)
				{
					mDownProgressDlg.dismiss();
					mDownProgressDlg = null;
				}

				if (mItem != null)
				{
					String fileName = mItem.getFileName();
					File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
					if (file.exists())
					{
						int pos = fileName.lastIndexOf('.');
						if (pos > 0)
						{
							fileName = fileName.substring(0, pos);
						}
						boolean b = RingtoneManagerEnhanced.setRingtone(ScriptListActivity.this,
						        file.getAbsolutePath(), fileName);
						if (b)
						{
							Toast.makeText(ScriptListActivity.this,
							        getString(R.string.set_ringring_success), Toast.LENGTH_LONG)
							        .show();
						}
						else
						{
							Toast.makeText(ScriptListActivity.this,
							        getString(R.string.set_ringring_failed), Toast.LENGTH_LONG)
							        .show();
						}
					}
					mItem = null;
				}
			}
		});
	}

	private void showDownloadProgressDlg()
	{
		mDownProgressDlg = new DownloadProgressDialog(this);
		mDownProgressDlg.setOnDownProgressDialogListener(this);
		mDownProgressDlg.show();
	}

	/**
	 * Also called from onDestroy. It stops the download and interrupts its thread, then deletes
	 * the file only if it is below 100 percent, so a finished download survives.
	 */
	@Override
	public void onDownProgressDialogCancel()
	{
		if (mWebDownload != null)
		{
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
		if (mDownloadThread != null)
		{
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}

		if (mItem != null)
		{
			String name = mItem.getFileName();
			IFlytekLog.e("dev_one", "要删除的文件名：" + name);
			if (mItem.getDownloadProgress() < 100)
			{
				File f = new File(FolderMgr.getInstance().getRingringBaseDir() + name);
				if (f.exists())
				{
					f.delete();
				}
			}
			mItem = null;
		}
	}

	@Override
	public void onOpenRingtoneSuccess(BaseResult result)
	{
	}

	/**
	 * Shows the server's reply once the color ring is ordered.
	 */
	@Override
	public void onOrderRingtoneSuccess(final BaseResult result)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// 彩铃设置完毕，给用户提示
				Toast.makeText(ScriptListActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT)
				        .show();
			}
		});

	}

	@Override
	public void onNoCaller()
	{
	}

	/**
	 * A return of 0 from the registration jump is treated as started. The order is then saved as
	 * CMD_ORDER_COLOR_RING with condition type, so onActivityResult resumes it; any other return
	 * clears the pending state.
	 */
	@Override
	public void onNeedRegRingtoneUser(final int type)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(ScriptListActivity.this,
				        type);
				if (ret == 0)
				{
					// 记录键值
					mCmd = CMD_ORDER_COLOR_RING;
					mSaveCondition = type;
				}
				else
				{
					mSaveCondition = -1;
					mCmd = -1;
				}

			}
		});
	}

	@Override
	public void onRingTipError(final String err)
	{

		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				Toast.makeText(ScriptListActivity.this, err, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Copies up, down, store and share counts from the synced scripts into every matching row,
	 * comparing ids without case. The nested loop touches each pair once, so 20 synced by 40 shown
	 * means 800 comparisons. The adapter is redrawn only when at least one id matched.
	 */
	@Override
	public void onScriptListSync(List<ScriptInfo> list, Context c)
	{

		List<ScriptInfo> resultList;
		if (mResult != null)
		{
			resultList = mResult.getScriptList();
		}
		else
		{
			resultList = null;
		}

		if (list != null && list.size() > 0 && resultList != null && resultList.size() > 0)
		{

			int s1 = list.size();
			int s2 = resultList.size();
			boolean changed = false;

			for (int i = 0; i < s1; i++)
			{
				ScriptInfo info1 = list.get(i);
				String id1 = info1.getId();
				if (id1 != null)
				{
					for (int j = 0; j < s2; j++)
					{
						ScriptInfo info2 = resultList.get(j);
						String id2 = info2.getId();
						if (id1.equalsIgnoreCase(id2))
						{
							changed = true;
							info2.setUpCount(info1.getUpCount());
							info2.setDownCount(info1.getDownCount());
							info2.setStoreCount(info1.getStoreCount());
							info2.setShareCount(info1.getShareCount());
						}
					}
				}
			}

			if (changed && mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A null model or stale index (still -1, or beyond a list shortened by refresh) is caught and
	 * the jump skipped.
	 */
	private void onSingTTSList(QuerySingTTSTemplateListResult result, boolean http)
	{
		ScriptInfo item = null;
		try
		{
			item = mResult.getScriptList().get(mSingTTSIndex);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			return;
		}
		catch (IndexOutOfBoundsException e)
		{
			e.printStackTrace();
			return;
		}
		
		SingTTSJumpHelper.gotoSingTTSActivity(this, item, result, http);
	}
	
	/**
	 * One last-update file per category: id "12" gives "com.iflytek.voiceshow.scriptlist.12.xml".
	 */
	@Override
	protected String getLastUpdateFileName(){
		return "com.iflytek.voiceshow.scriptlist." + mCatId + ".xml";
	}
	
	
	

	/**
	 * Mirrors the shared player's broadcasts in this list. When there is no player, action or item
	 * on either side, it clears the playing row. Otherwise start and end of URL requests are
	 * ignored. PLAYING or prepare for this item marks it started, and playback completion always
	 * clears the row. Errors toast only for this item and drop it. End of stream moves the temp
	 * file onto the cache path.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
			if (player != null && action != null)
			{
				PlayableItem item = player.getCurrentItem();
				if (null != mCurPlayItem && item != null)
				{
					if ("com.iflytek.ringdiy.requesturl.start".equals(action)
					        || "com.iflytek.ringdiy.requesturl.end".equals(action))
					{
						// URL请求的开始和结束不做处理
					}
					else if ("com.iflytek.ringdiy.playstatechanged".equals(action))
					{
						PlayState state = player.getPlayState();
						if (state == null)
						{
							// A null state is treated as stopped; non-PLAYING states change
							// nothing here.
							onPlayerStopped();
						}
						else
						{
							switch (state)
							{
								case PLAYING:
									if (mCurPlayItem.isTheSameItem(item))
									{
										onPlayerStarted();
									}
									break;
							}
						}
					}
					else if ("com.iflytek.ringdiy.playbackcomplete".equals(action))
					{
						onPlayerStopped();
					}
					else if ("com.iflytek.ringdiy.playbackprepare".equals(action))
					{
						if (mCurPlayItem.isTheSameItem(item))
						{
							onPlayerStarted();
						}
					}
					else if ("com.iflytek.ringdiy.playbackerror".equals(action))
					{
						if (mCurPlayItem.isTheSameItem(item))
						{
							String desc = intent.getStringExtra("playerrordesc");
							if (null == desc || desc.trim().length() <= 0)
							{
								desc = "播放出错";
							}
							Toast.makeText(ScriptListActivity.this, desc, Toast.LENGTH_SHORT)
							        .show();
							mCurPlayItem = null;
						}
						onPlayerStopped();
					}
					else if ("com.iflytek.ringdiy.streamdata_end".equals(action))
					{
						// 流数据接收完毕，临时文件转为缓存文件
						if (mAudioFilePath != null && mTempFilePath != null)
						{
							// Any old cache file is deleted first so the rename onto the same path
							// can take place.
							File audioFile = new File(mAudioFilePath);
							if (audioFile.exists())
							{
								audioFile.delete();
							}
							File tmpFile = new File(mTempFilePath);
							if (tmpFile.exists())
							{
								tmpFile.renameTo(audioFile);
							}
							mAudioFilePath = null;
							mTempFilePath = null;
						}
					}
				}
				else
				{
					onPlayerStopped();
				}
			}
			else
			{
				onPlayerStopped();
			}
		}
	}

	private PlayerEventReceiver mPlayerEventListener;
	private AnchorListDialogHelper mAnchorListHelper;

	/**
	 * Cache and temporary paths of the stream in progress, set by doPlayItem and cleared once the
	 * temp file is moved; both are null for cached audio.
	 */
	private String mAudioFilePath;
	private String mTempFilePath;
	private AnchorListDialogHelper.PlayerEventReceiver mEventReceiver;
}
