/*
 * Shows the user's collected scripts in a pull-to-refresh list and keeps them in step with the
 * server through two query kinds: QT_QUERY_SCRIPT_INFO sends the ids already held so the server
 * can refresh or drop them, and QT_QUERY_STORE_LIST fetches the server's store list as a full sync
 * or as numbered get-more pages. A request runs queryInterface, then refreshCollectList, then
 * buildRequestPacket, and is executed with RefreshCollectionListener as its callback.
 * onRefreshResult then merges the reply into ScriptCollectManager, saves it and rebuilds the list
 * on the UI thread. mRequest and mReqHandler hold the single request in flight and are cleared
 * together on cancel, timeout or destroy, while mResult and mPage carry paging state between
 * store-list replies. The ScriptOptSyncManager refreshing flag is set before each request and
 * cleared on the result, error, timeout and cancel paths.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryscriptinfo.QueryScriptInfoRequest;
import com.iflytek.http.protocol.queryscriptinfo.QueryScriptInfoResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.voiceshow.collect.ScriptCollectManager;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.ScriptOptSyncManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 *<pre>
 *     收藏列表标签页，负责显示、刷新和同步收藏的剧本列表。
 *</pre>
 */
public class CollectTabActivity extends VoiceShowTabListActivity
                                                implements
							ScriptCollectManager.OnCollectChangedListener,
							VoiceShowFrameworkActivityGroup.OnRefreshScriptListListener {

	/**
	 * Set as the request type id of get-more requests; onRefreshResult treats any reply id other
	 * than RequestTypeId.QUERY_SCRIPT_INFO_REQUEST_ID as a get-more page.
	 */
	public static final int REQID_GET_MORE = -1;

	/**页码*/
	private int mPage;

	/**是否暂停*/
	private boolean mIsPaused = false;

	/**最后一次请求结果*/
	private QueryScriptInfoResult mResult;

	/**刷新收藏列表返回结果监听对象*/
	private RefreshCollectionListener mListener = new RefreshCollectionListener();

	/**网络请求*/
	private QueryScriptInfoRequest mRequest;

	/**网络请求对象*/
	private BaseRequestHandler mReqHandler;

	/**定时器，设置超时*/
	private TimerHandler mTimer = new TimerHandler();

	/**是否在同步收藏列表*/
	private boolean mIsSyncList = false;

	/**获取更多内容的按钮*/
	private LinearLayout mGetMoreBtn = null;

	/**刷新后列表定位的位置索引*/
	private int mSelectionIndex = -1;

	/**获取更多时显示的进度条布局*/
	private LinearLayout mProgressLayout;

	/**是否支持刷新收藏列表*/
	private boolean mIsSupportRefresh;

	/**
	 * 
	 *<pre>
	 *     重写父类onCreate函数实现初始化内容，
	 *</pre>
	 * @param savedInstanceState  Bundle对象
	 */
	@Override protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );


		initPullList();

		// Registration is undone in onDestroy, so onCollectChanged callbacks only reach a live
		// activity.
		ScriptCollectManager.getInstance( this ).setListener( this );
		// Read once here; when false, refreshCollectList refuses every request with -1 and the
		// title bar uses mode 4 instead of 3.
		mIsSupportRefresh = ClientVersion.getInstance().isSupportRefreshCollect();
		mTipImage.setImageResource( R.drawable.script_nocollect_image );
	}

	/**
	 * 
	 *<pre>
	 *     重写父类onDestroy函数实现取消注册监听器操作
	 *</pre>
	 * @see android.app.Activity#onDestroy()
	 */
	@Override protected void onDestroy() {
		ScriptCollectManager.getInstance( this ).removeListener();
		super.onDestroy();
		// Drops a pending 30-second message so onTimeout cannot run against a destroyed activity.
		mTimer.cancel();

		// Aborts the request in flight so its listener does not update views after destruction.
		if ( mReqHandler != null )	{
			mReqHandler.cancel();
			mRequest = null;
			mReqHandler = null;
		}
	}

	/**
	 * 
	 *<pre>
	 *     重写父类onPause函数实现标记暂停
	 *</pre>
	 * @see android.app.Activity#onPause()
	 */
	@Override protected void onPause() {
		super.onPause();
		// Checked by onCollectChanged to keep the image loader stopped and by
		// resetHeaderProgressBar to leave the title bar alone while paused.
		mIsPaused = true;
	}

	/**
	 * 
	 *<pre>
	 *     重写父类initData函数实现初始化收藏数据列表
	 *</pre>
	 * @see com.iflytek.voiceshow.VoiceShowTabListActivity#initData()
	 */
	@Override protected void initData() {
		super.initData();
		// Rebinds mDataList to the manager's list; onRefreshResult calls this again after a
		// store-list reply so the view shows the merged items.
		mDataList = ScriptCollectManager.getInstance( this ).getScriptList();
	}

	/**
	 * 
	 *<pre>
	 *     重写父类onCollectRing函数实现取消收藏处理
	 *</pre>
	 * @param position 收藏下标
	 */
	@Override
	public void onCollectRing( int position ) {
		// position must be a valid index into mDataList; after removal the list is saved, redrawn,
		// and the empty tip shown if nothing is left.
		ScriptInfo cur = mDataList.get(position);
		ScriptOptSyncManager.getInstance( getContext() ).removeCollectItem( cur );
		save();
		mAdapter.notifyDataSetChanged();
		showOrHideListView( -1 );
	}
	/**
	 * 
	 *<pre>
	 *     定义一个save函数保存收藏内容
	 *</pre>
	 */
	private void save() {
		// Persistence failures are printed and swallowed, so the in-memory list keeps its change
		// even when saving fails.
		try {
			ScriptCollectManager.getInstance( this ).save( this );
		} catch( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch( IllegalStateException e ) {
			e.printStackTrace();
		} catch( IOException e ) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 *<pre>
	 *     重写父类onResume实现各种判断操作
	 *</pre>
	 * @see com.iflytek.voiceshow.VoiceShowTabListActivity#onResume()
	 */
	@Override protected void onResume() {
		super.onResume();

		// 更改标题
		VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
		frame.setTabFrameTitle("我的收藏");

		// Mode 3 with this as refresh listener enables pull refresh; resetHeaderProgressBar
		// repeats the same choice after each request.
		if ( mIsSupportRefresh )	{
			frame.setTitleMode( 3 );
			frame.setOnRefreshScriptListListener( this );
		}
		else
			frame.setTitleMode( 4 );
		if( ClientVersion.getInstance().isSupportScriptItemContextMenu() )	{
			showOrHideListView( -1 );
		}	else	{
			showOrHideListView( -1 );
		}
		// The button reads "同步" only when store-list sync is supported and the user is logged in;
		// otherwise it reads "刷新".
		if ( ClientVersion.getInstance().isSupportSyncStoreList() && App.getInstance().getConfig().isLogin() )
			frame.setRefreshText( "同步" );
		else
			frame.setRefreshText( "刷新" );

		mIsPaused = false;
	}

	/**
	 * 
	 *<pre>
	 *     重写父类getSyncId函数实现返回收藏标识
	 *</pre>
	 * @return 收藏标识
	 */
	@Override
	public int getSyncId() {
		return 1;
	}

	/**
	 * 
	 *<pre>
	 *     重写ScriptCollectManager监听类中OnCollectChangedListener
	 *    中的Item信息onCollectChanged函数
	 *</pre>
	 * @param item ScriptInfo对象类型参数
	 * @param type 收藏变化类型
	 */
	public void onCollectChanged( ScriptInfo item, int type )		{
		// Only change type 1 with an author icon URL queues a download, keyed by the script id and
		// an MD5-based file name; the loader is resumed only while the activity is not paused.
		if ( item != null && type == 1 && mImageLoader != null ) {
			BaseUserInfo ui = item.getAuthorInfo();
			if (ui != null) {
				String url= ui.getIconUrl();
				if (url != null)		{
					mImageLoader.cancel();
					String picName = FolderMgr.getInstance().getImageNameByMD5(ui.mIconUrl, "script_auther_img", "");
					mImageLoader.addUrl( ui.mIconUrl, item.getId(), picName );
					if ( !mIsPaused )
						mImageLoader.resume();
				}
			}
		}

		// 界面展示效果
		runOnUiThread(
			new Runnable()	{
				// View updates are posted to the UI thread because this callback may arrive from
				// another thread.
				public void run() {
					showOrHideListView( -1 );
				}
			}
		);
	}

	/**
	 * 
	 *<pre>
	 *     重写VoiceShowFrameworkActivityGroup中OnRefreshScriptListListener
	 *    监听器类中刷新onRefresh函数实现
	 *</pre>
	 */
	public void onRefresh()	{
		VoiceShowFrameworkActivityGroup frame = ((VoiceShowFrameworkActivityGroup)getContext());
		// Mode 5 is set while the request runs; resetHeaderProgressBar later restores mode 3 or 4.
		frame.setTitleMode( 5 );
		// Refreshes the held items with the 30-second timer and no wait dialog.
		queryInterface( QueryScriptInfoRequest.QT_QUERY_SCRIPT_INFO, false, true );
	}

	/**
	 * 
	 *<pre>
	 *     重写VoiceShowFrameworkActivityGroup中OnRefreshScriptListListener
	 *    监听器类中刷新onRefreshScriptList函数实现
	 *</pre>
	 */
	public void onRefreshScriptList()	{
		// Jumps to the top so the refresh header is visible; logged-in users sync the store list,
		// others refresh the held ids, both without the timer.
		mListView.setSelection( 0 );
		ConfigInfo config = App.getInstance().getConfig();
		boolean ret = false;
		if ( config != null && !config.isNotLogin() )	{
			mListView.prepareForRefresh( "正在同步收藏列表" );
			ret = queryInterface( QueryScriptInfoRequest.QT_QUERY_STORE_LIST, false, false );
		}	else	{
			mListView.prepareForRefresh();
			ret = queryInterface( QueryScriptInfoRequest.QT_QUERY_SCRIPT_INFO, false, false );
		}
		// The wait dialog, with its own cancel and timeout listeners, is shown only if a request
		// was really sent.
		if ( ret )
			showWaitDialog( null );
	}

	/**
	 * 
	 *<pre>
	 *     定义一个queryInterface函数发起查询请求，失败时恢复界面状态
	 *</pre>
	 * @param type 收藏查询信息类型
	 * @param isAdd 是否为获取更多
	 * @param isTimeout 是否启动超时计时
	 * @return 请求是否已发出
	 */
	private boolean queryInterface( int type, boolean isAdd, boolean isTimeout )		{
		boolean isSuccess = true;
		// On refusal the header is closed, the empty tip and a toast appear if the list is empty,
		// and any pending timeout is stopped.
		if ( refreshCollectList( type, isAdd, isTimeout ) < 0 )		{
			resetHeaderProgressBar();
			showOrHideListView( R.string.no_collect_refresh_tip );
			if ( isTimeout )
				mTimer.cancel();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 
	 *<pre>
	 *     定义一个refreshCollectList函数实现收藏列表刷新
	 *</pre>
	 * @param type 收藏类型
	 * @param isAdd 是否为获取更多
	 * @param isTimeout 是否启动超时计时
	 * @return 请求已发出返回0，否则返回-1
	 */
	private int refreshCollectList( int type, boolean isAdd, boolean isTimeout )		{
		int ret = 0;
		// Refused when refresh is unsupported, or for type 0 with a null or empty list, where
		// there are no ids to send.
		if (!mIsSupportRefresh)
			return -1;
		else if ( ( type == 0 &&	( mDataList == null || mDataList.size() <= 0 ) ) )
			ret = -1;
		else	{
			// Only one request is kept: an earlier one is cancelled and forgotten before the new
			// one is built.
			if ( mReqHandler != null )		{
				mReqHandler.cancel();
				mRequest = null;
				mReqHandler = null;
			}
			// 标记刷新列表标记
			ScriptOptSyncManager.getInstance( getContext() ).setIsRefreshingCollect( true );

			mRequest = buildRequestPacket( type, isAdd );//构建查询请求
			IFlytekHttpRequestInvoker rqInvoker = new IFlytekHttpRequestInvoker( null );
			// 请求数据
			mReqHandler = rqInvoker.execute( mRequest, mListener, mRequest.getPostContent(), getContext() );
			// TimerHandler posts a message after 30 seconds that calls onTimeout unless a reply
			// cancels it first.
			if ( isTimeout )	// 默认的超时处理机制
				mTimer.start();	// 启动定时器计时[30秒]
		}
		return ret;
	}

	/**
	 * 
	 *<pre>
	 *    定义一个函数buildRequestPacket实现构建收藏查询请求
	 *</pre>
	 * @param type 收藏类型
	 * @param isAdd 是否为获取更多
	 * @return 查询请求
	 */
	private QueryScriptInfoRequest buildRequestPacket( int type, boolean isAdd )		{
		QueryScriptInfoRequest req = null;
		// Any other type leaves req null.
		switch( type )	{
			default:
				break;
			// Every non-null id in mDataList is sent, so the reply says which held scripts still
			// exist.
			case QueryScriptInfoRequest.QT_QUERY_SCRIPT_INFO:		{		// 剧本列表过滤
				req = new QueryScriptInfoRequest( type );
				req.setCaller( App.getInstance().getConfig().getCaller() );
				int size = mDataList.size();
				for( int i = 0 ; i < size ; i++ )		{
					ScriptInfo info = mDataList.get( i );
					if ( info != null && info.getId() != null )
						req.addId( info.getId() );
				}
				break;
			}
			case QueryScriptInfoRequest.QT_QUERY_STORE_LIST:		{		// 收藏列表同步
				String caller = App.getInstance().getConfig().getCaller();
				// The page id comes from the last store-list reply and stays null until one has
				// arrived.
				String pgid = null;
				if ( mResult != null )
					pgid = mResult.getPageId();
				// Get-more asks for page mPage + 1: after a sync mPage is 0, so the first get-more
				// asks for page 1 and, on success, mPage becomes 1 and the next asks for page 2.
				if ( isAdd ) {
					req = QueryScriptInfoRequest.getMoreReq( caller, pgid, mPage + 1 );
					req.setRequestTypeId( REQID_GET_MORE );
				}	else
					req = QueryScriptInfoRequest.getSyncReq( caller, pgid );
				break;
			}
		}
		return req;
	}

	/**
	 * 
	 *<pre>
	 *     定义一个onTimeout函数实现超时设置
	 *</pre>
	 */
	private void onTimeout( )	{
		// Abandons the request so a late reply finds mRequest null in onRefreshResult and is
		// handled as an error.
		if ( mReqHandler != null )		{
			mReqHandler.cancel();
			mRequest = null;
			mReqHandler = null;
		}
		resetHeaderProgressBar();

		ScriptOptSyncManager.getInstance( getContext() ).setIsRefreshingCollect( false );
		CustomToast.makeText( getContext(), getString( R.string.network_timeout ), 0 ).show();
		// Restores the get-more footer in place of its progress bar.
		switchMoreButton();
	}

	/**
	 * 
	 *<pre>
	 *     定义一个resetHeaderProgressBar函数实现结束列表头部刷新并恢复标题栏状态
	 *</pre>
	 */
	private void resetHeaderProgressBar()	{
		// Ends the pull header's refresh state.
		if ( mListView != null )
			mListView.onRefreshComplete();

		VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
		// The title bar is restored and the listener re-registered only when not paused, since
		// onRefresh switched it to mode 5.
		if ( !mIsPaused ) {
			if ( mIsSupportRefresh )	{
				frame.setTitleMode( 3 );
				frame.setOnRefreshScriptListListener( this );
			}
			else
				frame.setTitleMode( 4 );
		}
	}

	/**
	 * 
	 *<pre>
	 *     重写父类函数返回文本剧本的上下文菜单项
	 *</pre>
	 */
	@Override
	protected int getTextContextMenuItems()	{
		return R.xml.textscrpit_context_items2;
	}

	/**
	 * 
	 *<pre>
	 *     重写父类函数返回语音剧本的上下文菜单项
	 *</pre>
	 */
	@Override
	protected int getAudioContextMenuItems()		{
		return R.xml.audioscrpit_context_items2;
	}

	/**
	 * 
	 *<pre>
	 *     定义一个onRefreshResult函数处理收藏列表刷新结果
	 *</pre>
	 * @param result QueryScriptInfoResult类型参数
	 * @param reqId 请求ID
	 */
	private void onRefreshResult( QueryScriptInfoResult result, int reqId )		{
		// A null reply only resets the header, the flag and the footer on the UI thread.
		if ( result == null )		{
			// 结果未返回，切换更多按钮
			runOnUiThread(
				new Runnable()
				{
					public void run() {
						resetHeaderProgressBar();
						ScriptOptSyncManager.getInstance( getContext() ).setIsRefreshingCollect( false );
						switchMoreButton();
					}
				}
			);
			return;
		}

		// Cleared so only handleSync can set a scroll target for this reply.
		mSelectionIndex = -1;
		// 请求或列表不存在，按请求错误处理
		if ( mRequest == null || mDataList == null )	{
			mListener.onHttpRequestError( -1, -1, null );
			return;
		}

		if ( result.requestSuccess() )		{
			int type = mRequest.getQueryType();
			switch( type )		{
				default:
					break;
				case QueryScriptInfoRequest.QT_QUERY_SCRIPT_INFO:		{		// 列表过滤
					handleQueryInfo( result );
					break;
				}
				case QueryScriptInfoRequest.QT_QUERY_STORE_LIST:		{		// 收藏列表同步
					// The full-sync reply restarts paging at 0; a get-more reply advances mPage by
					// one.
					if ( reqId == RequestTypeId.QUERY_SCRIPT_INFO_REQUEST_ID )  {
						mResult = result;
						mPage = 0;
						handleSync( result );
					}	else	{
						mResult = result;
						mPage++;
						handleMore( result );
					}
					break;
				}
			}

			// 刷新UI界面
			runOnUiThread(
				new Runnable()	{
					public void run()	{
						updateRefreshTime( null );
						// Persists the list as merged by the handle methods above.
						save();

						resetHeaderProgressBar();
						ScriptOptSyncManager.getInstance( getContext() ).setIsRefreshingCollect( false );

						// 刷新数据都重新初始化
						if ( mRequest.getQueryType() == QueryScriptInfoRequest.QT_QUERY_STORE_LIST )		// 同步数据
							initData();

						// 将以前的头像图片释放了，重新获取
						if( mAdapter != null && mDataList != null )		{
							int size = mDataList.size();
							for( int i = 0 ; i < size ; i++ )		{
								ScriptInfo info = mDataList.get( i );
								if ( info != null ) {
									BaseUserInfo bui = info.getAuthorInfo();
									if( bui != null )
										bui.setUserIcon( null );
								}
							}
						}

						// Rebuilds the list view after the data change.
						initPullList();

						// 刷新后定位到新增加的内容上面
						if ( mSelectionIndex >= 0 ) {
							if ( mSelectionIndex == 0 )
								mSelectionIndex = 1;
							mListView.setSelection( mSelectionIndex );
						}
						showOrHideListView( -1 );
						// Full sync and id refresh each show a completion toast; a get-more page
						// shows none.
						if ( mRequest.getQueryType() == QueryScriptInfoRequest.QT_QUERY_STORE_LIST && reqId == RequestTypeId.QUERY_SCRIPT_INFO_REQUEST_ID )	{
							CustomToast.makeText( getContext(), "所有收藏已经同步", 0 ).show();
						}	else if ( mRequest.getQueryType() == QueryScriptInfoRequest.QT_QUERY_SCRIPT_INFO )	{
							CustomToast.makeText( getContext(), "刷新完成", 0 ).show();
						}
						switchMoreButton();
					}
				}
			);
		}	else		{
			runOnUiThread(
				new Runnable()
				{
					public void run() {
						// The generic sync-failure text is used only for a full sync when an
						// earlier reply exists; otherwise the server's return description is
						// shown.
						if ( mResult != null &&  mRequest.getQueryType() == QueryScriptInfoRequest.QT_QUERY_STORE_LIST && reqId == RequestTypeId.QUERY_SCRIPT_INFO_REQUEST_ID )
							CustomToast.makeText( CollectTabActivity.this, "同步失败，请检查网络设置或稍后重试。", 0 ).show();
						else
							CustomToast.makeText( CollectTabActivity.this, result.getReturnDesc(), 0 ).show();
						resetHeaderProgressBar();
						ScriptOptSyncManager.getInstance( getContext() ).setIsRefreshingCollect( false );
						switchMoreButton();
					}
				}
			);
		}
	}

	/**
	 * 
	 *<pre>
	 *     定义一个handleQueryInfo函数根据查询结果更新收藏列表
	 *</pre>
	 * @param result QueryScriptInfoResult类型参数
	 */
	private void handleQueryInfo( QueryScriptInfoResult result )		{
		// Ids are the ones this request sent, so items added after sending are left untouched.
		List<String> idList = mRequest.getIdList();
		if ( idList == null )
			return;
		
		List<ScriptInfo> newList = result.getScriptList();
		Iterator<String> idIter = idList.iterator();
		while( idIter.hasNext() )		{
			String id = idIter.next();
			if ( id == null )
				continue;

			ScriptInfo oldItem = null;
			ScriptInfo newItem = null;
			Iterator<ScriptInfo> oldIter = mDataList.iterator();
			// Both searches restart from the head of each list for every id, so the cost is the
			// number of ids times the list sizes.
			Iterator<ScriptInfo> newIter = newList.iterator();
			int index = 0;

			// 找到老的Item
			while( oldIter.hasNext() )		{
				ScriptInfo temp = oldIter.next();
				if ( temp != null && id.equals( temp.getId() ) )	{
					oldItem = temp;
					break;
				}
			}

			// 找到新的Item
			while( newIter.hasNext() )		{
				ScriptInfo temp = newIter.next();
				if ( temp != null && id.equals( temp.getId() ) )	{
					newItem = temp;
					break;
				}
				// index counts only entries before the match in the shrinking result list: for ids
				// [a, b] and reply [a, b], a is found at 0 and removed, then b is also found at 0.
				index++;
			}

			// A script the server no longer returns is removed locally; oldItem may be null here
			// if it was already gone.
			if ( newItem == null )	{		// 如果返回结果没有，则直接删除
				ScriptCollectManager.getInstance( getContext() ).removeItem( oldItem, false );
				continue;
			}

			if ( oldItem != null )		{		// 替换
				// The local commit status survives the replacement; a reply item with no local
				// match is ignored.
				newItem.setCommitStatus( oldItem.getCommitStatus() );
				ScriptCollectManager.getInstance( getContext() ).replace( oldItem, newItem, index );
				newList.remove( newItem );
			}
		}
	}

	/**
	 * 
	 *<pre>
	 *    定义一个handleSync函数实现同步操作
	 *</pre>
	 * @param result QueryScriptInfoResult类型参数
	 */
	private void handleSync( QueryScriptInfoResult result )		{
		// Reply items with a null id are skipped; the rest are marked with commit status 2 and
		// appended together.
		List<ScriptInfo> infoList = result.getScriptList();

		ScriptCollectManager mgr = ScriptCollectManager.getInstance( getContext() );
		if ( infoList != null )		{
			int size = infoList.size();
			List<ScriptInfo> list = new ArrayList<ScriptInfo>();
			for( int i = 0 ; i < size ; i++ )		{
				ScriptInfo info = infoList.get( i );
				if ( info == null || info.getId() == null )
					continue;

				// The manager's returned item is used when non-null, otherwise the reply item
				// itself is added.
				ScriptInfo newItem = mgr.removeItemAndReplaceInfo( info );
				if ( newItem == null )
					newItem = info;
				newItem.setCommitStatus( 2 );
				list.add( newItem );
			}

			// Taken after the loop and before addAll, so it is the position of the first appended
			// item, e.g. 5 held items put the target at 5.
			mSelectionIndex = mDataList.size();
			mgr.addAll( list );//添加要收藏的内容
		}
	}

	/**
	 * 
	 *<pre>
	 *     定义一个handleMore函数处理获取更多的结果
	 *</pre>
	 * @param result QueryScriptInfoResult类型参数
	 */
	private void handleMore( QueryScriptInfoResult result )		{
		// A get-more page merges exactly like a sync; only mPage handling in onRefreshResult
		// differs.
		handleSync( result );
	}

	/**
	 * 
	 *<pre>
	 *     定义一个showOrHideListView函数实现隐藏或显示列表视图
	 *</pre>
	 * @param reasonId 提示文字资源ID，为-1时不提示
	 */
	private void showOrHideListView( int reasonId )		{
		// An empty list hides the list view with INVISIBLE, keeping its space, and shows the tip
		// image instead.
		if ( mDataList != null && mDataList.size() > 0 ) {
			mListView.setVisibility( View.VISIBLE );
			mTipImage.setVisibility( View.GONE );
		}	else	{
			mListView.setVisibility( View.INVISIBLE );
			mTipImage.setVisibility( View.VISIBLE );
			// -1 suppresses the toast; callers pass a string id only when a refresh was refused.
			if ( reasonId != -1 )
				CustomToast.makeText( getContext(), reasonId, Toast.LENGTH_SHORT ).show();
		}
	}

	/**
	 * 
	 *<pre>
	 *     重写父类的handleActivityResult函数实现结果处理
	 *</pre>
	 * @param requestCode 请求码
	 * @param resultCode 处理码
	 * @param data 意图对象intent
	 */
	@Override
	public void handleActivityResult( int requestCode, int resultCode, Intent data )		{
		super.handleActivityResult( requestCode, resultCode, data );
		// A pending sync is consumed only on RESULT_OK and runs again only when the user is logged
		// in.
		if ( resultCode == Activity.RESULT_OK )		{
			if ( mIsSyncList )		{		// 如果是同步列表状态
				mIsSyncList = false;
				ConfigInfo config = App.getInstance().getConfig();
				if ( config != null && !config.isNotLogin() )
					onRefreshScriptList();
			}
		}
	}

	/**
	 * 
	 *<pre>
	 *     定义一个onClickGetMore函数实现获取更多内容按钮
	 *</pre>
	 */
	private void onClickGetMore()	{
		// The progress footer replaces the button only if the request was sent; every completion
		// path calls switchMoreButton to swap back.
		if ( queryInterface( QueryScriptInfoRequest.QT_QUERY_STORE_LIST, true, true ) )
			switchMorePb();//切换到加载进度条
	}

	/**
	 * 
	 *<pre>
	 *    定义一个switchMoreButton函数实现切换为更多按钮
	 *</pre>
	 */
	private void switchMoreButton()	{
		// Progress bar first, so at most one of the two footers is attached after the swap.
		removeGetMorePb();
		addMoreBtn();
	}

	/**
	 * 
	 *<pre>
	 *    定义一个switchMorePb函数实现切换为加载进度条
	 *</pre>
	 */
	private void switchMorePb()	{
		removeGetMoreBtn();
		addGetMorePb();
	}

	/**
	 * 
	 *<pre>
	 *    定义一个addMoreBtn函数实现添加收藏内容更多按钮
	 *</pre>
	 */
	private void addMoreBtn()	{
		ConfigInfo config = App.getInstance().getConfig();
		if ( config != null && !config.isNotLogin() )	{
			// A button is added only when logged in, none is attached yet, and the last reply has
			// more and filled its page: with page size 20, 20 items show it and 12 do not.
			if ( mGetMoreBtn == null && mResult != null && mResult.hasMore() && mResult.getScriptListSize() >= mResult.getPageSize() )			{
				mGetMoreBtn = (LinearLayout)LayoutInflater.from(this).inflate( R.layout.get_more_btn, null );
				Button btn = (Button)mGetMoreBtn.findViewById( R.id.getmore_btn );
				btn.setOnClickListener(
					new View.OnClickListener()
					{
						public void onClick(View v) {
							onClickGetMore();
						}
					} );
				mListView.addFooterView( mGetMoreBtn );
			}
		}	else	{
			// Logged-out users never see the get-more footer.
			removeGetMoreBtn();
		}
	}

	/**
	 * 
	 *<pre>
	 *     定义一个removeGetMoreBtn函数实现移除更多按钮
	 *</pre>
	 */
	private void removeGetMoreBtn()		{
		if ( mGetMoreBtn != null )		{
			mListView.removeFooterView( mGetMoreBtn );
			mGetMoreBtn = null;
		}
	}

	/**
	 * 
	 *<pre>
	 *    定义一个addGetMorePb函数用于添加获取更多的进度条
	 *</pre>
	 */
	private void addGetMorePb()	{
		// Each call inflates a new footer, so it must be paired with removeGetMorePb to avoid
		// stacking progress rows.
		mProgressLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate( R.layout.getmore_progressbar, null );
		mListView.addFooterView( mProgressLayout );
	}

	/**
	 * 
	 *<pre>
	 *    定义一个removeGetMorePb函数用于移除获取更多的进度条
	 *</pre>
	 */
	private void removeGetMorePb()	{
		if ( mProgressLayout != null )		{
			mListView.removeFooterView( mProgressLayout );
			mProgressLayout = null;
		}
	}

	/**
	 * 
	 *<pre>
	 *    定义一个showWaitDialog函数用于显示等待提示框
	 * </pre>
	 * @param frame VoiceShowFrameworkActivityGroup对象
	 */
	private void showWaitDialog( VoiceShowFrameworkActivityGroup frame )	{
		// Only the null-frame call from onRefreshScriptList shows a dialog; a non-null frame does
		// nothing.
		if ( frame == null ) {
			frame = (VoiceShowFrameworkActivityGroup)getContext();
			frame.showWaitDialog( 0, new MyCancelListener(), new MyTimeoutHandler() );
		}
	}

	/**
	 * 
	 *<pre>
	 *     定义一个dismissWaitDialog函数用于取消进度条显示框
	 *</pre>
	 */
	private void dismissWaitDialog()	{
		VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
		// Called from the reply path in RefreshCollectionListener once the request completes.
		frame.dismissWaitDialog();
	}

	/**
	 * 
	 *<pre>
	 *     重写父类getLastUpdateFileName函数实现获取更新文件名称
	 *</pre>
	 */
	@Override
	protected  String getLastUpdateFileName()	{
		// Returned to the parent class as the file name for this tab's last-update record.
		return "com.iflytek.voiceshow.collect.lastupdate.xml";
	}

	/**
	 * 
	 *<pre>
	 *  定义一个MyCancelListener类用于取消监听对象
	 *</pre>
	 */
	public class MyCancelListener implements DialogInterface.OnCancelListener	{
		/**
		 * Runs when the user cancels the wait dialog: the request is abandoned and the flag
		 * cleared, but the get-more footer is not switched back.
		 */
		public void onCancel( DialogInterface dialog )		{
			if ( mReqHandler != null )		{
				mReqHandler.cancel();
				mRequest = null;
				mReqHandler = null;
			}
			ScriptOptSyncManager.getInstance( getContext() ).setIsRefreshingCollect( false );
			resetHeaderProgressBar();
		}
	}

	/**
	 * 
	 *<pre>
	 *  定义一个MyTimeoutHandler类用于超时设置
	 *</pre>
	 */
	public class MyTimeoutHandler implements CustomProgressDialog.OnTimeoutListener	{
		/**
		 * The dialog's own timeout does what onTimeout does except restoring the footer, and shows
		 * a long toast.
		 */
		public void onTimeout( CustomProgressDialog dlg, int which )		{
			if ( mReqHandler != null )		{
				mReqHandler.cancel();
				mRequest = null;
				mReqHandler = null;
			}
			resetHeaderProgressBar();//结束头部刷新状态
			ScriptOptSyncManager.getInstance( getContext() ).setIsRefreshingCollect( false );
			CustomToast.makeText( getContext(), R.string.network_timeout, Toast.LENGTH_LONG ).show();
		}
	}

	/**
	 * 
	 *<pre>
	 *  定义一个TimerHandler类用于请求超时计时
	 *</pre>
	 */
	public class TimerHandler extends Handler	{
		/**
		 * Cancelling first keeps at most one pending message, so a restart begins a fresh 30000 ms
		 * wait.
		 */
		public void start( )	{
			cancel( );
			sendEmptyMessageDelayed( 0, 30 * 1000 );
		}

		public void cancel( )	{
			removeMessages( 0 );
		}

		@Override
		public void handleMessage( Message msg )	{	// 超时处理
			super.handleMessage( msg );
			// Only message 0 is used, so any other message is ignored.
			if ( msg.what == 0 )	{
				onTimeout( );
			}
		}
	}

	/**
	 * 
	 *<pre>
	 *  定义一个RefreshCollectionListener类用于收藏节目被刷新后执行的动作
	 *</pre>
	 */
	public class RefreshCollectionListener implements HttpRequestListener	{
		/**
		 * Stops the timer and dismisses the dialog before merging; onRefreshResult posts its own
		 * UI work.
		 */
		public void onHttpRequestCompleted( BaseResult result, int requestTypeId ) {
			mTimer.cancel( );
			dismissWaitDialog();

			onRefreshResult( (QueryScriptInfoResult)result, requestTypeId );
		}

		/**
		 * Network failures stop the timer, then reset the dialog, header, flag and footer on the
		 * UI thread with a retry toast.
		 */
		public void onHttpRequestError( int errorCode, int requestTypeId, String error ) {
			mTimer.cancel( );
			runOnUiThread(
				new Runnable()	{
					public void run() {
						VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
						frame.dismissWaitDialog();
						resetHeaderProgressBar();
						// 提示错误信息
						CustomToast.makeText( getContext(), getString( R.string.network_exception_retry_later ), 0 ).show();

						ScriptOptSyncManager.getInstance( getContext() ).setIsRefreshingCollect( false );
						switchMoreButton();
					}
				} );
		}
	}
}
