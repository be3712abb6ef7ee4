/*
 * Shows the newest-scripts tab. It fills the list from a local cache, asks the server for the
 * first page, lets the user pull to refresh or tap a footer button for the next page, and rotates
 * server-supplied ad images in a banner. Every request goes through IFlytekHttpRequestInvoker with
 * this activity as listener. The shared mRequestCmd field records which flow is in flight (-1
 * initial with cache, 0 initial without cache, 1 refresh, 2 get more), so the shared success and
 * error callbacks know how to update the list. Refresh and get-more cancel the pending
 * mRequestHandler before sending their own request, and two Handlers post 30-second timeouts for
 * them. The ad request is sent once, after the first script list result.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.CustomToast;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.ad.QueryADRequest;
import com.iflytek.http.protocol.ad.QueryADResult;
import com.iflytek.http.protocol.ad.QueryADResult.ADItem;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.scriptlist.QueryScriptListRequest;
import com.iflytek.http.protocol.scriptlist.QueryScriptListResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.utility.ScreenDisplayHelper.ScreenParam;
import com.iflytek.voiceshow.data.RecentScriptListCache;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.ScriptOptSyncManager;
import com.iflytek.voiceshow.helper.VoiceShowImageStrechHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 最新脚本浏览页面
 */

public class RecentListActivity extends VoiceShowTabListActivity implements VoiceShowFrameworkActivityGroup.OnRefreshScriptListListener, OnClickListener
{

	/**
	 * Used as both the initial delay and the period, in milliseconds, of the ad rotation timer, so
	 * the first switch happens 3 s after the ad list arrives.
	 */
	private static final int AD_SHOWTIME = 3000;

	/**
	 * Footer progress view; non-null only while a get-more request is shown as running, which lets
	 * removeGetMorePb be called freely.
	 */
	private LinearLayout mProgressLayout;

	/**
	 * 解析的结果
	 */
	private QueryScriptListResult mResult = null;

	/** 获取更多 */
	private LinearLayout mGetMoreBtn = null;

	/**
	 * 请求类型
	 */
	private int mRequestCmd = -1;

	/**
	 * Page id and index come from the latest response; requestMoreList asks for mPageIndex + 1, so
	 * after page 3 it requests page 4.
	 */
	private String mPageId = null;

	private int mPageIndex = -1;

	private boolean mShowAd = false;

	/**
	 * Replaced by the server's list on ad success; mCurAdItemIndex indexes into it.
	 */
	private List<ADItem> mAdlist = new ArrayList<ADItem>();

	private ImageLoader mAdImageLoader = null;

	/**
	 * Set once the first ad image finishes downloading, so only that image is shown immediately;
	 * later ones wait for the rotation timer.
	 */
	private boolean mAdIsChanged = false;

	/**
	 * Stays -1 until an ad list arrives; startAdLoop returns early and a click falls back to the
	 * default URL while it is negative.
	 */
	private int mCurAdItemIndex = -1;

	private BaseRequestHandler mAdRequestHandler = null;

	private Timer mAdShowTimer = null;

	private TimerTask mAdShowTask = null;

	/**
	 * Guards requestAd so the ad query is sent at most once per activity instance, even though
	 * every script list result calls it.
	 */
	private boolean mHasRequestAd = false;

	/**
	 * False between onPause and onResume; the callbacks then skip setTitleMode so a hidden tab
	 * does not change the shared title bar.
	 */
	private boolean mActive = true;

	/**
	 * False while a list request is pending; onResume uses it to choose title mode 5 (busy) or 3
	 * (idle).
	 */
	private boolean mRefreshComplete = true;

	/**
	 * True only while a cmd 0 request (no cache) is pending; showRecentWaitlg uses it to bring the
	 * wait dialog back.
	 */
	private boolean mRecentRequesting = false;

	/** 获取更多 */
	private Handler mGetMoreHandler = new Handler()
	{
		// Message 0 starts the next-page fetch and swaps the footer button for a progress view;
		// message 1 is the 30-second timeout. The button click posts both, and each get-more
		// outcome removes message 1.
		public void handleMessage(final Message msg)
		{
			runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						switch (msg.what)
						{
							case 0:
							{
								requestMoreList();
								removeGetMoreBtn();
								addGetMorePb();
								break;
							}
							case 1:
							{
								onGetMoreTimeout();
								break;
							}
						}
					}
				});
		}
	};

	/** 超时检查处理 */
	private Handler mTimeouthandler = new Handler()
	{
		// Any message here means the cached-data refresh sent by requestNewScript got no answer
		// within 30 s.
		public void handleMessage(Message msg)
		{
			runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						onRefreshTimeout();
					}
				});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The base class must run first, since it creates the ad views used just below.
		super.onCreate(savedInstanceState);

		mCloseAd.setOnClickListener(this);
		mAdView.setOnClickListener(this);
		mAdShowTimer = new Timer();
		// The task only posts startAdLoop to the UI thread; it is scheduled when the ad list
		// arrives, not here.
		mAdShowTask = new TimerTask()
		{
			@Override
			public void run()
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						startAdLoop();
					}
				});
			}
		};
	}

	@Override
	protected void onDestroy()
	{
		// Cancel outstanding requests and drop queued handler messages so no callback or timeout
		// touches this activity's views after it is destroyed.
		if (mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}

		if (mAdRequestHandler != null)
		{
			mAdRequestHandler.cancel();
			mAdRequestHandler = null;
		}

		mGetMoreHandler.removeCallbacksAndMessages(null);
		mTimeouthandler.removeCallbacksAndMessages(null);
		destroyAdImageLoader();
		destoryAdTimer();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mActive = true;
		// Title mode 5 is kept while a request is still pending so the busy state survives
		// switching tabs.
		resumeAdImageLoader();
		if (mRefreshComplete)
		{
			mRootParent.setTitleMode(3);
		}
		else
		{
			mRootParent.setTitleMode(5);
		}
		// Re-register on each resume because the activity group's single refresh listener may have
		// been taken by another tab.
		mRootParent.setOnRefreshScriptListListener(this);
		mRootParent.setTabFrameTitle(R.string.recent_script);
		if (mShowAd)
		{
			mAdLayout.setVisibility(View.VISIBLE);
		}
		((VoiceShowFrameworkActivityGroup) getContext()).setRefreshText("刷新");
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		mActive = false;
		pauseAdImageLoader();
	}

	@Override
	protected void initData()
	{
		// 获取缓存
		try
		{
			// A parse or IO failure leaves mResult null, which is treated the same as having no
			// cache.
			mResult = RecentScriptListCache.load(this);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (mResult == null)
		{
			IFlytekLog.e(VoiceShowTabListActivity.class.getSimpleName(), "首页无缓存或读取失败");
		}
		else
		{
			// With a cached page the list appears at once; the network result replaces it later.
			mDataList = mResult.getScriptList();
			mPageId = mResult.getPageId();
			mPageIndex = mResult.getPageIndex();
			if (mDataList.size() > 0)
			{
				IFlytekLog.e(VoiceShowTabListActivity.class.getSimpleName(), "首页缓存读取成功");
				initPullList();
			}
		}

		int cmd = 0;
		boolean showdlg = true;
		// 缓存可用。
		if (mResult != null)
		{
			// With a cache the request runs silently as cmd -1; without one it runs as cmd 0
			// behind a wait dialog.
			showdlg = false;
			cmd = -1;
		}
		requestRecentList(cmd, showdlg);
	}

	@Override
	protected void initPullList()
	{
		// The footer is added before the base class sets up the list; addMoreBtn adds it only when
		// the cached page holds fewer items than the server total.
		addMoreBtn();
		setPullEnabled(true);
		super.initPullList();
	}

	private void destoryAdTimer()
	{
		if (mAdShowTask != null)
		{
			mAdShowTask.cancel();
			mAdShowTask = null;
		}

		if (mAdShowTimer != null)
		{
			mAdShowTimer.cancel();
			mAdShowTimer = null;
		}
	}

	private void requestAd()
	{
		if (!mHasRequestAd)
		{
			mHasRequestAd = true;
			QueryADRequest request = new QueryADRequest();
			IFlytekHttpRequestInvoker requestInvoker = new IFlytekHttpRequestInvoker(null);
			mAdRequestHandler = requestInvoker.execute(request, this, request.getPostContent(), this);
		}
	}

	private void requestRecentList(int cmd, boolean showdlg)
	{
		// Title mode 5 and mRefreshComplete false are undone by the success, failure or error
		// callbacks, or by the refresh timeout.
		mRefreshComplete = false;

		mRequestCmd = cmd;
		QueryScriptListRequest request = QueryScriptListRequest.getQueryRequest("0", null);
		// 有缓存时使用 -1 作为请求类型
		if (mResult != null)
		{
			// The completion and error handlers treat type id -1 like the script list id, but give
			// it its own toast choices.
			request.setRequestTypeId(-1);
		}
		IFlytekHttpRequestInvoker requestInvoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = requestInvoker.execute(request, this, request.getPostContent(), this);

		if (cmd == 0)
		{
			mRecentRequesting = true;
		}

		// 帮助流程下，不显示进度框
		if (!mRootParent.isHelpShowing() && showdlg)
		{
			// The dialog is skipped during the help flow or when cached data is already on screen.
			mRootParent.showWaitDialog(request.getRequestTypeId(), null, null);
		}
		mRootParent.setTitleMode(5);
	}

	private void onRefreshTimeout()
	{
		if (mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}

		// Closes the pull header and restores the idle title, because the cancelled request will
		// send no result to do it.
		mListView.onRefreshComplete();
		mRootParent.setTitleMode(3);
		mRefreshComplete = true;
		CustomToast.makeText(this, getString(R.string.request_tiemout), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 刷新时重新获取列表
	 */
	@Override
	public void requestNewScript()
	{
		// 取消当前的Scripts的请求
		if (mRequestHandler != null)
		{
			// Also clears a queued get-more fetch or timeout, so a cancelled get-more cannot fire
			// later.
			mGetMoreHandler.removeCallbacksAndMessages(null);
			mRequestHandler.cancel();
			mRequestHandler = null;
			if (mListView != null)
			{
				// 如果正在获取更多,则取消
				removeGetMorePb();
				addMoreBtn();
			}
		}

		// 当刷新时无缓存，重新请求
		if (mResult == null)
		{
			requestRecentList(0, false);
		}
		else
		{

			mRequestCmd = 1;

			mTimeouthandler.removeCallbacksAndMessages(null);
			// removeCallbacksAndMessages first means repeated pulls leave only one pending
			// timeout.
			mTimeouthandler.sendEmptyMessageDelayed(0, 30 * 1000);

			// The refresh request is built from the cached page id with a count of 30.
			QueryScriptListRequest request = QueryScriptListRequest.getRefreshRequest(mResult.getPageId(), 30, "0", null);
			IFlytekHttpRequestInvoker requestInvoker = new IFlytekHttpRequestInvoker(null);
			mRequestHandler = requestInvoker.execute(request, this, request.getPostContent(), this);

			mRefreshComplete = false;
		}

	}

	/**
	 * 获取更多超时
	 */
	private void onGetMoreTimeout()
	{
		if (mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}

		// Puts the button back so the user can retry.
		removeGetMorePb();
		addMoreBtn();
		Toast.makeText(RecentListActivity.this, getString(R.string.request_tiemout), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求更多
	 */
	private void requestMoreList()
	{
		// A get-more supersedes any running request. If that was a refresh (cmd 1), its timeout is
		// cleared and its pull header closed, because its result will never arrive.
		if (mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		if (mRequestCmd == 1)
		{
			mTimeouthandler.removeCallbacksAndMessages(null);
			mListView.onRefreshComplete();
		}

		mRequestCmd = 2;

		QueryScriptListRequest request = QueryScriptListRequest.getMoreRequest(mPageId, mPageIndex + 1, "0", null);
		IFlytekHttpRequestInvoker requestInvoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = requestInvoker.execute(request, this, request.getPostContent(), this);
	}

	@Override
	public void onHttpRequestSuccess(final BaseResult result, final int requestTypeId)
	{
		// Called directly and also from onHttpRequestCompleted on success, so this path runs for
		// both.
		super.onHttpRequestSuccess(result, requestTypeId);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (requestTypeId == RequestTypeId.ADVERTISING_REQUEST_ID)
				{
					QueryADResult r = (QueryADResult) result;
					// The banner shows only for a non-empty list. Rotation starts at index 0, and
					// the image loader fills each item's bitmap as downloads finish.
					mAdlist = r.getADList();
					if (null != mAdlist && mAdlist.size() > 0)
					{
						mAdLayout.setVisibility(View.VISIBLE);
						mAdShowTimer.schedule(mAdShowTask, AD_SHOWTIME, AD_SHOWTIME);
						mCurAdItemIndex = 0;
						startAdImageLoader();
					}
				}
				else if (RequestTypeId.QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID != requestTypeId)
				{
					requestAd();

					onRequestScriptListSucess(result);
				}
			}

		});

	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
	{
		super.onHttpRequestCompleted(result, requestTypeId);

		// A non-null failed result shows the server's description, a successful one is passed to
		// onHttpRequestSuccess, and a null result gets a generic busy toast.
		if (null != result)
		{
			if (!result.requestSuccess())
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						mRootParent.dismissWaitDialog();
						switch (requestTypeId)
						{
						// 首页请求得到错误后也要显示广告
							case -1:
							case RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID:
							{
								// For the script list, every failure resets the busy state,
								// restores the footer button and closes the pull header. Only the
								// toast and timeout cleanup depend on mRequestCmd.
								if (mRequestCmd == 0)
								{
									mRecentRequesting = false;
								}
								mRefreshComplete = true;
								if (mActive)
								{
									mRootParent.setTitleMode(3);
								}

								// The ad query is still sent after a failed first page, so the
								// banner does not depend on the list loading.
								requestAd();
								removeGetMorePb();
								addMoreBtn();
								mListView.onRefreshComplete();
								if (-1 == requestTypeId)
								{
									CustomToast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
								}
								else
								{
									if (mRequestCmd == 0 || mRequestCmd == 1)
									{
										if (mRequestCmd == 1)
										{
											// A refresh failure cancels the refresh timeout; a
											// get-more failure (cmd 2) removes the get-more
											// timeout message.
											mTimeouthandler.removeCallbacksAndMessages(null);
										}
										CustomToast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
									}
									else if (mRequestCmd == 2)
									{
										mGetMoreHandler.removeMessages(1);
										Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
									}
									else
									{
										Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
									}
								}
								break;
							}
							case RequestTypeId.ADVERTISING_REQUEST_ID:
							{
								// A failed ad query hides the banner.
								mAdLayout.setVisibility(View.GONE);
								break;
							}

							case RequestTypeId.QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID:
							{
								break;
							}

							default:
							{
								CustomToast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
								break;
							}
						}
					}
				});

			}
			else
			{
				onHttpRequestSuccess(result, requestTypeId);
			}
		}
		else
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Ad results and negative type ids (the cached-data request) get no busy
					// toast. A null get-more result also cancels its timeout so no second toast
					// follows.
					if (requestTypeId != RequestTypeId.ADVERTISING_REQUEST_ID && requestTypeId >= 0)
					{
						CustomToast.makeText(getContext(), R.string.system_busy, Toast.LENGTH_SHORT).show();
						if (mRequestCmd == 2)
						{
							if (mGetMoreHandler != null)
							{
								mGetMoreHandler.removeMessages(1);
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId, String err)
	{
		super.onHttpRequestError(errorCode, requestTypeId, err);

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mRootParent.dismissWaitDialog();
				// Network errors from ad and template requests are ignored. Every other type
				// dismisses the dialog and shows the retry toast.
				if (requestTypeId != RequestTypeId.ADVERTISING_REQUEST_ID
					&& RequestTypeId.QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID != requestTypeId)
				{
					switch (requestTypeId)
					{
						case -1:
						case RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID:
						{
							if (mRequestCmd == 0)
							{
								mRecentRequesting = false;
							}
							mRefreshComplete = true;
							if (mActive)
							{
								mRootParent.setTitleMode(3);
							}

							removeGetMorePb();
							addMoreBtn();

							// A -1 type id with mRequestCmd still -1 falls to the else branch; the
							// toast is the same text either way.
							if (-1 == requestTypeId && mRequestCmd != -1)
							{
								CustomToast.makeText(getContext(), getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT)
									.show();
							}
							else
							{
								if (mRequestCmd == 0 || mRequestCmd == 1)
								{
									if (mRequestCmd == 1)
									{
										mTimeouthandler.removeCallbacksAndMessages(null);
									}
									CustomToast.makeText(getContext(), getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT)
										.show();
								}
								else
								{
									Toast.makeText(getContext(), getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
								}

							}
							break;
						}

						case RequestTypeId.QUERY_CONFIG_REQUEST_ID:
						{
							// A config request error only restores the idle title; it does not
							// touch the list footer.
							mRefreshComplete = true;
							if (mActive)
							{
								mRootParent.setTitleMode(3);
							}
							Toast.makeText(getContext(), getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
							break;
						}

						default:
						{
							Toast.makeText(getContext(), getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
							break;
						}
					}

					// The second switch completes the cleanup for the flow that was running: it
					// closes the pull header for initial or refresh loads, or cancels the get-more
					// timeout.
					switch (mRequestCmd)
					{
						case 0:
						case 1:
						case -1:
						{
							mListView.onRefreshComplete();
							break;
						}
						case 2:
						{
							mGetMoreHandler.removeMessages(1);
							break;
						}
					}
				}

			}
		});

	}

	private void onRequestScriptListSucess(final BaseResult result)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mRefreshComplete = true;
				if (mActive)
				{
					mRootParent.setTitleMode(3);
				}
				QueryScriptListResult r = (QueryScriptListResult) result;

				List<ScriptInfo> list = r.getScriptList();
				// 获取最新的
				switch (mRequestCmd)
				{
					case 0:
					case -1:
					{
						if (mRequestCmd == 0)
						{
							mRecentRequesting = false;
						}
						// Needed for cmd 0; for cmd -1 no dialog was shown.
						mRootParent.dismissWaitDialog();

						mResult = r;
						mDataList = mResult.getScriptList();
						initPullList();

						// 写入数据缓存
						try
						{
							RecentScriptListCache.save(mResult, getContext());
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}

						// 加载图片
						startImageLoader();
						updateRefreshTime(null);
						break;
					}
					case 1:
					{
						mTimeouthandler.removeCallbacksAndMessages(null);
						mResult = r;
						mDataList = mResult.getScriptList();

						// pullListView可能要重新设置adapter。
						// 注意重设adapter后之前的scroll记录会被清掉。
						mAdapter = new ScriptInfoAdapter(RecentListActivity.this, mDataList);
						mAdapter.setListener(RecentListActivity.this);
						mListView.setAdapter(mAdapter);
						if (mDataList != null)
						{
							int size = mDataList.size();
							for (int i = 0; i < size; i++)
							{
								ScriptInfo info = mDataList.get(i);
								BaseUserInfo ui = info.getAuthorInfo();
								if (ui != null)
								{
									ui.setUserIcon(null);
								}
							}
							if (mAdapter != null)
							{
								mAdapter.notifyDataSetChanged();
							}
						}

						startImageLoader();

						// 写入数据缓存
						try
						{
							RecentScriptListCache.save(mResult, getContext());
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						mListView.onRefreshComplete();
						updateRefreshTime(null);
						break;
					}
					case 2:
					{
						mGetMoreHandler.removeMessages(1);
						if (r.getScriptList() != null && r.getScriptList().size() > 0)
						{
							// Example: with 20 items loaded and 10 new ones, the list grows to 30
							// and scrolls to position 21.
							int oldsize = mDataList.size();
							// The loader is paused while the new author icon URLs are queued, then
							// resumed after the adapter is notified.
							pauseImageLoader();
							int size = r.getScriptListSize();
							list = r.getScriptList();
							mDataList.addAll(list);

							for (int i = 0; i < size; i++)
							{
								ScriptInfo info = list.get(i);
								BaseUserInfo ui = info.getAuthorInfo();
								if (ui != null)
								{
									String picName = FolderMgr.getInstance().getImageNameByMD5(ui.mIconUrl, "script_auther_img", "");
									mImageLoader.addUrl(ui.mIconUrl, info.getId(), picName);
								}
							}
							mAdapter.notifyDataSetChanged();
							removeGetMorePb();
							addMoreBtn();
							resumeImageLoader();
							mListView.setSelection(oldsize + 1);
						}
						else
						{
							// An empty page keeps the list as is and just restores the footer;
							// addMoreBtn adds the button again only while fewer items than the
							// server total are held.
							removeGetMorePb();
							addMoreBtn();
						}
						break;
					}
				}

				// For cmd 2, list holds only the newly fetched page, so only those scripts are
				// synced; for the other cmds it is the full new list.
				if (list != null && list.size() > 0)
				{
					ScriptOptSyncManager.getInstance(getContext()).notifyScriptListSync(list, ScriptOptSyncManager.SYNC_ID_NEW, getContext());
				}
				// Page id and index are updated from every response, including an empty get-more
				// page, so the next get-more asks for the page after this one.
				mPageId = r.getPageId();
				mPageIndex = r.getPageIndex();

				// The current full result is shared under a fixed key; after a get-more, mResult
				// is still the object from the last full load.
				mScriptDataShareManager.put("key_newest_criptlist", mResult);
			}
		});
	}

	@Override
	public void onRefreshScriptList()
	{
		// Scrolls to the top and shows the pull header before refreshing, so a refresh started
		// from the title bar looks like a manual pull.
		mListView.setSelection(0);
		mListView.prepareForRefresh();
		requestNewScript();
	}

	@Override
	public void onClick(View v)
	{
		// 获取更多
		if (v == mGetMoreBtn)
		{
			// Footer taps normally go to the inner Button listener added in addMoreBtn; this
			// branch only runs if the footer view itself is registered with this listener.
			requestMoreList();
			removeGetMoreBtn();
			addGetMorePb();
		}
		else if (v == mCloseAd)
		{
			mAdLayout.setVisibility(View.GONE);
			// Closing the ad stops rotation for good, since the timer is cancelled and nulled.
			destoryAdTimer();
			mShowAd = false;
		}
		else if (v == mAdView)
		{
			handleClickOnAd();
		}
	}

	private void handleClickOnAd()
	{
		String url = null;
		// Uses the ad shown now, or the download URL resource when no ad index is valid; only URLs
		// starting with http in any letter case are opened in a viewer.
		if (mCurAdItemIndex > -1 && mCurAdItemIndex < mAdlist.size())
		{
			url = mAdlist.get(mCurAdItemIndex).getADUrl();
		}
		else
		{
			url = getString(R.string.apk_download_url);
		}
		if (url != null && url.toLowerCase().startsWith("http"))
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		}

	}

	/**
	 * 添加获取更多的“更多”按钮
	 */
	private void addMoreBtn()
	{
		// At most one button footer exists, since mGetMoreBtn must be null. It is added only after
		// a result has loaded and while it holds fewer items than the server total.
		if (mGetMoreBtn == null && mResult != null && mResult.getScriptListSize() < mResult.getTotal())
		{
			mGetMoreBtn = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.get_more_btn, null);
			Button btn = (Button) mGetMoreBtn.findViewById(R.id.getmore_btn);

			btn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Clearing old messages keeps repeated taps from queueing several fetches. The
					// fetch runs after 300 ms, and the timeout fires after 30 s unless the result
					// removes it.
					mGetMoreHandler.removeCallbacksAndMessages(null);
					mGetMoreHandler.sendEmptyMessageDelayed(0, 300);
					mGetMoreHandler.sendEmptyMessageDelayed(1, 30 * 1000);
				}
			});
			mListView.addFooterView(mGetMoreBtn);
		}
	}

	/**
	 * 移除获取更多的“更多”按钮
	 */
	private void removeGetMoreBtn()
	{
		if (mGetMoreBtn != null)
		{
			mListView.removeFooterView(mGetMoreBtn);
			mGetMoreBtn = null;
		}
	}

	/**
	 * 添加获取更多的进度框
	 */
	private void addGetMorePb()
	{
		// Each call adds a new footer; callers remove the button first so the two do not show
		// together.
		mProgressLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.getmore_progressbar, null);
		mListView.addFooterView(mProgressLayout);
	}

	/**
	 * 删除获取更多的进度框
	 */
	private void removeGetMorePb()
	{
		if (mProgressLayout != null)
		{
			mListView.removeFooterView(mProgressLayout);
			mProgressLayout = null;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int nCount)
	{
		// The wait dialog timed out, so the pull header, footer and button are reset to idle.
		super.onTimeout(dlg, nCount);
		if (mListView != null)
		{
			mListView.onRefreshComplete();
		}

		removeGetMorePb();
		addMoreBtn();
		// 弹出Toast
		CustomToast.makeText(getContext(), R.string.network_timeout, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 加载广告图片。
	 */
	private void startAdImageLoader()
	{
		// Built only once per activity; the ad list read here is the one present when the first ad
		// result arrives.
		if (mAdImageLoader == null)
		{
			ScreenParam sp = ScreenDisplayHelper.getScreenInfo(mRootParent);
			int mHeight = sp.mHeight;

			mAdImageLoader = new ImageLoader(getContext());
			mAdImageLoader.addOnImageLoaderListener(this);

			VoiceShowImageStrechHelper ip = new VoiceShowImageStrechHelper((Activity) getContext(), R.drawable.ad_default);

			mAdImageLoader.setImageProcessor(ip);
			List<ADItem> list = mAdlist;
			int size = list.size();
			for (int i = 0; i < size; i++)
			{
				ADItem item = list.get(i);

				if (item != null)
				{
					String picUrl = item.getBigPicUrl();
					// The list position is passed to getImageName, giving each ad image its own
					// cached file name.
					String picName = FolderMgr.getInstance().getImageName(picUrl, "ad_img", "" + i);

					mAdImageLoader.addUrl(picUrl, item.getId(), picName);
				}
			}

			mAdImageLoader.load();
		}
	}

	private void pauseAdImageLoader()
	{
		if (mAdImageLoader != null)
		{
			// Pausing cancels the ad loader; resumeAdImageLoader restarts it in onResume.
			mAdImageLoader.cancel();
		}
	}

	private void resumeAdImageLoader()
	{
		if (mAdImageLoader != null)
		{
			mAdImageLoader.resume();
		}
	}

	private void destroyAdImageLoader()
	{
		if (mAdImageLoader != null)
		{
			mAdImageLoader.clear();
		}
	}

	/**
	 * 切换到下一张已下载好的广告图片。
	 */
	private void startAdLoop()
	{
		int i = mAdlist.size() - 1;

		if (mCurAdItemIndex < 0)
		{
			return;
		}
		int s = mAdlist.size();
		if (s > 1)
		{
			// Searches forward with wraparound for the next ad whose bitmap has downloaded.
			// Example: with 3 ads and the current index 2, it tries 0 then 1 and stops at 2. With
			// one ad, or none ready, the image stays as it is.
			int next = (mCurAdItemIndex + 1) % s;
			while (next != mCurAdItemIndex)
			{
				ADItem item = mAdlist.get(next);
				if (item != null)
				{
					Bitmap bmp = item.getBitmap();
					// 第一个下载好的才替换
					if (bmp != null)
					{
						mCurAdItemIndex = next;
						mAdView.setImageBitmap(bmp);
						return;
					}
				}
				next = (next + 1) % s;
			}
		}
		return;
	}

	@Override
	public void onItemComplete(ImageLoader loader, String id, Bitmap bmp)
	{
		super.onItemComplete(loader, id, bmp);

		// Matches the finished download to its ad by id, ignoring case, and stores the bitmap so
		// startAdLoop can show it later.
		if (loader == mAdImageLoader && mAdlist != null)
		{
			for (ADItem item : mAdlist)
			{
				if (item != null && id.equalsIgnoreCase(item.getId()))
				{
					// 只有第一张下载好的图片直接显示
					if (!mAdIsChanged)
					{
						mAdIsChanged = true;
						mAdView.setImageBitmap(bmp);
					}
					item.setBmp(bmp);
				}
			}
		}
	}

	@Override
	public void onComplete(ImageLoader loader)
	{
		super.onComplete(loader);
	}

	@Override
	public int getSyncId()
	{
		return 0;
	}

	@Override
	public void saveResult()
	{
		// Persists the current full result so the next start can show it before the network
		// answers.
		super.saveResult();

		try
		{
			RecentScriptListCache.save(mResult, getContext());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void showRecentWaitlg()
	{
		if (mRecentRequesting)
		{
			// Shows the wait dialog again only while the no-cache first request is still pending.
			mRootParent.showWaitDialog(82, null, null);
		}
	}

	@Override
	protected String getLastUpdateFileName()
	{
		return "com.iflytek.voiceshow.recent.lastupdate.xml";
	}
}
