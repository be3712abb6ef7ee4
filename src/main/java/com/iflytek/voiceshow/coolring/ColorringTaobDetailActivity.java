/*
 * Shows one category's ring resources, received through the Intent, and lets the user preview
 * them, set one as a color ring or phone ring, and load further pages from the server. The result
 * object from the Intent feeds the list adapter and grows as each new page is merged into it.
 * Paging is started by scrolling (AutoLoadListener calling execute) or by the footer button, which
 * goes through mGetMoreHandler. The HTTP reply arrives on GetMoreHttpListener and is merged in
 * onGetMoreComplate, which also updates the same category's entry in
 * RingtoneTaoBaoActivity.mResListMap. The mRequesting flag keeps the two triggers from starting
 * overlapping requests.
 */
package com.iflytek.voiceshow.coolring;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.dialog.ListSelectedDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryringtaobreslist.QueryRingTaobResListRequest;
import com.iflytek.http.protocol.queryringtaobreslist.QueryRingTaobResListResult;
import com.iflytek.http.protocol.queryringtaobreslist.QueryRingTaobResListResult.RingTaobResItem;
import com.iflytek.http.protocol.setringbytaobresid.SetRingByTaobResIdRequest;
import com.iflytek.http.protocol.setringringbytaobresid.SetRingringByTaobResIdRequest;
import com.iflytek.http.protocol.setringringbytaobresid.SetRingringByTaobResIdResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.UrlMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.bussness.RingringBussness;
import com.iflytek.voiceshow.data.ScriptActSelectedItem;
import com.iflytek.voiceshow.data.ScrpitContextMenuListParser;
import com.iflytek.voiceshow.helper.FolderMgr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ColorringTaobDetailActivity extends BasePlayAndBussnessActivity implements AutoLoadListener.AutoLoadCallback,
		ColorringTaobDetailAdapter.ColorringExecuteListener, AdapterView.OnItemClickListener {
	/**
	 * Installed as the list's scroll listener; its callback is execute(), which asks for the next
	 * page.
	 */
	private AutoLoadListener mListener = new AutoLoadListener(this);

	private ColorringTaobDetailAdapter mAdapter;
	private ListView mListView;
	/**
	 * The list on screen; onGetMoreComplate appends each fetched page and updates its total and
	 * page fields.
	 */
	private QueryRingTaobResListResult mResult;

	public static final String KEY_TAOBAO_DETAIL = "key_tabao_detail";
	public static final String KEY_CATEGORY_ID = "category_id";
	public static final String KEY_CATEGORY_NAME = "category_name";

	private ArrayList<ScriptActSelectedItem> mContextMenuItemList = null;

	/** 请求锁 */
	private boolean mRequesting = false;
	/** 获取更多按钮 */
	private LinearLayout mGetMoreBtn = null;
	private BaseRequestHandler mGetMoreReqHandler = null;
	private String mCategoryId = null;
	private GetMoreHttpListener mHttpReqListener = new GetMoreHttpListener();
	private LinearLayout mProgressLayout;

	/**
	 * Position of the item last passed to setRingring, read later by downloadComplete to raise
	 * that item's download count.
	 */
	private int mCurIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mResult = (QueryRingTaobResListResult) intent.getSerializableExtra(KEY_TAOBAO_DETAIL);
		mCategoryId = intent.getStringExtra(KEY_CATEGORY_ID);
		// Without a non-empty list and a category id there is nothing to show or page through, so
		// the activity closes at once.
		if ((mResult == null) || (mResult.getRingResListSize() <= 0) || (mCategoryId == null)) {
			finish();
			return;
		}

		setMenuActTitle(intent.getStringExtra(KEY_CATEGORY_NAME));
		setCenterView(R.layout.colorringtaob_detaillist);
		mListView = (ListView) findViewById(R.id.colorringtaob_detaillist);
		mListView.setOnScrollListener(mListener);
		mAdapter = new ColorringTaobDetailAdapter(this, mResult.getRingTaobResList());
		mAdapter.setExecuteListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		addMoreBtn();

	}

	@Override
	protected void onDestroy() {
		cancelMoreReq();
		// Drops any delayed play message so play() cannot run after the activity is destroyed.
		mPlayHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void execute(boolean isFirst) {
		requestMoreList();
	}

	@Override
	public void playOrPause(int p) {
		// Debounce: a pending play is dropped and the new position is posted after 300 ms, so taps
		// 100 ms apart on rows 2 and 5 play only row 5. The int is boxed into msg.obj and unboxed
		// in mPlayHandler.
		mPlayHandler.removeCallbacksAndMessages(null);
		mPlayHandler.sendMessageDelayed(Message.obtain(mPlayHandler, 0, p), 300);
	}

	@Override
	public void setting(final int p) {
		try {
			// The context menu is parsed from XML once, on first use, and then reused.
			if (mContextMenuItemList == null) {
				mContextMenuItemList = (ArrayList<ScriptActSelectedItem>) ScrpitContextMenuListParser.parse(
						R.xml.ringtaobres_context_items, this);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		final ListSelectedDialog dlg = new ListSelectedDialog(this, null, mContextMenuItemList);
		dlg.setListener(new ListSelectedDialog.OnSelectedItemListener() {

			@Override
			public void onItemSelected(int position) {
				ScriptActSelectedItem item = mContextMenuItemList.get(position);
				// The ids come from the parsed menu items: 0 sets the color ring, 1 sets the phone
				// ring, and 2 only closes the dialog.
				switch (item.getId()) {
				case 0:
					setColorring(p);
					break;
				case 1:
					setRingring(p);
					break;
				case 2:
					dlg.dismiss();
					break;
				}
			}
		});
		dlg.show();
	}

	/**
	 * 设彩铃
	 * 
	 * @param p
	 */
	private void setColorring(int p) {
		List<RingTaobResItem> list = mResult.getRingTaobResList();
		// The position is checked against the list bounds, so a stale or out-of-range position
		// does nothing.
		if ((list != null) && (p >= 0) && (p < list.size())) {
			RingTaobResItem item = list.get(p);
			if (item != null) {
				SetRingByTaobResIdRequest request = new SetRingByTaobResIdRequest(item.getId(), item.getTitle());
				request.setAudioUrl(item.getAudioUrl());
				orderColorRing(request);
			}
		}
	}

	/**
	 * 设 来电
	 * 
	 * @param p
	 */
	private void setRingring(int p) {
		List<RingTaobResItem> list = mResult.getRingTaobResList();
		if ((list != null) && (p >= 0) && (p < list.size())) {
			RingTaobResItem item = list.get(p);
			if (item != null) {
				// Stored before the request so downloadComplete can find this item afterwards.
				mCurIndex = p;
				SetRingringByTaobResIdRequest request = new SetRingringByTaobResIdRequest(item.getId(), item.getTitle());
				request.setAudioUrl(item.getAudioUrl());
				setPhoneRing(request);
			}
		}
	}

	private void play(int p) {
		List<RingTaobResItem> list = mResult.getRingTaobResList();
		if ((list != null) && (p >= 0) && (p < list.size())) {
			RingTaobResItem item = list.get(p);
			playOrStop(item, p);
		}
	}

	@Override
	protected void onPlayerStopped() {
		if (mAdapter != null) {
			// -1 matches no row, so every row shows the play icon.
			mAdapter.setCurrentPlayIndex(-1);
		}
		dismissBufDialog();
	}

	@Override
	protected void onPlayerStarted() {
		if (mAdapter != null) {
			mAdapter.setCurrentPlayIndex(mCurPlayIndex);
		}
		dismissBufDialog();
	}

	@Override
	public void onStopPlayer() {
		if (mAdapter != null) {
			mAdapter.setCurrentPlayIndex(-1);
		}
	}

	@Override
	protected String formatCacheListenFileName(Object o, boolean tmp) {
		RingTaobResItem item = (RingTaobResItem) o;
		String url = item.getAudioUrl();
		// The cache path is derived from the audio URL; when tmp is true ".tmp" is appended, for
		// example "p" becomes "p.tmp".
		String filePath = FolderMgr.getInstance().getAudioCacheFilePath(url);
		return tmp ? (filePath + ".tmp") : filePath;
	}

	@Override
	protected PlayableItem createPlayableItem(Object o, String tmpName) {
		RingTaobResItem item = (RingTaobResItem) o;
		String url = item.getAudioUrl();
		UrlMusicItem urlItem = new NetUrlItem(url, this);
		urlItem.setCacheFile(tmpName);
		return urlItem;
	}

	@Override
	protected RingringBussness.OnParseUrlFromResult getParser() {
		RingringBussness.OnParseUrlFromResult result = new RingringBussness.OnParseUrlFromResult() {

			@Override
			public String parseUrlFromResult(BaseResult result) {
				// Only a successful result is cast and read. A failed one gives null.
				return result.requestSuccess() ? ((SetRingringByTaobResIdResult) result).getUrl() : null;
			}
		};

		return result;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem oldItem, PlayableItem myItem, int pos) {
		// A different row is never treated as the current item, so tapping another row starts it
		// instead of toggling the old one.
		return mCurPlayIndex == pos ? super.isTheSamePlayableItem(oldItem, myItem, pos) : false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
		setting(pos);
	}

	private void addMoreBtn() {
		// Guards against adding a second footer button.
		if ((mResult == null) || (mGetMoreBtn != null)) {
			return;
		}
		int total = mResult.getTotal();
		int count = mResult.getRingResListSize();
		// The button is added only while fewer items are loaded than the server total. For
		// example, 20 of 45 adds it, and 45 of 45 does not.
		if (count < total) {
			mGetMoreBtn = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.get_more_btn, null);
			Button btn = (Button) mGetMoreBtn.findViewById(R.id.getmore_btn);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears earlier messages, posts the request after 300 ms and a timeout (what
					// 1) after 30 s. onGetMoreComplate removes the timeout, and cancelMoreReq
					// removes both.
					mGetMoreHandler.removeCallbacksAndMessages(null);
					mGetMoreHandler.sendEmptyMessageDelayed(0, 300);
					mGetMoreHandler.sendEmptyMessageDelayed(1, 30 * 1000);
				}
			});
			mListView.addFooterView(mGetMoreBtn);
		}
	}

	private void removeMoreBtn() {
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
		if (mProgressLayout != null) {
			mListView.removeFooterView(mProgressLayout);
			mProgressLayout = null;
		}
	}

	private void switch2MoreBtn() {
		removeGetMorePb();
		addMoreBtn();
	}

	private void switch2MorePb() {
		removeMoreBtn();
		addGetMorePb();
	}

	/**
	 * Message 0 starts a page request and shows the progress footer; message 1 handles the
	 * timeout.
	 */
	private Handler mGetMoreHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					switch (msg.what) {
					case 0:// 请求
						requestMoreList();
						switch2MorePb();
						break;
					case 1:// 超时
						onGetMoreTimeout();
						break;
					}
				}
			});
		}
	};

	/**
	 * 请求更多
	 */
	private void requestMoreList() {
		if (mResult == null) {
			return;
		}
		int count = mResult.getRingResListSize();
		int total = mResult.getTotal();
		if (count < total) {
			int page = 0;
			// The next page is the current index plus one. For example, index 2 requests "3", and
			// an index of 0 or less requests "1".
			if ((mResult != null) && (mResult.getPageIndex() > 0)) {
				page = mResult.getPageIndex();
			}

			// This works as a lock, so auto-load and button clicks cannot start overlapping
			// requests. It is cleared in the HTTP listener callbacks and on timeout.
			if (!mRequesting) {
				mRequesting = true;
				QueryRingTaobResListRequest request = new QueryRingTaobResListRequest();
				request.setCategoryId(mCategoryId);
				request.setPage(String.valueOf(page + 1));
				request.setPageSize("");
				mGetMoreReqHandler = HttpRequestInvoker.execute(request, mHttpReqListener, request.getPostContent(),
						this);
				showWaitDlg();
			}
		}
	}

	private void cancelMoreReq() {
		if (mGetMoreReqHandler != null) {
			mGetMoreReqHandler.cancel();
			mGetMoreReqHandler = null;
		}
		// Also drops pending request and timeout messages, so a cancelled load cannot fire later.
		mGetMoreHandler.removeCallbacksAndMessages(null);
	}

	private void onGetMoreTimeout() {
		cancelMoreReq();
		dismissWaitDlg();
		// Releases the lock so a later scroll or click can request again.
		mRequesting = false;
		switch2MoreBtn();
		Toast.makeText(this, getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取更多
	 * 
	 * @param result
	 */
	private void onGetMoreComplate(QueryRingTaobResListResult result) {
		// 取消超时
		mGetMoreHandler.removeMessages(1);
		dismissWaitDlg();
		if (result != null) {
			if (result.requestSuccess()) {
				if (result.getRingResListSize() > 0) {
					// The old size is where the new rows begin. With 20 loaded and 20 more
					// arriving, setSelection(20) scrolls to the 21st row.
					int orgSize = mResult.getRingResListSize();
					List<RingTaobResItem> list = result.getRingTaobResList();
					mResult.addList(list);
					mResult.setTotal(result.getTotal());
					mResult.setPageIndex(result.getPageIndex());
					mResult.setPageId(result.getPageId());

					// The category's entry in the shared map gets the same paging fields, and each
					// new item is added as a new RingTaobResItem built from the fetched one.
					QueryRingTaobResListResult tempResult = RingtoneTaoBaoActivity.mResListMap.get(mCategoryId);
					if (tempResult != null) {
						tempResult.setTotal(result.getTotal());
						tempResult.setPageIndex(result.getPageIndex());
						tempResult.setPageId(result.getPageId());
						for (RingTaobResItem item : list) {
							RingTaobResItem tempItem = new RingTaobResItem(item);
							tempResult.addItem(tempItem);
						}
					}

					mAdapter.notifyDataSetChanged();
					mListView.setSelection(orgSize);
				}
				// The footer is reset on every outcome; addMoreBtn re-adds the button only if
				// items remain.
				switch2MoreBtn();
			} else {
				switch2MoreBtn();
				Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			}
		} else {
			switch2MoreBtn();
		}

	}

	/**
	 * 获取更多监听
	 * 
	 */
	private class GetMoreHttpListener implements HttpRequestListener {

		@Override
		public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					QueryRingTaobResListResult r = (QueryRingTaobResListResult) result;
					onGetMoreComplate(r);
					// The lock is cleared only after the merge, so a new request cannot start
					// while the list is still being extended.
					mRequesting = false;
				}
			});
		}

		@Override
		public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitDlg();
					// Cancelling here also removes the pending 30 s timeout message.
					cancelMoreReq();
					switch2MoreBtn();
					mRequesting = false;
					Toast.makeText(ColorringTaobDetailActivity.this, getString(R.string.network_exception_retry_later),
							Toast.LENGTH_SHORT).show();
				}

			});
		}
	}

	@Override
	protected void downloadComplete() {
		RingTaobResItem item;
		// The count is raised in both the shared map entry and the local list. It is stored as a
		// decimal string, so "7" becomes "8".
		QueryRingTaobResListResult result = RingtoneTaoBaoActivity.mResListMap.get(mCategoryId);
		if (result != null) {
			List<RingTaobResItem> resultList = result.getRingTaobResList();
			if ((resultList != null) && (mCurIndex >= 0) && (mCurIndex < resultList.size())) {
				item = resultList.get(mCurIndex);
				if (item != null) {
					item.setDownloadCount(String.valueOf(Integer.parseInt(item.getDownloadCount()) + 1));
				}
			}
		}
		List<RingTaobResItem> list = mResult.getRingTaobResList();
		if ((list != null) && (mCurIndex >= 0) && (mCurIndex < list.size())) {
			item = list.get(mCurIndex);
			if (item != null) {
				item.setDownloadCount(String.valueOf(Integer.parseInt(item.getDownloadCount()) + 1));
				// Redraws so the row shows the new count.
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private Handler mPlayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int p = (Integer) msg.obj;
				play(p);
				break;
			}
		}
	};
}
