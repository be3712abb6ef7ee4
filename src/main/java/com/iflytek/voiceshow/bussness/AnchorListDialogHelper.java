/*
 * Shows a dialog of anchors (voices) for one script text and lets the user preview that text
 * spoken by an anchor, order it as a color ring, or download it and set it as the phone ringtone.
 * The anchor list comes from AnchorListCache when it is non-empty, and is refreshed in the
 * background; otherwise the first page is fetched with a wait dialog, and further pages are
 * appended on request. Two shared image loaders fill in each anchor's icon bitmap and
 * speaking-picture bytes. When an action needs login or a registered service, the helper records
 * the pending action type and condition, and onActivityResult later checks the config and resumes
 * that action. Playback state reaches the grid through PlayerEventReceiver, which the caller must
 * register with registerBroadcast and later unregister.
 */
package com.iflytek.voiceshow.bussness;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AnchorDialog;
import com.iflytek.control.dialog.AnchorImageAdapter;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.http.protocol.setringbytext.SetRingByTextRequest;
import com.iflytek.http.protocol.setringringbytext.SetRingringByTextRequest;
import com.iflytek.http.protocol.setringringbytext.SetRingringResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.TTSPlayItem;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.ClientLoginActivity;
import com.iflytek.voiceshow.MOLoginActivity;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.VoiceShowFrameworkActivityGroup;
import com.iflytek.voiceshow.data.AnchorListCache;
import com.iflytek.voiceshow.data.PlayRingringCache;
import com.iflytek.voiceshow.helper.AnchorItemPermHelper;
import com.iflytek.voiceshow.helper.DefaultRingNameBuilder;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.LoginHelper;
import com.iflytek.voiceshow.helper.VoiceShowImageStrechHelper;

import java.io.File;
import java.util.List;

/**
 * Implements callbacks from the HTTP layer, the dialogs, the ringtone and ringring business
 * objects and the web download. Those that may arrive off the UI thread are posted to mUIHandler
 * before touching views or showing toasts.
 */
public class AnchorListDialogHelper implements DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener, HttpRequestListener,
        AnchorDialog.onAnchorDialogItemClickListener, RingtoneBussness.OnRingtoneBussnessListener, RingringBussness.OnRingringBussnessListener,
		RingringBussness.OnDownloadRingringListener, WebMusicDownload.DownloadInfoListener, DownloadProgressDialog.OnDownProgressDialogListener
{
	private Activity mActivity = null;
	private CustomProgressDialog mWaitDialog = null;
	private BaseRequestHandler mReqHandler = null;
	/**
	 * Bound to the looper of the thread that constructs the helper, so posted Runnables run there;
	 * the helper must be created on the UI thread for the posted UI work to be valid.
	 */
	private Handler mUIHandler = new Handler();
	
	private AnchorImageAdapter mAdapter = null;
	/**
	 * Static, so the loaded images survive between dialog showings and helper instances until
	 * release() or a changed anchor list clears them.
	 */
	private static ImageLoader mImageLoader = null;
	//这里需要使用两套ImageLoder分别做图标ImageLoader和Display的ImageLoader，
	//因为模式不同一个使用Image模式，一个使用Data模式，所以使用两个
	private static ImageLoader mDisplayImageLoader = null;
	
	private QueryAnchorListResult mAnchorResult;
	private AnchorItem mCurAnchor;
	private String mScriptContent;
	
	private int mDialogStyle;
	private boolean mIsUncheck;
	
	/**
	 * Anchor the user tapped without permission; it is kept, together with its grid position,
	 * until login or registration finishes and doListen(false) retries it.
	 */
	private AnchorItem mPendingItem = null;
	private int mPendingIndex = -1;
	
	public final static int BUSSNESS_TYPE_ORDER_COLOR_RING = 1;
	public final static int BUSSNESS_TYPE_DOWNLOAD_RINGRING = 2;
	public final static int BUSSNESS_TYPE_LISTEN = 3;
	/**
	 * -1 means no action is waiting for a login or registration result; otherwise it holds one of
	 * the BUSSNESS_TYPE_ values.
	 */
	private int mBussnessType = -1;
	/**
	 * -1 means the pending action only needs a login; 1, 2 and 3 are the registration kinds chosen
	 * in doListen and passed to openBussness.
	 */
	private int mBussnessCondition = -1;
	
	
	/**
	 * The item this helper last gave the player; the receiver compares the player's current item
	 * against it to ignore playback started elsewhere.
	 */
	private PlayableItem mPlayItem = null;
	/**
	 * Grid position of the anchor being previewed, passed to the adapter so that only that cell
	 * shows the play state.
	 */
	private int mPlayIndex = -1;
	private CustomProgressDialog mBufDialog = null;
	private AnchorDialog mDialog = null;
	
	//*****保存铃声所需的数据
	private String mScriptId;
	private WebMusicItem mItem = null;
    private WebMusicDownload mWebDownload = null;
    private DownloadProgressDialog mDownProgressDlg = null;
    private Thread mDownloadThread = null;
    private String mName;
	//**************
	
	private String mFilePath;
	private String mFileTMPPath;
	
	/**
	 * Set only while a further page is loading, so repeated scroll requests in onGetMoreAnchor do
	 * not overlap; cleared on completion or error.
	 */
	private boolean mRequesting = false;
	
	/**
	 * 弹出主播列表对话框
	 * @param activity 界面
	 * @param scriptContent 脚本内容
	 * @param scriptId 脚本ID
	 * @param name 缺省的显示名称
	 * @param uncheck 是否审核
	 * @param style 对话框UI风格
	 */
	public void show(Activity activity, String scriptContent, String scriptId, String name, boolean uncheck, int style)
	{
		mActivity = activity;
		mScriptContent = scriptContent;
		mIsUncheck = uncheck;
		mDialogStyle = style;
		mName = name;
		mScriptId = scriptId;
		// Clears any action left pending from an earlier show, so an unrelated activity result
		// cannot resume it.
		resetCondAndType();
		
		boolean changed = AnchorListCache.getInstance(activity).isAnchorListChanged();
		
		// When the cache reports a new list, the static loaders are dropped so the next
		// showAnchorListDialog queues images for the new anchors.
		if (changed)
		{
			//标记成已读状态
			AnchorListCache.getInstance(activity).flip(activity);
			//重新加载
			if (mImageLoader != null)
			{
				mImageLoader.clear();
				mImageLoader = null;
			}
			if (mDisplayImageLoader != null)
			{
				mDisplayImageLoader.clear();
				mDisplayImageLoader = null;
			}
		}
		
		mAnchorResult = AnchorListCache.getInstance(activity).getResult();
		
		//从缓存中读取当前主播
		mCurAnchor = AnchorListCache.getInstance(activity).getCurrentAnchor();
		
		// Writes the anchor read from the cache back and persists it, so cache and disk agree
		// before the dialog opens.
		AnchorListCache.getInstance(activity).setCurrentAnchor(mCurAnchor);
		//同步当前anchor到缓存
		AnchorListCache.getInstance(activity).saveCurrentAnchor(activity);
		
		
		// A non-empty cached list shows at once and is refreshed quietly; an empty one fetches
		// page 0 behind a wait dialog and shows the dialog from onAnchorListResult.
		if ((mAnchorResult != null) && (mAnchorResult.getAnchorListSize() > 0))
		{
			showAnchorListDialog();
			
			//弹出对话框时在后台重新获取主播列表
			AnchorListCache.getInstance(mActivity).requestAnchorListBackground(mActivity);
		}else
		{//第一次，显示菊花
			request(0);
			AnchorListCache.getInstance(mActivity).setRequested(true);
		}
	}
	
	public void show(Activity activity, ScriptInfo sriptInfo, int style)
	{
		show(activity, sriptInfo.getTextContent(), sriptInfo.getId(), sriptInfo.getScriptName(), sriptInfo.isUnCheck(), style);
	}
	
	public void show(Activity activity, ScriptInfo sriptInfo, int style, boolean uncheck)
	{
		show(activity, sriptInfo.getTextContent(), sriptInfo.getId(), sriptInfo.getScriptName(), uncheck, style);
	}
	
	public void update()
	{
		// Only refreshes while the dialog is on screen; otherwise the call does nothing.
		if (mAdapter != null && mDialog != null && mDialog.isShow())
		{
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public static void release()
	{
		if (mImageLoader != null)
		{
			mImageLoader.clear();
			mImageLoader = null;
		}
		
		if (mDisplayImageLoader != null)
		{
			mDisplayImageLoader.clear();
			mDisplayImageLoader = null;
		}
	}
	
	/**
	 * The caller keeps the returned receiver and passes it to unRegisterBroadcast; the action
	 * strings must match those the player service broadcasts.
	 */
	public PlayerEventReceiver registerBroadcast(Context context)
    {
        PlayerEventReceiver recv = new PlayerEventReceiver();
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
        context.registerReceiver(recv, filter);
        return recv;
    }

    public void unRegisterBroadcast(Context context, PlayerEventReceiver recv)
    {
    	if (recv != null)
    	{
    		context.unregisterReceiver(recv);
    	}
    }
    
    /**
     * Pending type and condition are cleared first, so one result resumes the action at most once,
     * even when it returns early.
     */
    public void onActivityResult()
    {
    	int when = mBussnessType;
    	int condition = mBussnessCondition;
    	mBussnessType = -1;
    	mBussnessCondition = -1;
		if (mDialog == null || !mDialog.isShow())
		{//如果窗口已经不显示则没有存在的必要继续进入业务操作了
			return;
		}
    	if (when == -1)
    	{
    		return;
    	}
    	
    	ConfigInfo config = App.getInstance().getConfig();
    	boolean pass = false;
    	boolean needOpenOnwebsite = false;
    	// For example, condition 3 with a DIY-ring user who is not a ringtone user gives pass
    	// false; if the config asks for website opening, the open-ring description is shown
    	// instead.
    	if (-1 == condition)
    	{//登录状态
    		pass = config.isLogin();
    	}else
    	{
    		switch (condition)
    		{
			case 1:
				pass = config.isRingtoneUser();
				if (config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser())
					needOpenOnwebsite = true;
				break;
			case 2:
				pass = config.isDiyRingUser();
				break;
			case 3:
				pass = config.isDiyRingUser() && config.isRingtoneUser();
				if (config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser())
					needOpenOnwebsite = true;
				break;
			default:
				return;
			}
    	}
    	if (pass)
    	{
    		if (when == BUSSNESS_TYPE_DOWNLOAD_RINGRING)
        	{
    			startSetRingringBussness();
        	}else if (BUSSNESS_TYPE_ORDER_COLOR_RING == when)
        	{
        		doOrderRing();
        	}else if (BUSSNESS_TYPE_LISTEN == when)
        	{
        		doListen(false);
        	}
    	}else if (needOpenOnwebsite)
    	{
    		Toast.makeText(mActivity, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
    	}
    }
	
	/**
	 * start is the list offset: 0 for the first page, or the current list size when loading more.
	 */
	private void request(int start)
	{
		QueryAnchorListRequest request = new QueryAnchorListRequest();
		request.setStart(start);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(new IFlytekHttpRequestInvoker.WaitDialogHandler(){
			@Override
			public void onShowWaitDialog()
			{
				showWaitDialog();
			}

			@Override
			public void onDismissWaitDialog()
			{
				dismissWaitDialog();
			}
		});
		// The invoker shows and dismisses the wait dialog through the handler above; the dialog
		// shown here uses the invoker's timeout, so expiry reaches onTimeout and cancels the
		// request.
		mReqHandler = invoker.execute(request, this, request.getPostContent(), mActivity);
		showWaitDialog(invoker.getTimeout());
	}
	
	private void showWaitDialog()
	{
		showWaitDialog(0);
	}
	
	private void showWaitDialog(int timeout)
	{
		showWaitDialog(true, timeout);
	}

	/**
	 * Each call makes a new dialog and keeps only the latest reference; cancelling it reaches
	 * onCancel, which stops both the list request and any ring download.
	 */
	private void showWaitDialog(boolean cancel, int timeout)
	{
		mWaitDialog = new CustomProgressDialog(mActivity, timeout);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.setOnTimeoutListener(this);
		 
		mWaitDialog.show();
	}

	private void dismissWaitDialog()
	{
		if (mWaitDialog != null)
		{
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}
	
	private void showBufDialog()
	{
		// Reuses a dialog that is already showing, so repeated buffering events do not stack
		// dialogs; 60 * 1000 ms bounds the wait.
		if (mBufDialog == null || !mBufDialog.isShowing())
		{
			mBufDialog = null;
	        mBufDialog = new CustomProgressDialog(mActivity, 60 * 1000);
	        mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog)
				{
					// Cancelling the buffering dialog stops playback, forgets the item and redraws
					// the cell as stopped.
					PlayerService player = getPlayer();
					if (player != null)
					{
						player.stop();
						mPlayItem = null;
						onPlayerStopped();
						mAdapter.refreshUI(mPlayIndex, player.getPlayState());
					}
				}
	        	
	        });
	        mBufDialog.setOnTimeoutListener(new CustomProgressDialog.OnTimeoutListener(){

				@Override
				public void onTimeout(CustomProgressDialog dlg, int id)
				{
					PlayerService player = getPlayer();
					if (player != null)
					{
						player.stop();
					}
				}
	        	
	        });
	        mBufDialog.show();
		}
	}
	
	private void dismissBufDialog()
	{
		if (mBufDialog != null)
		{
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id)
	{
		cancelReq();
		Toast.makeText(mActivity, mActivity.getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// The same wait dialog covers the list request and the start of a ring download, so cancel
		// stops both.
		cancelReq();
		cancelDownload();
	}
	
	private void cancelReq()
	{
		if (mReqHandler != null)
		{
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId)
	{
		// Posted because the HTTP listener may be called off the UI thread; a null result only
		// clears the wait state. The cast holds because request() is the only call that passes
		// this helper as the listener.
		mUIHandler.post(new Runnable(){
			@Override
			public void run()
			{
				mRequesting = false;
				dismissWaitDialog();
				if (result != null)
				{
					if (result.requestSuccess())
					{
						onAnchorListResult((QueryAnchorListResult)result);
					}else
					{
						Toast.makeText(mActivity, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	private void onAnchorListResult(QueryAnchorListResult result)
	{
		// With no list yet, the result becomes the list, its first anchor becomes current and is
		// persisted, and the dialog opens. Otherwise the page is merged into the existing list.
		if (mAnchorResult == null || mAnchorResult.getAnchorListSize() <= 0)
		{
			mAnchorResult = result;
			if (mAnchorResult.getAnchorList().size() > 0)
			{
				//设置当前主播
				mCurAnchor = mAnchorResult.getAnchorList().get(0);
				AnchorListCache.getInstance(mActivity).setAnchorList(mAnchorResult);
				AnchorListCache.getInstance(mActivity).setCurrentAnchor(mCurAnchor);
				AnchorListCache.getInstance(mActivity).save(mActivity);
				
				showAnchorListDialog();
			}else
			{
				Toast.makeText(mActivity, "返回的主播数量为0", Toast.LENGTH_LONG).show();
			}
		}else
		{
			// Loaders are paused while new URLs are queued and resumed after; addAnchorCheck
			// reports whether the anchor is new, so only new anchors get images queued.
			if (result.getAnchorListSize() > 0)
			{
				if (mImageLoader != null)
				{
					mImageLoader.cancel();
				}
				if (mDisplayImageLoader != null)
				{
					mDisplayImageLoader.cancel();
				}
				
				int size = result.getAnchorListSize();
				List<AnchorItem> list = result.getAnchorList();
				for (int i = 0; i < size; ++i)
				{
					AnchorItem item = list.get(i);
					boolean add = mAnchorResult.addAnchorCheck(item);
					
					AnchorListCache.getInstance(mActivity).addAnchor(item);
					if (add && mImageLoader != null)
					{
						mImageLoader.addUrl(item.mPicUrl, item.mId, FolderMgr.getInstance().getImageName(item.mPicUrl, "anchor", item.mId));
					}
					
					if (add && mDisplayImageLoader != null)
					{
						mDisplayImageLoader.addUrl(item.mSpeakingPicUrl, item.mId, FolderMgr.getInstance().getImageName(item.mSpeakingPicUrl, "anchor_display", item.mId));
					}
				}
				
				if (mImageLoader != null)
				{
					mImageLoader.resume();
				}
				
				if (mDisplayImageLoader != null)
				{
					mDisplayImageLoader.resume();
				}
				
				if (mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err)
	{
		mUIHandler.post(new Runnable(){

			@Override
			public void run()
			{
				mRequesting = false;
				dismissWaitDialog();
				Toast.makeText(mActivity, mActivity.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	private void showAnchorListDialog()
	{
		// The selected cell comes from the cache's current anchor; a negative index falls back to
		// the first anchor, and the cache is updated to match.
		List<AnchorItem> list = mAnchorResult.getAnchorList();
		if (list.size() > 0)
        {
        	int total = mAnchorResult.getTotal();
        	int count = mAnchorResult.getCount();
        	//默认选择第一个项目
        	int position = AnchorListCache.getInstance(mActivity).getCurrentAnchorIndex();
        	if (position < 0)
        	{
        		position = 0;
        		AnchorListCache.getInstance(mActivity).setCurrentAnchor(list.get(0));
        	}
        	mAdapter = new AnchorImageAdapter(mActivity, list, position);
        	
        	// A dialog from an earlier show is dismissed before replacing it, so only one dialog
        	// is open at a time.
        	if (mDialog != null)
			{
				mDialog.dismiss();
				mDialog = null;
			}
        	mDialog = new AnchorDialog(mActivity, mScriptContent, mAdapter, total, count, mDialogStyle);
        	mDialog.setListener(this);
        	mDialog.setOnDismissListener(new AnchorDialog.OnAnchorDialogDismissListener(){

				@Override
				public void onDismiss()
				{
					cancelReq();
					
					if (mImageLoader != null)
					{
						mImageLoader.cancel();
					}
					if (mDisplayImageLoader != null)
					{
						mDisplayImageLoader.cancel();
					}
					
					// On dismiss, playback is stopped only if the player still holds this helper's
					// item, so audio started elsewhere keeps playing.
					PlayerService player = getPlayer();
					if (player != null)
					{
						PlayableItem item = player.getCurrentItem();
						if (item != null && item.isTheSameItem(mPlayItem))
						{
							player.stop();
						}
					}
				}
        	});
        	mDialog.show();

        	//同时显示图标
        	loadStaticImage(list);
        	loadDisplayImage(list);
        }
	}
	
	/**
	 * The first call builds the loader with a stretch processor and the default singer drawable,
	 * then queues each anchor's icon under its id; later calls only resume the existing loader and
	 * its queue.
	 */
	public void loadStaticImage(List<AnchorItem> list)
	{
		if (mImageLoader == null)
    	{
        	mImageLoader = new ImageLoader(mActivity);
        	VoiceShowImageStrechHelper helper = new VoiceShowImageStrechHelper(mActivity, R.drawable.default_singer);
        	
        	mImageLoader.setImageProcessor(helper);
        	mImageLoader.addOnImageLoaderListener(new ImageLoader.OnImageLoaderListener(){

				@Override
				public void onItemComplete(ImageLoader loader,
						String propName, Bitmap bmp)
				{
					//更新图标显示
					if (mAnchorResult == null || mAnchorResult.getAnchorListSize() <= 0)
					{
						mAnchorResult = AnchorListCache.getInstance(mActivity).getResult();
					}
					List<AnchorItem> n_list = mAnchorResult.getAnchorList();
					if (n_list != null)
					{
						for (int i = 0; i < n_list.size(); ++i)
						{
							AnchorItem item = n_list.get(i);
							if (propName.equals(item.mId))
							{
								item.mBitmap = bmp;
								break;
							}
						}
					}
					
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(ImageLoader loader, String propName,
						int error)
				{
					IFlytekLog.e("dev_alpha", "图片：" + propName + ": 加载出错");
				}

				@Override
				public void onComplete(ImageLoader loader)
				{
					//整个加载完成的回调
				}

				@Override
				public void onCancel(ImageLoader loader)
				{
				}
        		
        	});
        	
        	for (int i = 0; i < list.size(); ++i)
			{
				AnchorItem item = list.get(i);
				mImageLoader.addUrl(item.mPicUrl, item.mId, FolderMgr.getInstance().getImageName(item.mPicUrl, "anchor", item.mId));
			}
        	mImageLoader.load();
    	}else
    	{
    		mImageLoader.resume();
    	}
	}
	
	/**
	 * Data mode delivers raw bytes rather than a bitmap; they are stored in mDisplayData for the
	 * speaking picture, cached under the "anchor_display" name.
	 */
	public void loadDisplayImage(List<AnchorItem> list) 
	{
		if (mDisplayImageLoader == null)
    	{
			mDisplayImageLoader = new ImageLoader(mActivity);
			mDisplayImageLoader.setImageLoaderMode(ImageLoader.ImageLoaderMode.Data);
			mDisplayImageLoader.setOnImageLoaderDataListener(new ImageLoader.OnImageDataListener(){

				@Override
				public void onItemComplete(ImageLoader loader,
						String propName, byte[] data)
				{
					//更新图标显示
					List<AnchorItem> n_list = mAnchorResult.getAnchorList();
					if (n_list != null)
					{
						for (int i = 0; i < n_list.size(); ++i)
						{
							AnchorItem item = n_list.get(i);
							if (propName.equals(item.mId))
							{
								item.mDisplayData = data;
								break;
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				}
				
			});
			
			
			for (int i = 0; i < list.size(); ++i)
			{
				AnchorItem item = list.get(i);
				mDisplayImageLoader.addUrl(item.mSpeakingPicUrl, item.mId, FolderMgr.getInstance().getImageName(item.mSpeakingPicUrl, "anchor_display", item.mId));
			}
			mDisplayImageLoader.load();
    	}else
    	{
    		mDisplayImageLoader.resume();
    	}
	}
	
	private PlayerService getPlayer()
	{
		return VoiceShowFrameworkActivityGroup.getStaticPlayer();
	}
	
	@Override
	public void onGridViewItemClick(int position)
	{
		// Falls back to the cached list, then ignores taps outside 0..size-1 or when no player
		// service exists.
		if ((mAnchorResult == null) || (mAnchorResult.getAnchorListSize() <= 0))
		{
			mAnchorResult = AnchorListCache.getInstance(mActivity).getResult();
		}
		int size = mAnchorResult.getAnchorListSize();
		if ((position < 0) || (position >= size))
		{
			return;
		}
		
		PlayerService player = getPlayer();
		if (player == null)
		{
			return;
		}
		
		
		AnchorItem item = mAnchorResult.getAnchorList().get(position);
		//检查权限
		if (AnchorItemPermHelper.checkPermission(item))
		{//有权限，直接播放
			mCurAnchor = item;
			mAdapter.refreshUI(position, player.getPlayState());
			//同步当前anchor到缓存
			AnchorListCache.getInstance(mActivity).setCurrentAnchor(mCurAnchor);
			AnchorListCache.getInstance(mActivity).saveCurrentAnchor(mActivity);
		}else
		{//没有权限，看是否需要登录
			mPendingItem = item;
			mPendingIndex = position;
			ConfigInfo config = App.getInstance().getConfig();
			if (config == null || config.isNotLogin())
			{
				login(BUSSNESS_TYPE_LISTEN);
				return;
			}else
			{
				doListen(true);
				return;
			}
		}
		
		//操作完权限，开始播放这个主播的铃音
		playOrStopTTS(position, player);
	}
	
	/**
	 * jump true picks the service to register: 3 for both, 2 for DIY ring only, 1 for ringtone
	 * only, and nothing if neither is needed. jump false runs after login or registration and
	 * plays only if permission now holds.
	 */
	private void doListen(boolean jump)
	{
		if (mPendingItem != null && mPendingIndex >= 0)
		{
			if (jump)
			{//跳转去看是否需要开通业务
				int bussness = 0;
				if (AnchorItemPermHelper.needRegisterDiyRingBli(mPendingItem) && AnchorItemPermHelper.needRegisterRingtoneBli(mPendingItem))
				{
					bussness = 3;
					
				}else if (AnchorItemPermHelper.needRegisterDiyRingBli(mPendingItem))
				{
					bussness = 2;
				}else if (AnchorItemPermHelper.needRegisterRingtoneBli(mPendingItem))
				{
					bussness = 1;
				}else
				{
					return;
				}
				openBussness(bussness, BUSSNESS_TYPE_LISTEN);
			}else
			{
				// Pending state is cleared only on success, so a failed check leaves the anchor
				// pending for another attempt.
				if (AnchorItemPermHelper.checkPermission(mPendingItem))
				{//登录后再检查权限，有权限，直接播放
					PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
					mCurAnchor = mPendingItem;
					mAdapter.refreshUI(mPendingIndex, player.getPlayState());
					//同步当前anchor到缓存
					AnchorListCache.getInstance(mActivity).setCurrentAnchor(mCurAnchor);
					AnchorListCache.getInstance(mActivity).saveCurrentAnchor(mActivity);
					playOrStopTTS(mPendingIndex, player);
					mPendingItem = null;
					mPendingIndex = -1;
				}
			}
		}
	}

	/**
	 * The scriptContent argument is not read; the order uses mScriptContent set in show. Login
	 * comes first, and the order resumes through onActivityResult.
	 */
	@Override
	public void onOrderRing(String scriptContent)
	{
		//检查登录状态,如果未登录
		ConfigInfo config = App.getInstance().getConfig();
		if (config == null || config.isNotLogin())
		{
			login(BUSSNESS_TYPE_ORDER_COLOR_RING);
			
			return;
		}
		
		if (mCurAnchor == null)
		{
			Toast.makeText(mActivity, "请选择一个主播", Toast.LENGTH_SHORT).show();
			return;
		}
		
		doOrderRing();
	}
	
	/**
	 * Builds an order request for the current anchor and script; results come back through the
	 * RingtoneBussness callbacks below.
	 */
	private void doOrderRing()
	{
		if (mCurAnchor != null)
		{
			//开始订购铃音
			SetRingByTextRequest request = new SetRingByTextRequest();
			request.setAnchorId(mCurAnchor.mId);
			request.setTextContent(mScriptContent);
			request.setBGMusicUrl(null);
			String ringName = DefaultRingNameBuilder.defaultRingNameBulider(mScriptContent, mCurAnchor);
			request.setName(ringName);
			request.setUncheck(mIsUncheck);
			//需要设置手机号码
			request.setCaller(App.getInstance().getConfig().getCaller());
			request.setId(mScriptId);
			RingtoneBussness bussness = BussnessFactory.getInstance().getRingtoneBussness(null);
			bussness.setListener(this);
			bussness.order(mActivity, request);
		}
	}

	@Override
	public void onDownloadAndSetRing(String scriptContent)
	{
		//检查登录状态,如果未登录
		ConfigInfo config = App.getInstance().getConfig();
		if (config == null || config.isNotLogin())
		{
			login(BUSSNESS_TYPE_DOWNLOAD_RINGRING);
			return;
		}
		
		if (mCurAnchor == null)
		{
			Toast.makeText(mActivity, "请选择一个主播", Toast.LENGTH_SHORT).show();
			return;
		}
		
		startSetRingringBussness();
	}
	
	@Override
	public void onGetMoreAnchor()
	{
		// Requests only when fewer anchors are held than the server total; for example total 30
		// with 20 held calls request(20).
		if (mRequesting)
		{
			return;
		}
		if ((mAnchorResult == null) || (mAnchorResult.getAnchorListSize() <= 0))
		{
			mAnchorResult = AnchorListCache.getInstance(mActivity).getResult();
		}
		
		if (mAnchorResult != null)
		{
			
			int total = mAnchorResult.getTotal();
			int count = mAnchorResult.getAnchorListSize();
			//如果list的数量少，就去拿余下的
			if (total > count)
			{
				mRequesting = true;
				request(count);
			}
		}
	}
	
	/**
	 * A blank or null name is replaced with a built default and kept in mName, so the later
	 * download uses the same name.
	 */
	private void startSetRingringBussness()
	{
		ConfigInfo config = App.getInstance().getConfig();
		
    	SetRingringByTextRequest request = new SetRingringByTextRequest();
    	request.setAnchorId(mCurAnchor.mId);
    	request.setCaller(config.getCaller());//用户的手机号码
    	request.setTextContent(mScriptContent);
    	request.setBGMusicUrl(null);
    	request.setUnCheck(mIsUncheck);
    	request.setId(mScriptId);
    	if ((mName == null) || ("".equalsIgnoreCase(mName.trim())))
    	{
    		mName = DefaultRingNameBuilder.defaultRingNameBulider(mScriptContent, mCurAnchor);
    	}
    	request.setName(mName);
    	RingringBussness bussness = BussnessFactory.getInstance().getRingringBussness();
    	//从结果中解析下载地址
    	bussness.setUrlParser(new RingringBussness.OnParseUrlFromResult(){

			@Override
			public String parseUrlFromResult(BaseResult result)
			{
				SetRingringResult ringringResult = (SetRingringResult)result;
				return ringringResult.getAudioUrl();
			}
    		
    	});
    	bussness.setListener(this);
    	bussness.setOnDownloadListener(this);
    	bussness.download(mActivity, request);
	}
	
	/**
	 * Stores only the action type; the condition stays -1, so onActivityResult checks the login
	 * state alone.
	 */
	private void login(int bussnessType)
	{
		resetCondAndType();
		mBussnessType = bussnessType;

	    // Both login screens get the same request code 1 that LoginHelper uses for the result.
	    Intent clientLoginIntent = new Intent(mActivity, ClientLoginActivity.class);
	    clientLoginIntent.putExtra("tag_request_code", 1);
		Intent moLoginIntent = new Intent(mActivity, MOLoginActivity.class);
		moLoginIntent.putExtra("tag_request_code", 1);
		
	    new LoginHelper().login(mActivity, clientLoginIntent, moLoginIntent, 1);
	}
	
	/**
	 * Any event while the player is gone, or while nothing is playing for this helper, resets the
	 * cell and buffer dialog as stopped.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
            if (player == null || action == null)
            {
            	AnchorListDialogHelper.this.onPlayerStopped();
                return;
            }
            PlayableItem item = player.getCurrentItem();
            if (mPlayItem == null || item == null)
            {//应该是从外部停止了
            	AnchorListDialogHelper.this.onPlayerStopped();
            	
                return;
            }
            if ("com.iflytek.ringdiy.requesturl.start".equals(action))
            {//请求播放地址
            	
            }else if ("com.iflytek.ringdiy.requesturl.end".equals(action))
            {//请求播放地址结束
            	
            }else if ("com.iflytek.ringdiy.playstatechanged".equals(action))
            {//状态改变
            	PlayState state = player.getPlayState();
            	if (state == null)
            	{
            		AnchorListDialogHelper.this.onPlayerStopped();
            	}else
            	{
            		if (item.isTheSameItem(mPlayItem))
            		{
            			// PREPARE counts as started, so the buffering dialog closes once playback
            			// is being set up.
            			if (state == PlayState.PLAYING || state == PlayState.PREPARE)
                		{
                			AnchorListDialogHelper.this.onPlayerStarted();
                		}
            		}
            	}
            }else if ("com.iflytek.ringdiy.playbackcomplete".equals(action))
            {//播放完成
            	AnchorListDialogHelper.this.onPlayerStopped();
            	
            }else if ("com.iflytek.ringdiy.streamdata_end".equals(action))
            {//流接收完成
            	// This compares references, so it only matches the exact item object this helper
            	// started. A zero-length temp file is never renamed. The temp path is cleared so
            	// that a repeated event does nothing.
            	if (item == mPlayItem && mFilePath != null && mFileTMPPath != null)
            	{
            		//重命名为新名字
            		File tmpFile = new File(mFileTMPPath);
            		File file = new File(mFilePath);
            		if (file.exists())
            		{
            			file.delete();
            		}
            		
            		if (tmpFile.exists() && tmpFile.length() > 0)
            		{
            			tmpFile.renameTo(file);
            		}
            		mFileTMPPath = null;
            	}
            }else if ("com.iflytek.ringdiy.playbackprepare".equals(action))
            {//播放前准备
            	// mPlayItem is non-null here because the check above returns when it is null.
            	if (mPlayItem.isTheSameItem(item))
            	{
            		AnchorListDialogHelper.this.onPlayerStarted();
            	}
            }else if ("com.iflytek.ringdiy.playbackerror".equals(action))
            {//播放错误
            	if (mPlayItem.isTheSameItem(item))
            	{
            		String desc = intent.getStringExtra("playerrordesc");
            		// An empty or whitespace-only description falls back to the default error
            		// text.
            		if (desc == null || desc.trim().length() <= 0)
            		{
            			desc = "播放出错";
            		}
            		Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
            		mPlayItem = null;
            	}
            	
            	AnchorListDialogHelper.this.onPlayerStopped();
            	
            }
        }
    }
	
	/**
	 * Safe to call with no adapter or player; it always closes the buffering dialog.
	 */
	private void onPlayerStopped()
	{
		PlayerService player = getPlayer();
		if (mAdapter != null && player != null)
		{
			mAdapter.refreshUI(mPlayIndex, player.getPlayState());
		}
		dismissBufDialog();
	}
	
	/**
	 * Assumes the adapter and player exist; called only from the receiver after the player was
	 * found.
	 */
	private void onPlayerStarted()
	{
		mAdapter.refreshUI(mPlayIndex, getPlayer().getPlayState());
		
		dismissBufDialog();
	}
	
	/**
	 * Tapping the cell already playing toggles it: UNINIT or READY plays again, PLAYING or PAUSED
	 * stops, other states do nothing. Any other tap starts a new preview.
	 */
	private void playOrStopTTS(int position, PlayerService player)
	{
		int preIndex = mPlayIndex;
		mAdapter.refreshUI(position, getPlayer().getPlayState());
		
    	PlayableItem item = player.getCurrentItem();
    	
    	if (mPlayItem != null && mPlayItem.isTheSameItem(item) && position == preIndex)
    	{//之前有播放，看播放状态，决定是播放还是停止
    		PlayState state = player.getPlayState();
    		switch (state)
    		{
    		case UNINIT:
    		case READY:
    			doPlayItem(position, player);
    			break;
    		case PLAYING:
    		case PAUSED:
    			player.stop();
    			
    			onPlayerStopped();
    			break;
    		default:
    			break;
    		}
    	}else
    	{//需要重新开始
    		doPlayItem(position, player);
    	}
	}
	
	

	/**
	 * Looks for audio in order: the anchor-and-script cache file, then a ringtone downloaded
	 * earlier for this script and anchor, then streams TTS into a temp file.
	 */
	private void doPlayItem(int position, PlayerService player)
	{
		mPlayIndex = position;
		
		boolean exist;
		String filePathFromCache = null;
		// The name is the anchor id, "@", then the script text; for example anchor a1 and script
		// hello give "a1@hello" with ".mp3".
		String filePath = formatFileName();
		if (filePath != null)
		{
			File file = new File(filePath);
			if (file.exists() && file.length() > 0)
			{
				exist = true;
			}else
			{
				exist = false;
			}
			if (!exist)
			{//再到下载缓存当中找找看
				filePathFromCache = PlayRingringCache.getInstance(mActivity).getPath(mScriptId, mCurAnchor.mId);
				if (filePathFromCache != null)
				{
					file = new File(filePathFromCache);
					if (file.exists() && file.length() > 0)
					{
						exist = true;
					}else
					{
						exist = false;
					}
				}
			}else
			{//在主播语音合成语音列表找到了
				filePathFromCache = filePath;
			}
		}else
		{
			exist = false;
		}
		
		// Paths are cleared for local playback, so a later streamdata_end cannot rename anything
		// for this item.
		mFilePath = null;
		mFileTMPPath = null;
		if (exist)
		{
			mPlayItem = new LocalMusicItem(filePathFromCache);
		}else
		{
			mFilePath = filePath;
			mFileTMPPath = filePath + ".tmp";
			TTSPlayItem item = new TTSPlayItem(mScriptContent, mCurAnchor.mId, null, mScriptId, mFileTMPPath);
			mPlayItem = item;
			
			// Only streamed TTS shows the buffering dialog; local files start without it.
			showBufDialog();
		} 
		if (player != null)
		{
			player.play(mPlayItem);
		}
	}
	
	private String formatFileName()
	{
		String name = mCurAnchor.mId + "@" + mScriptContent;
		return FolderMgr.getInstance().getAudioCacheFilePath(name, ".mp3");
	}
	
	/**
	 * Opening a ringtone needs no action here.
	 */
	@Override
	public void onOpenRingtoneSuccess(BaseResult result)
	{
		
	}

	@Override
	public void onOrderRingtoneSuccess(final BaseResult result)
	{
		mUIHandler.post(new Runnable(){

			@Override
			public void run()
			{
				Toast.makeText(mActivity, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			}
			
		});
	}

	@Override
	public void onNoCaller()
	{
		
	}

	/**
	 * Sends the user to register for the order flow; the result resumes
	 * BUSSNESS_TYPE_ORDER_COLOR_RING.
	 */
	@Override
	public void onNeedRegRingtoneUser(int businessType)
	{
		openBussness(businessType, BUSSNESS_TYPE_ORDER_COLOR_RING);
	}
	
	@Override
	public void onRingTipError(String err)
	{
		tipError(err);
	}

	@Override
	public void onDownloadLogin()
	{
		
	}

	/**
	 * Same as above, but the result resumes the download-and-set flow.
	 */
	@Override
	public void onNeedRegRingtone(int businessType)
	{
		openBussness(businessType, BUSSNESS_TYPE_DOWNLOAD_RINGRING);
	}
	
	@Override
	public void onDownloadTipError(String err)
	{
		tipError(err);
	}

	/**
	 * Posted to the UI thread. A network type of -1 stops here with a retry message, and no
	 * storage shows the insert-card message.
	 */
	@Override
	public void onDownloadRingring(final String url)
	{
		mUIHandler.post(new Runnable(){
			public void run()
			{
				//将铃音与文件名保存在本地
				int type = ConnectionMgr.getInstance(mActivity).getCurrentNetworkType();
				if (-1 == type)
				{
					Toast.makeText(mActivity, mActivity.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
					return;
				}
				
				
				if (FolderMgr.getInstance().isExternalStorageAvailabl())
				{
					// The -1 timeout wait dialog covers the gap until the download reports its
					// size in onProgressMax.
					showWaitDialog(true, -1);
					
					if ((mName == null) || ("".equalsIgnoreCase(mName.trim())))
            		{
            			mName = DefaultRingNameBuilder.defaultRingNameBulider(mScriptContent, mCurAnchor);
            		}
					String fileName = mName + ".mp3";
					mItem = new WebMusicItem();
						
					mItem.setFileDownloadUrl(url);
					mItem.setFileName(fileName);
						
					// The download writes into the ringring base folder and reports to this
					// helper; its thread is non-daemon.
					mWebDownload = new WebMusicDownload(mItem, mActivity, FolderMgr.getInstance().getRingringBaseDir());
					mDownloadThread = new Thread(mWebDownload);
						
					mWebDownload.setDownloadInfoListener(AnchorListDialogHelper.this);
					mDownloadThread.setDaemon(false);
					mDownloadThread.start();
				}else
				{
					Toast.makeText(mActivity, mActivity.getString(R.string.please_insert_sdcard), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void tipError(final String err)
	{
		mUIHandler.post(new Runnable(){
			public void run()
			{
				Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * A return of 0 from gotoRegisterActivity records the condition and action for
	 * onActivityResult; any other value clears them, so nothing resumes.
	 */
	private void openBussness(final int type, final int bussness)
	{
		mUIHandler.post(new Runnable(){
			public void run()
			{
				int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(mActivity, type);
				if (0 == ret)
				{
					mBussnessCondition = type;
					mBussnessType = bussness;
				}else
				{
					mBussnessCondition = -1;
					mBussnessType = -1;
				}
			}
		});
	}
	
	private void resetCondAndType()
	{
		mBussnessCondition = -1;
		mBussnessType = -1;
	}
	
	/**
	 * Reads sizes from mItem rather than the argument; nothing is shown until the progress dialog
	 * exists.
	 */
	@Override
	public void onProgress(final WebMusicItem downloadItemInfo)
	{
		mUIHandler.post(new Runnable(){
			@Override
			public void run()
			{
				if (mDownProgressDlg != null && mItem != null)
				{
					mDownProgressDlg.onProgressChanged(mItem.getCurrentDownloadingSize(), mItem.getFileLength());
				}
			}
		});
	}

	/**
	 * Closes the wait dialog and reports the failure; the toast is posted to the UI thread.
	 */
	@Override
	public void onError()
	{
		dismissWaitDialog();
		tipError("下载出错");
	}

	@Override
	public void onSdcardSpaceError()
	{
		dismissWaitDialog();
		tipError("SD卡空间不足");
	}

	/**
	 * The known total size replaces the indefinite wait dialog with a progress dialog whose
	 * maximum is the file length.
	 */
	@Override
	public void onProgressMax()
	{
		mUIHandler.post(new Runnable(){
			public void run()
			{
				IFlytekLog.e("somusic", "onProgressMax");
				dismissWaitDialog();
				showDownloadProgressDlg();
				
				if (mItem != null)
				{
					IFlytekLog.e("dev_beta", "下载文件总大小更新" + mItem.getFileLength());
					mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());
				}
			}
		});
	}

	@Override
	public void onDownloadCompleted()
	{
		mUIHandler.post(new Runnable(){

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
					if (fileName != null)
					{
						File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
						if (file.exists())
						{
							//去掉扩展名作为铃声名称
							int pos = fileName.lastIndexOf('.');
							if (pos > 0)
							{
								fileName = fileName.substring(0, pos);
							}
							
							boolean ret = RingtoneManagerEnhanced.setRingtone(mActivity, file.getAbsolutePath(), fileName);
							if(ret)
							{
								Toast.makeText(mActivity, mActivity.getString(R.string.set_ringring_success), Toast.LENGTH_LONG).show();
							}else
							{
								Toast.makeText(mActivity, mActivity.getString(R.string.set_ringring_failed), Toast.LENGTH_LONG).show();
							}
							
										
							// Recording the file lets later previews of this script and anchor
							// play it locally; the cache is saved only when addItem reports a new
							// entry.
							boolean add = PlayRingringCache.getInstance(mActivity).addItem(mScriptId, mCurAnchor, file.getAbsolutePath());
							if (add)
							{
								PlayRingringCache.getInstance(mActivity).save(mActivity);
							}
						}
						
						mItem = null;
					}
				}
			}
		});
	}
	
	private void showDownloadProgressDlg()
	{
		mDownProgressDlg = new DownloadProgressDialog(mActivity);
		mDownProgressDlg.setOnDownProgressDialogListener(this);
		mDownProgressDlg.show();
	}

	@Override
	public void onDownProgressDialogCancel()
	{
		cancelDownload();
	}
	
	/**
	 * Stops the worker and interrupts its thread, then deletes the file if progress is below 100,
	 * so no partial ringtone is left.
	 */
	private void cancelDownload()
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
			IFlytekLog.e("dev_alpha", "要删除的文件名：" + name);
			//删除未下载完成的文件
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
	
	/**
	 * Assumes the current item is a streamed TTSPlayItem; after local playback mPlayItem is a
	 * LocalMusicItem.
	 */
	public String getCurUrl()
	{
		return ((TTSPlayItem)mPlayItem).getUrl();
	}
	
	/**
	 * Returns the final cache path only after the streamed temp file was renamed into place;
	 * otherwise null.
	 */
	public String getCurMP3()
	{
		if (mFilePath != null)
		{
			File f = new File(mFilePath);
			if (f.exists())
			{
				return mFilePath;
			}
		}
		return null;
	}
}
