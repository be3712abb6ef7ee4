/*
 * Shows a grid of categories in a tab, plus a separate support entry, and opens a script list when
 * one is picked. On resume the categories come from CategoryCache if it holds items, otherwise
 * from a network request. Both paths go through onCategoryResult, which either replaces the grid
 * or appends a further page when scrolling triggers execute. Picking a category checks
 * CategoryScriptListCache by id and falls back to requestScriptList; both end in
 * onScriptListResult, which starts ScriptListActivity. Network callbacks are moved onto the UI
 * thread and routed by request type id, and an ImageLoader fetches pictures keyed by category id.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.CategoryGridAdapter;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querycategory.QueryCategoryRequest;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.scriptlist.QueryScriptListRequest;
import com.iflytek.http.protocol.scriptlist.QueryScriptListResult;
import com.iflytek.tabframework.TabContentActivity;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.data.CategoryCache;
import com.iflytek.voiceshow.data.CategoryScriptListCache;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.VoiceShowImageStrechHelper;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CategoryTabActivity extends TabContentActivity
		implements
			AdapterView.OnItemClickListener,
			View.OnClickListener,
			HttpRequestListener,
			DialogInterface.OnCancelListener,
			CustomProgressDialog.OnTimeoutListener,
			ImageLoader.OnImageLoaderListener,
			AutoLoadListener.AutoLoadCallback, VoiceShowFrameworkActivityGroup.OnRefreshScriptListListener
{
	// request type ids; -1 is also used as "start" meaning "append after current items"
	private static final int REQ_TYPE_QUERY_CATEGORY_INIT = -1;
	/**
	 * Request id for paging and plain loads; completed responses with this id are appended unless
	 * nothing has been loaded yet.
	 */
	private static final int REQ_TYPE_QUERY_CATEGORY = 81;
	/**
	 * Responses with this id go to onScriptListResult with http set, so they are written to the
	 * script list cache.
	 */
	private static final int REQ_TYPE_QUERY_SCRIPT_LIST = 82;

	/**
	 * Categories behind the grid; null until the first cached or network result arrives, and later
	 * pages are added to it.
	 */
	private QueryCategoryResult mResult = null;
	private CategoryGridAdapter mAdapter;

	/**
	 * Category flagged as support item, taken out of the grid list and shown in the separate
	 * support layout; when null that layout is hidden.
	 */
	private QueryCategoryResult.CategoryItem mSupportItem = null;
	/**
	 * Category whose script list is being opened; onScriptListResult reads its name and id for the
	 * intent extras and the cache key.
	 */
	private QueryCategoryResult.CategoryItem mCurrentItem = null;

	// ImageLoader
	private ImageLoader mImageLoader;

	// UI
	private FrameLayout mSupportLayout;
	private ImageView mSupportIV;
	private TextView mSupportNameTV;
	private GridView mCategoryGrid;

	/**
	 * Latest request handle, kept so cancelRequest and onRefreshScriptList can cancel it; each new
	 * request overwrites it.
	 */
	private BaseRequestHandler mReqHandler = null;
	/**
	 * Scroll listener on the grid that calls back into execute to load more categories.
	 */
	private AutoLoadListener mListener = new AutoLoadListener(this);
	/**
	 * True between onResume and onPause; request callbacks reset the title mode only while it is
	 * set.
	 */
	private boolean mActive = true;
	/**
	 * Set while a category request runs so onResume does not start another; cleared on completion,
	 * error and cancel.
	 */
	private boolean mIsReqCatList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);

		mSupportLayout = (FrameLayout) findViewById(R.id.category_support_layout);
		// Hidden until a result with a support item arrives.
		mSupportLayout.setVisibility(View.GONE);
		mSupportIV = (ImageView)findViewById(R.id.category_support_image);
		mSupportNameTV = (TextView)findViewById(R.id.category_support_name);
		mCategoryGrid = (GridView) findViewById(R.id.category_grid);
		mCategoryGrid.setOnItemClickListener(this);
		mCategoryGrid.setOnScrollListener(mListener);

		mSupportIV.setOnClickListener(this);
		mSupportNameTV.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mActive = true;

		// set title mode
		VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup) getContext();
		frame.setTabFrameTitle("分类");
		frame.setTitleMode(3);
		frame.setRefreshText("刷新");

		// Loads only when no request is pending and nothing is shown. A cache hit is handled as a
		// first load because mResult is null; otherwise the network is asked with start -1, which
		// resolves to 0 here.
		if (!mIsReqCatList && (mResult == null || mResult.getCategorySize() <= 0)) {
			mResult = null;

			QueryCategoryResult result = null;
			try {
				result = CategoryCache.load(this);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (null != result && result.getCategorySize() > 0) {
				onCategoryResult(result, false);
			} else if (null == mResult) {
				requestCategoryList(true, REQ_TYPE_QUERY_CATEGORY_INIT,
						REQ_TYPE_QUERY_CATEGORY);
			}
		}
		// Resumes image loading cancelled in onPause, and registers this tab as the frame's
		// refresh listener on every resume.
		resumeImageLoader();
		frame.setOnRefreshScriptListListener(this);
		UmengManager.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mActive = false;
		pauseImageLoader();
		UmengManager.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		cancelRequest();
		destroyImageLoader();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
	{
		if (null != mResult) {
			final int size = mResult.getCategorySize();
			// Positions outside the category list are ignored.
			if (pos >= 0 && pos < size) {
				mCurrentItem = mResult.getCategoryList().get(pos);

				final String key = mCurrentItem.getId();
				// A cached script list for this category id is shown without a request; a missing
				// or empty one falls back to the network.
				QueryScriptListResult result = CategoryScriptListCache.getInstance()
						.load(this, key);

				if (null != result && result.getScriptListSize() > 0) {
					onScriptListResult(result, false);
				} else {
					requestScriptList(mCurrentItem);
				}
			}
		} else {
			// With no categories loaded, passing null ends in the no-resources toast.
			onScriptListResult(null, false); // 分类为0的情况
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.category_support_image:
			// Tapping the support picture or name fetches its script list from the network,
			// without the cache lookup used for grid items.
			case R.id.category_support_name:  {
				if (mSupportItem != null) {
					mCurrentItem = mSupportItem;
					requestScriptList(mSupportItem);
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private void requestCategoryList(boolean showDlg, int start, int id)
	{
		// A negative start means append after what is loaded: with 12 categories the request
		// starts at 13, with none it starts at 0.
		if (start < 0) {
			if (null != mResult && mResult.getCategorySize() > 0) {
				start = mResult.getCategorySize() + 1;
			} else {
				start = 0;
			}
		}

		mIsReqCatList = true;

		final QueryCategoryRequest request = new QueryCategoryRequest();
		request.setStart(start);
		request.setRequestTypeId(id);

		IFlytekHttpRequestInvoker invoker;
		// With a dialog, the invoker's handler can show and dismiss the frame's wait dialog; the
		// explicit showWaitDialog below also passes the invoker timeout and this activity as
		// cancel and timeout listener.
		if (showDlg) {
			invoker = new IFlytekHttpRequestInvoker(
					new IFlytekHttpRequestInvoker.WaitDialogHandler() {
						@Override
						public void onShowWaitDialog()
						{
							VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup) getContext();
							frame.showWaitDialog(request.getRequestTypeId(),
									CategoryTabActivity.this, CategoryTabActivity.this);
						}

						@Override
						public void onDismissWaitDialog()
						{
							VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup) getContext();
							frame.dismissWaitDialog();
						}
					});
		} else {
			invoker = new IFlytekHttpRequestInvoker(null);
		}

		mReqHandler = invoker.execute(request, this, request.getPostContent(),
				getContext());
		if (showDlg) {
			VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup) getContext();
			frame.showWaitDialog(request.getRequestTypeId(), true, invoker.getTimeout(),
					this, this);
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private void requestScriptList(QueryCategoryResult.CategoryItem item)
	{
		// Set before the request so the response can be labelled and cached under this category.
		mCurrentItem = item;

		final QueryScriptListRequest request = QueryScriptListRequest.getQueryRequest(
				"1", item.getId());
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(
				new IFlytekHttpRequestInvoker.WaitDialogHandler() {
					@Override
					public void onShowWaitDialog()
					{
						VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup) getContext();
						frame.showWaitDialog(request.getRequestTypeId(),
								CategoryTabActivity.this, CategoryTabActivity.this);

					}

					@Override
					public void onDismissWaitDialog()
					{
						VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup) getContext();
						frame.dismissWaitDialog();
					}
				});
		mReqHandler = invoker.execute(request, this, request.getPostContent(),
				getContext());
		// Script list requests always show a wait dialog with the invoker timeout.
		VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup) getContext();
		frame.showWaitDialog(request.getRequestTypeId(), true, invoker.getTimeout(), this,
				this);
	}

	private void cancelRequest()
	{
		// Clearing the flag lets the next onResume try loading again when nothing is shown.
		mIsReqCatList = false;
		if (null != mReqHandler) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
		((VoiceShowFrameworkActivityGroup) getContext())
				.setTitleMode(3);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
	{
		// The pending flag is cleared on the calling thread; dialog and UI work are posted to the
		// UI thread.
		mIsReqCatList = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup) getContext();
				frame.dismissWaitDialog();
				if (mActive) {
					frame.setTitleMode(3);
				}

				// The request type id picks the handler: the refresh id replaces the grid, the
				// paging id appends to it, and script list responses open the list and are cached.
				switch (requestTypeId) {
					case REQ_TYPE_QUERY_CATEGORY_INIT: {
						onCategoryResult((QueryCategoryResult) result, true);
						break;
					}
					case REQ_TYPE_QUERY_CATEGORY: {
						onCategoryResult((QueryCategoryResult) result, false);
						break;
					}
					case REQ_TYPE_QUERY_SCRIPT_LIST: {
						onScriptListResult((QueryScriptListResult) result, true);
						break;
					}
					default: {
						break;
					}
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId, String err)
	{
		// No retry is made; if nothing was loaded, the next onResume asks again because the
		// pending flag is cleared.
		mIsReqCatList = false;
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup) getContext();
				frame.dismissWaitDialog();
				if (mActive) {
					frame.setTitleMode(3);
				}
				Toast.makeText(getContext(),
						getString(R.string.network_exception_retry_later),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void onCategoryResult(QueryCategoryResult result, boolean refresh)
	{
		// Replaces everything on a refresh or when nothing is loaded yet; otherwise the result is
		// treated as a further page.
		if (null == mResult || refresh) {
			mResult = result;
			try {
				// The result is saved before the support item is taken out of its list below.
				CategoryCache.save(result, this);
			} catch (IOException e) {
				e.printStackTrace();
			}

			mSupportItem = null;
			mSupportLayout.setVisibility(View.VISIBLE);
			List<QueryCategoryResult.CategoryItem> list = mResult.getCategoryList();
			// Only the first support item is moved out; the break also stops the loop right after
			// remove shifts the indexes.
			for (int i = 0; i < list.size(); i++) {
				QueryCategoryResult.CategoryItem item = list.get(i);
				if (item.isSupportItem()) {
					mSupportItem = item;
					list.remove(i);
					break;
				}
			}
			mSupportIV.setImageResource(R.drawable.category_support_default);
			mAdapter = new CategoryGridAdapter(getContext(), mResult.getCategoryList());
			mCategoryGrid.setAdapter(mAdapter);

			if (mSupportItem != null) {
				mSupportNameTV.setText(mSupportItem.getName());
			} else {
				mSupportLayout.setVisibility(View.GONE);
			}

			// Toast when the server sent neither categories nor a support item.
			if (list.size() == 0 && mSupportItem == null) {
				Toast.makeText(getContext(), "服务器返回的数据为0", Toast.LENGTH_SHORT).show();
			}

			// The old loader is cleared and a new one built, since its queued keys belong to the
			// replaced list.
			destroyImageLoader();

			loadImage();
		} else {
			final int size = result.getCategorySize();

			if (size > 0) {
				// The loader is paused while new URLs are queued, then resumed; each item is keyed
				// by its id with no local path, and this branch needs the loader built by an
				// earlier first load.
				pauseImageLoader();
				for (int i = 0; i < size; i++) {
					QueryCategoryResult.CategoryItem item = result.getCategoryList()
							.get(i);
					mResult.addItem(item);
					mImageLoader.addUrl(item.getPicUrl(), item.getId(), null);
				}
				mAdapter.notifyDataSetChanged();

				resumeImageLoader();
			}
		}
	}

	private void onScriptListResult(QueryScriptListResult result, boolean http)
	{
		// Null or empty results show a toast instead of opening the list.
		if (null == result || result.getScriptListSize() <= 0) {
			Toast.makeText(getContext(), "暂无资源", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getContext(), ScriptListActivity.class);
			intent.putExtra("intent_key_script_result", result);
			intent.putExtra("intent_key_title", mCurrentItem.getName());
			intent.putExtra("intent_key_id", mCurrentItem.getId());
			intent.putExtra("intent_key_http", http);
			getContext().startActivity(intent);

			// Only network results are cached, so lists read from the cache are not written back.
			if (http) {
				CategoryScriptListCache.getInstance().save(this, mCurrentItem.mId, result);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		cancelRequest();
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id)
	{
		// Cancels the pending request the same way a dialog cancel does, then reports the timeout.
		cancelRequest();
		Toast.makeText(getContext(), getString(R.string.network_timeout),
				Toast.LENGTH_SHORT).show();
	}

	private void loadImage()
	{
		final VoiceShowImageStrechHelper helper = new VoiceShowImageStrechHelper(
				(Activity) getContext(), 0);

		mImageLoader = new ImageLoader(getContext());
		mImageLoader.setImageProcessor(helper);
		mImageLoader.addOnImageLoaderListener(this);

		FolderMgr mgr = FolderMgr.getInstance();
		// The support picture is stored under a cat_support name and grid pictures under cat
		// names, all keyed by category id so onItemComplete can match results.
		if (mSupportItem != null) {// 第一项是"支持一下"
			String picPath = mgr.getImageName(mSupportItem.getPicUrl(),
					"cat_support", mSupportItem.getId());
			mImageLoader.addUrl(mSupportItem.getPicUrl(), mSupportItem.getId(),
					picPath);
		}

		for (int i = 0; i < mResult.getCategorySize(); i++) {
			QueryCategoryResult.CategoryItem item = mResult.getCategoryList().get(i);
			String picPath = mgr.getImageName(item.getPicUrl(),
					"cat", item.getId());
			mImageLoader.addUrl(item.getPicUrl(), item.getId(), picPath);
		}
		mImageLoader.load();
	}

	private void pauseImageLoader()
	{
		if (null != mImageLoader) {
			// Pausing cancels loading; resumeImageLoader continues it.
			mImageLoader.cancel();
		}
	}

	private void resumeImageLoader()
	{
		if (null != mImageLoader) {
			mImageLoader.resume();
		}
	}

	private void destroyImageLoader()
	{
		if (null != mImageLoader) {
			// After this, pause and resume do nothing until loadImage builds a new loader.
			mImageLoader.clear();
			mImageLoader = null;
		}
	}

	@Override
	public void onItemComplete(ImageLoader loader, final String uri, Bitmap bmp)
	{
		if (null == bmp || null == uri)
			return;

		// The returned uri is compared with category ids because loadImage queued each picture
		// under its id; matching ignores case and checks the support item first.
		if (mSupportItem != null && uri.equalsIgnoreCase(mSupportItem.getId())) {
			mSupportItem.setBitmap(bmp);
			mSupportIV.setImageBitmap(bmp);
		} else {
			for (int i = 0; i < mResult.getCategorySize(); i++) {
				QueryCategoryResult.CategoryItem item = mResult.getCategoryList().get(i);
				if (uri.equalsIgnoreCase(item.getId())) {
					item.setBitmap(bmp);
					// Storing the bitmap on the item and notifying the adapter makes the grid
					// redraw it.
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

	@Override
	public void onError(ImageLoader loader, String url, int err)
	{
		IFlytekLog.e("tabdev", "图片" + url + ": 加载失败!");
	}

	public void execute(boolean isFirst)
	{
		// Asks for the next page when the server total exceeds the loaded count plus one, the same
		// offset requestCategoryList uses: total 30 with 12 loaded requests from 13. Nothing is
		// requested before the first result.
		if (null != mResult) {
			final int totalCnt = mResult.getTotal();
			if (totalCnt > mResult.getCategorySize() + 1) {
				requestCategoryList(true, REQ_TYPE_QUERY_CATEGORY_INIT,
						REQ_TYPE_QUERY_CATEGORY);
			}
		}
	}

	@Override
	public void onRefreshScriptList()
	{
		// Drops any pending request and reloads from start 0 with the refresh id, so the response
		// replaces the grid instead of appending.
		if (null != mReqHandler) {
			mReqHandler.cancel();
			mReqHandler = null;
		}

		requestCategoryList(true, 0, REQ_TYPE_QUERY_CATEGORY_INIT);
	}
}
