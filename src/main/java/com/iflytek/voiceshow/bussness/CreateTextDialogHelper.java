/*
 * Turns typed text into an audio work spoken by a chosen anchor, through a dialog that lists the
 * anchors. show() takes the anchor list from AnchorListCacheV2 or, when that is empty, asks the
 * server for it page by page. HTTP replies are posted to the UI handler and sent on by request
 * type id. Tapping an anchor plays the text on the shared PlayerService, either from a cached mp3
 * or as a TTS stream into a ".tmp" file that is renamed when the stream ends; the host must
 * register PlayerEventReceiver to get those player broadcasts. OK either copies an existing cached
 * file or has the server synthesize the text and then downloads it, after which mListener is told,
 * if it is set.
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
import com.iflytek.control.dialog.AnchorImageAdapter;
import com.iflytek.control.dialog.CreateTextWorkDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.TTSPlayItem;
import com.iflytek.utility.CopyFileHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.ReferenceTextActivity;
import com.iflytek.voiceshow.VoiceShowFrameworkActivityGroup;
import com.iflytek.voiceshow.data.AnchorListCacheV2;
import com.iflytek.voiceshow.data.ReferenceTextManager;
import com.iflytek.voiceshow.helper.DownloadHelper;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.VoiceShowImageStrechHelper;

import java.io.File;
import java.util.List;

/**
 * 做音频， 文字工具帮助类。
 */
public class CreateTextDialogHelper implements DialogInterface.OnCancelListener,
		CustomProgressDialog.OnTimeoutListener, HttpRequestListener,
		CreateTextWorkDialog.OnCreateTextWorkDialogListener, CopyFileHelper.OnCopyFileListener,
		com.iflytek.http.ImageLoader.OnImageLoaderListener, DownloadHelper.OnDownloadCompleteCommand {

	/**
	 * Request code for ReferenceTextActivity; onActivityResult ignores results that carry any
	 * other code.
	 */
	public static final int REQID_EXAM = 100;
	/**
	 * One wait dialog serves the anchor, reference text, TTS and copy operations; each
	 * showWaitDialog call replaces this reference.
	 */
	private CustomProgressDialog mWaitDialog = null;
	private Activity mActivity = null;
	/**
	 * Built on the thread that creates the helper, so HTTP callbacks posted through it run there.
	 */
	private Handler mUIHandler = new Handler();
	/**
	 * Holds every anchor page loaded so far; onAnchorListResult appends each later page to it.
	 */
	private QueryAnchorListResult mAnchorResult = null;
	private ImageLoader mImageLoader = null;
	private AnchorImageAdapter mAdapter = null;
	/**
	 * Anchor whose id is sent for TTS and forms part of the cache file name.
	 */
	private QueryAnchorListResult.AnchorItem mCurAnchor = null;
	/**
	 * Item last handed to the player; it is compared with the player's current item to tell
	 * whether a broadcast concerns this helper.
	 */
	private PlayableItem mPlayItem = null;
	/**
	 * Adapter position of mPlayItem; -1 until something has been played.
	 */
	private int mPlayIndex = -1;
	private CustomProgressDialog mBufDialog = null;
	private CreateTextWorkDialog mDialog = null;
	/**
	 * Text taken from the dialog on OK or on an anchor tap; part of the cache key in
	 * formatFileName.
	 */
	private String mTextContent = null;
	private CopyFileHelper mCopyFileHelper = null;
	private OnMakeWorkListener mListener = null;
	
	/**
	 * 当前合成文件路径
	 */
	private String mFilePath = null;
	
	/**
	 * 合成中的临时文件路径
	 */
	private String mFileTMPPath = null;
	
	/**
	 * 请求句柄
	 */
	private BaseRequestHandler mReqHandler = null;
	/**
	 * Set in onShowReference.
	 */
	private ReferenceTextManager mTextManager = null;
	/**
	 * Handle for the category, content and TTS requests, kept apart from mReqHandler, which serves
	 * the anchor list; onCancel cancels both.
	 */
	private BaseRequestHandler mRequestHandler = null;
	/**
	 * Categories from the last successful category reply; onExampleList files its content under
	 * the first entry's id.
	 */
	private QueryTextCategoryListResult mCatgoryResult = null;
    /**
     * 当创建生产好作品后，内部已经做完耗时工作（如复制文件到指定路径等）， 发出通知事件。
     * 重写此方法后，可以发出一个不耗时的异步操作。如打开其他页面等操作
     */
    public static interface OnMakeWorkListener {
        /**
         * Called from onCopyFileComplete and from execute once the download has finished.
         */
        public void onMakeWorkComplete();
    }
    
    /************************************************
     * 功能函数
     ************************************************/
	/**
	 * 展示对话框
	 * @param activity
	 * @param text 默认的文本串
	 */
	public void show(Activity activity, String text) {
		// The activity is kept for the dialogs, toasts, cache lookups and the reference text
		// launch.
		mActivity = activity;
		// 获取列表数据
		mAnchorResult = AnchorListCacheV2.getInstance(activity).getResult();
		// The current anchor is read, set back and saved, so the stored choice is persisted before
		// the dialog opens.
		mCurAnchor = AnchorListCacheV2.getInstance(activity).getCurrentAnchor();
		AnchorListCacheV2.getInstance(activity).setCurrentAnchor(mCurAnchor);
		AnchorListCacheV2.getInstance(activity).saveCurrentAnchor(activity);
		// A missing or empty cache requests the first page (offset 0); onAnchorListResult then
		// opens the dialog.
		if (mAnchorResult == null || mAnchorResult.getAnchorListSize() <= 0) {
			// 向网络发起请求
			request(0);
		} else {
			// 显示对话框
			showAnchorListDialog();
		}
	}

	/**
	 * 更新图片
	 */
	public void update() {
		// The adapter is only told to redraw while the dialog is visible.
		if (mAdapter != null && mDialog != null && mDialog.isShow()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 释放图片
	 */
	public void release() {
		// After this, the next loadStaticImage call builds a new loader and queues the whole list
		// again.
		if (mImageLoader != null) {
			mImageLoader.clear();
			mImageLoader = null;
		}
	}

	/**
	 * 注册广播
	 */
	public PlayerEventReceiver registerBroadcast(Context context){
		// Each call makes a new receiver; the caller keeps it for unRegisterBroadcast. The volume
		// and buffering actions match no branch in onReceive but still pass through its early
		// checks.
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
		// 音流数据播放结束
		filter.addAction("com.iflytek.ringdiy.streamdata_end");
		context.registerReceiver(recv, filter);
		return recv;
	}
	
	/**
	 * 停止广播
	 */
	public void unRegisterBroadcast(Context context, PlayerEventReceiver recv){
		if (recv != null) {
			context.unregisterReceiver(recv);
		}
	}
	
	/**
	 * 结果返回
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results and other request codes leave the dialog as it is.
		if (resultCode != Activity.RESULT_OK || requestCode != REQID_EXAM) {
			return;
		}
		if (mDialog != null && mDialog.isShow()) {
			// The chosen text arrives in the "example" extra and replaces the dialog text only
			// while the dialog is showing.
			String text = data.getStringExtra("example");
			mDialog.setText("");
			mDialog.setText(text);
		}
	}
	
    /************************************************
     * 内部私有方法
     ************************************************/

	/**
	 * 向网络发起请求
	 */
	private void request(int start) {

		// Offset of the anchor page: 0 for the first page, the current count when onGetMoreAnchor
		// asks for more.
		QueryAnchorListRequest request = new QueryAnchorListRequest();
		request.setStart(start);
		
		// The invoker's wait dialog callbacks are routed to this helper's own show and dismiss
		// methods.
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(new IFlytekHttpRequestInvoker.WaitDialogHandler() {
			
			@Override
			public void onShowWaitDialog() {
				showWaitDialog();
			}
			
			@Override
			public void onDismissWaitDialog() {
				dismissWaitDialog();
			}
		});
		// The handle is kept so that cancelReq, on cancel, timeout or dialog dismiss, can stop
		// this request.
		mReqHandler = invoker.execute(request, this, request.getPostContent(), mActivity);
		// The wait dialog gets the invoker's timeout, so onTimeout fires if no reply arrives in
		// time.
		showWaitDialog(invoker.getTimeout());
	}

	/**
	 * 显示等待对话框
	 */
	private void showWaitDialog() {
		showWaitDialog(0);
	}
	
	/**
	 * 显示等待对话框
	 */
	private void showWaitDialog(int timeout) {
		showWaitDialog(true, timeout);
	}

	/**
	 * 显示等待对话框
	 * 
	 * @param cancelable
	 *            是否可以手动取消
	 */
	private void showWaitDialog(boolean cancelable, int timeout) {
		// A new dialog is built on every call; cancel goes to onCancel, which stops all pending
		// requests and the copy, and timeout goes to onTimeout.
		mWaitDialog = new CustomProgressDialog(mActivity, timeout);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.setOnTimeoutListener(this);
		mWaitDialog.show();
	}

	/**
	 * 隐藏进度对话框
	 */
	private void dismissWaitDialog() {
		// The null check lets several reply paths call this in turn without harm.
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	/**
	 * 显示缓冲对话框
	 */
	private void showBufDialog() {
		// A new buffering dialog is built only when none is showing, so repeated TTS plays do not
		// stack dialogs.
		if (mBufDialog == null || !mBufDialog.isShowing()) {
			mBufDialog = null;
			mBufDialog = new CustomProgressDialog(mActivity, -1);
			mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling buffering stops the player and clears mPlayItem, so the next tap
					// starts fresh playback instead of toggling.
					PlayerService player = getPlayer();
					if (player != null) {
						player.stop();
						mPlayItem = null;
						onPlayerStopped();
						mAdapter.refreshUI(mPlayIndex, player.getPlayState());
					}
				}
			});
			mBufDialog.show();
		}
	}

	/**
	 * 隐藏缓冲对话框
	 */
	private void dismissBufDialog() {
		if (mBufDialog != null) {
			mBufDialog.dismiss();
			 mBufDialog = null;
		}
	}

	/**
	 * service 等待对话框超时时执行
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		// Only the anchor list request is cancelled here; the other requests have their own
		// handle.
		cancelReq();
		// 提示用户网络超时，请稍候重试。
		Toast.makeText(mActivity, mActivity.getString(R.string.network_timeout),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * service 等待对话框取消时执行
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the wait dialog stops everything it may be covering: the anchor request, the
		// file copy and the text or TTS request.
		cancelReq();
		cancelCopyFile();
		cancelRequest();
	}

	/**
	 * 取消请求
	 */
	private void cancelReq() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * service 请求成功
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		// The reply may arrive off the UI thread, so handling is posted to mUIHandler. Any type id
		// other than the three named ones is taken as an anchor list reply and cast to it.
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (requestTypeId == RequestTypeId.QUERY_TEXT_CATEGORY_LIST_RING) {
					onCategoryResult((QueryTextCategoryListResult) result);
				} else if (requestTypeId == RequestTypeId.QUERY_TEXT_CONTENT_LIST_RING) {
					onExampleList((QueryTextContentListResult) result);
				} else if (requestTypeId == RequestTypeId.DIY_RING_BY_TTS) {
					onTTSResult((DiyRingTTSResult) result);
				} else {
					// Only the anchor branch closes the wait dialog here; the other handlers close
					// it themselves.
					dismissWaitDialog();
					if (result != null) {
						if (result.requestSuccess()) {
							onAnchorListResult((QueryAnchorListResult) result);
						} else {
							// 提示用户请求错误
							Toast.makeText(mActivity, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 文本分类返回
	 * @param result
	 */
	private void onCategoryResult(QueryTextCategoryListResult result) {
		// A null result is ignored.
		if (result != null) {
			if (result.requestSuccess()) {
				mCatgoryResult = result;
				mTextManager.setCatgorys(mCatgoryResult);
				// An empty category reply closes the wait dialog. Otherwise only the first one's
				// texts are fetched. The wait dialog stays open across both requests and is closed
				// in onExampleList. mTextManager is set in onShowReference, the only caller of
				// requestExamples.
				if (mCatgoryResult.getTextList().size() <= 0) {
					dismissWaitDialog();
					return;
				}
				String expName = mCatgoryResult.getTextList().get(0).mId;
				QueryTextContentListRequest request = new QueryTextContentListRequest();
				request.setName(expName);
				request.setStart(0);
				//使用HttpRequestInvoker.java类的execute方法进行访问
				mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), mActivity);
			} else {
				dismissWaitDialog();
				// 提示用户请求错误
				Toast.makeText(mActivity, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 参考文本列表
	 */
	private void onExampleList(QueryTextContentListResult result) {
		// A null result is ignored; otherwise the wait dialog is closed first, whatever the
		// outcome.
		if (result != null) {
			dismissWaitDialog();
			if (result.requestSuccess()) {
				if (result.getTextContentList().size() > 0) {
					// Content is cached under the first category's id, so the next onShowReference
					// finds it and skips the network. An empty list is only logged and no page is
					// opened.
					mTextManager.put(mCatgoryResult.getTextList().get(0).mId, result);
					gotoReferenceTextActivity();
				} else {
					IFlytekLog.e("devuser", "服务器返回包有问题");
				}
			} else {
				Toast.makeText(mActivity, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * tts合成
	 * 
	 * @param result
	 */
	private void onTTSResult(DiyRingTTSResult result) {
		// The dialog closes before the download starts, so the download runs without a wait
		// dialog.
		dismissWaitDialog();
		if (result != null) {
			if (result.requestSuccess()) {
				String url = result.getAudioUrl();
				downloadTTS(url);
			} else {
				Toast.makeText(mActivity, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 主持人列表请求的结果
	 */
	private void onAnchorListResult(QueryAnchorListResult result) {
		// Two cases: on the first load the reply becomes the list and the default anchor. On later
		// pages items are appended with image ids that continue the numbering. Example: with 20
		// anchors cached and 10 new ones, ids "20" to "29" are queued, matching their list
		// positions for onItemComplete.
		if (mAnchorResult == null || mAnchorResult.getAnchorListSize() <= 0) {
			mAnchorResult = result;
			// An empty first page shows a toast and opens no dialog.
			if (mAnchorResult.getAnchorList().size() <= 0) {
				Toast.makeText(mActivity, "返回的主播数量为0", Toast.LENGTH_LONG).show();
			} else {
				// 设置为默认值
				mCurAnchor = mAnchorResult.getAnchorList().get(0);
				AnchorListCacheV2.getInstance(mActivity).setAnchorList(mAnchorResult);
				AnchorListCacheV2.getInstance(mActivity).setCurrentAnchor(mCurAnchor);
				showAnchorListDialog();
			}
		} else if (result.getAnchorListSize() > 0) {
			// Loading is paused while new URLs are queued and resumed afterwards so the new images
			// get fetched.
			if (mImageLoader != null) {
				mImageLoader.cancel();
			}
			int size = result.getAnchorListSize();
			int base = mAnchorResult.getAnchorListSize();
			List<QueryAnchorListResult.AnchorItem> list = result.getAnchorList();
			for (int i = 0; i < size; i++) {
				QueryAnchorListResult.AnchorItem item = list.get(i);
				mAnchorResult.addAnchor(item);
				// 添加到下载队列中
				if (mImageLoader != null) {
					mImageLoader.addUrl(item.mPicUrl, "" + (base + i),
							FolderMgr.getInstance().getImageName(item.mPicUrl, "anchor", item.mId));
				}
			}
			if (mImageLoader != null) {
				mImageLoader.resume();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 请求出错时提示用户
	 */
	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				dismissWaitDialog();
				Toast.makeText(mActivity,
						mActivity.getString(R.string.network_exception_retry_later),
						Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	/**
	 * 弹出主播列表
	 */
	private void showAnchorListDialog() {
		List<QueryAnchorListResult.AnchorItem> list = mAnchorResult.getAnchorList();
		if (list.size() > 0) {
			// A negative index means no anchor is chosen yet, so the first anchor is selected and
			// stored.
			int curAnchorIndex = AnchorListCacheV2.getInstance(mActivity).getCurrentAnchorIndex();
			if (curAnchorIndex < 0) {
				curAnchorIndex = 0;
				AnchorListCacheV2.getInstance(mActivity).setCurrentAnchor(list.get(0));
			}
			mAdapter = new AnchorImageAdapter(mActivity, list, curAnchorIndex);
			// Any earlier dialog is dismissed so only one is ever shown.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = new CreateTextWorkDialog(mActivity, mAdapter, null, this);
			// Closing the dialog stops the anchor request and image loading, and stops the player
			// only if it is playing this helper's item.
			mDialog.setOnDismissListener(new CreateTextWorkDialog.OnCreateTextWorkDialogDismissListener() {
				
				@Override
				public void onCreateTextWorkDialogDismiss() {
					cancelReq();
					if (mImageLoader != null) {
						mImageLoader.cancel();
					}
					PlayerService player = getPlayer();
					if (player != null) {
						PlayableItem item = player.getCurrentItem();
						if (item != null && item.isTheSameItem(mPlayItem)) {
							player.stop();
						}
					}
				}
			});
			mDialog.show();
			loadStaticImage(list);
		}
	}
	
	/**
	 * 下载静态图片
	 * @param list
	 */
	public void loadStaticImage(List<QueryAnchorListResult.AnchorItem> list) {
		// The first call queues the whole list with ids equal to list positions. Later calls only
		// resume, since onAnchorListResult queues each new page itself.
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(mActivity);
			// 加入图片处理
			VoiceShowImageStrechHelper helper = new VoiceShowImageStrechHelper(mActivity, R.drawable.default_singer);
			mImageLoader.setImageProcessor(helper);
			mImageLoader.addOnImageLoaderListener(this);
			for (int i = 0; i < list.size(); i++) {
				QueryAnchorListResult.AnchorItem item = list.get(i);
				mImageLoader.addUrl(item.mPicUrl, "" + i, 
						FolderMgr.getInstance().getImageName(item.mPicUrl, "anchor", item.mId));
			}
			mImageLoader.load();
		} else {
			mImageLoader.resume();
		}
	}

	
	/**
	 * 获取本地播放器实例
	 * 
	 * @return
	 */
	private PlayerService getPlayer() {
		return VoiceShowFrameworkActivityGroup.getStaticPlayer();
	}
	
	/**
	 * 本地播放器停止事件
	 */
	private void onPlayerStopped() {
		PlayerService player = getPlayer();
		if (mAdapter != null && player != null) {
			mAdapter.refreshUI(mPlayIndex, player.getPlayState());
		}
		dismissBufDialog();
	}
	
	/**
	 * 本地播放器开始播放事件
	 */
	private void onPlayerStarted() {
		mAdapter.refreshUI(mPlayIndex, getPlayer().getPlayState());
		// 播放时隐藏
		dismissBufDialog();
	}
	 
	/**
	 * Toggles playback. Example: tapping row 2 while row 2's item is PLAYING or PAUSED stops it.
	 * If it is UNINIT or READY it is played again, and other states do nothing. Tapping row 3, or
	 * a row whose item is no longer the player's, plays that row. mPlayIndex is read first because
	 * doPlayItem overwrites it.
	 */
	private void playOrStopTTS(int index, PlayerService player) {
		int curPlayIndex = mPlayIndex;
		// 立即执行用户操作。
		mAdapter.refreshUI(index, getPlayer().getPlayState());
		PlayableItem item = player.getCurrentItem();
		
		if (mPlayItem != null && mPlayItem.isTheSameItem(item)) {
			if (index == curPlayIndex) {
				PlayState state = player.getPlayState();
				switch (state) {
				case UNINIT:
				case READY:
					doPlayItem(index, player);
					break;
				case PLAYING:
				case PAUSED:
					player.stop();
					onPlayerStopped();
					break;

				default:
					break;
				}
				return;
			}
		}
		doPlayItem(index, player);
	}
 	
	/**
	 * A cached mp3 that exists and is non-empty is played directly. Otherwise TTS streams into
	 * path + ".tmp" and both paths are kept for the rename in onStreamEnd. The paths are cleared
	 * first so a cached play leaves no rename pending.
	 */
	private void doPlayItem(int index, PlayerService player) {
		mPlayIndex = index;
		String path = formatFileName();
		boolean exist = false;
		if (path != null) {
			File f = new File(path);
			exist = f.exists() && f.length() > 0;
		}
		mFilePath = null;
		mFileTMPPath = null;
		if (exist) {
			mPlayItem = new LocalMusicItem(path);
		} else {
			mFilePath = path;
			mFileTMPPath = path + ".tmp";
			mPlayItem = new TTSPlayItem(mTextContent, mCurAnchor.mId, null, null,
					mFileTMPPath);
			// 显示等待对话框
			showBufDialog();
		}
		if (player != null) {
			player.play(mPlayItem);
		}
		
	}
	
	/**
	 * 格式化文件名
	 * @return
	 */
	private String formatFileName() {
		// The key joins anchor id and text with "@". Example: anchor "a1" with text "hi" gives
		// "a1@hi", which FolderMgr maps to an .mp3 cache path.
		String text = mCurAnchor.mId + "@" + mTextContent;
		return FolderMgr.getInstance().getAudioCacheFilePath(text, ".mp3");
	}
	
	/******************************** 弹框点击事件 start **************************************/
	@Override
	public void onClickOK(String textStr) {
		// Here a cached file counts if it merely exists, whereas doPlayItem also needs it to be
		// non-empty. A hit is copied to "test.mp3"; a miss goes through server synthesis and
		// download.
		mTextContent = textStr;
		String fileName = formatFileName();
		boolean exist = false;
		if (fileName != null) {
			File file = new File(fileName);
			exist = file.exists();
		}
		if (exist) {
			copyFile(fileName, "test.mp3");
		} else {
			downloadTTS();
		}
	}

	@Override
	public void onClickClose(String textStr) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onClickAnchor(int position, String textStr) {
		// The position is checked against the accumulated list. With no player nothing happens and
		// the anchor stays unchanged.
		mTextContent = textStr;
		//直接调用tts
		int size = mAnchorResult.getAnchorListSize();
		if (position >= 0 && position < size) {
			PlayerService player = getPlayer();
			if (player != null) {
				QueryAnchorListResult.AnchorItem item = mAnchorResult.getAnchorList().get(position);
				mCurAnchor = item;
				mAdapter.refreshUI(position, player.getPlayState());
				AnchorListCacheV2.getInstance(mActivity).setCurrentAnchor(mCurAnchor);
				AnchorListCacheV2.getInstance(mActivity).saveCurrentAnchor(mActivity);
				playOrStopTTS(position, player);
			}
		}
	}

	@Override
	public void onShowReference() {
		// The reference page opens at once only when the first category's content is cached and
		// non-empty; in every other case both lists are requested again.
		mTextManager = ReferenceTextManager.getInstance();
		if (null != mTextManager.getTextCategoryListResult()) {
			List<QueryTextCategoryListResult.TextCategoryItem> catgoryList = mTextManager.getTextCategoryListResult().getTextList();
			if (catgoryList.size() > 0) {
				QueryTextCategoryListResult.TextCategoryItem item = catgoryList.get(0);
				if (item != null && item.mId != null) {
					QueryTextContentListResult result = mTextManager.getContentListResult(item.mId);
					int size = 0;
					if (null != result) {
						List<QueryTextContentListResult.TextContentItem> contents = result.getTextContentList();
						size = contents.size();
					}
					if (size > 0) {
						gotoReferenceTextActivity();
						return;
					}
				}
			}
		}
			requestExamples();
	}

	
	@Override
	public void onGetMoreAnchor() {
		if (mAnchorResult != null) {
			// Example: total 45 with 20 loaded requests offset 20; once the count reaches the
			// total, no request is sent.
			int total = mAnchorResult.getTotal();
			int count = mAnchorResult.getAnchorListSize();
			if (total > count) {
				request(count);
			}
		}
	}

	/******************************** 弹框点击事件 end **************************************/
	
	/**
	 * 复制文件
	 * @param filePath
	 * @param dst
	 */
	private void copyFile(String filePath, String dst) {
		// The copy runs asynchronously and reports through onCopyFileComplete or onCopyFileError;
		// the wait dialog is shown with a -1 timeout.
		mCopyFileHelper = new CopyFileHelper(filePath, dst);
		mCopyFileHelper.setListener(this);
		mCopyFileHelper.copyAsync();
		// 打开等待对话框
		showWaitDialog(-1);
	}
	
	/**
	 * 下载TTS
	 */
	private void downloadTTS(){
		// Asks the server to synthesize the text with the current anchor; onTTSResult then
		// downloads the returned URL.
		DiyRingTTSRequest request = new DiyRingTTSRequest();
		request.setHandleUpgrate(false);
		request.setTextContent(mTextContent);
		request.setAnchorId(mCurAnchor.mId);
		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), mActivity);
		showWaitDialog();
	}
	
	/**
	 * 通过服务器返回信息下载tts
	 */
	private void downloadTTS(String url){
		// The file is downloaded into "/sdcard/"; DownloadHelper calls execute when it is done.
		DownloadHelper dh = new DownloadHelper(mActivity, "/sdcard/");
		WebMusicItem item = new WebMusicItem();
		item.setFileDownloadUrl(url);
		item.setFileName("");
		dh.setOnDownloadCompleteCmd(this);
		dh.start(item);
	}
	
	/**
	 * 取消上一次文件复制操作
	 */
	private void cancelCopyFile() {
		if (mCopyFileHelper != null) {
			mCopyFileHelper.cancel(true);
			mCopyFileHelper = null;
		}
	}

	/**
	 * 复制文件发生错误时执行
	 */
	@Override
	public void onCopyFileError() {
		dismissWaitDialog();
		// 复制文件出错
		Toast.makeText(mActivity, "复制文件出错", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 复制文件结束执行
	 */
	@Override
	public void onCopyFileComplete() {
		dismissWaitDialog();
		if (mListener != null) {
			mListener.onMakeWorkComplete();
		}
	}
	
	/**
	 * 静态图片读取完成时执行
	 */
	@Override
	public void onItemComplete(com.iflytek.http.ImageLoader loader, String id,
			Bitmap bmp) {
		// The loader id is the list position. An unparsable id or a position out of range returns
		// without a redraw; otherwise the bitmap is stored on the item the adapter shows.
		List<QueryAnchorListResult.AnchorItem> list = mAnchorResult.getAnchorList();
		if (list != null) {
			try {
				int index = Integer.parseInt(id);
				QueryAnchorListResult.AnchorItem item = list.get(index);
				item.mBitmap = bmp;
			} catch (Exception e) {
				return;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCancel(com.iflytek.http.ImageLoader loader) {
		
	}

	@Override
	public void onComplete(com.iflytek.http.ImageLoader loader) {
		
	}

	@Override
	public void onError(com.iflytek.http.ImageLoader loader, String id, int index) {
		
	}
	
	/**
	 * 跳转到参考文本页面
	 */
	private void gotoReferenceTextActivity(){
		Intent i = new Intent(mActivity, ReferenceTextActivity.class);
		// The chosen text comes back through onActivityResult under REQID_EXAM.
		mActivity.startActivityForResult(i, REQID_EXAM);
	}
	
	/**
	 * 请求服务器获取参考文本数据
	 */
	private void requestExamples(){
		QueryTextCategoryListRequest request = new QueryTextCategoryListRequest();
		request.setStart(0);
		// The invoker has no wait dialog handler, so this helper shows and closes the dialog
		// itself.
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this, request.getPostContent(), mActivity);
		// The dialog covers both the category and the content request, so its timeout is the
		// invoker's plus 30 seconds.
		showWaitDialog(true, invoker.getTimeout() + 30 * 1000);
	}
	
	/**
	 * 取消请求
	 */
	private void cancelRequest(){
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}
	
	@Override
	public void execute(WebMusicItem item) {
		// The finished download counts as a completed work.
		if (mListener != null) {
			mListener.onMakeWorkComplete();
		}
	}
	
    /************************************************
     * 其他类
     ************************************************/

	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			PlayerService player = getPlayer();
			// A missing player or action is treated as playback having stopped.
			if (player == null || action == null) { // player已经退出了。
				onPlayerStopped();
				return;
			}

			PlayableItem item = player.getCurrentItem();
			// When no item of this helper's is playing, the UI is reset to stopped.
			if (mPlayItem == null || item == null) {
				// 当前没有播放本页的项目
				onPlayerStopped();
				return;
			}
			// URL request events need no UI change.
			if ("com.iflytek.ringdiy.requesturl.start".equals(action)
					|| "com.iflytek.ringdiy.requesturl.end".equals(action)) {
				return;
			}
			if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
				onPlayStateChanged(player, item);
				return;
			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
				onPlayerStopped();
			} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
				onStreamEnd(item);
				return;
			} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				// Prepare counts as started only for this helper's own item.
				if (mPlayItem.isTheSameItem(item)) {
					onPlayerStarted();
				}
				return;
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
				onPlayError(intent, item);
			}
		}

		private void onPlayStateChanged(PlayerService player, PlayableItem item) {
			PlayState state = player.getPlayState();
			// A null state resets the UI. PLAYING or PREPARE of the helper's own item counts as
			// started; other states are ignored.
			if (state == null) {
				onPlayerStopped();
			} else {
				if (item.isTheSameItem(mPlayItem)) {
					if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
						onPlayerStarted();
					}
				}
			}
		}

		private void onPlayError(Intent intent, PlayableItem item) {
			if (mPlayItem.isTheSameItem(item)) {
				String desc = intent
						.getStringExtra("playerrordesc");
				if (desc == null || desc.trim().length() <= 0) {
					desc = "播放出错";
				}
				Toast.makeText(mActivity, desc,
						Toast.LENGTH_SHORT).show();
				// 重置播放项，否则下次点击播放时因为已经是同一项目，可能进入暂停逻辑。
				mPlayItem = null;
			}
			onPlayerStopped();
		}
		
		private void onStreamEnd(PlayableItem item) {
			// Matches by identity, so only the exact TTSPlayItem built in doPlayItem qualifies,
			// and the paths are set only on that TTS branch. The old target is deleted and a
			// non-empty temp file renamed over it. Clearing the paths makes a second stream-end
			// event do nothing.
			if (item == mPlayItem && mFilePath != null && mFileTMPPath != null) {
				//复制文件
				File tmpFile = new File(mFileTMPPath);
				File file = new File(mFilePath);
				if (file.exists()) {
					// 删除原来不完整的一个文件
					file.delete();
				}
				if (tmpFile.exists() && tmpFile.length() > 0) {
					tmpFile.renameTo(file);
				}
				mFilePath = null;
				mFileTMPPath = null;
			}
		}
	}

}
