/*
 * Lets the user edit the fill-in words of text templates page by page, then preview them, set one
 * as a colour ring or phone ring, or share it. onCreate takes the template result from the intent,
 * rebuilds its items into mTextModList for editing, and builds one pager page per item, with
 * clickable spans over the editable clips. Tapping a span opens a dialog; when the dialog is
 * dismissed, the new text is written back into the current page's item and that page is redrawn.
 * Preview and ordering compare the edited item with its entry in mOrgModList to decide whether the
 * server audio URL still applies. Repeated overscrolling at the last page fetches the next page of
 * templates, which is appended to the result, the shared cache map and the pager.
 */
package com.iflytek.voiceshow.coolring;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.PointView;
import com.iflytek.control.dialog.ListSelectedDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateRequest;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult.TextClip;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult.TextModItem;
import com.iflytek.http.protocol.setringbykxresid.SetRingByKxResIdRequest;
import com.iflytek.http.protocol.setringringbykxresid.SetRingringByKxResIdRequest;
import com.iflytek.http.protocol.setringringbykxresid.SetRingringByKxResIdResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.UrlMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.PattenTextPlayItem;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.MyPagerAdapter;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.ShareListActivity;
import com.iflytek.voiceshow.bussness.RingringBussness;
import com.iflytek.voiceshow.data.ScriptActSelectedItem;
import com.iflytek.voiceshow.data.ScrpitContextMenuListParser;
import com.iflytek.voiceshow.helper.FolderMgr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 开心模板编辑页
 */
public class KaixinEditActivity extends BasePlayAndBussnessActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Intent extra keys. The template extra must hold a serializable QueryKxTemplateResult with at
	 * least one item, or onCreate finishes the activity at once.
	 */
	public static final String INTENT_ID = "kaixin_id";
	public static final String INTENT_TITLE = "kaixin_title";
	public static final String INTENT_KAIXIN_TEMPLATE = "kaixin_template";

	private KaixinEditRequestListener mRequestListener;

	private RelativeLayout mEditLayout;

	private ImageView mListenBtn;// 试听按钮

	private ViewPager mViewPager;

	private List<View> mViewList;

	private MyPagerAdapter mAdapter;

	private PointView mPointView;

	/**
	 * One index shared by mTextModList, mOrgModList and mViewList. Page position equals item index
	 * only while every item has text clips, because init adds no page for an item without clips.
	 */
	private int mCurSelectPage = 0;

	private String mCurCId;

	private QueryKxTemplateResult mResult;

	private QueryKxTemplateResult.TextModItem mCurTextModItem;

	/**
	 * Working copies that dialog edits and the listen and set paths change. mOrgModList keeps the
	 * received items as the baseline for hasModifiedText.
	 */
	private List<QueryKxTemplateResult.TextModItem> mTextModList = new ArrayList<QueryKxTemplateResult.TextModItem>();

	private ArrayList<ScriptActSelectedItem> mContextMenuItemList = null;

	private class KaixinEditRequestListener implements HttpRequestListener {

		@Override
		public void onHttpRequestCompleted(final BaseResult result,
				final int requestTypeId) {
			// The callback may arrive off the main thread, so the wait dialog and view updates are
			// posted to the UI thread.
			KaixinEditActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitDlg();

					switch (requestTypeId) {
					case RequestTypeId.QUERY_KAIXIN_TEMPLATE:
						onRequestMoreResult((QueryKxTemplateResult) result);
						break;
					}

				}
			});
		}

		@Override
		public void onHttpRequestError(final int errorCode,
				final int requestTypeId, String err) {
			KaixinEditActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitDlg();
					// Clearing both paging flags lets the next overscroll burst start a fresh
					// fetch after a network error.
					mGetMoreRequesting = false;
					mScrollCount = 0;

					Toast.makeText(
							KaixinEditActivity.this,
							getString(R.string.network_exception_retry_later),
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	private List<QueryKxTemplateResult.TextModItem> mOrgModList;

	// 对话框返回按钮取消操作 true:取消 false:不取消
	private boolean mKeyBackCancleDialog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMenuActTitle(getIntent().getStringExtra(INTENT_TITLE));
		setTitleTipVisibility(View.VISIBLE);
		setTitleTipText("保存");

		setCenterView(R.layout.kaixin_edit);

		mResult = (QueryKxTemplateResult) getIntent().getSerializableExtra(
				INTENT_KAIXIN_TEMPLATE);

		// 判断开心模板数据是否有效
		if (mResult == null || mResult.getTextModList().size() <= 0) {
			finish();
			return;
		}

		mCurCId = getIntent().getStringExtra(INTENT_ID);

		mOrgModList = mResult.getTextModList();
		int size = mOrgModList.size();
		// 为编辑进行模板数据的copy
		for (int i = 0; i < size; i++) {
			QueryKxTemplateResult.TextModItem item = new QueryKxTemplateResult.TextModItem(
					mOrgModList.get(i));
			mTextModList.add(item);
		}

		mEditLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		mEditLayout.setBackgroundResource(R.drawable.kaixin_edit_bg);

		mListenBtn = (ImageView) findViewById(R.id.kaixin_listen);
		mListenBtn.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.removeAllViews();

		mPointView = (PointView) findViewById(R.id.pointview);
		// Loads two bitmaps from consecutive resource ids and hands them to the page indicator.
		Bitmap[] bitmaps = new Bitmap[2];
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = BitmapFactory.decodeResource(getResources(),
					2130837665 + i);
		}
		mPointView.setPointBigmap(bitmaps);

		mViewList = new ArrayList<View>();
		// Pages are built before the adapter is created, so the adapter starts with every page.
		init(0);

		mAdapter = new MyPagerAdapter(mViewList);
		mViewPager.setAdapter(mAdapter);

		// 当前页为第一页
		mCurSelectPage = 0;
		// With a single item the indicator is hidden.
		updateView(size, 0);

		// Only getMore uses this listener, and getMore runs only after user scrolling, so creating
		// it last is enough.
		mRequestListener = new KaixinEditRequestListener();
	}

	/**
	 * 初始化数据源和ViewPager数据
	 */
	private void init(int startIndex) {
		// Appends one page for each item from startIndex onward that has a non-empty clip list. It
		// is called with 0 at start and with the first new index after paging.
		if (mTextModList != null && mTextModList.size() > 0) {
			int size = mTextModList.size();
			for (int i = startIndex; i < size; ++i) {
				TextModItem item = mTextModList.get(i);
				if (item != null) {
					List<TextClip> textList = item.getTextClipList();
					if (textList != null && textList.size() > 0) {
						View viewText = getTextView();
						updateTextView(viewText, item);

						mViewList.add(viewText);
					}
				}
			}// end for
		}
	}

	/**
	 * Example: size 3 and curPage 0 show three points with the first one selected. It then
	 * refreshes the adapter, moves the pager and records the page.
	 */
	private void updateView(int size, int curPage) {
		if (size <= 1) {
			mPointView.setVisibility(View.GONE);
		} else {
			mPointView.setVisibility(View.VISIBLE);
			mPointView.setPointNum(size);
			mPointView.setPointSelect(curPage);
			mPointView.invalidate();
		}
		mAdapter.notifyDataSetChanged();

		mViewPager.setCurrentItem(curPage);

		// 更新当前页
		mCurSelectPage = curPage;
	}

	private View getTextView() {
		return LayoutInflater.from(this).inflate(R.layout.kaixin_edit_item,
				null);
	}

	/**
	 * Redraws page p after an edit. If p falls outside either list, nothing happens.
	 */
	private void updateTextViewList(int p) {
		if (mTextModList == null || mViewList == null) {
			return;
		}

		int modSize = mTextModList.size();
		int viewSize = mViewList.size();
		if (0 <= p && p < modSize && p < viewSize) {
			TextModItem item = mTextModList.get(p);
			if (item != null) {
				List<TextClip> textList = item.getTextClipList();

				if (textList != null && textList.size() > 0) {
					View view = mViewList.get(p);
					updateTextView(view, item);
				}
			}
		}
	}

	/**
	 * LinkMovementMethod is what delivers taps to the ClickableSpan objects set by getClickSpan.
	 */
	private void updateTextView(View v, QueryKxTemplateResult.TextModItem item) {
		if (v != null) {
			TextView textView = (TextView) v
					.findViewById(R.id.kaixin_edittext);
			if (textView != null) {
				textView.setClickable(true);

				SpannableString spanableInfo = getClickSpan(item);
				textView.setText(spanableInfo);
				// 使可编辑文字的点击生效
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	/**
	 * Builds the page text from getTextListStr and converts it to half-width. It then places each
	 * editable clip by searching forward from the end of the previous match, so repeated words go
	 * to successive occurrences. Example: text "ab ab" with two editable clips "ab" gives the
	 * first span 0..2; the search then resumes at 2, so the second span is 3..5.
	 */
	private SpannableString getClickSpan(
			QueryKxTemplateResult.TextModItem item) {
		if (item == null) {
			return null;
		}

		List<QueryKxTemplateResult.TextClip> textList = item.getTextClipList();
		if (textList != null && textList.size() > 0) {

			List<QueryKxTemplateResult.TextClip> clipList = item
					.getEditAbleList();

			String str = item.getTextListStr();
			str = ToDBC(str);
			SpannableString sp = new SpannableString(str);
			int index = 0;
			for (QueryKxTemplateResult.TextClip tmp : clipList) {
				String temp = tmp.getText();
				// The clip text goes through the same conversion so that it matches the converted
				// full string.
				temp = ToDBC(temp);
				if (temp != null) {
					int begin = str.indexOf(temp, index);
					int end = begin + temp.length();
					// Each editable range gets two spans: a click span that opens the edit dialog
					// for this clip, and a colour span that marks it.
					ClickAble click = new ClickAble(tmp, item);
					sp.setSpan(click, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.kaixin_edittext_editable)), begin, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Moving the search start past the match keeps clips in order and stops two
					// clips claiming the same occurrence.
					index = end;
				}
			}

			return sp;
		}

		return null;
	}

	//弹出编辑框编辑文字
	private void showEditDialog(final QueryKxTemplateResult.TextClip textClip, final QueryKxTemplateResult.TextModItem item) {

		if (textClip == null || item == null) {
			return;
		}
		// Reset for each new dialog, so dismissal commits the text unless the back key is pressed.
		mKeyBackCancleDialog = false;

		final Dialog dialog = new Dialog(KaixinEditActivity.this,
				R.style.shareResultDialogTheme);

		View view = LayoutInflater.from(this).inflate(R.layout.kaixin_edit_text, null);
		final EditText edit = (EditText) view.findViewById(R.id.edit_text);

		// Example: numMax "20", full text 15 chars and clip 4 chars leave 11 other chars, so
		// editMaxLength = 20 - 11 = 9. The filter then caps the box at 9 and its toast shows 20.
		// If the full text is already longer than the maximum, no filter is set.
		if (item.getNumMax() != null) {
			// 当前资源的总字数上限
			int totalMaxLength = Integer.parseInt(item.getNumMax());
			int orgStrLength = item.getTextListStr().length();
			if (totalMaxLength >= orgStrLength) {
				// totalMaxLength - 其余文字数，算出textClip可编辑的字数
				int editMaxLength = totalMaxLength
						- (item.getTextListStr().length() - textClip.getText()
								.length());
				MyEditTextFilter textFilter = new MyEditTextFilter(edit,
						KaixinEditActivity.this, editMaxLength,
						totalMaxLength);
				edit.setFilters(new InputFilter[] { textFilter });
			}
		}

		edit.setText(textClip.getText());
		// Selecting all on focus lets the user replace the clip text by typing straight away.
		edit.setSelectAllOnFocus(true);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		// Dismissal by touching outside or any other non-back route commits the text. Empty or
		// whitespace-only input keeps the old text. The item is looked up by mCurSelectPage, and
		// the clip inside it is matched by id.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mKeyBackCancleDialog == false) {
					String str = edit.getText().toString().trim();
					if (str == null || "".equals(str) || mTextModList
							== null) {
						return;
					}
					TextModItem item = mTextModList.get(mCurSelectPage);
					List<TextClip> textList = item.getTextClipList();
					if (textList != null && textList.size() > 0) {
						for (TextClip tmpClip : textList) {
							if (tmpClip != null) {
								if (textClip.getId().equals(tmpClip.getId())) {
									tmpClip.setText(str);
									updateTextViewList(mCurSelectPage);
									break;
								}
							}
						}
					}
				}
			}
		});

		// Back key down marks the dismissal as a cancel. Returning false still lets the dialog
		// handle back and close.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					mKeyBackCancleDialog = true;
				}
				return false;
			}
		});

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Previews only when the current page index is valid for the item list.
		if (v == mListenBtn) {
			if (mCurSelectPage >= 0 && mCurSelectPage < mTextModList.size()) {
				listen();
			}
		}
	}

	/**
	 * Opens the action menu for the current page. The menu items are parsed from XML once and
	 * kept; a parse error is printed and leaves the list null.
	 */
	@Override
	public void onTip() {
		try {
			if (mContextMenuItemList == null) {
				mContextMenuItemList = (ArrayList<ScriptActSelectedItem>) ScrpitContextMenuListParser.parse(
						R.xml.kaixinedit_context_items, this);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (mCurSelectPage >= 0 && mCurSelectPage < mTextModList.size()) {
			final ListSelectedDialog dlg = new ListSelectedDialog(this, null,
					mContextMenuItemList);
			dlg.setListener(new ListSelectedDialog.OnSelectedItemListener() {

				@Override
				public void onItemSelected(int position) {
					ScriptActSelectedItem selItem = mContextMenuItemList
							.get(position);
					// Menu item ids 0 to 3 map to colour ring, phone ring, share and close; any
					// other id does nothing.
					switch (selItem.getId()) {
					case 0:
						setColorring();
						break;
					case 1:
						setRingring();
						break;
					case 2:
						share();
						break;
					case 3:
						dlg.dismiss();
						break;
					}
				}
			});

			dlg.show();
		}
	}

	/**
	 * An edited page has its audio URL cleared, so createPlayableItem builds a PattenTextPlayItem
	 * from the text. An unedited page gets the original URL back and plays it through NetUrlItem.
	 */
	private void listen() {
		// 获取当前页
		mCurTextModItem = mTextModList.get(mCurSelectPage);

		// 用以判定当前页是否编辑过
		TextModItem originTextModItem = mOrgModList.get(mCurSelectPage);

		if (mCurTextModItem != null && originTextModItem != null) {
			// 判定当前页是否编辑过
			boolean isEdited = mCurTextModItem
					.hasModifiedText(originTextModItem);

			// 如果编辑过，则清空AudioUrl字段，否则赋原始值
			if (isEdited) {
				mCurTextModItem.setAudioUrl(null);
			} else {
				mCurTextModItem.setAudioUrl(originTextModItem.getAudioUrl());
			}

			playOrStop(mCurTextModItem, mCurSelectPage);
		}
	}

	/**
	 * Orders the current page as a colour ring. uncheck is "1" when the text is unchanged and "0"
	 * when edited, and the audio URL follows the same rule as listen. The timestamp makes each
	 * request name distinct.
	 */
	private void setColorring() {
		if (mTextModList != null && mCurSelectPage >= 0 && mCurSelectPage < mTextModList.size()) {
			QueryKxTemplateResult.TextModItem item = mTextModList
					.get(mCurSelectPage);
			QueryKxTemplateResult.TextModItem org = mOrgModList
					.get(mCurSelectPage);
			boolean b = item.hasModifiedText(org);

			SetRingByKxResIdRequest request = new SetRingByKxResIdRequest();
			request.setTextModItem(item);
			if (!b) {
				request.setUncheck("1");
				item.setAudioUrl(org.getAudioUrl());
			} else {
				request.setUncheck("0");
				item.setAudioUrl(null);
			}
			request.setName("开心模板彩铃" + System.currentTimeMillis());
			orderColorRing(request);
		}
	}

	/**
	 * Same as setColorring, but orders a phone ring through setPhoneRing. The download URL of the
	 * result is read by getParser.
	 */
	private void setRingring() {
		if (mTextModList != null && mCurSelectPage >= 0 && mCurSelectPage < mTextModList.size()) {
			QueryKxTemplateResult.TextModItem item = mTextModList
					.get(mCurSelectPage);
			QueryKxTemplateResult.TextModItem org = mOrgModList
					.get(mCurSelectPage);
			boolean b = item.hasModifiedText(org);

			SetRingringByKxResIdRequest request = new SetRingringByKxResIdRequest();
			request.setTextModItem(item);
			if (!b) {
				request.setUncheck("1");
				item.setAudioUrl(org.getAudioUrl());
			} else {
				request.setUncheck("0");
				item.setAudioUrl(null);
			}
			request.setName("开心模板手机铃声" + System.currentTimeMillis());
			setPhoneRing(request);
		}
	}

	/**
	 * Shares the page's full text as plain text. If the text is null, nothing is started.
	 */
	private void share() {
		if (mTextModList == null || mCurSelectPage < 0 || mCurSelectPage >= mTextModList.size()) {
			return;
		}
		QueryKxTemplateResult.TextModItem item = mTextModList
				.get(mCurSelectPage);

		Intent i = new Intent(this, ShareListActivity.class);
		String shareConent = item.getTextListStr();

		if (shareConent != null) {
			Bundle b = new Bundle();
			b.putString("share_content_type", "text");
			b.putString("key_share_content", shareConent);
			i.putExtras(b);
			startActivity(i);
		}
	}

	/**
	 * Player callbacks swap the listen button icon between start and stop and close the buffering
	 * dialog.
	 */
	@Override
	protected void onPlayerStopped() {
		dismissBufDialog();
		mListenBtn.setImageResource(R.drawable.kaixin_edit_play_start);
	}
	
	@Override
	public void onStopPlayer() {
		super.onStopPlayer();
		dismissBufDialog();
		mListenBtn.setImageResource(R.drawable.kaixin_edit_play_start);
	}
	
	@Override
	protected void onPlayerStarted() {
		dismissBufDialog();
		mListenBtn.setImageResource(R.drawable.kaixin_edit_play_stop);
	}

	@Override
	protected void downloadComplete() {
	}

	/**
	 * The cache name is keyed on the full page text, so each distinct wording gets its own file.
	 * bTmpFile selects the ".mp3.tmp" variant.
	 */
	@Override
	protected String formatCacheListenFileName(Object item, boolean bTmpFile) {
		QueryKxTemplateResult.TextModItem textModItem = (QueryKxTemplateResult.TextModItem) item;

		if (textModItem == null) {
			return null;
		}

		return bTmpFile ? FolderMgr.getInstance().getAudioCacheFilePath(
				textModItem.getTextListStr(), ".mp3.tmp") : FolderMgr
				.getInstance().getAudioCacheFilePath(textModItem.getTextListStr(), ".mp3");
	}

	/**
	 * A non-null audio URL streams from the network into the cache file. Otherwise the item is
	 * synthesized from the template text. A null item yields null.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object item, String cacheFileName) {
		QueryKxTemplateResult.TextModItem textModItem = (QueryKxTemplateResult.TextModItem) item;
		UrlMusicItem anItem = null;

		if (textModItem != null) {
			if (textModItem.getAudioUrl() != null) {
				NetUrlItem netItem = new NetUrlItem(textModItem.getAudioUrl(), this);
				netItem.setCacheFile(cacheFileName);
				anItem = netItem;
			} else {
				anItem = new PattenTextPlayItem(textModItem, cacheFileName);
			}
		}
		return anItem;
	}

	/**
	 * The casting parser expects a SetRingringByKxResIdResult and returns its download URL.
	 */
	@Override
	protected RingringBussness.OnParseUrlFromResult getParser() {
		return new RingringBussness.OnParseUrlFromResult() {

			@Override
			public String parseUrlFromResult(BaseResult result) {
				SetRingringByKxResIdResult r = (SetRingringByKxResIdResult) result;
				return r.getDownloadUrl();
			}
		};
	}
	
	/**
	 * Requests the next page only while the server total exceeds the items loaded. A page index of
	 * 0 or below counts as 0, so the first fetch asks for page "1"; with pageIndex 2 it asks for
	 * "3".
	 */
	private void getMore() {
		if (mResult == null) {
			return;
		}

		int totalCnt = mResult.getTotal();
		if (totalCnt > mResult.getTextModListSize()) {
			int pageIndex = 0;
			if (mResult != null && mResult.getPageIndex() > 0) {
				pageIndex = mResult.getPageIndex();
			}

			QueryKxTemplateRequest req = new QueryKxTemplateRequest();
			req.setCategoryId(mCurCId);
			req.setPage(String.valueOf((pageIndex + 1)));

			mRequestHandler = HttpRequestInvoker.execute(req,
					mRequestListener, req.getPostContent(), this);

			showWaitDlg();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	private int mScrollCount = 0;

	// 正在请求资源
	private boolean mGetMoreRequesting = false;

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		// The test holds when both offsets are 0, as when the pager is held at the last page. More
		// than 5 such callbacks start one fetch, and mGetMoreRequesting blocks repeats until a
		// result, error or cancel clears it.
		if (position == mViewList.size() - 1 && positionOffset == positionOffsetPixels) {
			++mScrollCount;

			// 远程请求需要处于关闭状态
			if (mScrollCount > 5 && !mGetMoreRequesting) {
				mGetMoreRequesting = true;
				getMore();
			}
		}
	}

	/**
	 * Switching pages stops any preview, since playback belongs to one page.
	 */
	@Override
	public void onPageSelected(int position) {
		mCurSelectPage = position;

		stopPlayer();
		onStopPlayer();

		// 非最后一页，重置加载更多的变量值
		if (position != mViewList.size() - 1) {
			mScrollCount = 0;
			mGetMoreRequesting = false;
		}

		mPointView.setPointSelect(position);
		mPointView.invalidate();
	}

	// 请求当前资源的更多内容结果
	private void onRequestMoreResult(QueryKxTemplateResult result) {
		mGetMoreRequesting = false;
		mScrollCount = 0;

		if (result == null) {
			IFlytekLog.e("KaixinEditActivity", "资源接口错误");
			return;
		}

		if (result.requestSuccess()) {
			int size = result.getTextModListSize();

			if (size > 0) {
				int startInex = mTextModList.size() - 1;

				List<TextModItem> temps = result.getTextModList();

				// The new items and paging fields go to mResult, which later getMore calls read.
				// New copies also go to the per-category cache in KaixinTemplateActivity, so that
				// screen keeps the extra items too.
				mResult.addTextModList(temps);
				mResult.setPageId(result.getPageId());
				mResult.setPageIndex(result.getPageIndex());
				mResult.setTotal(result.getTotal());

				QueryKxTemplateResult cacheResult = KaixinTemplateActivity.mResListMap
						.get(mCurCId);
				if (cacheResult != null) {
					for (TextModItem tmp : temps) {
						TextModItem item = new TextModItem(tmp);
						cacheResult.addTextMod(item);
					}

					cacheResult.setTotal(result.getTotal());
					cacheResult.setPageIndex(result.getPageIndex());
					cacheResult.setPageId(result.getPageId());
				}

				// The working list gets its own copies, separate from the cached ones.
				for (TextModItem tmp : temps) {
					TextModItem item = new TextModItem(tmp);
					mTextModList.add(item);
				}

				init(startInex + 1);
				updateView(mTextModList.size(), startInex + 1);
			}
		} else {
			Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Cancelling the wait dialog clears the paging flags so overscrolling can ask again.
	 */
	@Override
	protected void onWaitDlgCancel() {
		super.onWaitDlgCancel();
		mGetMoreRequesting = false;
		mScrollCount = 0;
	}

	/**
	 * Ties one span to its clip and page item so a tap opens the editor for exactly that clip.
	 */
	class ClickAble extends ClickableSpan {

		public ClickAble(QueryKxTemplateResult.TextClip textClip,
				QueryKxTemplateResult.TextModItem item) {
			mTextClip = textClip;
			mItem = item;
		}

		private QueryKxTemplateResult.TextModItem mItem;
		private QueryKxTemplateResult.TextClip mTextClip;

		@Override
		public void onClick(View arg0) {
			showEditDialog(mTextClip, mItem);
		}
	}

	/**
	 * mMaxLength caps the text length in the box; mTipLength is the total shown in the toast.
	 */
	private class MyEditTextFilter implements InputFilter {

		/**
		 * 上下文，用于显示提示
		 */
		private Context mContext;

		/**
		 * 最大字符长度
		 */
		private int mMaxLength;
		
		private int mTipLength;

		/**
		 * 需要过滤的EditText等控件的引用
		 */
		private EditText mEditText;

		public MyEditTextFilter(EditText pEditText, Context pContext,
				int pMaxLength, int pTipLength) {

			mEditText = pEditText;
			mContext = pContext;

			// Both references are stored before the check, but the constructor throws if either is
			// null.
			if (pEditText == null || pContext == null) {
				throw new IllegalArgumentException("EditText和Context都不能为空");
			}

			mMaxLength = pMaxLength;
			mTipLength = pTipLength;
		}

		/**
		 * 定义过滤规则
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Counts the box text with the replaced range swapped for the inserted text. An insertion
			// that would go over is dropped whole, and the toast shows the total limit.
			String sourceText = source.subSequence(start, end).toString();
			String destText = dest.toString();
			if (destText != null)
				sourceText = destText.substring(0, dstart) + sourceText + destText.substring(dend);
			// 输入后的总长度
			int length = sourceText.length();

			// Example: with a cap of 9 and 9 chars in the box, typing one more char gives 10, so
			// the insertion is dropped and the toast appears. Otherwise the source text is
			// accepted unchanged.
			if (length > mMaxLength) {
				IFlytekLog.e("devuser", "文字长度超出时文字的内容：" + sourceText);

				String tip = String.format(mContext.getString(R.string.kaixin_edit_maxnum_tip), mTipLength);
				Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
				return "";
			} else {
				return source;
			}
		}
	}
	
	/**
	 * Converts full-width characters to half-width. U+3000 becomes an ASCII space, and U+FF01 to
	 * U+FF5E shift down by 65248 to U+0021 to U+007E. The length never changes, so positions found
	 * in the converted text match the original character by character.
	 */
	public String ToDBC(String input) { 
	    char c[] = input.toCharArray(); 
	    for (int i = 0; i < c.length; i++) 
	    { 
	      if (c[i] == '\u3000') { 
	        c[i] = ' '; 
	      } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') { 
	        c[i] = (char) (c[i] - 65248); 
	      } 
	    } 
	    String returnString = new String(c); 
	    
	    return returnString; 
	} 
}
