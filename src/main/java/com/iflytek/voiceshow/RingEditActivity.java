/*
 * Runs the ringtone editor. The user writes ringtone text, picks an anchor voice and background
 * music, previews the speech in the shared player, and then saves the work to the server or
 * downloads the synthesized audio and sets it as the phone ringtone. Server replies arrive in
 * onHttpRequestCompleted and are passed to onHttpRequestSucc on the UI thread, which routes them
 * by request type id; negative ids mark "get more" pages that are appended to cached lists. The
 * chosen anchor, music, text and example categories are kept in the preference file SP_FILE_NAME,
 * so they survive restarts. Player broadcasts come back through PlayerEventReceiver, which matches
 * the playing item against the three tracked preview items.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AnchorAdapter;
import com.iflytek.control.dialog.BgmAdapter;
import com.iflytek.control.dialog.ContentAdapter;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.control.dialog.ExampleAdapter;
import com.iflytek.control.dialog.ListDialog;
import com.iflytek.control.dialog.SaveDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListRequest;
import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResult;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingRequest;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.http.protocol.querydefaulttext.QueryDefTextListRequest;
import com.iflytek.http.protocol.querydefaulttext.QueryDefTextListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.http.protocol.saveuserdiyring.SaveUserDiyRingRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.TTSPlayItem;
import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.utility.BitmapStretcher;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.TextCounter;
import com.iflytek.voiceshow.bussness.BussnessFactory;
import com.iflytek.voiceshow.bussness.DiyRingtoneBussness;
import com.iflytek.voiceshow.bussness.RingringBussness;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.DefaultValues;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.LoginStatusNotifier;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class RingEditActivity extends RingBaseActivity implements TextWatcher, 
									View.OnClickListener, SaveDialog.onSaveRingDlgListener, 
									ListDialog.OnListDialogClickListener, ContentAdapter.onContentItemSelect, 
									AnchorAdapter.onAnchorItemClick, BgmAdapter.onBgmItemClick, DialogInterface.OnCancelListener, 
									HttpRequestListener, AdapterView.OnItemClickListener, ListDialog.OnMyDismissListener, 
									ImageLoader.OnImageLoaderListener, LoginStatusNotifier.LoginStatusChangedListener,
									DiyRingtoneBussness.OnDiyRingtoneBussnessListener,
									RingringBussness.OnRingringBussnessListener,
									RingringBussness.OnDownloadRingringListener,
									WebMusicDownload.DownloadInfoListener,
									DownloadProgressDialog.OnDownProgressDialogListener
									{
	
	//活动activity的tag
	public static final String TAG = "RingEditActivity";
	
	//共享参数文件名称
	public static final String SP_FILE_NAME = "com.iflytek.ringdiy_ringedit";
	
	/**
	 * Preference key that saveFirstStartApp sets to false; the first-start check itself reads the
	 * app config, not this key.
	 */
	public static final String FIRST_START_APP = "first_start_app";
	
	/**
	 * Read-only copy of the text, shown in place of the edit box while a preview plays (see
	 * setControlEnable).
	 */
	private TextView mEditTextForView;
	private ScrollView mScrollView;
	
	private TextView mInputTip = null;
	private ImageView mExampleTitle = null;
	private ImageButton mListenAnchor = null;
	private ImageButton mSaveBtn = null;
	private ImageButton mChangeAnchor = null;
	private ImageButton mAddBgm = null;
	private TextView mCurAnchorTv = null;
	private TextView mCurBgmTv = null;
	
	private GridView mExampleGrid = null;
	/**
	 * Reply to the default text-list request. Before that reply arrives, it can hold a result
	 * rebuilt by loadExample that carries only the saved categories.
	 */
	private QueryDefTextListResult mDefaultResult = null;
	/**
	 * Cached server lists; null means not fetched yet, and list dialogs then request them first.
	 * Get-more pages are appended to these same objects.
	 */
	private QueryAnchorListResult mAnchorResult = null;
	private QueryTextCategoryListResult mExampleResult = null;
	private QueryBGMusicListResult mBGMusicResult = null;
	/**
	 * Null means no background music, so getCurBGMusicUrl returns null and requests carry no music
	 * URL.
	 */
	private QueryBGMusicListResult.BgMusicItem mCurBGMusic = null;
	private QueryAnchorListResult.AnchorItem mCurAnchor = null;
	
	private ListDialog mBgmDlg = null;
	private ListDialog mAnchorDlg = null;
	private ImageLoader mImageLoader = null;
	private ListDialog mExampleDlg = null;
	private ListDialog mContentDlg = null;
	private SaveDialog mSaveDlg = null;
	
	private EditText mEditText = null;
	private String mCurRingText = null;
	
	/**
	 * These handlers are kept apart from mRequestHandler, which dialog dismissals, cancels and
	 * timeouts cancel, so background requests started here keep running through those events.
	 */
	private BaseRequestHandler mBackReqHandler = null;
	private BaseRequestHandler mDefBackReqHandler = null;
	private BaseRequestHandler mDefRingReqHandler = null;
	/**
	 * The only input filter on the edit box; it caps the counted text length.
	 */
	private EditTextFilter mEditFilter = new EditTextFilter();
	
	/**
	 * Content lists cached per category id. onExampleItem reuses them, get-more appends to them,
	 * and isTextUnCheck searches them.
	 */
	private Map<String, QueryTextContentListResult> mTextListMap = new HashMap<String, QueryTextContentListResult>();
	private String mCurCategoryId = null;
	private String mCurCategoryName = null;
	/**
	 * TTS preview item. It is compared with the player's current item to tell whether a player
	 * event belongs to the preview.
	 */
	private PlayableItem mCurPlayeItem = null;
	
	private boolean mIsInitedExampleByFirstStartApp = false;
	
	/**
	 * Lists the dialogs actually display. They can differ from the cached server lists in order
	 * (selected entry first) and in content.
	 */
	private List<QueryAnchorListResult.AnchorItem> mShowAnchorList = null;
	private List<QueryBGMusicListResult.BgMusicItem> mShowBgmList = null;
	/**
	 * Categories behind the example grid cells, so onItemClick can map a cell position back to a
	 * category.
	 */
	private List<QueryTextCategoryListResult.TextCategoryItem> mGridExampleList = null;
	
	// 右菜单
	public static final int MENU_FEEDBACK = 0;
	public static final int MENU_UPGRATE = 1;
	public static final int MENU_HELP = 2;
	public static final int MENU_SWITCHUSER = 3;
	public static final int MENU_ABOUT = 4;
	public static final int MENU_EXIT = 5;
	
	/**
	 * True while setDefaultRingTxt replaces the text. EditTextFilter then measures only the
	 * inserted text instead of splicing it into the old text.
	 */
	private boolean mNotInput = true;

	//保存作品时是否设为默认彩铃
	private boolean mSetDef = false;

	/**
	 * Set by initData only while it builds the grid; it is reset right after the "more" cell is
	 * added.
	 */
	private boolean mHasMore = false;

	/**
	 * Number of category cells on the example grid. The cell at this index is the "more" cell, and
	 * loadExample restores only this many saved categories.
	 */
	private int mShowExampleAmount = 3;

	
	/**
	 * Set when saving needed a login first; onResume opens the save dialog once the user is logged
	 * in.
	 */
	private boolean mSaveWork = false;

	/**
	 * The dialog and id that asked for more items, remembered so the delayed getMoreItems knows
	 * what to fetch.
	 */
	private String mDlgId = null;

	private ListDialog mCurDlg = null;

	//是不是第一次启动应用
	private boolean mIsFirstStartApp;
	
	//播放试听主播的音频item
	private NetUrlItem mAnchorPlayItem;
	
	//播放试听背景音乐的音频item
	private NetUrlItem mBGMusicPlayItem;

	/**
	 * Shown while preview audio buffers; it has a 60-second timeout handled in onTimeout.
	 */
	private CustomProgressDialog mBufDialog;
	
	private PlayerEventReceiver mPlayerEventListener;
	
	public final static String ANCHOR_ID = "anchor_id";
	public final static String ANCHOR_NAME = "anchor_name";
	public final static String ANCHOR_SEX = "anchor_sex";
	public final static String ANCHOR_AGE = "anchor_age";
	public final static String ANCHOR_LANGUAGE = "anchor_language";
	public final static String ANCHOR_SPECIALTY = "anchor_specialty";
	public final static String ANCHOR_PICURL = "anchor_picurl";
	public final static String ANCHOR_AUDIO_URL = "anchor_audio_url";
	
	public final static String BGM_NAME = "background_music_name";
	public final static String BGM_URL = "background_music_url";

	public static final String RING_CONTENT = "ring_content";
	
	public final static String EXAMPLE_ID = "example_id_";
	public final static String EXAMPLE_NAME = "example_name_";
	
	/**
	 * Row of the anchor or music preview that is playing, or -1 for none; the player receiver
	 * resets them when other audio takes over.
	 */
	private int mPlayingAnchorPos;
	private int mPlayingBgmPos;
	
	/**
	 * Reference screen size that MyImageProcessor uses to scale anchor pictures to the real
	 * display.
	 */
	public static final int IMAGE_STRETCH_BASE_WIDTH = 480;
	public static final int IMAGE_STRETCH_BASE_HEIGHT = 854;
	
	/**
	 * Dialog ids. onListDialogitemClick and getMoreItems branch on them to decide what a tap or a
	 * get-more means.
	 */
	public final static String DIALOG_ID_EXAMPLE_CATEGORY_LIST = "example_category_list"; 
	public final static String DIALOG_ID_ANCHOR_LIST = "anchor_list"; 
	public final static String DIALOG_ID_BGMUSIC_LIST = "music_list";
	public final static String DIALOG_ID_EXAMPLE_CONTENT_LIST = "example_content_list";
	
	/**
	 * Negative ids replace a request's own type id, so the reply reaches the append branch in
	 * onHttpRequestSucc. MINIMUM_REQUEST_ID means "keep the request's own type", because the
	 * request builders only override when the id is greater than it.
	 */
	public final static int BACK_EXAMPLE_REQUEST_ID = -1;
	public final static int EXAMPLE_REQUEST_GETMORE_ID = -2;
	public final static int ANCHOR_LIST_GETMORE_ID = -3;
	public final static int BGMUSIC_LIST_GETMORE_ID = -4;
	public final static int TEXT_CONTENT_GETMORE_ID = -5;
	public final static int MINIMUM_REQUEST_ID = -100;
	/**
	 * saveExample stores categories only when at least this many exist, and initData never adds
	 * more than this many names.
	 */
	public static final int MAX_EXAMPLE_COUNT = 6;
	
	//保存无登录用户保存失败继续做操作的条件
	private int mSaveCondition = -1;
	
	//保存或下载的彩铃名称
	private String mRingName;
	/**
	 * False between onPause and onResume; playback error toasts are shown only while true.
	 */
	private boolean mActive = true;
	
	/**
	 * Message 0 plays music, 1 plays an anchor and 2 loads more, each with the position in arg1.
	 * Senders clear every pending message before posting, so rapid taps collapse into the last
	 * one, and a play tap also drops a pending get-more.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//播放背景音乐
				playBgm(msg.arg1);
				break;
			case 1:
				//播放主播
				playAnchor(msg.arg1);
				break;
			case 2:
				//加载更多
				getMoreItems();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_tts_editer);
		
		//初始化版本信息
		ClientVersion.getInstance().getClientVersionInfo();

		// On first launch the flag is stored and the saved music is reset to empty strings, so
		// loadBGMusic then returns null.
		mIsFirstStartApp = isFirstStartApp();
		if (mIsFirstStartApp) {
			saveFirstStartApp();
			saveBGMusic(null);
		}
		
		// Screen size is read only for the log line that follows.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int h = getWindowManager().getDefaultDisplay().getHeight();
		IFlytekLog.e("somusic", "宽高：" + width + ":" + h);

		// The saved anchor goes into DefaultValues before any view reads it, so getCurAnchorID and
		// formatCurAnchor work before the network replies.
		QueryAnchorListResult.AnchorItem curItem = loadAnchor();
		if (curItem != null) {
			DefaultValues.getInstance().setAnchorItem(curItem);
		}
		
		mShowAnchorList = new ArrayList<>();
		mShowBgmList = new ArrayList<>();
		
		mCurAnchorTv = (TextView) this.findViewById(R.id.tts_curanchor);
		mCurBgmTv = (TextView) this.findViewById(R.id.tts_curbgm);
		int textsize = this.getResources().getDimensionPixelSize(R.dimen.curanchortextsize);
		
		mCurAnchorTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		mCurBgmTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		
		mInputTip = (TextView) this.findViewById(R.id.tts_content_editer_words_tip);
		mExampleTitle = (ImageView) this.findViewById(R.id.tts_example_title);
		mListenAnchor = (ImageButton) this.findViewById(R.id.tts_listenanchor);
		mSaveBtn = (ImageButton) this.findViewById(R.id.tts_save);
		mChangeAnchor = (ImageButton) this.findViewById(R.id.tts_choseanchor);
		mAddBgm = (ImageButton) this.findViewById(R.id.tts_chosebgm);
		
		mExampleGrid = (GridView) this.findViewById(R.id.tts_example_grid);
		
		//设置当前主播、背景音乐字样
		mCurAnchorTv.setText(formatCurAnchor(true));
		// loadBGMusic must run before formatCurBGMusic, which reads mCurBGMusic.
		mCurBGMusic = loadBGMusic();
		mCurBgmTv.setText(formatCurBGMusic());
		
		//设置录音输入框
		mEditText = (EditText) this.findViewById(R.id.tts_edittext);
		
		//增加或者修改默认彩铃文本
		setDefaultRingTxt(true);
		
		mEditText.clearFocus();
		this.onTextChanged(mEditText.getText().toString());
		mEditText.addTextChangedListener(this);
		mEditText.setFilters(new InputFilter[]{mEditFilter});
		
		mScrollView = (ScrollView) findViewById(R.id.tts_edittext_scrollview);
		mEditTextForView = (TextView) this.findViewById(R.id.tts_edittext_for_view);
		mEditTextForView.clearFocus();
		
		//设置按钮监听
		mExampleTitle.setOnClickListener(this);
		mListenAnchor.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mChangeAnchor.setOnClickListener(this);
		mAddBgm.setOnClickListener(this);

		//播放及url网络请求的回调监听
		registerBroadcast();
		
		//加载上次请求的范例
		mDefaultResult = loadExample();
		if (mDefaultResult != null) {
			initData(mDefaultResult.getCategoryList());
		}
		
		//请求默认的相关信息
		requestDefaultInfos();
		// Removed again in onDestroy so the notifier holds no reference to this activity.
		LoginStatusNotifier.getInstance().addListener(this);
	}
	
	@Override
	protected void onResume() {
		mActive = true;
		// The frame group is the grandparent; it owns the title bar, the player and login.
		RingFrameActivityGroup parent = (RingFrameActivityGroup) getParent().getParent();
		String title = String.format(getString(R.string.ringediter), getString(R.string.ring));
		parent.setPageTitle(title);
		parent.hideRefresh();
		parent.showUserCenter();
		
		// Finishes a save that was interrupted for login; the flag is cleared first so the dialog
		// opens only once.
		if (isLogin() && mSaveWork) {
			mSaveWork = false;
			showSaveDlg(null);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		mActive = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LoginStatusNotifier.getInstance().removeListener(this);
		super.onDestroy();
		//保存当前编辑的录音稿
		saveRingContent(mEditText.getText().toString());
		
		// Each outstanding request is cancelled and its handler cleared so no reply reaches this
		// destroyed activity.
		if (mDefBackReqHandler != null) {
			mDefBackReqHandler.cancel();
			mDefBackReqHandler = null;
		}
		if (mBackReqHandler != null) {
			mBackReqHandler.cancel();
			mBackReqHandler = null;
		}
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}

		if (mDefRingReqHandler != null) {
			mDefRingReqHandler.cancel();
			mDefRingReqHandler = null;
		}
		
		// Any running download is stopped before the receiver is unregistered.
		stopDownload();
		
		if (mImageLoader != null) {
			mImageLoader.clear();
		}
		unRegisterBroadcast();
	}

	@Override
	protected void startMyActivity(String id, Intent i) {
		((TabContentActivityGroup)getParent()).addActivity(id, i, -1, -1);
	}

	private void registerBroadcast() {
		// The null check prevents a second registration; the actions listed are the ones
		// PlayerEventReceiver handles.
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new PlayerEventReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			registerReceiver(mPlayerEventListener, filter);
		}
	}
	
	private void unRegisterBroadcast() {
		if (mPlayerEventListener != null) {
			unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}
	
	/**
	 * Builds the grid from up to mShowExampleAmount names, plus a "more" cell when the list has at
	 * least that many. With 5 categories the grid shows 3 names and "more"; with 2 categories it
	 * shows 2 names and no "more"; exactly 3 still adds "more" because the test is >=.
	 */
	private void initData(List<QueryTextCategoryListResult.TextCategoryItem> exams) {
		
		if (!mIsInitedExampleByFirstStartApp) {
			ArrayList<String> l = new ArrayList<String>();
			
			List<QueryTextCategoryListResult.TextCategoryItem> list = exams;
			// With a null argument, the grid is built from the cached full category list.
			if (list == null && mExampleResult != null) {
				list = mExampleResult.getTextList();
			}
			
			mGridExampleList = list;
			int size = list != null ? list.size() : 0;
			if (size >= mShowExampleAmount) {
				size = mShowExampleAmount;
				mHasMore = true;
			}
			if (list != null) {
				for (int i = 0; i < size; i++) {
					if (i < MAX_EXAMPLE_COUNT) {
						l.add(list.get(i).mName);
					}
				}
			}
			if (mHasMore) {
				String more = this.getString(R.string.more);
				l.add(more);
				mHasMore = false;
			}
			StringAdpter adapter = new StringAdpter(this, l);
			mExampleGrid.setAdapter(adapter);
			mExampleGrid.setOnItemClickListener(this);
		}
	}
	
	private void login() {
		RingFrameActivityGroup framework = (RingFrameActivityGroup) getParent().getParent();
		framework.login();
	}

	/**
	 * Builds a TTS item from the text, current anchor id and music URL; blank text only shows a
	 * toast. Starting playback disables the controls and swaps in the read-only copy.
	 */
	private void playTTS(PlayerService player) {
		if (player != null) {
			String content = mEditText.getText().toString();
			if (content != null && content.trim().length() > 0) {
				TTSPlayItem item = new TTSPlayItem(content, getCurAnchorID(), getCurBGMusicUrl(), null, null);
				if (player != null) {
				    playItem(item);
					this.setControlEnable(false);
				}
			} else {
				String str = String.format(getString(R.string.please_input_ring_content), getString(R.string.ring));
				Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.onTextChanged(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onClick(View v) {
		// Save and listen both store the text first, so it survives even if the activity is
		// destroyed during the flow.
		if (v == mSaveBtn) {
			//保存录音稿
			onSave();
			//保存当前录音稿
			saveRingContent(mEditText.getText().toString());
			IFlytekLog.e("devtrace", "保存的文本：" + mEditText.getText().toString());
		} else if (v == mListenAnchor) {//试听
			saveRingContent(mEditText.getText().toString());
			playTTS();
		} else if (v == mExampleTitle) {
			onExample(true, MINIMUM_REQUEST_ID);
		} else {
			if (v == mChangeAnchor) {
				onChangeAnchor();
			} else if (v == mAddBgm) {
				onChangeBGMusic();
			}
		}
	}
	
	@Override
	public void onConfirm(String input) {
		if ("".equalsIgnoreCase(input.trim())) {
			String str = String.format(getString(R.string.inputnameagain), 
					getString(R.string.ring));
			Toast.makeText(this, str,
					Toast.LENGTH_SHORT).show();
		} else {
			if (mSaveDlg != null) {
				mSaveDlg.dismiss();
			}
			
			//保存DIY作品
			mRingName = input;
			
			if (ClientVersion.getInstance().isLoginOnClient()) {
				String text = mEditText.getText().toString();
				DiyRingtoneBussness bussness = 
						BussnessFactory.getInstance().getDiyRingtoneBussness(
								ClientVersion.getInstance().getClientVersionInfo()
								);
				bussness.setListener(this);
				SaveUserDiyRingRequest request = new SaveUserDiyRingRequest(true);
				request.setAnchorId(getCurAnchorID());
				request.setBGMusicUrl(getCurBGMusicUrl());
				request.setTextContent(text);
				request.setUncheck(isTextUnCheck(text));
				request.setRingName(input);
				bussness.saveDiyRing(getContext(), request);
			} else {
				requestSystemTime();
			}
		}
	}
	
	@Override
	public void onSave(String input) {
		if ("".equalsIgnoreCase(input.trim())) {
			String str = String.format(getString(R.string.inputnameagain), 
					getString(R.string.ring));
			Toast.makeText(this, str,
					Toast.LENGTH_SHORT).show();
		} else {
			if (mSaveDlg != null) {
				mSaveDlg.dismiss();
			}
			
			//保存DIY作品
			mRingName = input;
			
			if (ClientVersion.getInstance().isLoginOnClient()) {
				String text = mEditText.getText().toString();
				DiyRingtoneBussness bussness = BussnessFactory.getInstance().getDiyRingtoneBussness(
								ClientVersion.getInstance().getClientVersionInfo()
								);
				bussness.setListener(this);
				SaveUserDiyRingRequest request = new SaveUserDiyRingRequest(false);
				request.setAnchorId(getCurAnchorID());
				request.setBGMusicUrl(getCurBGMusicUrl());
				request.setTextContent(text);
				request.setRingName(input);
				request.setUncheck(isTextUnCheck(text));
				bussness.saveDiyRing(getContext(), request);
			} else {
				saveRingWorkRequest(input, null, false);
			}
		}
	}
	
	@Override
	public void onCancel(String input) {
		if(mSaveDlg != null) {
			mSaveDlg.dismiss();
		}
	}

	@Override
	public void onListDialogitemClick(int position, String id) {
		if (id.equalsIgnoreCase(DIALOG_ID_EXAMPLE_CATEGORY_LIST)) {
			onExampleItem(mExampleResult.getTextList().get(position).mId,
							mExampleResult.getTextList().get(position).mName);
		} else if (id.equalsIgnoreCase(DIALOG_ID_ANCHOR_LIST)) {
			onSelectAnchor(position);
		} else if (id.equalsIgnoreCase(DIALOG_ID_BGMUSIC_LIST)) {
			onSelectBgm(position);
		} else if (id.equalsIgnoreCase(DIALOG_ID_EXAMPLE_CONTENT_LIST)) {
			String content = mTextListMap.get(mCurCategoryId).getTextContentList().get(position).mContent;
			onContentSelect(mCurCategoryId, content, position);
		}
	}
	
	@Override
	public void onContentSelect(String name, String content, int pos) {
		mContentDlg.dismiss();
		if (mExampleDlg != null) {
			mExampleDlg.dismiss();
		}
		// The filter still applies here, so content over the limit is rejected and the box stays
		// empty after the clear.
		mEditText.setText("");
		mEditText.setText(content);
	}

	@Override
	public void onPlayAnchor(int pos) {
		PlayerService player = getPlayer();
		if (player != null) {
			PlayableItem curItem = player.getCurrentItem();
			if (curItem == null || !curItem.isTheSameItem(mAnchorPlayItem) || pos != mPlayingAnchorPos ) {
				showBufDialog();
			}
		}
		mHandler.removeCallbacksAndMessages(null);
		Message msg = mHandler.obtainMessage(1, pos, 0);
		mHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * Toggles playback: the same item and row stop and reset the row; any other row starts a new
	 * URL item from that anchor's audio.
	 */
	private void playAnchor(int pos) {
		PlayerService player = getPlayer();
		if (player != null) {
			PlayableItem curItem = player.getCurrentItem();
			if (curItem != null && curItem.isTheSameItem(mAnchorPlayItem)
					&& pos == mPlayingAnchorPos ) {
				player.stop();
				mAnchorAdapter.refreshUI(pos, PlayState.READY);
			} else {
				QueryAnchorListResult.AnchorItem item = mShowAnchorList.get(pos);
				mPlayingAnchorPos = pos;
				NetUrlItem it = new NetUrlItem(item.mAudioUrl, getContext());
				mAnchorPlayItem = it;
				getPlayer().play(it);
			}
		}
	}
	
	@Override
	public void onSelectAnchor(int pos) {
		mAnchorDlg.dismiss();
		mCurAnchorTv.setText(getString(R.string.curanchor) +mShowAnchorList.get(pos).mName);
		mCurAnchor = mShowAnchorList.get(pos);
		saveAnchor(mCurAnchor);
		DefaultValues.getInstance().setAnchorItem(mCurAnchor);
		
		saveAnchor(mShowAnchorList.get(pos));
		int size = mShowAnchorList.size();
		for (int i = 0; i < size; i++) {
			mShowAnchorList.get(i).setSelect(i == pos);
		}
	}
	
	@Override
	public void onPlayBgm(int pos) {
		PlayerService player = getPlayer();
		if (player != null) {
			PlayableItem curItem = player.getCurrentItem();
			if (curItem == null || !curItem.isTheSameItem(mBGMusicPlayItem) || pos != mPlayingBgmPos) {
				showBufDialog();
			}
		}
		
		mHandler.removeCallbacksAndMessages(null);
		Message msg = mHandler.obtainMessage(0, pos, 0);
		mHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * The preview and anchor items are cleared, so the player receiver attributes later events to
	 * the music item.
	 */
	private void playBgm(int pos) {
		PlayerService player = getPlayer();
		if (player != null) {
			PlayableItem curItem = player.getCurrentItem();
			if (curItem != null && curItem.isTheSameItem(mBGMusicPlayItem)
					&& pos == mPlayingBgmPos) {
				dismissBufDialog();
				player.stop();
				mBgmAdapter.refreshUI(pos, PlayState.READY);
			} else {
				QueryBGMusicListResult.BgMusicItem item = mShowBgmList.get(pos);
				NetUrlItem ui = new NetUrlItem(item.mAudioUrl, getContext());
				mBGMusicPlayItem = ui;
				mCurPlayeItem = null;
				mAnchorPlayItem = null;
				mPlayingBgmPos = pos;
				getPlayer().play(ui);
			}
		}
	}
	
	@Override
	public void onSelectBgm(int pos) {
		QueryBGMusicListResult.BgMusicItem item = mShowBgmList.get(pos);
		
		int size = mShowBgmList.size();
		if (item.isTheSame(mCurBGMusic)) {
			mCurBGMusic = null;
			for (int i = 0; i < size; i++) {
				mShowBgmList.get(i).setSelected(false);
			}
			mBgmDlg.setTitle(formatCurBGMusic());
			mBgmDlg.update(-1, -1);
			mBgmDlg.dismiss();
		} else {
			for (int i = 0; i < size; i++) {
				mShowBgmList.get(i).setSelected(pos == i);
			}
			mCurBGMusic = item;
			
			mBgmDlg.setTitle(formatCurBGMusic());
			mBgmDlg.update(-1, -1);
			mBgmDlg.dismiss();
		}
		saveBGMusic(mCurBGMusic);
		mCurBgmTv.setText(formatCurBGMusic());
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (dialog == mBufDialog) {
			PlayerService player = getPlayer();
			if (player != null) {
				player.stop();
			}
			this.setControlEnable(true);
		}
		
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		
		stopDownload();
		if (mItem != null) {
			String name = mItem.getFileName();
			IFlytekLog.e("RingEditActivity", "要删除的文件名：" + name);
			if (mItem.getDownloadProgress() < 100) {
				File f = new File(FolderMgr.getInstance().getRingringBaseDir() + name);
				if (f.exists()) {
					f.delete();
				}
			}
			mItem = null;
		}
	}
	
	private String getCurAnchorID(){
		QueryAnchorListResult.AnchorItem item = DefaultValues.getInstance().getAnchorItem();
		// Without a stored anchor, a fixed id is sent instead.
		return item != null ? item.mId : "10015";
	}
	
	private String getCurBGMusicUrl() {
		return mCurBGMusic == null ? null : mCurBGMusic.mAudioUrl;
	}
	
	/**
	 * Shows how many units are left: the limit minus TextCounter's count. For example, a limit of
	 * 100 with 30 counted leaves 70.
	 */
	private void onTextChanged(String text) {
		int max = ClientVersion.getInstance().getMaxInputWords(this);
		int count = TextCounter.countTextLength(text);
		int left = max - count; 
		String str = String.format(getString(R.string.input_ring_content_format), left);
		mInputTip.setText(str);
	}
	
	/**
	 * The enabled state of mExampleTitle serves as the current mode, so repeated calls with the
	 * same value do nothing. Disabling copies the text into the read-only view and hides the edit
	 * box.
	 */
	private void setControlEnable(boolean enabled) {
		boolean e = mExampleTitle.isEnabled();
		if (e != enabled) {
			if (!enabled) {
				mEditText.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
				
				String content = mEditText.getText().toString();
				mEditTextForView.setText(content);
			} else {
				mEditText.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
			}
			
			mExampleTitle.setEnabled(enabled);
			mChangeAnchor.setEnabled(enabled);
			mAddBgm.setEnabled(enabled);
			mExampleGrid.setEnabled(enabled);
		}
	}
	
	private PlayerService getPlayer() {
		return ((RingFrameActivityGroup) getParent().getParent()).getPlayer();
	}
	
	private void setPlayerButtonState(boolean flg) {
		if (flg) {
			PlayerService player = getPlayer();
			if (player != null && !player.isRequestingUrl()) {
				PlayState state = player.getPlayState();
				switch (state) {
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * An id above MINIMUM_REQUEST_ID overrides the reply's type id. Get-more calls pass show=false
	 * because the dialog shows its own loading button.
	 */
	private void requestAnchorList(boolean show, int id, int start) {
		QueryAnchorListRequest request = new QueryAnchorListRequest();
		request.setStart(start);
		if (id > MINIMUM_REQUEST_ID) {
			request.setRequestTypeId(id);
		}
		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(),
				this);
		if (show) {
			showWaitDlg();
		}
	}
	
	private void requestDefaultInfos() {
		QueryDefTextListRequest request = new QueryDefTextListRequest();
		mDefBackReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(),
				this);
	}
	
	/**
	 * Blank text only shows a toast. Without a login, mSaveWork makes onResume open the save
	 * dialog after the login screen returns.
	 */
	private void onSave() {
		String content = mEditText.getText().toString();
		if (content != null && content.trim().length() > 0) {
			ConfigInfo config = App.getInstance().getConfig();
			if (config != null && config.isLogin()) {
				showSaveDlg(null);
			} else {
				mSaveWork = true;
				login();
			}
		} else {
			String err = String.format(getString(R.string.please_input_ring_content), getString(R.string.ring));
			Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens a new dialog only when none is showing; a null or blank name is replaced by
	 * defaultRingNameBulider.
	 */
	private void showSaveDlg(String name) {
		if (mSaveDlg == null || ((mSaveDlg != null) && (!mSaveDlg.isShowing()))) {
			
			if (name == null || "".equals(name.trim())) {
				name = defaultRingNameBulider();
			}
			
			mSaveDlg = new SaveDialog(getParent().getParent(), name);
			mSaveDlg.setListener(this);
			mSaveDlg.show();
		}
	}

	/**
	 * Toggles the preview. If the player's current item is not the preview, a new preview starts.
	 * Otherwise UNINIT or READY starts it again, PLAYING or PAUSED stops it, and taps are ignored
	 * while the player is still requesting the URL.
	 */
	private void playTTS() {
		PlayerService player = getPlayer();
		if (player != null) {
			PlayableItem item = getPlayer().getCurrentItem();
			//初始化或停止状态
			if (mCurPlayeItem == null || !mCurPlayeItem.isTheSameItem(item)) {
				playTTS(player);
			} else {
				if (!player.isRequestingUrl()) {
					PlayState state = player.getPlayState();
					switch (state) {
					case UNINIT://初始化
					case READY://准备播放
						//播放
						playTTS(player);
						break;
					case PLAYING://播放中
					case PAUSED://暂停中
						//停止播放
						player.stop();
						this.setControlEnable(true);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * The first open only requests the categories; the reply opens the dialog in
	 * onHttpRequestSucc.
	 */
	private void onExample(boolean showDlg, int id) {
		if (mExampleResult == null) {
			requestExample(showDlg, id, 0);
		} else {
			List<QueryTextCategoryListResult.TextCategoryItem> list = mExampleResult.getTextList();
			ExampleAdapter adapter = new ExampleAdapter(this, list);
			mExampleDlg = new ListDialog(getParent().getParent(), adapter, 
							DIALOG_ID_EXAMPLE_CATEGORY_LIST, 
							mExampleResult.getTotal(), list.size());
			mExampleDlg.setListener(this);
			mExampleDlg.show();
		}
	}
	
	private void onChangeAnchor() {
		if (mAnchorResult == null) {
			requestAnchorList(true, MINIMUM_REQUEST_ID, 0);
		} else {
			showAnchorListDialog();
		}
	}
	
	private void onChangeBGMusic() {
		if (mBGMusicResult == null) {
			requestBGMusicList(true, MINIMUM_REQUEST_ID, 0);
		} else {
			showBGMusicListDialog();
		}
	}
	
	/**
	 * The chosen id and name are kept because the content reply is cached and titled with whatever
	 * category is current when it arrives.
	 */
	private void onExampleItem(String id, String name) {
		mCurCategoryId = id;
		mCurCategoryName = name;
		String title = getString(R.string.cur_example_category) + name;
		
		QueryTextContentListResult result = mTextListMap.get(mCurCategoryId);
		if (result != null) {
			List<QueryTextContentListResult.TextContentItem> list = result.getTextContentList();
			ContentAdapter adapter = new ContentAdapter(this, mCurCategoryId, list);
			adapter.setListener(this);
			mContentDlg = new ListDialog(getParent().getParent(), title, adapter, DIALOG_ID_EXAMPLE_CONTENT_LIST, 
					result.getTotal(), list.size());
			mContentDlg.setListener(this);
			mContentDlg.show();
		} else {
			requestTextContextList(true, MINIMUM_REQUEST_ID, mCurCategoryId, 0);
		}
	}
	
	/**
	 * Returns null when no anchor id was ever saved; the other fields may still be null on their
	 * own.
	 */
	private QueryAnchorListResult.AnchorItem loadAnchor() {
		QueryAnchorListResult.AnchorItem item = new QueryAnchorListResult.AnchorItem();
		SharedPreferences settings = getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		
		item.mId = settings.getString(ANCHOR_ID, null);
		if (item.mId == null) {
			item = null;
		} else {
			item.mName = settings.getString(ANCHOR_NAME, null);
			item.mSex = settings.getString(ANCHOR_SEX, null);
			item.mAge = settings.getString(ANCHOR_AGE, null);
			item.mLanguage = settings.getString(ANCHOR_LANGUAGE, null);
			item.mSpecialty = settings.getString(ANCHOR_SPECIALTY, null);
			item.mPicUrl = settings.getString(ANCHOR_PICURL, null);
			item.mAudioUrl = settings.getString(ANCHOR_AUDIO_URL, null);
		}
		return item;
	}
	
	/**
	 * Null is ignored, and commit writes synchronously before returning.
	 */
	private void saveAnchor(QueryAnchorListResult.AnchorItem item) {
		if (item != null) {
			SharedPreferences settings = getSharedPreferences(
					SP_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(ANCHOR_ID, item.mId);
			editor.putString(ANCHOR_NAME, item.mName);
			editor.putString(ANCHOR_SEX, item.mSex);
			editor.putString(ANCHOR_AGE, item.mAge);
			editor.putString(ANCHOR_LANGUAGE, item.mLanguage);
			editor.putString(ANCHOR_SPECIALTY, item.mSpecialty);
			editor.putString(ANCHOR_PICURL, item.mPicUrl);
			editor.putString(ANCHOR_AUDIO_URL, item.mAudioUrl);
			editor.commit();
		}
	}
	
	/**
	 * Returns null when the saved name is missing or blank, which is how a cleared selection reads
	 * back.
	 */
	private QueryBGMusicListResult.BgMusicItem loadBGMusic() {
		QueryBGMusicListResult.BgMusicItem item = new QueryBGMusicListResult.BgMusicItem();
		SharedPreferences settings = getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		item.mName = settings.getString(BGM_NAME, null);
		if (item.mName == null || item.mName.trim().length() <= 0) {
			item = null;
		} else {
			item.mAudioUrl = settings.getString(BGM_URL, null);
		}
		return item;
	}

	private void saveBGMusic(QueryBGMusicListResult.BgMusicItem item) {
		if (item == null) {
			item = new QueryBGMusicListResult.BgMusicItem();
			item.mAudioUrl = "";
			item.mName = "";
		}
		SharedPreferences settings = getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(BGM_NAME, item.mName);
		editor.putString(BGM_URL, item.mAudioUrl);
		editor.commit();
	}
	
	/**
	 * Null only when nothing was ever saved; getDefaultRing then falls back to the default text.
	 * An empty saved string is returned as is.
	 */
	private String loadRingContent() {
		SharedPreferences settings = getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		String ring = settings.getString(RING_CONTENT, null);
		return ring;
	}
	
	/**
	 * Null is ignored, but an empty string is stored, so the next start restores an empty box
	 * instead of the default text.
	 */
	private void saveRingContent(String ring) {
		if (ring != null) {
			IFlytekLog.e("devtrace", "保存的彩铃文本内容：" + ring);
			SharedPreferences settings = getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(RING_CONTENT, ring);
			editor.commit();
		}
	}

	/**
	 * The time goes into the request only when setting a default ring. In that path the 30-second
	 * wait dialog from requestSystemTime is still open, because onHttpRequestSucc skips dismissing
	 * it for type 78, so no new one is shown.
	 */
	private void saveRingWorkRequest(String name, String time, boolean setDef) {
		mSetDef = setDef; 
		String text = mEditText.getText().toString();
		SaveUserDiyRingRequest request = new SaveUserDiyRingRequest(setDef);
		request.setAnchorId(getCurAnchorID());
		request.setBGMusicUrl(getCurBGMusicUrl());
		request.setTextContent(text);
		request.setUncheck(isTextUnCheck(text));
		request.setRingName(name);
		if (setDef) {
			request.setTime(time);
		}
		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(),
				this);
		
		if (!setDef) {
			showWaitDlg(30000);
		}
	}
	
	/**
	 * Its reply (type 78) continues the save through saveRingWorkRequest with setDef true.
	 */
	private void requestSystemTime() {
		GetSysTimeRequest request = new GetSysTimeRequest();
		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(),
				this);
		
		showWaitDlg(30000);
	}
	
	/**
	 * The display list starts with the current anchor marked selected, followed by the other
	 * server entries in order. Because of this, index records where the current anchor sits in the
	 * server list so its picture is not queued twice.
	 */
	private void showAnchorListDialog() {
		if (mAnchorDlg != null) {
			mAnchorDlg.dismiss();
			mAnchorDlg = null;
		}
		int index = -1;
		int amount = mAnchorResult.getAnchorList().size();
		mShowAnchorList.clear();
		
		if (mCurAnchor != null) {
			mCurAnchor.setSelect(true);
			mShowAnchorList.add(mCurAnchor);
		}
		
		List<QueryAnchorListResult.AnchorItem> list = mAnchorResult.getAnchorList();
		for (int i = 0; i < amount; i++) {
			
			QueryAnchorListResult.AnchorItem item = list.get(i);
			if (!item.isTheSame(mCurAnchor)) {
				item.setSelect(false);
				mShowAnchorList.add(item);
			} else {
				index = i;
			}
		}

		// The loader is created and filled once; later openings resume it, and get-more pages
		// queue their own pictures.
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(getContext());
			mImageLoader.addOnImageLoaderListener(this);
			mImageLoader.setImageProcessor(new MyImageProcessor(
					IMAGE_STRETCH_BASE_WIDTH,
					IMAGE_STRETCH_BASE_HEIGHT));
			if (mCurAnchor != null) {
				String url = mCurAnchor.mPicUrl;
				mImageLoader.addUrl(url, mCurAnchor.mId, 
						FolderMgr.getInstance().getImageName(
								url, "anchor", mCurAnchor.mId));
			}
			for (int i = 0; i < mAnchorResult.getAnchorList().size(); i++) {
				if (i != index) {
					QueryAnchorListResult.AnchorItem item = mAnchorResult.getAnchorList().get(i);
					mImageLoader.addUrl(item.mPicUrl, item.mId, 
							FolderMgr.getInstance().getImageName(
									item.mPicUrl, "anchor", item.mId));
				}
			}
			mImageLoader.load();
		} else {
			mImageLoader.resume();
		}
		
		// When the current anchor was not among the fetched entries, the display list is one
		// longer than the server list. Its last entry is dropped so the counts match; for example,
		// 10 fetched plus 1 current gives 11, and one is removed.
		int delta = mShowAnchorList.size() - mAnchorResult.getAnchorList().size();
		for (int i = 0; i < delta; i++) {
			IFlytekLog.e("devtrace","执行主播展示列表修正");
			mShowAnchorList.remove(mShowAnchorList.size() -1);
		}
		
		mAnchorAdapter = new AnchorAdapter(this, mShowAnchorList);
		mAnchorAdapter.setListener(this);
		mAnchorDlg = new ListDialog(getParent().getParent(), 
						formatCurAnchor(false), mAnchorAdapter, DIALOG_ID_ANCHOR_LIST, 
						mAnchorResult.getTotal(), mShowAnchorList.size());
		mAnchorDlg.setOnDismissListener(this);
		mAnchorDlg.setListener(this);
		mAnchorDlg.setOnDismissListener(new ListDialog.OnMyDismissListener() {
			
			// Closing the dialog stops only an anchor preview and forgets its row, then aborts any
			// in-flight foreground request.
			@Override
			public void onDismiss(String id) {
				PlayerService player = getPlayer();
				if (player != null) {
					PlayableItem item = player.getCurrentItem();
					if (item != null && item.isTheSameItem(mAnchorPlayItem)) {
						player.stop();
						mPlayingAnchorPos = -1;
						mAnchorPlayItem = null;
					}
				}
				if (mRequestHandler != null) {
					mRequestHandler.cancel();
					mRequestHandler = null;
				}
			}
		});
		mAnchorDlg.show();
	}
	
	/**
	 * The display list is a fresh copy of the cached list, reordered by handleBgmListToShow so the
	 * saved choice comes first.
	 */
	private void showBGMusicListDialog() {
		if (mBgmDlg != null) {
			mBgmDlg.dismiss();
			mBgmDlg = null;
		}
		mShowBgmList.clear();
		mShowBgmList.addAll(mBGMusicResult.getBGMusicList());
		handleBgmListToShow();
		mBgmAdapter = new BgmAdapter(this, mShowBgmList);
		mBgmAdapter.setListener(this);
		mBgmDlg = new ListDialog(getParent().getParent(), formatCurBGMusic(), mBgmAdapter, 
						DIALOG_ID_BGMUSIC_LIST, mBGMusicResult.getTotal(), mShowBgmList.size());
		mBgmDlg.setListener(this);
		mBgmDlg.setOnDismissListener(new ListDialog.OnMyDismissListener() {
			
			@Override
			public void onDismiss(String id) {

				PlayerService player = getPlayer();
				if (player != null) {
					PlayableItem item = player.getCurrentItem();
					if (item != null && item.isTheSameItem(mBGMusicPlayItem)) {
						player.stop();
						mPlayingBgmPos = -1;
						mBGMusicPlayItem = null;
					}
				}
				if (mRequestHandler != null) {
					mRequestHandler.cancel();
					mRequestHandler = null;
				}
			}
		});
		mBgmDlg.show();
	}

	@Override
	protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {
		super.onHttpRequestSucc(result, requestTypeId);
		
		// 获取系统时间后还要继续保存，不关闭等待框
		if (requestTypeId != 78) {
			dismissWaitDlg();
		}
		switch(requestTypeId) {
		case BACK_EXAMPLE_REQUEST_ID:

			// A background category reply is ignored when a full list is already cached.
			if (mExampleResult == null) {
				mExampleResult = (QueryTextCategoryListResult) result;
				initData(null);
			}
			break;
		case RequestTypeId.QUERY_DEFAULT_TEXT_LIST_RING:// 默认录音稿、范例及主播
			// The categories are stored for the next start. On first launch the server's default
			// text and anchor replace the empty box. Later launches take the default anchor only
			// when no named anchor is stored.
			mDefaultResult = (QueryDefTextListResult) result;
			saveExample();
			
			if (mIsFirstStartApp) {
				String content = 
						mDefaultResult.getTextContent().mContent;
				mEditText.setText("");
				mEditText.setText(content);
				saveRingContent(content);
				mCurAnchor = mDefaultResult.getDefaultAnchor();
				saveAnchor(mCurAnchor);
				DefaultValues.getInstance().setAnchorItem(mCurAnchor);
				mCurAnchorTv.setText(formatCurAnchor(false));
			} else {
				QueryAnchorListResult.AnchorItem item = DefaultValues.getInstance().getAnchorItem(); 
				if (item == null || item.mName == null || "".equals(item.mName.trim())) {
					mCurAnchor = mDefaultResult.getDefaultAnchor();
					saveAnchor(mCurAnchor);
					DefaultValues.getInstance().setAnchorItem(mCurAnchor);
					mCurAnchorTv.setText(formatCurAnchor(false));
				}
			}
			
			List<QueryTextCategoryListResult.TextCategoryItem> examples = mDefaultResult.getCategoryList();
			initData(examples);
			break;
		case RequestTypeId.QUERY_DEFAULT_RING:// 获取当前的彩铃
			QueryDefRingResult qdResult = (QueryDefRingResult) result;
			App.getInstance().getConfig().getUserInfo().setDefRingName(qdResult.getRingName());
			App.getInstance().getConfig().getUserInfo().setDefRingID(qdResult.getRingId());
			break;
		case RequestTypeId.QUERY_ANCHOR_LIST_RING:// 主播列表
			mAnchorResult = (QueryAnchorListResult) result;
			// The stored anchor is reloaded so the dialog marks what was last persisted.
			mCurAnchor = loadAnchor();
			showAnchorListDialog();
			break;
		case RequestTypeId.QUERY_BGMUSIC_LIST_RING:// 背景音乐列表
			mBGMusicResult = (QueryBGMusicListResult) result;
			showBGMusicListDialog();
			break;
		case RequestTypeId.QUERY_TEXT_CATEGORY_LIST_RING:// 范例分类列表
			mExampleResult = (QueryTextCategoryListResult) result;
			List<QueryTextCategoryListResult.TextCategoryItem> list = mExampleResult.getTextList();
			ExampleAdapter adapter = new ExampleAdapter(this, list);
			mExampleDlg = new ListDialog(getParent().getParent(), adapter, 
							DIALOG_ID_EXAMPLE_CATEGORY_LIST, mExampleResult.getTotal(), list.size());
			mExampleDlg.setListener(this);
			mExampleDlg.show();
			initData(null);
			break;
		case RequestTypeId.QUERY_TEXT_CONTENT_LIST_RING:// 范例内容列表
			QueryTextContentListResult qtResult = (QueryTextContentListResult) result;
			// The reply is cached under the category that is current when it arrives.
			mTextListMap.put(mCurCategoryId, qtResult);
			List<QueryTextContentListResult.TextContentItem> list2 = qtResult.getTextContentList();
			ContentAdapter adapter2 = new ContentAdapter(this, mCurCategoryId, list2);
			adapter2.setListener(this);
			String title = getString(R.string.cur_example_category) + mCurCategoryName;
			mContentDlg = new ListDialog(getParent().getParent(), 
							title, adapter2, DIALOG_ID_EXAMPLE_CONTENT_LIST, 
							qtResult.getTotal(), list2.size());
			mContentDlg.setListener(this);
			mContentDlg.show();
			break;
		case 77:// 保存DIY作品
			if (mSetDef) {
				String text = String.format(getString(R.string.set_diyring_success), 
						getString(R.string.ring), getString(R.string.ring));
				Toast.makeText(this, text,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.save_work_success), 
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 78:// 系统时间
			GetSysTimeResult gsr = (GetSysTimeResult) result;
			saveRingWorkRequest(mRingName, gsr.getSysTime(), true);
			break;
		case ANCHOR_LIST_GETMORE_ID:
			// prevCnt counts display rows. Entries equal to the current anchor stay off the
			// display, but every entry is appended to the server list so the next page offset
			// stays right.
			int prevCnt = mShowAnchorList.size();
			QueryAnchorListResult qaResult = (QueryAnchorListResult) result;
			List<QueryAnchorListResult.AnchorItem> list3 = qaResult.getAnchorList();
			for (int i = 0; i < list3.size(); i++) {
				QueryAnchorListResult.AnchorItem item = list3.get(i);
				if (!item.isTheSame(mCurAnchor)) {
					mShowAnchorList.add(item);
				}
			}
			mAnchorResult.getAnchorList().addAll(list3);
			mAnchorAdapter.notifyDataSetChanged();
			mAnchorDlg.setGetMoreButtonStyle(0);
			mAnchorDlg.update(mAnchorResult.getAnchorList().size(), prevCnt);
			
			if (mImageLoader != null) {
				// Pending picture loads are cancelled, and only the new page is queued before the
				// loader resumes.
				mImageLoader.cancel();
				for (int i = 0; i < list3.size(); i++) {
					QueryAnchorListResult.AnchorItem item = list3.get(i);
					mImageLoader.addUrl(item.mPicUrl, item.mId, 
							FolderMgr.getInstance().getImageName(
									item.mPicUrl, "anchor", item.mId));
				}
				mImageLoader.resume();
			}
			break;
		case BGMUSIC_LIST_GETMORE_ID:
			QueryBGMusicListResult qbResult = (QueryBGMusicListResult) result;
			List<QueryBGMusicListResult.BgMusicItem> list4 = qbResult.getBGMusicList();
			// Instead of appending to the display list, it is rebuilt from the whole merged list
			// so the saved choice stays on top.
			prevCnt = mBGMusicResult.getBGMusicList().size();
			mBGMusicResult.getBGMusicList().addAll(list4);
			
			mShowBgmList.clear();
			mShowBgmList.addAll(mBGMusicResult.getBGMusicList());
			handleBgmListToShow();
			mBgmAdapter.notifyDataSetChanged();
			mBgmDlg.setGetMoreButtonStyle(0);
			mBgmDlg.update(mBGMusicResult.getBGMusicList().size(), prevCnt);
			break;
		case EXAMPLE_REQUEST_GETMORE_ID:
			QueryTextCategoryListResult er = (QueryTextCategoryListResult) result;
			// The merged category list also refreshes the grid.
			prevCnt = mExampleResult.getTextList().size();
			mExampleResult.getTextList().addAll(er.getTextList());
			mExampleDlg.setGetMoreButtonStyle(0);
			mExampleDlg.update(mExampleResult.getTextList().size(), prevCnt);
			initData(null);
			break;
		case TEXT_CONTENT_GETMORE_ID:
			// Appends to the content list cached for the current category, which getMoreItems used
			// as the page offset.
			QueryTextContentListResult save = mTextListMap.get(mCurCategoryId);
			QueryTextContentListResult qtResult2 = (QueryTextContentListResult) result;
			prevCnt = save.getTextContentList().size();
			save.getTextContentList().addAll(qtResult2.getTextContentList());
			mContentDlg.setGetMoreButtonStyle(0);
			mContentDlg.update(save.getTextContentList().size(), prevCnt);
			break;
		}
	}

	private BgmAdapter mBgmAdapter;
	private AnchorAdapter mAnchorAdapter;
	
	/**
	 * At first-launch startup, the label shows without a name, since the default anchor arrives
	 * later with the default-info reply.
	 */
	private String formatCurAnchor(boolean init) {
		String str =  null;
		if (mIsFirstStartApp && init) {
			str = getString(R.string.curanchor);
		} else {
			QueryAnchorListResult.AnchorItem item = DefaultValues.getInstance().getAnchorItem();
			str = (item == null || item.mName == null) ? getString(R.string.nocuranchor) :
				(getString(R.string.curanchor) + item.mName);
		}
		return str;
	}
	
	private void requestBGMusicList(boolean show, int id, int start) {
		QueryBGMusicListRequest request = new QueryBGMusicListRequest();
		request.setStart(start);
		if (id > MINIMUM_REQUEST_ID) {
			request.setRequestTypeId(id);
		}
		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(),
				this);
		if (show) {
			showWaitDlg();
		}
	}

	private String formatCurBGMusic() {
		return mCurBGMusic == null ? 
		(getString(R.string.cur_bgmusic_format) + getString(R.string.ring_donot_have_ring)) :
			(getString(R.string.cur_bgmusic_format) + mCurBGMusic.mName);
	}

	/**
	 * A foreground request goes on mRequestHandler, which dialog cancels abort. A background one
	 * uses mBackReqHandler, which only onDestroy cancels.
	 */
	private void requestExample(boolean showDlg, int id, int start) {
		QueryTextCategoryListRequest request = new QueryTextCategoryListRequest();
		request.setStart(start);
		if (id > MINIMUM_REQUEST_ID) {
			request.setRequestTypeId(id);
		}
		if (showDlg) {
			showWaitDlg();
			mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(),
							this);
		} else {
			mBackReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(),
							this);
		}
	}
	
	/**
	 * The category id is sent as the request's name.
	 */
	private void requestTextContextList(boolean show, int id, String expName, int start) {
		QueryTextContentListRequest request = new QueryTextContentListRequest();
		request.setName(expName);
		request.setStart(start);
		if (id > MINIMUM_REQUEST_ID) {
			request.setRequestTypeId(id);
		}
		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(),
						this);
		if (show) {
			showWaitDlg();
		}
	}
	
	/**
	 * Reloads the saved music, marks the matching entry, and makes mCurBGMusic point to that list
	 * instance. A match at index > 0 moves to the front. A saved item missing from the list
	 * replaces the last entry at the front, so the count stays the same: with [A,B,C], saved B
	 * gives [B,A,C] and saved D gives [D,A,B].
	 */
	private void handleBgmListToShow() {
		int index = -1;
		mCurBGMusic = loadBGMusic();
		for (int i = 0; i < mShowBgmList.size(); i++) {
			QueryBGMusicListResult.BgMusicItem item = mShowBgmList.get(i);
			if (item.isTheSame(mCurBGMusic)) {
				mCurBGMusic = item;
				item.setSelected(true);
				index = i;
			} else {
				item.setSelected(false);
			}
		}
		
		if (index > 0) {
			mShowBgmList.remove(index);
			mShowBgmList.add(0, mCurBGMusic);
		} else if (mCurBGMusic != null && index == -1) {
			if (mCurBGMusic == null) {
				IFlytekLog.e("devtrace", "取已选背景音乐出现异常");
			} else {
				mCurBGMusic.setSelected(true);
				mShowBgmList.remove(mShowBgmList.size() -1);
				mShowBgmList.add(0, mCurBGMusic);
			}
		}
	}
	
	/**
	 * Cells below mShowExampleAmount map to mGridExampleList, and the cell at that index is the
	 * "more" cell that opens the full category dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		List<QueryTextCategoryListResult.TextCategoryItem> expList = mGridExampleList;

		if (pos >= 0 && pos < mShowExampleAmount) {
			onExampleItem(expList.get(pos).mId, expList.get(pos).mName);
		} else if (pos == mShowExampleAmount) {

			onExample(true, MINIMUM_REQUEST_ID);
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		if (result != null) {
			if (!result.requestSuccess()) {
				dismissWaitDlg();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (RequestTypeId.QUERY_DEFAULT_TEXT_LIST_RING == requestTypeId) {
							mCurAnchorTv.setText(formatCurAnchor(false));
							setDefaultRingTxt(false);
						} else if (77 == requestTypeId
								&& result.isNotIflytekRingUser()) {
							Toast.makeText(RingEditActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
							requestLogout();
						} else if (77 == requestTypeId) {
							Toast.makeText(RingEditActivity.this, 
		                    		getString(R.string.system_busy), 
		                    		Toast.LENGTH_SHORT).show();
						} else if (requestTypeId > 0) {
							Toast.makeText(RingEditActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						onHttpRequestSucc(result, requestTypeId);		
					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(RingEditActivity.this, 
							getString(R.string.network_exception_retry_later), 
							Toast.LENGTH_SHORT).show();
				}
			});
			
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId, String err) {
		super.onHttpRequestError(errorCode, requestTypeId, err);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissWaitDlg();
				if (RequestTypeId.QUERY_DEFAULT_TEXT_LIST_RING != requestTypeId) {
					Toast.makeText(RingEditActivity.this, 
							getString(R.string.network_exception_retry_later), 
							Toast.LENGTH_SHORT).show();
				} else {
					mCurAnchorTv.setText(formatCurAnchor(false));
					setDefaultRingTxt(false);
				}
				
			}
		});
		
	}

	@Override
	public void onGetMoreClick(ListDialog dlg, String id) {
		mCurDlg = dlg;
		mDlgId = id;
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(2, 200);
	}
	
	/**
	 * Each page starts at the number of entries already cached. Button style 1 marks loading, and
	 * the success branch or onGetMoreTimeOut sets it back to 0.
	 */
	private void getMoreItems() {
		if (DIALOG_ID_ANCHOR_LIST.equals(mDlgId)) {
			requestAnchorList(false, ANCHOR_LIST_GETMORE_ID, mAnchorResult.getAnchorList().size());
			mCurDlg.setGetMoreButtonStyle(1);
		} else if (DIALOG_ID_BGMUSIC_LIST.equals(mDlgId)) {
			requestBGMusicList(false, BGMUSIC_LIST_GETMORE_ID, mBGMusicResult.getBGMusicList().size());
			mCurDlg.setGetMoreButtonStyle(1);
		} else if (DIALOG_ID_EXAMPLE_CATEGORY_LIST.equals(mDlgId)) {
			requestExample(false, EXAMPLE_REQUEST_GETMORE_ID, mExampleResult.getTextList().size());
			mCurDlg.setGetMoreButtonStyle(1);
		} else if (DIALOG_ID_EXAMPLE_CONTENT_LIST.equals(mDlgId)) {
			QueryTextContentListResult save = mTextListMap.get(mCurCategoryId);
			requestTextContextList(false, TEXT_CONTENT_GETMORE_ID, mCurCategoryId, save.getTextContentList().size());
			mCurDlg.setGetMoreButtonStyle(1);
		}
	}
	
	@Override
	public void onDismiss(String id) {
		if (DIALOG_ID_ANCHOR_LIST.equals(id)) {
			if (mImageLoader != null) {
				mImageLoader.cancel();
			}
		}
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	@Override
	public void onItemComplete(ImageLoader loader, String id, Bitmap bmp) {
		if (bmp != null && id != null) {
			if (mShowAnchorList != null) {
				for (int i = 0; i < mShowAnchorList.size(); i++) {
					QueryAnchorListResult.AnchorItem item = mShowAnchorList.get(i);
					if (id.equals(item.mId)) {
						item.mBitmap = bmp;
						
						if (mAnchorDlg != null && mAnchorDlg.isShow()) {
							mAnchorDlg.update(-1, -1);
						}
						break;
					}
				}
			}
			if (mAnchorResult.getAnchorList() != null) {
				for (int i = 0; i < mAnchorResult.getAnchorList().size(); i++) {
					QueryAnchorListResult.AnchorItem item = mAnchorResult.getAnchorList().get(i);
					if (id.equals(item.mId)) {
						item.mBitmap = bmp;
						break;
					}
				}
			}
		}
	}

	@Override
	public void onCancel(ImageLoader loader) {
	}

	@Override
	public void onError(ImageLoader loader, String id, int err) {
		
	}

	@Override
	public void onComplete(ImageLoader loader) {
		
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		super.onTimeout(dlg, id);
		if (dlg == mBufDialog) {
			PlayerService player = getPlayer();
			if (player != null && mCurPlayeItem != null 
					&& mCurPlayeItem.isTheSameItem(player.getCurrentItem())) {
				player.stop();
			}
			this.setControlEnable(true);
		}
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	@Override
	public void onGetMoreTimeOut(ListDialog dlg, String id) {
		IFlytekLog.e("devtrace", "获取更多超时");
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		dlg.setGetMoreButtonStyle(0);
		Toast.makeText(this, getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoginStatusChanged(boolean isLogin, String caller) {
	}
	/**
	 * Strips the listed ASCII and full-width punctuation, keeps the first five characters, and
	 * adds the stored anchor's name in full-width parentheses. "Hello, friend!" becomes "Hello
	 * friend", then "Hello", then "Hello（name）"; with no stored anchor the name is left out.
	 */
	private String defaultRingNameBulider() {
		String str = mEditText.getText().toString();
		String regEx = "[*`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";  
        Pattern p = Pattern.compile(regEx); 
        String name = null;
        if (str != null) {
        	str = p.matcher(str).replaceAll("").trim();
        	QueryAnchorListResult.AnchorItem item = loadAnchor();
	        String content = str.length() > 5 ? str.substring(0, 5) : str;
	        if (item != null) {
	        	name = content + "（" + item.mName + "）";
	        } else {
	        	name = content;
	        }
        }
        return name;
	}

	@SuppressWarnings("unused")
	private String timeStringBulider(int i) {
		
		// Pads to two digits: 7 gives "07", 12 gives "12".
		return i < 10 ? ("0" + String.valueOf(i)) : String.valueOf(i);
	}
	
	/**
	 * Computes the text that would result from an edit and rejects the edit when TextCounter's
	 * count exceeds the client limit. Outside setDefaultRingTxt, the inserted text is spliced into
	 * the current text: inserting "d" at 3 in "abc" is checked as "abcd". Returning "" inserts
	 * nothing, and returning source accepts the edit unchanged.
	 */
	public class EditTextFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String tmp = source.subSequence(start, end).toString();
			String text = dest.toString();
			if (text != null && !mNotInput) {
				tmp = text.substring(0, dstart) + tmp + text.substring(dend);
			}
			
			int max = ClientVersion.getInstance().getMaxInputWords(RingEditActivity.this);
			
			int count = TextCounter.countTextLength(tmp);
			if (count > max) {
				IFlytekLog.e("devtrace", "文字长度超出时文字的内容："+tmp);
				String err = String.format(
						RingEditActivity.this.getString(R.string.max_input_tip), max);
				Toast.makeText(
						RingEditActivity.this, err, Toast.LENGTH_SHORT).show();
				return "";
			}
			return source;
		}
	}
	
	/**
	 * 播放item
	 * @param item	待播放的item
	 */
	private void playItem(PlayableItem item) {
		
		// The item is recorded before play starts so the first player broadcast already matches
		// it.
		mCurPlayeItem = item;
		getPlayer().play(item);
		showBufDialog();
	}

	/**
	 * 是否是第一次启动程序
	 */
	private boolean isFirstStartApp() {
		
		boolean isFirstStart = App.getInstance().getConfig().isFirstStart();
		return isFirstStart;
	}

	/**
	 * 存储应用已经开启
	 */
	private void saveFirstStartApp() {
		
		SharedPreferences settings = getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(FIRST_START_APP, false);
		editor.commit();
	}

	/**
	 * 设置默认录音稿
	 */
	private void setDefaultRingTxt(boolean init) {
		// mNotInput makes the filter check only the new text while the box is filled; the flag is
		// cleared afterwards so typing is checked against the whole text.
		mNotInput = true;
		mEditText.setText("");
		mEditText.setText(getDefaultRing(init));
		mNotInput = false;
	}
	
	private String getDefaultRing(boolean init) {
		String ring = null;
		/**
		 * 如果是第一次启动应用则为默认为空
		 * 否则优先获取最后一次存储的录音稿，如果录音稿为空则获取默认录音稿
		 */
		if (mIsFirstStartApp && init) {
			ring = null;
		} else {
			ring = loadRingContent();
			if (ring == null) {
				ring = DefaultValues.getInstance().getDefaultRingContent();
			}
			IFlytekLog.e("devtrace", "彩铃文本:" + ring);
		}
		return ring;
	}

	/**
	 * A new dialog is made only when none is showing; its cancel reaches
	 * onCancel(DialogInterface).
	 */
	private void showBufDialog() {
		if (mBufDialog == null ||
				(mBufDialog!= null && !mBufDialog.isShowing())) {
			mBufDialog = new CustomProgressDialog(getParent().getParent(), 60000);
			mBufDialog.setOnCancelListener(this);
			mBufDialog.show();
		}
	}
	
	private void dismissBufDialog() {
		if (mBufDialog != null) {
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}
	
	private boolean isLogin() {
		ConfigInfo config = App.getInstance().getConfig();
		return config != null && config.isLogin();
	}
	
	private void requestCurrentRing() {
		QueryDefRingRequest request = new QueryDefRingRequest();
		mDefRingReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(),
				this);
	}
	
	/**
	 * 存储默认范例分类
	 */
	private void saveExample() {
		// Saving happens only with at least MAX_EXAMPLE_COUNT categories, and each id and name is
		// stored under its index, as in example_id_0 and example_name_0.
		if (mDefaultResult != null) {
			List<QueryTextCategoryListResult.TextCategoryItem> list = mDefaultResult.getCategoryList();
			if (list != null && list.size() >= MAX_EXAMPLE_COUNT) {
				SharedPreferences settings = getSharedPreferences(
						SP_FILE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				for (int i = 0; i < list.size(); i++) {
					QueryTextCategoryListResult.TextCategoryItem item = list.get(i);
					editor.putString(EXAMPLE_ID + i, item.mId);
					editor.putString(EXAMPLE_NAME + i, item.mName);
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * 读取上次存储的范例分类
	 */
	private QueryDefTextListResult loadExample() {
		// Reads back at most mShowExampleAmount pairs and skips an index whose id or name is
		// missing; when none are found, it returns null.
		List<QueryTextCategoryListResult.TextCategoryItem> list = new ArrayList<QueryTextCategoryListResult.TextCategoryItem>();
		int max = mShowExampleAmount;
		SharedPreferences settings = getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		for (int i = 0; i < max; i++) {
			String id = settings.getString(EXAMPLE_ID + i, null);
			String name = settings.getString(EXAMPLE_NAME + i, null);
			if (id != null && name != null) {
				QueryTextCategoryListResult.TextCategoryItem item = new QueryTextCategoryListResult.TextCategoryItem();
				item.mId = id;
				item.mName = name;
				list.add(item);
			}
		}
		QueryDefTextListResult result = null;
		if (list.size() > 0) {
			result = new QueryDefTextListResult();
			result.setCategoryList(list);
		}
		return result;
	}
	
	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Any event while the preview is not the current item returns the editor to its
			// editable state.
			PlayableItem item = getPlayer().getCurrentItem();
			if (mCurPlayeItem == null || !mCurPlayeItem.isTheSameItem(item)) {
				RingEditActivity.this.setControlEnable(true);
				RingEditActivity.this.setPlayerButtonState(false);
			}
			// Only events for one of the three tracked items are handled; events for anything else
			// reset both preview rows.
			if (item != null 
			&& (item.isTheSameItem(mCurPlayeItem) 
					|| item.isTheSameItem(mAnchorPlayItem)
					|| item.isTheSameItem(mBGMusicPlayItem))) {
				String action = intent.getAction();
				if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {
					IFlytekLog.e(TAG, "开始请求URL");
				} else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
					IFlytekLog.e(TAG, "请求URL结束");
				} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
					IFlytekLog.e(TAG, "播放状态改变");
					// Preview events leave the dialogs alone and close the buffer dialog once
					// playing. Anchor and music events refresh only their own row and clear the
					// other's.
					if (item.isTheSameItem(mCurPlayeItem)) {
						RingEditActivity.this.setPlayerButtonState(true);
						mPlayingAnchorPos = -1;
						mPlayingBgmPos = -1;
						if (getPlayer().getPlayState() == PlayState.PLAYING) {
							dismissBufDialog();
						}
					} else if (item.isTheSameItem(mAnchorPlayItem)) {
						RingEditActivity.this.setControlEnable(true);
						RingEditActivity.this.setPlayerButtonState(false);
						mPlayingBgmPos = -1;
						if (mAnchorDlg != null && mAnchorDlg.isShow()) {
							mAnchorAdapter.refreshUI(mPlayingAnchorPos, getPlayer().getPlayState());
						}
						if (mBgmDlg != null && mBgmDlg.isShow()) {
							mBgmAdapter.refreshUI(-1, getPlayer().getPlayState());
						}
					} else {
						RingEditActivity.this.setControlEnable(true);
						RingEditActivity.this.setPlayerButtonState(false);
						mPlayingAnchorPos = -1;
						if (mAnchorDlg != null && mAnchorDlg.isShow()) {
							mAnchorAdapter.refreshUI(-1, getPlayer().getPlayState());
						}
						if (mBgmDlg != null && mBgmDlg.isShow()) {
							mBgmAdapter.refreshUI(mPlayingBgmPos, getPlayer().getPlayState());
						}
					}
				} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
					IFlytekLog.e(TAG, "播放完成");
					
					// Completion clears every tracked item and row, so the next tap on any row or
					// on listen starts afresh.
					mBGMusicPlayItem = null;
					mCurPlayeItem = null;
					mAnchorPlayItem = null;
					mPlayingAnchorPos = -1;
					mPlayingBgmPos = -1;
					
					RingEditActivity.this.setControlEnable(true);
					RingEditActivity.this.setPlayerButtonState(true);
					if (mAnchorDlg != null && mAnchorDlg.isShow()) {
						mAnchorAdapter.refreshUI(-1, PlayState.READY);
					}
					if (mBgmDlg != null && mBgmDlg.isShow()) {
						mBgmAdapter.refreshUI(-1, PlayState.READY);
					}
					
				} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
					IFlytekLog.e(TAG, "播放准备");
					
					// After preparing, the rows are shown as playing and the controls are disabled
					// for any tracked item, so editing stays locked until completion, error or
					// stop.
					dismissBufDialog();
					if (item.isTheSameItem(mCurPlayeItem)) {
						mPlayingAnchorPos = -1;
						mPlayingBgmPos = -1;
						RingEditActivity.this.setPlayerButtonState(true);
					} else if (item.isTheSameItem(mAnchorPlayItem)) {
						RingEditActivity.this.setControlEnable(true);
						RingEditActivity.this.setPlayerButtonState(false);
						mPlayingBgmPos = -1;
						if (mAnchorDlg != null && mAnchorDlg.isShow()) {
							mAnchorAdapter.refreshUI(mPlayingAnchorPos, PlayState.PLAYING);
						}
						if (mBgmDlg != null && mBgmDlg.isShow()) {
							mBgmAdapter.refreshUI(-1, PlayState.PLAYING);
						}
					} else {
						RingEditActivity.this.setControlEnable(true);
						RingEditActivity.this.setPlayerButtonState(false);
						mPlayingAnchorPos = -1;
						if (mAnchorDlg != null && mAnchorDlg.isShow()) {
							mAnchorAdapter.refreshUI(-1, PlayState.PLAYING);
						}
						if (mBgmDlg != null && mBgmDlg.isShow()) {
							mBgmAdapter.refreshUI(mPlayingBgmPos, PlayState.PLAYING);
						}
					}
					
					RingEditActivity.this.setControlEnable(false);
				} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
					IFlytekLog.e(TAG, "播放错误");
					dismissBufDialog();
					
					// Errors clear every tracked item like completion does. The player's error
					// text is preferred, and the toast appears only while the activity is in the
					// foreground.
					mBGMusicPlayItem = null;
					mCurPlayeItem = null;
					mAnchorPlayItem = null;
					mPlayingAnchorPos = -1;
					mPlayingBgmPos = -1;
					
					RingEditActivity.this.setControlEnable(true);
					RingEditActivity.this.setPlayerButtonState(true);
					
					if (mAnchorDlg != null && mAnchorDlg.isShow()) {
						mAnchorAdapter.refreshUI(-1, PlayState.READY);
					}
					if (mBgmDlg != null && mBgmDlg.isShow()) {
						mBgmAdapter.refreshUI(-1, PlayState.READY);
					}
					
					String error = null;
					try {
						error = intent.getStringExtra("playerrordesc");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (error == null) {
						error = RingEditActivity.this.getString(R.string.playback_error);
					}
					if (mActive ) {
						Toast.makeText(RingEditActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				} else if ("com.iflytek.ringdiy.volchenged".equals(action)) {
					IFlytekLog.e(TAG, "音量改变");
				} else if ("com.iflytek.ringdiy.buffering".equals(action)) {
					int percent = intent.getIntExtra("buffervalue", 0);
					IFlytekLog.e(TAG, "正在缓冲：" + percent + "%");
				}
			} else {
				RingEditActivity.this.setControlEnable(true);
				RingEditActivity.this.setPlayerButtonState(false);
				mPlayingAnchorPos = -1;
				mPlayingBgmPos = -1;
			}
		}
	}
	
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// After registration returns OK, the pending condition is checked against the fresh
		// config: 3 needs both DIY and ringtone service, 2 only DIY, 1 only ringtone. If met, the
		// save dialog reopens with the last name. The condition is reset whatever the result.
		super.handleActivityResult(requestCode, resultCode, data);
		// 1、2为彩铃、DIY开通页面的请求码，3为同时需要彩铃和DIY
		if (requestCode == 1
				|| requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				if (mSaveCondition != -1) {
					ConfigInfo config =  App.getInstance().getConfig();
					boolean canSave = false;
					boolean needTip = false;
					if (mSaveCondition == 3) {
						canSave = config.isDiyRingUser() && config.isRingtoneUser();
						needTip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
					} else if (mSaveCondition == 2) {
						canSave = config.isDiyRingUser();
					} else if (mSaveCondition == 1){
						canSave = config.isRingtoneUser();
						needTip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
					}
					if (canSave) {
						showSaveDlg(mRingName);
					} else if (needTip) {
						Toast.makeText(getContext(), config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		mSaveCondition = -1;
	}

	@Override
	public void onDiyRingtoneSuccess(int reqId, BaseRequest request, BaseResult result) {
		if (reqId == 77 && request != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BaseOrderRingRequest req = (BaseOrderRingRequest) request;
					if (req.isOrderRing()) {
						String text = String.format(
								getString(R.string.set_diyring_success),
								getString(R.string.ring),
								getString(R.string.ring));
						Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								getContext(),
								getString(R.string.save_work_success),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			
		}
	}
	
	/**
	 * True when the text equals, ignoring case, the default text or any cached example content,
	 * meaning it was used as an unchanged example; the result goes into the save request's uncheck
	 * flag.
	 */
	private boolean isTextUnCheck(String text) {
		long t = System.currentTimeMillis();
		if (mDefaultResult != null) {
			QueryTextContentListResult.TextContentItem item = mDefaultResult.getTextContent();
			if (item != null) {
				if (text.equalsIgnoreCase(item.mContent)) {
					return true;
				}
			}
		}
		Set<String> keys = mTextListMap.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			
			QueryTextContentListResult qcl = mTextListMap.get(key);
			List<QueryTextContentListResult.TextContentItem> list = qcl
					.getTextContentList();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					QueryTextContentListResult.TextContentItem item = list
							.get(i);
					String content = item.mContent;
					if (text.equalsIgnoreCase(content)) {
						IFlytekLog.e("perftrace",
								"isTextUnCheck用时："
										+ (System.currentTimeMillis() - t));
						return true;
					}
				}
			}
		}
		IFlytekLog.e("perftrace",
				"isTextUnCheck用时：" + (System.currentTimeMillis() - t));
		return false;
	}

	@Override
	public void onDiyNeedLogin(String loginType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				login();
			}
		});
	}

	@Override
	public void onNeedRegRingtoneUser(final int type, final String tip) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RingFrameActivityGroup framework =
						(RingFrameActivityGroup) getParent().getParent();
				mSaveCondition = type;
				if (type == 3) {
					ConfigInfo config = App.getInstance().getConfig();
					if (config.isNeedOpenOnOfficeWebsite()) {
						ClientVersion version = ClientVersion.getInstance();
						if (!version.canOpenDiyIfNotRingUserNoInterface()) {
							mSaveCondition = -1;
							Toast.makeText(getContext(), config.getOpenRingTypeDesc(),
									Toast.LENGTH_LONG).show();
						} else {
							framework.gotoRegisterDiyActivity(2);
						}
					} else {
						if (tip != null) {
							Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
						}
						framework.gotoRegisterDiyActivity(3);
					}
				} else if (type == 2) {
					if (tip != null) {
						Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
					}
					framework.gotoRegisterDiyActivity(2);
				} else {
					if (tip != null) {
						Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
					}
					framework.gotoRegisterRingtoneActivity();
				}
			}
		});
	}

	@Override
	public void onDiyTipError(final String err) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onStartUpload(String fileName) {
	}

	@Override
	public void onDownloadRing(String input) {
		String content = mEditText.getText().toString();
		if (content == null || "".equals(content.trim())) {
			String str = String.format(getString(R.string.inputnameagain), 
					getString(R.string.ring));
			Toast.makeText(this, str,
					Toast.LENGTH_SHORT).show();
		} else {
			if (input == null || "".equals(input.trim())) {
				Toast.makeText(getContext(), "请输入文件名", Toast.LENGTH_LONG).show();
			} else {
				mRingName = input + ".mp3";
				if (mSaveDlg != null) {
					mSaveDlg.dismiss();
				}
				RingringBussness bussness = BussnessFactory.getInstance().getRingringBussness();
				bussness.setListener(this);
				bussness.setUrlParser(new RingringBussness.OnParseUrlFromResult() {
					
					@Override
					public String parseUrlFromResult(BaseResult result) {
						String url= null;
						if (result instanceof DiyRingTTSResult) {
							DiyRingTTSResult r = (DiyRingTTSResult) result;
							url = r.getAudioUrl();
						}
						return url;
					}
				});
				bussness.setOnDownloadListener(this);
				DiyRingTTSRequest request = new DiyRingTTSRequest();
				request.setTextContent(content);
				request.setAnchorId(getCurAnchorID());
				request.setBGMusicUrl(getCurBGMusicUrl());
				bussness.download(getContext(), request);
			}
		}
	}

	@Override
	public void onDownloadLogin() {
		// Like onSave, login is followed by reopening the save dialog in onResume.
		mSaveWork = true;
		login();
	}

	@Override
	public void onNeedRegRingtone(final int type) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				RingFrameActivityGroup framework =
						(RingFrameActivityGroup) getParent().getParent();
				mSaveCondition = type;
				if (type == 3) {
					ConfigInfo config = App.getInstance().getConfig();
					if (config.isNeedOpenOnOfficeWebsite()) {
						ClientVersion version = ClientVersion.getInstance();
						if (!version.canOpenDiyIfNotRingUserNoInterface()) {
							mSaveCondition = -1;
							Toast.makeText(getContext(), config.getOpenRingTypeDesc(),
									Toast.LENGTH_LONG).show();
						} else {
							framework.gotoRegisterDiyActivity(2);
						}
					} else {
						framework.gotoRegisterDiyActivity(3);
					}
				} else if (type == 2) {
					framework.gotoRegisterDiyActivity(2);
				} else {
					framework.gotoRegisterRingtoneActivity();
				}
			}
		});
	}

	/**
	 * State of the single running download; stopDownload and the download callbacks clear it.
	 */
	private WebMusicItem mItem;
	private WebMusicDownload mWebDownload;
	private Thread mDownloadThread;
	private DownloadProgressDialog mDownProgressDlg;
	
	@Override
	public void onDownloadTipError(final String err) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onDownloadRingring(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomAskDialog dlg = new CustomAskDialog(getContext(), null);
				dlg.setListner(new CustomAskDialog.OnCustomAskDialogListener() {
					@Override
					public void onAskDlgConfirm() {
						download(url);
					}

					@Override
					public void onAskDlgCancel() {

					}
				});
				dlg.show();
			}
		});
	}

	private void download(String url) {
		// A network type of -1 is treated as no connection. The file is written under the ringtone
		// directory by WebMusicDownload on its own non-daemon thread, with the listener set before
		// the thread starts.
		if (-1 == ConnectionMgr.getInstance(this).getCurrentNetworkType()) {
			Toast.makeText(this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
		} else if (FolderMgr.getInstance().isExternalStorageAvailabl()) {
			showWaitDlg(-1);
			
			String fileName = mRingName;
			
			mItem = new WebMusicItem();
			mItem.setFileDownloadUrl(url);
			mItem.setFileName(fileName);
			mWebDownload = new WebMusicDownload(mItem, this, FolderMgr.getInstance().getRingringBaseDir());
			mDownloadThread = new Thread(mWebDownload);
			mWebDownload.setDownloadInfoListener(this);
			mDownloadThread.setDaemon(false);
			mDownloadThread.start();
		} else {
			Toast.makeText(this, getString(R.string.please_insert_sdcard), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onProgress(WebMusicItem mDownloadItemInfo) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (mDownProgressDlg != null 
						&& mItem != null) {
					IFlytekLog.e("devtrace", 
							"下载进度刷新" + mItem.getCurrentDownloadingSize() + "，" 
							+ mItem.getFileLength());
					mDownProgressDlg.onProgressChanged(
							mItem.getCurrentDownloadingSize(),
							mItem.getFileLength()
							);
				}
			}

		});
	}

	@Override
	public void onError() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A failed download's partial file is deleted and the item forgotten before both
				// dialogs close.
				if (mItem != null) {
					String path = FolderMgr.getInstance().getRingringBaseDir() + mItem.getFileName();
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
					mItem = null;
					IFlytekLog.e("devtrace", "置空mItem");
				}
				dismissWaitDlg();
				if (mDownProgressDlg != null) {
					mDownProgressDlg.dismiss();
				}
				String tip = "下载出错";
				Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
			}

		});
	}

	@Override
	public void onSdcardSpaceError() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mItem != null) {
					mItem = null;
				}
				if (mDownProgressDlg != null) {
					mDownProgressDlg.dismiss();
				}
				Toast.makeText(getContext(), getString(R.string.please_check_sd), Toast.LENGTH_SHORT).show();
			}

		});
	}

	@Override
	public void onProgressMax() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				IFlytekLog.e("somusic", "onProgressMax");
				dismissWaitDlg();
				showDownloadProgressDlg();
				if (mItem != null) {
					IFlytekLog.e("devtrace", "下载文件总大小更新" + mItem.getFileLength());
					mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());
				}
			}
		});
	}

	@Override
	public void onDownloadCompleted() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A finished file is set as the phone ringtone, titled without its extension:
				// "ring.mp3" gives "ring". A name whose only dot is the first character keeps its
				// full name.
				if (mDownProgressDlg != null) {
					mDownProgressDlg.dismiss();
					mDownProgressDlg = null;
				}
				if (mItem != null) {
					String fileName = mItem.getFileName();
					File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
					if (file.exists()) {
						int pos = fileName.lastIndexOf('.');
						if (pos > 0) {
							fileName = fileName.substring(0, pos);
						}
						
						boolean b = RingtoneManagerEnhanced.setRingtone(getContext(), file.getAbsolutePath(), fileName);
						if (b) {
							Toast.makeText(getContext(), getString(R.string.set_ringring_success), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getContext(), getString(R.string.set_ringring_failed), Toast.LENGTH_LONG).show();
						}
					}
					mItem = null;
				}
				
			}

		});
	}
	private void showDownloadProgressDlg() {
		mDownProgressDlg = new DownloadProgressDialog(getContext());
		mDownProgressDlg.setOnDownProgressDialogListener(this);
		mDownProgressDlg.show();
	}

	@Override
	public void onDownProgressDialogCancel() {
		
		stopDownload();
		if (mItem != null) {
			String name = mItem.getFileName();
			IFlytekLog.e(TAG, "要删除的文件名：" + name);
			if (mItem.getDownloadProgress() < 100) {
				File f = new File(FolderMgr.getInstance().getRingringBaseDir() + name);
				if (f.exists()) {
					f.delete();
				}
			}
			mItem = null;
		}
		
	}
	
	/** Stops the ring download and its thread; what was written stays. */
	private void stopDownload() {
		// Both references are cleared, so a second call does nothing.
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}
	}
	
	/**
	 * Scales anchor pictures by one ratio: the larger of the screen width over the base width and
	 * the screen height over the base height. A 720x1280 screen gives 720/480 = 1.5 and 1280/854 ≈
	 * 1.499, so 1.5. The ratio stays -1 when a base size is not positive.
	 */
	public class MyImageProcessor implements ImageLoader.ImageProcessor {

		private float mRatio = -1;
		
		public MyImageProcessor(int baseWidth, int baseHeight) {

			if (baseWidth > 0 && baseHeight > 0) {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				
				float xRatio = ((float)width) / baseWidth;
				float yRatio = ((float)height) / baseHeight;
				
				if (width < baseWidth) {
					mRatio = xRatio >= yRatio ? xRatio : yRatio;
				} else {
					mRatio = xRatio >= yRatio ? xRatio : yRatio;
				}
			}
		}
		
		@Override
		public Bitmap processImage(Bitmap src) {

			// Both axes use the same ratio, so the picture keeps its aspect.
			return BitmapStretcher.getStretchBitmap(src, mRatio, mRatio);
		}
	}
	
}
