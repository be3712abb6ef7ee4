/*
 * Shows ringtone-shop categories in a grid, starting from a QueryCategoryResult passed in the
 * launching Intent, and extends it page by page through the execute callback handed to the grid's
 * scroll listener. Category pictures are fetched by an ImageLoader whose per-item callback sets
 * each item's bitmap and refreshes the adapter. Tapping a category either reuses a resource list
 * held in the static mResListMap or requests one, then opens ColorringTaobDetailActivity. Both
 * network requests report to one shared listener, which dispatches on the request type id on the
 * UI thread.
 */
package com.iflytek.voiceshow.coolring;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.AutoLoadListener.AutoLoadCallback;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.ImageLoader.OnImageLoaderListener;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.querycategory.QueryCategoryRequest;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.http.protocol.queryringtaobreslist.QueryRingTaobResListRequest;
import com.iflytek.http.protocol.queryringtaobreslist.QueryRingTaobResListResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.CustomBaseActivity;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.data.RingtoneTaobaoCategoryCache;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.VoiceShowImageStrechHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钤音淘宝铃声
 */
public class RingtoneTaoBaoActivity extends CustomBaseActivity implements AutoLoadCallback, OnItemClickListener, OnImageLoaderListener{
	
	/**
	 * Extra key under which the caller must put a serialized QueryCategoryResult; onCreate
	 * finishes the activity when it is absent.
	 */
	public static final String INTENT_KEY_RINGTAOBAOCATEGORY_RESULT = "ringtaobao_category_result"; 
	public static final String TAG = "RingtoneTaoBaoActivity";
	/**
	 * Handle of the paging category request; cancelRequest cancels it and also clears mRequesting.
	 */
	private BaseRequestHandler mReqHandler = null;	
	/**
	 * Handle of the per-category resource-list request, cancelled by cancelRequest.
	 */
	private BaseRequestHandler mReqResHandler = null;
	private QueryCategoryResult mResult;
	private GridView mGridView;
	private RingtoneTaoBaoAdapter mAdapter;	
	private List<CategoryItem> mItems;	
	/**
	 * One listener serves both request kinds, so results are told apart only by request type id.
	 */
	private TaoBaoRequestListener mHttpReqListener = new TaoBaoRequestListener();
	private ImageLoader mImageLoader;	//imageloader
	/**
	 * True from sending a paging request until its result, error or cancellation, so execute never
	 * starts a second paging request meanwhile.
	 */
	private boolean mRequesting = false;
	
	//资源map
	public static Map<String, QueryRingTaobResListResult> mResListMap = new HashMap<String, QueryRingTaobResListResult>();
	/**
	 * Id and name of the most recently tapped category; the resource-list response is cached under
	 * this id and both values are passed to the detail screen.
	 */
	private String mCurCategoryId;
	private String mCurName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.ringtonetaobao_layout);
		setTitleTipVisibility(View.INVISIBLE);
		setMenuActTitle("铃音淘宝");
		
		//获取结果
		mResult = (QueryCategoryResult) getIntent().getSerializableExtra(INTENT_KEY_RINGTAOBAOCATEGORY_RESULT);
		if (mResult == null) {
			IFlytekLog.e("fgtian", "逻辑错误");
			finish();
			return;
		}
		
		//获取gridview
		mGridView = (GridView) this.findViewById(R.id.ringtone_grid);
		// The adapter keeps a reference to this list rather than a copy, so bitmaps set on its
		// items appear after notifyDataSetChanged.
		mItems = mResult.getCategoryList();
		mAdapter = new RingtoneTaoBaoAdapter(this, mItems);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// This activity is the listener's AutoLoadCallback, whose execute method asks for the next
		// page.
		mGridView.setOnScrollListener(new AutoLoadListener(this));
		
		//开启loader
		startImageLoader();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//开启loader
		resumeImageLoader();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pauseImageLoader();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelRequest();
		recycleImageLoader();
	}
	
	/**
	 * Cancels whichever requests are in flight; mRequesting is reset only together with the paging
	 * handler, so cancelling just a resource-list request leaves it unchanged.
	 */
	private void cancelRequest() {
		if(mReqResHandler != null) {
			mReqResHandler.cancel();
			mReqResHandler = null;
		}
		if(mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
			mRequesting = false;
		}
	}
	
	/**
	 * A negative start means continue after the categories already held: with 12 loaded, start
	 * becomes 12; with none loaded, 0.
	 */
	private void requestMoreRingtone(int start) {
		if(start < 0) {
			//自动加载
			if(null != mResult && mResult.getCategorySize() > 0){
				start = mResult.getCategorySize();
			} else {
				start = 0;
			}
		}
		
		QueryCategoryRequest request = new QueryCategoryRequest();
		request.setStart(start);
		request.setCatgoryId("RingTaoBaoCategoryId");
		// The returned handle lets cancelRequest abort the request when the wait dialog is
		// cancelled or times out.
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mReqHandler = invoker.execute(request, mHttpReqListener, request.getPostContent(), this);
		
		// Set as the wait dialog opens, so further scroll callbacks are ignored until the result
		// or error handler clears it.
		mRequesting = true;
		showWaitDlg();
	}
	
	/**
	 * Requests more only while the server total exceeds what is held and no paging request is
	 * pending; for example, total 30 with 12 held sends start 12, while total 12 with 12 held does
	 * nothing.
	 */
	@Override
	public void execute(boolean isFirst) {
		if(mResult != null) {
			int totalCnt = mResult.getTotal(); //服务器返回总数大于当前，并不处于请求的状态
			if(totalCnt > mResult.getCategorySize()&& !mRequesting) {
				requestMoreRingtone(-1);
			}
		}
	}
	
	/**
	 * Any earlier loader is cleared before a new one is built, then every category already present
	 * is queued with a cache path from FolderMgr and loading starts.
	 */
	private void startImageLoader() {
		
		if (null != mImageLoader) {
			mImageLoader.clear();
		}
		
		VoiceShowImageStrechHelper helper = new VoiceShowImageStrechHelper(this, R.drawable.ring_taobao_item_default);
		mImageLoader = new ImageLoader(this);
		mImageLoader.setImageProcessor(helper);
		mImageLoader.addOnImageLoaderListener( this);
		FolderMgr mgr = FolderMgr.getInstance();
		
		for (int i = 0; i < mResult.getCategorySize(); i++) {
			CategoryItem item = mResult.getCategoryList().get(i);
			String picPath = mgr.getImageName(item.getPicUrl(),"taobao_cat",item.getId());
			// The category id is the key passed with each url; onItemComplete matches its url
			// argument against these ids.
			mImageLoader.addUrl(item.getPicUrl(), item.getId(),picPath);
		}
		mImageLoader.load();
	}
	
	private void resumeImageLoader() {
		if (null != mImageLoader) {
			mImageLoader.resume();
		}
	}
	
	/**
	 * Pausing cancels the loader; resumeImageLoader restarts it, as onRequestMoreResult does after
	 * queuing new urls.
	 */
	private void pauseImageLoader() {
		if (null != mImageLoader) {
			mImageLoader.cancel();
		}
	}
	
	private void recycleImageLoader() {
		if (null != mImageLoader) {
			//回收线程
			mImageLoader.clear();
			mImageLoader = null;
		}
	}

	/**
	 * A cached resource list opens the detail screen at once; otherwise one is requested and the
	 * detail screen opens from onRequestResResult. Categories without an id are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(mResult != null) {
			CategoryItem item = mResult.getItem(position);
		  	//已经有资源
		  	if(mResult != null) {
		  		if (mResListMap == null) {
		  			mResListMap = new HashMap<String, QueryRingTaobResListResult>();
		  		}
		  		
		  		String key = item.getId();
		  		if(null != key){
		  			QueryRingTaobResListResult result = mResListMap.get(key);
		  			mCurCategoryId = key;
		  			mCurName = item.getName();
		  			//没有资源
		  			if(result == null) {
		  				requestResList();
		  			} else {
		  				gotoTaobaoDetailActivity(result);
		  			}	
		  		}
		  		
		  	}
		}
	}
	
	/**
	 * Always asks for page 0 of the current category; the handle is kept so cancelRequest can
	 * abort it.
	 */
	private void requestResList() {		
		QueryRingTaobResListRequest request = new QueryRingTaobResListRequest();
		request.setCategoryId(mCurCategoryId);
		request.setPage("0");
		mReqResHandler = HttpRequestInvoker.execute(request, mHttpReqListener, request.getPostContent(), this);
		showWaitDlg();
	}
	
	/**
	 * Cancelling the wait dialog, like its timeout below, aborts any pending requests.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelRequest();
	}
	
	@Override
	public void onTimeout(CustomProgressDialog dlg, int requestTypeId) {	
		super.onTimeout(dlg, requestTypeId);
		cancelRequest();
	}
	
	/**
	 * The detail screen receives the resource list with the category id and name under fixed extra
	 * keys.
	 */
	private void gotoTaobaoDetailActivity(QueryRingTaobResListResult result) {
		//直接跳转
		Intent intent = new Intent(this, ColorringTaobDetailActivity.class);
		intent.putExtra("key_tabao_detail", result);
		intent.putExtra("category_id", mCurCategoryId);
		intent.putExtra("category_name", mCurName);
		startActivity(intent);	
	}
	
	/**
	 * 数据结束异步加载后，来异步给他设置数据
	 */
	@Override
	public void onItemComplete(ImageLoader loader, String url, Bitmap bitmap) {	
		// Ignores callbacks lacking a bitmap or url; otherwise gives the bitmap to the first
		// category whose id equals the url ignoring case, then redraws the grid.
		if (null == bitmap || null == url) {
			return;
		}
		
		for (int i = 0; i < mResult.getCategorySize(); i++) {
			CategoryItem item = mResult.getCategoryList().get(i);
			if (url.equalsIgnoreCase(item.getId()) ) {
				item.setBitmap(bitmap);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	
	}	
	@Override
	public void onCancel(ImageLoader loader) {

	}
	@Override
	public void onComplete(ImageLoader loader) {

	}
	@Override
	public void onError(ImageLoader loader, String url, int id) {

	}

	/**
	 * Posts every callback to the UI thread, where the views, the adapter and mRequesting are
	 * handled.
	 */
	private class TaoBaoRequestListener implements HttpRequestListener {
		@Override
		public void onHttpRequestCompleted(final BaseResult baseResult, final int requestTypeId) {
			RingtoneTaoBaoActivity.this.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					switch (requestTypeId) {
						//目录接口
						case RequestTypeId.QUERY_VOICESHOW_CATEGORY_REQUEST_ID:
							onRequestMoreResult((QueryCategoryResult) baseResult);
							// Cleared after the page is merged, so the next scroll may request the
							// following page.
							mRequesting = false;
							break;
						//铃音列表
						case RequestTypeId.QUERY_RING_TAOBRES_LIST:
							onRequestResResult((QueryRingTaobResListResult) baseResult);
							break;
						default:
							break;
					
					}
				}
			});
		}
		
		@Override
		public void onHttpRequestError(int errorCode, final int requestTypeId, String errorDesc) {
			RingtoneTaoBaoActivity.this.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					dismissWaitDlg();
					// Only a failed paging request clears mRequesting; both kinds of failure show
					// the same retry toast.
					if (requestTypeId == RequestTypeId.QUERY_VOICESHOW_CATEGORY_REQUEST_ID) {
						//目录请求失败
						mRequesting = false;
					}	
					Toast.makeText(RingtoneTaoBaoActivity.this, RingtoneTaoBaoActivity.this.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * 请求更多后续目录结果回来后，更新数据
	 * 
	 * @param result
	 */
	private void onRequestMoreResult(QueryCategoryResult result) {
		// On success with at least one item, the page is appended to mResult and its total
		// refreshed so execute compares against the new figure, copies go to the loaded category
		// cache, and new pictures are queued while the loader is paused. A failed request shows
		// the server's description; a null result is only logged.
		dismissWaitDlg();
		if (result == null) {
			IFlytekLog.e(TAG, "栏目接口错误");
		} else if (result.requestSuccess()) {
			//结果成功,再加一次判断
			int size = result.getCategorySize();
			if (size > 0) {
				//暂停imageloader
				pauseImageLoader();
				//获取结果
				List<CategoryItem> list = result.getCategoryList();
				
				//添加内存
				mResult.addCategoryList(list);
				mResult.setTotal(result.getTotal());//一定要把总数设置回来
				//添加磁盘缓存
				QueryCategoryResult tempResult = RingtoneTaobaoCategoryCache.load();
				// Copies built with the CategoryItem copy constructor are added, keeping the cache
				// object's items separate from the displayed ones.
				for(CategoryItem item : list) {
					CategoryItem tempItem = new CategoryItem(item);
					tempResult.addItem(tempItem);
				}
				tempResult.setTotal(result.getTotal());//总数
				
				//更新imageloader
				FolderMgr mgr = FolderMgr.getInstance();
				for (int i = 0; i < size; i++) {
					CategoryItem item = list.get(i);
					String picPath = mgr.getImageName(item.getPicUrl(),"taobao_cat",item.getId());
					mImageLoader.addUrl(item.getPicUrl(), item.getId(), picPath);
				}
				
				//开启imageloader
				resumeImageLoader();
				
				//更新界面
				mAdapter.notifyDataSetChanged();
			}
		} else {//服务器返回结果
			Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A resource list counts only when it succeeded and holds at least one ring; it is then cached
	 * under the current category id for later taps. An empty success falls through to the toast
	 * with the server's description.
	 */
	private void onRequestResResult(QueryRingTaobResListResult result) {
		dismissWaitDlg();
		if (result == null) {
			IFlytekLog.e(TAG, "资源接口错误");
		} else if (result.requestSuccess() && result.getRingResListSize() > 0) {
			//保存map缓存
			mResListMap.put(mCurCategoryId, result);
			gotoTaobaoDetailActivity(result);
		} else {//服务器返回结果
			Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		}
	}
}
