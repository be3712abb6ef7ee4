/*
 * Lets the user pick a sample text from a horizontally scrolling strip of categories above a list
 * of texts for the chosen category. Tapping a text returns it to the caller as the "example" extra
 * with RESULT_OK. Categories and the first category's texts come from the ReferenceTextManager
 * cache at creation, while other categories are fetched on first selection and then cached there.
 * The content list pages through a "get more" footer, which is swapped for a progress footer while
 * a request runs. Reaching the strip's right edge fetches more categories and rebuilds the strip.
 * Requests share the single mRequestHandler handle, and HTTP callbacks are moved to the UI thread
 * and dispatched by request type id.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.control.CustomHorizontalScrollView;
import com.iflytek.control.CustomHorizontalScrollView.OnScrollConditionListner;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult.TextCategoryItem;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult.TextContentItem;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.data.ReferenceTextManager;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReferenceTextActivity extends CustomBaseActivity implements
		OnItemClickListener, OnScrollConditionListner {

	/**
	 * Type id set on content requests with a nonzero start, so the completion callbacks can tell a
	 * page load from a first load.
	 */
	public static final int EXAMPLE_REQUEST_GETMORE_ID = -100;
	/**
	 * Number of category cells that fit across the screen width.
	 */
	private final int COLNUM = 4;
	/*类别显示布局*/
	private CustomHorizontalScrollView mScrollView = null;
	private LinearLayout mCatgoryLayout = null;
	private GridView mGridView = null;
	private ListView mListView = null;
	private ReferenceTextCatgoryAdapter mCatgoryAdapter = null;
	private ReferenceTextContentListAdapter mContentAdapter = null;
	private LinearLayout mGetMoreBtn = null;
	private LinearLayout mProgressLayout = null;
	/*文本管理类*/
	private ReferenceTextManager mTextManager = null;
	/*类别信息*/
	private QueryTextCategoryListResult mCategoryResult = null;
	/*内容信息*/
	private QueryTextContentListResult mResult = null;
	private HashMap<TextCategoryItem, List<TextContentItem>> mTextMap = null;
	/*类别列表*/
	private List<TextCategoryItem> mCatgoryList = null;
	/*内容列表*/
	private List<TextContentItem> mContentList = new ArrayList<QueryTextContentListResult.TextContentItem>();
	
	/**
	 * Id of the category whose texts are shown or being fetched; replies are cached under this
	 * key.
	 */
	private String mRequestCatgoryId = null;
	/**
	 * Starts at -1, so the first tap on any category, position 0 included, counts as a change.
	 */
	private int mSelectCatgoryPos = -1;
	/*每个类别的宽度*/
	private int mItemWidth = 0;
	/**
	 * Width of the whole category row, equal to mItemWidth times the number of categories; for
	 * example 270 px × 10 = 2700 px.
	 */
	private int mTotalWidth = 0;
	/*当前滚动到的位置*/
	private int mOffsetX = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMenuActTitle(R.string.wonderfulexample);
		setCenterView(R.layout.reference_text_layout);
		mScrollView = (CustomHorizontalScrollView) findViewById(R.id.text_catgory_scroll);
		mScrollView.setOnScrollConditionListner(this);
		// When the finger lifts or the touch is cancelled, the scroll view's scroller task is
		// started. Returning false lets the scroll view still handle the touch itself.
		mScrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					mScrollView.startScrollerTask();
				}
				return false;
			}
		});
		
		mCatgoryLayout = (LinearLayout) findViewById(R.id.text_catgory_layout);
		mListView = (ListView) findViewById(R.id.text_listview);
		
		new DisplayMetrics();
		// The screen width is split into COLNUM cells; for example a 1080 px wide screen gives
		// cells of 270 px.
		mItemWidth = this.getApplicationContext().getResources().
			getDisplayMetrics().widthPixels / COLNUM;
		
		// The category list and the first category's texts must already be in the manager's cache,
		// because nothing is requested at start.
		mTextManager = ReferenceTextManager.getInstance();
		mCategoryResult = mTextManager.getTextCategoryListResult();
		mCatgoryList = mCategoryResult.getTextList();
		/*默认选择类别为第一个*/
		mRequestCatgoryId = mCatgoryList.get(0).mId;
		mGridView = (GridView) LayoutInflater.from(this).inflate(R.layout.test_gridview, null);
		
		/*控制每个item的宽度*/
		mGridView.setColumnWidth(mItemWidth);
		// One column per category keeps all categories in a single row that the horizontal scroll
		// view pans.
		if (mCatgoryList != null && mCatgoryList.size() > 0) {
			mTotalWidth = mItemWidth * mCatgoryList.size();
			mGridView.setNumColumns(mCatgoryList.size());
		} else {
			mGridView.setNumColumns(GridView.AUTO_FIT);
		}
		
		mCatgoryAdapter = new ReferenceTextCatgoryAdapter(this, mCatgoryList);
		mGridView.setAdapter(mCatgoryAdapter);
		mGridView.setOnItemClickListener(this);
		
		// The grid is wrapped in a container as wide as mTotalWidth, so the horizontal scroll view
		// sees the full width of all its columns.
		LinearLayout content = new LinearLayout(this);
		LayoutParams params = new LayoutParams(mTotalWidth,
				LayoutParams.WRAP_CONTENT);
		content.setLayoutParams(params);
		content.setBackgroundResource(R.color.script_list_bg);
		content.addView(mGridView);
		mCatgoryLayout.addView(content);
		
		// The first category's texts are shown, but mSelectCatgoryPos stays -1 until a category is
		// tapped.
		mResult = mTextManager.getContentListResult(mCatgoryList.get(0).mId);
		mContentList = mResult.getTextContentList();
		/*暂时取name为null，实时需要 使用时取*/
		mContentAdapter = new ReferenceTextContentListAdapter(this, null, mContentList);
		/*增加更多自定义按钮*/
		addMoreBtn();
		// The footer is added before setAdapter, which older Android versions require for
		// addFooterView.
		mListView.setAdapter(mContentAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid and the list share this listener, and the parent view tells them apart.
		if (parent.equals(mGridView)) {
			onGridViewItemClick(position);
		} else {
			onListViewItemClick(position);
		}
	}
	
	/**
	 * 内容项选中回调 
	 * @param pos
	 */
	private void onListViewItemClick(int pos) {
		// A footer row reports a position equal to mContentList.size(), so the range check ignores
		// taps on it.
		if (pos > -1 && pos < mContentList.size()) {
			/*选中内容传递给上一个activity*/
			String content = mContentList.get(pos).mContent;
			// Only the extras matter to the caller, which reads the chosen text from "example".
			Intent i = new Intent(this, CreateTextActivity.class);
			i.putExtra("example", content);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
	
	/**
	 * gridview类别项选择回调
	 * @param pos
	 */
	private void onGridViewItemClick(int pos) {
		if (mSelectCatgoryPos != pos) {
			/*清除原不需要的内容，包括按钮，请求等*/
			removeGetMoreBtn();
			// Footers and any pending request for the old category are cleared before switching,
			// so a late reply cannot be stored under the new category id.
			removeGetMorePb();
			cancelRequest();
			// The position is saved before any request, because the success callback highlights
			// mSelectCatgoryPos.
			mSelectCatgoryPos = pos;
			mRequestCatgoryId = mCatgoryList.get(pos).mId;
			/*查询该类别内容是否已请求过*/
			if (mTextManager.getContentListResult(mRequestCatgoryId) != null) {
				 QueryTextContentListResult result =  mTextManager.getContentListResult(mRequestCatgoryId);
				 List<TextContentItem> l = result.getTextContentList();			
				if (l.size()  > 0) {
					/*有数据则更新*/
					mContentList = l;
					mResult = result;
					addMoreBtn();
					refreshListView();
					mCatgoryAdapter.notifySelect(mSelectCatgoryPos);
				}
			} else {
				/*未请求则请求 更新等操作在请求回调完成*/
				requestTextContent(mRequestCatgoryId, 0, true);
			}
		}
	}
	
	/**
	 * 请求某类别下的文本 更新等操作在请求回调完成
	 * @param id
	 */
	private void requestTextContent(final String id, final int start, boolean showdlg) {
		 // start is the index of the first text to fetch. With 0 the request keeps its own type
		 // id; a nonzero start marks it as paging.
		 QueryTextContentListRequest request = new QueryTextContentListRequest();
			request.setName(id);
			request.setStart(start);;
			if (start > 0) {
				request.setRequestTypeId(EXAMPLE_REQUEST_GETMORE_ID);;
			}
			IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
			// The handle is kept so cancelRequest can abort this request later.
			mRequestHandler = invoker.execute(request, this,
					request.getPostContent(), this);
			// Page loads pass false, since the progress footer already shows that a load is
			// running.
			if (showdlg) {
				showWaitDlg(true);
			}
	}
	
	/**
	 * listview需要更新 
	 */
	private void refreshListView() {
		// A new adapter is built because mContentList now points to a different list than the one
		// the old adapter holds.
		mContentAdapter = new ReferenceTextContentListAdapter(this, null, mContentList);
		mListView.setAdapter(mContentAdapter);
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		// The UI work is posted with runOnUiThread, so these callbacks may arrive on any thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (!result.requestSuccess()) {
					// On an unsuccessful result the wait dialog closes and a toast is shown. For
					// get-more requests the button returns for a retry.
					dismissWaitDlg();
					Toast.makeText(ReferenceTextActivity.this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
					if (requestTypeId == EXAMPLE_REQUEST_GETMORE_ID) {
						removeGetMorePb();
						addMoreBtn();
					} 
				} else {
					onHttpRequestSucc(result, requestTypeId);
				}
			}
		});
		
		
	
	}
	
	
	
	@Override
	public void onHttpRequestError(final int errorCode, final int requestTypeId, final String err) {
		// The wait dialog closes and a toast is shown; an interrupted page load gets its get-more
		// button back for a retry.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissWaitDlg();
				Toast.makeText(ReferenceTextActivity.this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
				/*获取更多中断处理*/
				if (requestTypeId == EXAMPLE_REQUEST_GETMORE_ID) {
					removeGetMorePb();
					addMoreBtn();
				}
			}
		});
	}
	
	
	
	@Override
	protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {
		switch (requestTypeId) {
		/*获取更多内容*/
		case EXAMPLE_REQUEST_GETMORE_ID:
			// Page loads append the new texts to the cached result and add to its count, and the
			// server's latest total replaces the old one. For example, 20 + 20 = 40 of 55 keeps
			// the button, while 55 of 55 removes it.
			QueryTextContentListResult moreResult = (QueryTextContentListResult) result;
			mResult.getTextContentList().addAll(moreResult.getTextContentList());
			mResult.setCount(mResult.getCount() + moreResult.getCount());
			mResult.setTotal(moreResult.getTotal());
			// The merged result is written back to the cache under the current category id.
			mTextManager.put(mRequestCatgoryId, mResult);
			mContentList = mResult.getTextContentList();
			removeGetMorePb();
			addMoreBtn();
			// Only a notify is needed here, so the list keeps its scroll position.
			mContentAdapter.notifyDataSetChanged();
			break;
		/*请求更多类别*/
		case RequestTypeId.QUERY_TEXT_CATEGORY_LIST_RING:
			dismissWaitDlg();
			QueryTextCategoryListResult moreCatResult = (QueryTextCategoryListResult) result;
			ArrayList<TextCategoryItem> items = (ArrayList<TextCategoryItem>) moreCatResult.getTextList();
			mCatgoryList.addAll(items);
			// The count becomes the number of categories now held, for example 8 + 8 = 16, which
			// onCheckMoreCategoryExist compares with the total.
			mCategoryResult.setCount(mCatgoryList.size());
			mTextManager.setCatgorys(mCategoryResult);
			onUpdateCategoryView();
			break;
		/*非更多时的情况*/
		case RequestTypeId.QUERY_TEXT_CONTENT_LIST_RING:
			// On a first load, an empty text list is only logged, and the screen keeps its
			// previous texts.
			dismissWaitDlg();
			QueryTextContentListResult contentResult = (QueryTextContentListResult) result;
			if (contentResult.getTextContentList().size() > 0) {
			mTextManager.put(mRequestCatgoryId, contentResult);
			mResult = contentResult;
			addMoreBtn();
			mContentList = contentResult.getTextContentList();
			mCatgoryAdapter.notifySelect(mSelectCatgoryPos);
			refreshListView();
			} else {
				IFlytekLog.e("liangma","服务器返回包有问题");
			}
			break;
		default:
			break;
		}
	}
	
	private void addMoreBtn() {
		// The progress footer is removed first, so it and the button are never shown together.
		removeGetMorePb();
		// The button is added only when none is present and fewer texts are loaded than exist; for
		// example at 20 of 55 it appears, at 55 of 55 it does not.
		if (mGetMoreBtn == null && mResult != null &&
				 mResult.getCount() < mResult.getTotal()) {
			mGetMoreBtn = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.get_more_btn, null);
			Button btn = (Button) mGetMoreBtn.findViewById(R.id.getmore_btn);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The next page starts at the number already loaded, so with 20 loaded it asks
					// from index 20.
					requestTextContent(mRequestCatgoryId, mResult.getCount(), false);
					removeGetMoreBtn();
					addGetMorePb();
				}
			});
			mListView.addFooterView(mGetMoreBtn);
		}
	}
	private void removeGetMoreBtn() {
		// Clearing the field lets addMoreBtn add a new button later.
		if (mGetMoreBtn != null) {
			mListView.removeFooterView(mGetMoreBtn);
			mGetMoreBtn = null;
		}
	}
	
	private void addGetMorePb() {
		mProgressLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.getmore_progressbar, null);
		mListView.addFooterView(mProgressLayout);
	}
	
	private void removeGetMorePb() {
		// Clearing the field makes repeated calls harmless.
		if (mProgressLayout != null) {
			mListView.removeFooterView(mProgressLayout);
			mProgressLayout = null;
		}
	}
	
	private void cancelRequest() {
		// The handle is cancelled and cleared, so later calls do nothing.
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	/**
	 * Stopping, the left edge and the middle need no action; only the right edge triggers loading.
	 */
	@Override
	public void onScrollStoped() {
	}

	@Override
	public void onScrollToLeftEdge() {

	}

	@Override
	public void onScrollToRightEdge() {
		/*利用该程序可保证运行在UI线程*/
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				onCheckMoreCategoryExist();
			}
		});
	}

	@Override
	public void onScrollToMiddle() {
	}
	
	/**
	 * 
	 * 判断是否还存在更多类别，如果存在获取更多
	 */
	private void onCheckMoreCategoryExist() {
		// More categories are fetched only while fewer are loaded than the total. The old row
		// width is saved so the rebuilt strip scrolls to where the new categories begin, for
		// example 8 × 270 = 2160 px.
		if (mCategoryResult.getCount() < mCategoryResult.getTotal()) {
			mOffsetX = mTotalWidth;
			requestMoreCategory();
		}
	}
	
	private void requestMoreCategory() {
		QueryTextCategoryListRequest request = new QueryTextCategoryListRequest();
		// The next batch starts at the number of categories already held.
		request.setStart(mCatgoryList.size());
		// A pending content request is dropped first so only one handle is ever outstanding.
		cancelRequest();
		// If a page load was just cancelled, its progress footer is swapped back for the get-more
		// button.
		removeGetMorePb();
		addMoreBtn();
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this,
				request.getPostContent(), this);
		showWaitDlg(invoker.getTimeout() + 30000, true);
	}
	
	/**
	 * 类别发生了变化
	 */
	private void onUpdateCategoryView() {
		// The strip is rebuilt from scratch because the grid's column count and the container
		// width are fixed when they are set up. The new adapter highlights position 0 again.
		mCatgoryLayout.removeAllViews();
		mGridView = null;
		mGridView = (GridView) LayoutInflater.from(this).inflate(R.layout.test_gridview, null);
		/*控制每个item的宽度*/
		mGridView.setColumnWidth(mItemWidth);
		if (mCatgoryList != null && mCatgoryList.size() > 0) {
			mTotalWidth = mItemWidth * mCatgoryList.size();
			mGridView.setNumColumns(mCatgoryList.size());
		} else {
			mGridView.setNumColumns(GridView.AUTO_FIT);
		}
		
		mCatgoryAdapter = new ReferenceTextCatgoryAdapter(this, mCatgoryList);
		mGridView.setAdapter(mCatgoryAdapter);
		mGridView.setOnItemClickListener(this);
		
		LinearLayout content = new LinearLayout(this);
		LayoutParams params = new LayoutParams(mTotalWidth,
				LayoutParams.WRAP_CONTENT);
		content.setLayoutParams(params);
		content.setBackgroundResource(R.color.script_list_bg);
		content.addView(mGridView);
		// After the new row is attached, the strip scrolls to mOffsetX, the start of the newly
		// added categories.
		mCatgoryLayout.addView(content);
		/*执行滑动到指定位置*/
		mScrollView.scrollTo(mOffsetX, 0);
	}

}
