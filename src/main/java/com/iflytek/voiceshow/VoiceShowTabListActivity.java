/*
 * Shows a pull-to-refresh list of scripts and handles each row's actions: audio preview, up and
 * down votes, collecting, editing, sharing, sing-along templates, and setting a script as a color
 * ring or a phone ring. Row taps arrive through the adapter listener, and playback goes through
 * the player held by the parent activity group, whose broadcasts return through an inner receiver
 * that keeps the adapter's play highlight and the buffering dialog in step. Ring actions that need
 * an account first send the user to login or registration, store the pending command and condition
 * in fields, and resume them in handleActivityResult. A phone ring download runs on its own thread
 * and reports through listener callbacks that are moved onto the UI thread. Subclasses supply the
 * list request, the result saving and the preference file for the last-update time.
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
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.control.PullToRefreshListView;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.control.dialog.ListSelectedDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListRequest;
import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult;
import com.iflytek.http.protocol.scriptlist.ScriptAdditionalInfo;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.http.protocol.setringbyid.SetColorRingByIDRequest;
import com.iflytek.http.protocol.setringringbyid.SetRingringByIDRequest;
import com.iflytek.http.protocol.setringringbyid.SetRingringByIDResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.UrlMusicItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.TimeUtil;
import com.iflytek.voiceshow.bussness.AnchorListDialogHelper;
import com.iflytek.voiceshow.bussness.BussnessFactory;
import com.iflytek.voiceshow.bussness.RegisterBussnessJumpHelper;
import com.iflytek.voiceshow.bussness.RingringBussness;
import com.iflytek.voiceshow.bussness.RingtoneBussness;
import com.iflytek.voiceshow.collect.ScriptCollectManager;
import com.iflytek.voiceshow.data.ScriptActSelectedItem;
import com.iflytek.voiceshow.data.ScriptDataShareManager;
import com.iflytek.voiceshow.data.ScrpitContextMenuListParser;
import com.iflytek.voiceshow.data.SingTTSMelodyCache;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.LoginHelper;
import com.iflytek.voiceshow.helper.ScriptOptSyncManager;
import com.iflytek.voiceshow.helper.SquareImageStrechHelper;
import com.iflytek.voiceshow.opt.ScriptOptList;
import com.iflytek.voiceshow.opt.ScriptOptRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements every listener the screen's parts call back into (adapter rows, list refresh,
 * dialogs, HTTP, ring business flows, image loading, file download), so all callbacks meet in this
 * one activity and share its fields.
 */
public class VoiceShowTabListActivity extends BaseListActivity implements
        ScriptInfoAdapter.OnRingItemClickListener, PullToRefreshListView.OnRefreshListener,
        DialogInterface.OnCancelListener,
        HttpRequestListener, CustomProgressDialog.OnTimeoutListener,
        RingtoneBussness.OnRingtoneBussnessListener,
        RingringBussness.OnRingringBussnessListener, RingringBussness.OnDownloadRingringListener,
        ImageLoader.OnImageLoaderListener, WebMusicDownload.DownloadInfoListener,
        DownloadProgressDialog.OnDownProgressDialogListener,
        ScriptOptSyncManager.OnScriptListSyncListener,
        DropDownToRefreshListView.OnRefreshListener {
    public static final String TAG = "VoiceShowTabListActivity";
    /**
     * Command codes kept in mCmd so handleActivityResult knows which ring action to resume after a
     * login or registration screen returns.
     */
    private static final int CMD_DOWNLOAD_RINGRING = 1;
    private static final int CMD_ORDER_COLOR_RING = 2;
    /**
     * Width and height handed to SquareImageStrechHelper when avatar images are processed in
     * startImageLoader.
     */
    private static final int DEFAULT_HEIGHT = 800;
    private static final int DEFAULT_WIDTH = 480;
    public static final String RINGITEM_LIST = "ringitem_list";
    protected VoiceShowFrameworkActivityGroup mRootParent = null;
    protected List<ScriptInfo> mDataList = new ArrayList<ScriptInfo>();
    protected ScriptInfoAdapter mAdapter = null;
    private AnchorListDialogHelper.PlayerEventReceiver mEventReceiver;
    /**
     * Script whose ring action is in progress; it must survive a trip to login or registration so
     * handleActivityResult can finish the action on it. Text and TTS scripts clear it at once
     * because the anchor dialog takes over.
     */
    protected ScriptInfo mCurScript = null;
    protected BaseRequestHandler mRequestHandler = null;// 脚本列表普通请求句柄
    protected BaseRequestHandler mReqForeHandler = null;// 脚本列表前置请求（模板列表）
    protected ScriptPlayerEventReceiver mPlayerEventListener;
    protected ScriptDataShareManager mScriptDataShareManager = null;
    protected ImageLoader mImageLoader = null;// 头像加载类
    private WebMusicDownload mWebDownload;
    private DownloadProgressDialog mDownProgressDlg;
    private AnchorListDialogHelper mAnchorListHelper;// 选择主播对话框助手
    private WebMusicItem mItem;
    private Thread mDownloadThread;
    /**
     * Item this screen last gave to the player; the receiver compares it with the player's current
     * item to decide whether a broadcast concerns this list.
     */
    protected PlayableItem mCurPlayItem;
    protected CustomProgressDialog mBufDialog;
    /**
     * Both paths are set only while a stream is being cached: the final cache file and its ".tmp"
     * twin, which is renamed to the final name on streamdata_end.
     */
    private String mAudioFilePath;
    private String mTempFilePath;
    /**
     * Row index highlighted as playing, or -1 when nothing from this list is playing.
     */
    private int mCurPlayIndex = -1;
    /**
     * Registration condition saved until a result returns: -1 means the pending action only waited
     * for login, and 1, 2 or 3 select which account checks handleActivityResult makes.
     */
    private int mSaveCondition = -1;
    /**
     * Pending command, either CMD_DOWNLOAD_RINGRING or CMD_ORDER_COLOR_RING, or -1 when nothing
     * waits for a result.
     */
    private int mCmd = -1;
    private ScriptOptList mOptCollectManager = null;
    private ScriptCollectManager mCollectMgr = null;// 收藏脚本的管理
    /**
     * Row whose sing-along request is pending; onSingTTSList reads it once the template list is
     * known, whether from the cache or from the network.
     */
    private int mSingTTSIndex = -1;

    private String mLastUpdate;// 上次更新时间

    /**
     * Menu items parsed on the last long click; kept in a field so the selection listener can look
     * up the chosen item by position.
     */
    private ArrayList<ScriptActSelectedItem> mContextMenuItemList = null;
    /**
     * Delays playback: playUrlItem drops any queued message and posts a new one 300 ms later, so
     * only the last of several quick taps reaches the player. arg1 set to 1 means the buffering
     * dialog is shown.
     */
    private Handler mPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayableItem item = (PlayableItem) msg.obj;
                    boolean show = msg.arg1 == 1;
                    // Runs on the UI thread because it shows a dialog and drives the player.
                    playItem(item, show);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sharing manager is fetched before initData so subclass setup can use it.
        super.onCreate(savedInstanceState);
        mScriptDataShareManager = ScriptDataShareManager.getInstance();
        // The parent must be a VoiceShowFrameworkActivityGroup; any other host makes this cast
        // throw ClassCastException.
        mRootParent = (VoiceShowFrameworkActivityGroup) getParent();

        initData();

        registerBroadcast();
        mOptCollectManager = ScriptOptList.getInstance(this);
        mCollectMgr = ScriptCollectManager.getInstance(mRootParent);
        // The anchor helper and its receiver are built only while no receiver exists, so they are
        // set up once per activity.
        if (mEventReceiver == null) {
            mAnchorListHelper = new AnchorListDialogHelper();
            mEventReceiver = mAnchorListHelper.registerBroadcast(this);
        }
        // Registers for count syncs; onDestroy removes this listener again, so the two calls must
        // stay paired.
        ScriptOptSyncManager.getInstance(getContext()).addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts avatar loading that onPause cancelled.
        resumeImageLoader();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // 更新主播列表
        if (mAnchorListHelper != null) {
            mAnchorListHelper.update();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseImageLoader();// 头像图片处理停止
    }

    /**
     * Tears down in order: the sync listener, the player receiver, the list request and any ring
     * download (with its partial file), then the image loader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScriptOptSyncManager.getInstance(getContext()).removeListener(this);
        unRegisterBroadcast();
        cancelRequest();
        onDownProgressDialogCancel();
        destroyImageLoader();// 头像图片处理销毁

        PlayerService player = VoiceShowFrameworkActivityGroup
                .getStaticPlayer();
        if (player != null) {
            PlayableItem item = player.getCurrentItem();
            // The player is shared with other screens, so it is stopped only when its current item
            // is the one this list started.
            if (mCurPlayItem != null && mCurPlayItem.isTheSameItem(item)) {
                player.stop();
                onPlayerStopped();
            }
        }
    }

    /**
     * Hook for subclasses, run from onCreate before the broadcasts are registered; empty here.
     */
    @Override
    protected void initData() {
    }

    /**
     * Binds the adapter to mDataList itself, so a subclass that fills that list and notifies the
     * adapter shows new rows. Then the saved refresh time is shown and avatars for the rows
     * already present start loading.
     */
    @Override
    protected void initPullList() {
        mAdapter = new ScriptInfoAdapter(this, mDataList);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        loadLastUpdate();
        startImageLoader();
    }

    /**
     * Called from onRefresh; empty here, so a pull does nothing until a subclass fetches scripts.
     */
    public void requestNewScript() {
    }

    public PlayerService getPlayer() {
        return VoiceShowFrameworkActivityGroup.getStaticPlayer();
    }

    /**
     * A new dialog is made only when none is showing, so repeated calls never stack dialogs. Its
     * 60000 timeout is passed to CustomProgressDialog, and cancelling it reaches onCancel, which
     * stops the player.
     */
    public void showBufDialog() {
        if (mBufDialog == null || (mBufDialog != null && !mBufDialog.isShowing())) {
            mBufDialog = new CustomProgressDialog(this, 60000);
            mBufDialog.setOnCancelListener(this);
            mBufDialog.show();// 显示进度条
        }
    }

    public void dismissBufDialog() {
        if (mBufDialog != null) {
            // Nulled so the next showBufDialog builds a fresh dialog.
            mBufDialog.dismiss();
            mBufDialog = null;
        }
    }

    public int getUrlItemId() {
        return -1;
    }

    /**
     * Cancels only the list request; the template request in mReqForeHandler is cancelled by its
     * own wait dialog.
     */
    private void cancelRequest() {
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }

    /**
     * The null check keeps a second call from registering the receiver twice. The actions are the
     * player's start, state, completion, preparation, error, volume, buffering and stream-end
     * events.
     */
    private void registerBroadcast() {
        if (mPlayerEventListener == null) {
            mPlayerEventListener = new ScriptPlayerEventReceiver();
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
     * Turns player broadcasts into onPlayerStarted and onPlayerStopped calls so the highlighted
     * row and the buffering dialog follow real playback.
     */
    private class ScriptPlayerEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService player = VoiceShowFrameworkActivityGroup
                    .getStaticPlayer();

            // With no player or no action the screen cannot tell what is playing, so the highlight
            // and the buffering dialog are cleared.
            if (player == null || action == null) {
                onPlayerStopped();
                return;
            }

            PlayableItem item = player.getCurrentItem();

            // 特殊广播处理
            if (mCurPlayItem == null || item == null) {
                onPlayerStopped();
                return;
            }

            // 普通广播处理
            if ("com.iflytek.ringdiy.requesturl.start".equals(action)
                    || "com.iflytek.ringdiy.requesturl.end".equals(action)) {
                // 请求URL的广播不做处理
            } else if ("com.iflytek.ringdiy.playstatechanged"
                    .equals(action)) {
                // Only PLAYING of this list's own item marks the row as started; other states,
                // pause included, leave the highlight as it is.
                PlayState state = player.getPlayState();
                if (state == null) {
                    onPlayerStopped();
                    return;
                }

                switch (state) {
                    case PLAYING:
                        if (mCurPlayItem.isTheSameItem(item)) {
                            onPlayerStarted();
                        }
                        break;
                    default:
                        break;

                }
            } else if ("com.iflytek.ringdiy.playbackcomplete"
                    .equals(action)) {
                // Completion clears the highlight whichever item finished.
                onPlayerStopped();
            } else if ("com.iflytek.ringdiy.playbackprepare"
                    .equals(action)) {
                if (mCurPlayItem.isTheSameItem(item)) {
                    onPlayerStarted();
                }
            } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
                IFlytekLog.e("dev_two", "播放出错");
                if (mCurPlayItem.isTheSameItem(item)) {
                    String desc = intent
                            .getStringExtra("playerrordesc");
                    // A missing or blank description from the player falls back to a fixed
                    // message.
                    if (desc == null || desc.trim().length() <= 0) {
                        desc = "播放出错";
                    }
                    Toast.makeText(VoiceShowTabListActivity.this, desc,
                            Toast.LENGTH_SHORT).show();
                    mCurPlayItem = null;
                }
                onPlayerStopped();
            } else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
                // Both paths are set only by onPlayRingAudio when it streams an uncached URL. The
                // old cache file is deleted, the finished ".tmp" file takes its name, and both
                // paths are cleared so a later stream-end cannot rename again.
                if (mAudioFilePath != null && mTempFilePath != null) {
                    File audioFile = new File(mAudioFilePath);
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }
                    File file = new File(mTempFilePath);
                    if (file.exists()) {
                        file.renameTo(audioFile);
                    }
                    mAudioFilePath = null;
                    mTempFilePath = null;
                }
            }
        }
    }

    /**
     * The highlight changes at once so the row responds to the tap, while the player call waits
     * for the delayed handler message.
     */
    private void playUrlItem(int position, UrlMusicItem item, boolean show) {
        mCurPlayIndex = position;
        IFlytekLog.e("dev_one", "1 set to " + position);
        mAdapter.setPlayIndex(position);

        // Dropping all queued messages means a tap on row 2 followed within 300 ms by a tap on row
        // 5 plays only row 5.
        mPlayHandler.removeCallbacksAndMessages(null);
        Message msg = new Message();
        msg.obj = item;
        msg.arg1 = 0;
        if (show) {
            msg.arg1 = 1;
        }
        mPlayHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * mCurPlayItem is set before play() so broadcasts raised during the call can already be
     * matched to this item.
     */
    private void playItem(PlayableItem item, boolean show) {
        mCurPlayItem = item;
        getPlayer().play(mCurPlayItem);
        if (show) {
            showBufDialog();// 显示缓冲进度框
        }
    }

    /**
     * Rebuilds the avatar loader for the current rows: any old loader is cleared, and one URL is
     * queued per script that has author info, keyed by script id, with a local file name derived
     * from the URL's MD5. Call it again after mDataList changes to load the new rows.
     */
    protected void startImageLoader() {
        if (mImageLoader != null) {
            mImageLoader.clear();
        }

        mImageLoader = new ImageLoader(getContext());
        mImageLoader.addOnImageLoaderListener(this);
        SquareImageStrechHelper processor = new SquareImageStrechHelper(this,
                DEFAULT_WIDTH, DEFAULT_HEIGHT,
                R.drawable.auther_img);
        mImageLoader.setImageProcessor(processor);
        List<ScriptInfo> list = mDataList;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ScriptInfo item = list.get(i);
            BaseUserInfo userInfo = item.getAuthorInfo();
            if (userInfo != null) {
                String picName = FolderMgr.getInstance().getImageNameByMD5(
                        userInfo.mIconUrl, "script_auther_img", "");
                // Keyed by script id so onItemComplete can find the row the bitmap belongs to.
                mImageLoader.addUrl(userInfo.mIconUrl, item.getId(), picName);
            }
        }
        mImageLoader.load();
    }

    /**
     * Cancels loading while the screen is hidden; onResume calls resume on the same loader.
     */
    protected void pauseImageLoader() {
        if (mImageLoader != null) {
            mImageLoader.cancel();
        }
    }

    protected void resumeImageLoader() {
        if (mImageLoader != null) {
            mImageLoader.resume();
        }
    }

    protected void destroyImageLoader() {
        if (mImageLoader != null) {
            mImageLoader.clear();
        }
    }

    /**
     * Resets the row index to -1, removes the highlight and closes the buffering dialog; the
     * adapter check allows calls before initPullList has run.
     */
    private void onPlayerStopped() {
        mCurPlayIndex = -1;
        if (mAdapter != null) {
            IFlytekLog.e("dev_one", "2 set to -1");
            mAdapter.setPlayIndex(-1);
        }
        dismissBufDialog();
    }

    /**
     * Re-applies the index set by playUrlItem; unlike onPlayerStopped it needs the adapter to
     * exist.
     */
    private void onPlayerStarted() {
        IFlytekLog.e("dev_one", "3 set to " + mCurPlayIndex);
        mAdapter.setPlayIndex(mCurPlayIndex);
        dismissBufDialog();
    }

    /**
     * Clearing mSaveCondition makes handleActivityResult treat the coming result as a login and
     * check isLogin; mCmd keeps the value the caller set. Two intents are prepared, one per login
     * screen, both with request code 1, and LoginHelper picks between them.
     */
    private void login() {
        mSaveCondition = -1;
        Intent wo = new Intent(getContext(), ClientLoginActivity.class);
        wo.putExtra("tag_request_code", 1);

        Intent mobile = new Intent(getContext(), MOLoginActivity.class);
        mobile.putExtra("tag_request_code", 1);

        LoginHelper helper = new LoginHelper();
        helper.login((Activity) getContext(), wo, mobile, 1);
    }

    /**
     * @param type
     *            1设彩铃 2设手机振铃
     */
    private void setTextRingring(ScriptInfo item, int type) {
        // Type 1 sets a color ring and 2 a phone ring; onSelectAnchor passes 0. The anchor dialog
        // helper carries the rest of the flow.
        mAnchorListHelper.show((Activity) getContext(), item, type);
    }

    /**
     * 通过id订购彩铃
     */
    private void orderColorRingByID(ScriptInfo item) {
        // Results of the order come back to this activity through the OnRingtoneBussnessListener
        // methods such as onOrderRingtoneSuccess and onNeedRegRingtoneUser.
        RingtoneBussness bussness = BussnessFactory.getInstance().getRingtoneBussness(null);
        bussness.setListener(this);// 设置脚本业务监听者为Activity
        SetColorRingByIDRequest request = new SetColorRingByIDRequest();// 订购彩铃请求
        request.setCaller(App.getInstance().getConfig().getCaller());
        request.setId(item.getId());
        request.setUnCheck(item.isUnCheck());
        String name = item.getScriptName();
        // A null or blank script name becomes a fixed prefix followed by the current millisecond
        // clock, so the order always has a name.
        if (name == null || "".equalsIgnoreCase(name.trim())) {
            name = "我的彩铃" + System.currentTimeMillis();
        }
        request.setName(name);
        bussness.order(this, request);
    }

    /**
     * 通过id设置手机振铃
     */
    private void setRingringByID(ScriptInfo item) {
        // Asks the server for the ring's URL by script id; once the business layer has the URL it
        // calls onDownloadRingring, which starts the file download.
        RingringBussness bussness = BussnessFactory.getInstance().getRingringBussness();
        bussness.setListener(this);// 设置脚本业务监听者为Activity
        bussness.setUrlParser(new RingringBussness.OnParseUrlFromResult() {

            @Override
            public String parseUrlFromResult(BaseResult result) {
                String url = null;
                // Any result that is not a DiyRingTTSResult yields a null URL.
                if (result instanceof DiyRingTTSResult) {
                    DiyRingTTSResult diyRingTTSResult = (DiyRingTTSResult) result;
                    url = diyRingTTSResult.getAudioUrl();
                }
                return url;
            }
        });// 设置下载彩铃的url解析类
        ConfigInfo config = App.getInstance().getConfig();
        bussness.setOnDownloadListener(this);// 设置下载振铃链接监听者
        String name = item.getScriptName();
        if (name == null || "".equalsIgnoreCase(name.trim())) {
            name = "我的彩铃" + System.currentTimeMillis();
        }
        SetRingringByIDRequest request = new SetRingringByIDRequest(name);// 订购振铃请求
        request.setId(item.getId());
        request.setCaller(config.getCaller());
        request.setUnCheck(item.isUnCheck());
        // 设置url解析类
        bussness.setUrlParser(new RingringBussness.OnParseUrlFromResult() {

            @Override
            public String parseUrlFromResult(BaseResult result) {
                String url = null;
                // Assumes the result is a SetRingringByIDResult; any other type throws
                // ClassCastException here.
                SetRingringByIDResult ringringResult = (SetRingringByIDResult) result;
                url = ringringResult.getUrl();
                return url;
            }
        });
        bussness.download(this, request);
    }

    // ////////////WebMusicDownload.DownloadInfoListener////////////

    private void showDownloadProgressDlg() {
        // A new dialog is built on every call, and its cancel reaches onDownProgressDialogCancel,
        // which stops the download and deletes the partial file.
        mDownProgressDlg = new DownloadProgressDialog(this);
        mDownProgressDlg
                .setOnDownProgressDialogListener(VoiceShowTabListActivity.this);
        mDownProgressDlg.show();
    }

    private boolean isConfigRequestSuccess() {
        return true;
    }

    /**
     * One method serves both PullToRefreshListView and DropDownToRefreshListView, whose refresh
     * listeners share this signature. The parent's title mode is set before the subclass request
     * is sent.
     */
    @Override
    public void onRefresh() {
        ((VoiceShowFrameworkActivityGroup) getContext())
                .setTitleMode(5);
        requestNewScript();
    }

    /**
     * Receives cancels from the buffering dialog and from the download wait dialog, which is given
     * this activity as its cancel listener. Only the buffering dialog stops the player; the list
     * request is cancelled in every case.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (dialog.equals(mBufDialog)) {
            PlayerService player = getPlayer();
            if (player != null) {
                player.stop();
                onPlayerStopped();
            }
        }
        cancelRequest();
    }

    /**
     * A vote is recorded only when the script has none yet: an up record is queued with the sync
     * manager, the vote list is saved and the row animates. An earlier up or down vote gets a
     * toast instead, and out-of-range positions are ignored.
     */
    @Override
    public void onEavlGood(int position) {

        if (position >= 0 && position < mDataList.size()) {
            ScriptInfo item = mDataList.get(position);
            String id = item.getId(); // 脚本的ID
            int opt = mOptCollectManager.getOptStatus(id); // 是否点赞的记录

            if (opt == ScriptOptRecord.OPT_NONE) {// 既没点赞也没点踩
                ScriptOptRecord record = new ScriptOptRecord(
                        id, ScriptOptRecord.OPT_UP);// 创建点赞的记录
                ScriptOptSyncManager.getInstance(getContext()).addRecord(record);
                mOptCollectManager.save(this);

                mAdapter.setEvalGoodAnim(position);
                mAdapter.notifyDataSetChanged();
            } else if (opt == ScriptOptRecord.OPT_DOWN) {// 已点踩，提示不能赞
                Toast.makeText(this, R.string.you_have_down_cannot_up,
                        Toast.LENGTH_LONG).show();
            } else {
                // 已经点过赞了，不能再赞了
                Toast.makeText(this, R.string.you_have_up_cannot_up_again,
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Mirrors onEavlGood with a down record; here the animation starts before the record is queued
     * and saved.
     */
    @Override
    public void onEvalBad(int position) {
        if (position >= 0 && position < mDataList.size()) {
            ScriptInfo item = mDataList.get(position);
            String id = item.getId();
            int opt = mOptCollectManager.getOptStatus(id);

            if (opt == ScriptOptRecord.OPT_NONE) {// 既没点赞，也没点踩
                mAdapter.setEvalBadAnim(position);
                mAdapter.notifyDataSetChanged();
                ScriptOptRecord record = new ScriptOptRecord(
                        id, ScriptOptRecord.OPT_DOWN);// 创建点踩的记录
                ScriptOptSyncManager.getInstance(getContext()).addRecord(record);
                mOptCollectManager.save(this);
            } else if (opt == ScriptOptRecord.OPT_DOWN) {// 已点踩，不能再踩
                Toast.makeText(this, R.string.you_have_down_cannot_down_again,
                        Toast.LENGTH_LONG).show();
            } else {
                // 已经赞过了，不能再踩
                Toast.makeText(this, R.string.you_have_up_cannot_down,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 脚本点击收藏功能
     */
    @Override
    public void onCollectRing(int position) {
        // The client's context-menu support decides the behaviour. Without it a tap toggles: it
        // collects with an animation or removes with an animation. With it a tap can only collect,
        // shows a toast, and reports an already collected script without removing it.
        ScriptInfo item = mDataList.get(position);// 列表中点击了相应的脚本
        boolean isSupport = ClientVersion.getInstance()
                .isSupportScriptItemContextMenu();
        if (!mCollectMgr.isCollected(item)) {// 判断是否没收藏，没收藏就去保存到本地
            IFlytekLog.e("hhhhh", "收藏：myid=" + item.getId());
            ScriptInfo cmpItem = new ScriptInfo(item);

            ScriptOptSyncManager.getInstance(getContext()).addCollectItem(cmpItem);
            // 展示收藏动画
            if (!isSupport) {
                mAdapter.setCollectAnim(position, true);
            } else {
                Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        } else {// 已在收藏列表中
            if (!isSupport) {
                ScriptOptSyncManager.getInstance(getContext()).removeCollectItem(
                        item);
                // 展示取消收藏动画
                mAdapter.setCollectAnim(position, false);
            } else {
                Toast.makeText(this, "已在您的收藏中", Toast.LENGTH_SHORT).show();
            }
        }
        // The collect list is saved after every branch, even when nothing changed; save failures
        // are only printed.
        try {
            mCollectMgr.save(this);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onPlayRingAudio(int position) {
        PlayerService player = getPlayer();
        if (player == null || position < 0 || position >= mDataList.size()) {
            return;
        }
        // Tapping the row that is playing or paused stops it; any other tap plays the row.
        if (mCurPlayItem != null && mCurPlayItem.isTheSameItem(player.getCurrentItem())
                && position == mCurPlayIndex) {
            PlayState state = player.getPlayState();
            if (state == PlayState.PLAYING || state == PlayState.PAUSED) {
                player.stop();
                onPlayerStopped();
                return;
            }
        }
        // Cleared first so a pair left from an earlier stream is never renamed when this play
        // ends.
        mAudioFilePath = null;
        mTempFilePath = null;
        String url = mDataList.get(position).getAudioUrl();
        // A cache file that already exists is played from disk; otherwise the URL is streamed. For
        // example a cache path "a.mp3" gives the temporary path "a.mp3.tmp".
        String cacheFileName = FolderMgr.getInstance().getAudioCacheFilePath(url);
        UrlMusicItem item;
        if (cacheFileName != null && new File(cacheFileName).exists()) {
            item = new LocalMusicItem(cacheFileName);
        } else {
            // Streamed into "<cache path>.tmp", which becomes the cache file on streamdata_end.
            item = new NetUrlItem(url, getContext());
            if (cacheFileName != null) {
                mAudioFilePath = cacheFileName;
                mTempFilePath = cacheFileName + ".tmp";
                item.setCacheFile(mTempFilePath);
            }
        }
        // true shows the buffering dialog once the delayed play starts.
        playUrlItem(position, item, true);
    }

    /**
     * Only Text and TTS scripts open the editor, started from the parent group with the script
     * text; other types are ignored.
     */
    @Override
    public void onEditContent(int position) {
        ScriptInfo script = mDataList.get(position);
        if (script.getType() == ScriptAdditionalInfo.ScriptType.Text
                || script.getType() == ScriptAdditionalInfo.ScriptType.TTS) {// 文本脚本才允许编辑
            Intent textIntent = new Intent(mRootParent,
                    ScriptEditActivity.class);
            textIntent.putExtra("edit_tag",
                    script.getTextContent());
            mRootParent.startActivity(textIntent);
        }
    }

    /**
     * 选择主播设置到彩铃或振铃
     */
    @Override
    public void onSelectAnchor(int position) {
        // Passes type 0 to the anchor dialog, unlike the 1 and 2 used by the ring actions.
        mCurScript = mDataList.get(position);// 保存设置的脚本
        mAnchorListHelper.show((Activity) getContext(), mCurScript, 0);
    }

    /**
     * 彩铃功能
     */
    @Override
    public void onOrderRing(int position) {
        // Record and SingTTS scripts are ordered by id once logged in; otherwise login runs and
        // handleActivityResult resumes the order. Text and TTS scripts go to the anchor dialog,
        // and Unknow is only logged.
        int size = mDataList.size();
        if (position < 0 || position >= size) {
            return;
        }
        mCurScript = mDataList.get(position);// 保存设置的脚本
        ScriptAdditionalInfo.ScriptType type = mCurScript.getType();
        if (type == null) {
            IFlytekLog.e(TAG, "段子类型错误");
            return;
        }
        // Set before any login starts so handleActivityResult can resume the order.
        mCmd = CMD_ORDER_COLOR_RING;
        switch (type) {
            case Record:
            case SingTTS:
                // 设置当前彩铃
                ConfigInfo config = App.getInstance().getConfig();
                if (config.isNotLogin()) {// 未登录
                    login();
                } else {// 已经登录
                    orderColorRingByID(mCurScript);
                }
                break;
            case Text:
            case TTS:
                setTextRingring(mCurScript, 1);
                // Nothing is left to resume for text scripts, so the saved script is dropped.
                mCurScript = null;
                break;
            case Unknow:
                IFlytekLog.e("dev_one", "设置振铃：段子类型错误");
                break;
        }
    }

    /**
     * 设置手机振铃
     */
    @Override
    public void onSetPhoneRing(int position) {
        // Checked before anything else because the ring file is downloaded to external storage.
        if (!FolderMgr.getInstance().isExternalStorageAvailabl()) {
            Toast.makeText(this, getString(R.string.please_insert_sdcard),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        int size = mDataList.size();
        if (position < 0 || position >= size) {
            return;
        }
        mCurScript = mDataList.get(position);
        ScriptAdditionalInfo.ScriptType type = mCurScript.getType();
        if (type == null) {
            IFlytekLog.e("dev_one", "设置振铃：段子类型错误");
            return;
        }
        // Set before any login starts so handleActivityResult can resume the phone ring.
        mCmd = CMD_DOWNLOAD_RINGRING;
        switch (type) {
            case Record:
            case SingTTS:
                // 设置当前振铃
                ConfigInfo config = App.getInstance().getConfig();
                if (config.isNotLogin()) {// 未登录
                    login();
                } else {// 已经登录
                    setRingringByID(mCurScript);
                }
                break;
            case Text:
            case TTS:
                setTextRingring(mCurScript, 2);
                mCurScript = null;
                break;
            case Unknow:
                IFlytekLog.e("dev_one", "设置振铃：段子类型错误");
                break;
        }
    }

    /**
     * A cached template list opens the sing screen at once with showTeach false. Without one the
     * list is requested and a wait dialog is shown; the reply reaches onHttpRequestSuccess, which
     * opens the sing screen with showTeach true.
     */
    @Override
    public void onFunnySingContent(int position) {
        mSingTTSIndex = position;
        QuerySingTTSTemplateListResult result = SingTTSMelodyCache.getInstance(
                this).getMelodyResult();// 已经缓存的有曲调列表信息
        if (result == null) {// 如果没有曲调列表信息的缓存，就去网络请求，请求完成后回调到onSingTTSList()
            QuerySingTTSTemplateListRequest request = new QuerySingTTSTemplateListRequest();
            request.setStart(0);
            // Kept so the wait dialog's cancel and timeout listeners can cancel the request.
            mReqForeHandler = HttpRequestInvoker.execute(request, this,
                    request.getPostContent(), getContext());
            VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup) getContext();
            frame.showWaitDialog(
                    0,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (mReqForeHandler != null) {
                                mReqForeHandler.cancel();
                                mReqForeHandler = null;
                            }
                        }
                    }, new CustomProgressDialog.OnTimeoutListener() {

                        @Override
                        public void onTimeout(CustomProgressDialog dlg, int id) {
                            if (mReqForeHandler != null) {
                                mReqForeHandler.cancel();
                                mReqForeHandler = null;
                            }
                            Toast.makeText(getContext(),
                                    getString(R.string.network_timeout),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            onSingTTSList(result, false);
        }
    }

    /**
     * The script is copied into a bundle with content type "script" for the share screen.
     */
    @Override
    public void onShare(int position) {
        Intent intent = new Intent(this, ShareListActivity.class);
        if (mDataList != null) {
            ScriptInfo info = mDataList.get(position);
            ScriptInfo compatInfo = new ScriptInfo(info);
            Bundle bundle = new Bundle();
            bundle.putString("share_content_type", "script");
            bundle.putSerializable("key_share_script",
                    compatInfo);
            intent.putExtras(bundle);
        }
        getContext().startActivity(intent);
    }

    // ////////////OnHttpRequestListener//////////////

    @Override
    public void onHttpRequestCompleted(final BaseResult result,
                                       final int requestTypeId) {

        // Only the template list request is handled: the wait dialog closes, and a failed result
        // shows its own description while a null result shows a busy message. Success is handled
        // in onHttpRequestSuccess.
        if (RequestTypeId.QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID == requestTypeId) {
            mRootParent.dismissWaitDialog();
            if (result != null) {
                if (!result.requestSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(),
                                    result.getReturnDesc(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getContext(), R.string.system_busy,
                                Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }
    }

    /**
     * The result is cast to the template list type and the sing screen opens with showTeach true.
     */
    public void onHttpRequestSuccess(final BaseResult result,
                                     final int requestTypeId) {
        if (RequestTypeId.QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID == requestTypeId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSingTTSList((QuerySingTTSTemplateListResult) result, true);
                }
            });
        }
    }

    @Override
    public void onHttpRequestError(final int errorCode, final int requestTypeId,
                                   String err) {
        // Only the template list request is handled: the wait dialog closes and a retry message is
        // shown.
        if (RequestTypeId.QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID == requestTypeId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRootParent.dismissWaitDialog();
                    if (requestTypeId != RequestTypeId.ADVERTISING_REQUEST_ID
                            && requestTypeId >= 0) {
                        Toast.makeText(getContext(),
                                getString(R.string.network_exception_retry_later),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    // ////////////CustomProgressDialog.OnTimeoutListener//////////////

    @Override
    public void onTimeout(CustomProgressDialog dlg, int id) {
        // Any progress dialog that has this activity as its timeout listener cancels only the list
        // request on timeout.
        cancelRequest();
    }

    // //////////OnImageLoaderListener//////////

    @Override
    public void onCancel(ImageLoader loader) {

    }

    @Override
    public void onComplete(ImageLoader loader) {

    }

    @Override
    public void onError(ImageLoader loader, String id, int errCode) {

    }

    /**
     * Callbacks from a loader other than the current one, such as one cleared by a restart, are
     * ignored. The bitmap goes to the first row with the same id, and the whole list redraws after
     * each image. getAuthorInfo is not null-checked, which holds because startImageLoader queues
     * only scripts that have author info.
     */
    @Override
    public void onItemComplete(ImageLoader loader, String id, Bitmap bmp) {
        if (loader == mImageLoader) {
            ScriptInfo item = null;
            if (mDataList != null) {
                for (int i = 0; i < mDataList.size(); i++) {
                    item = mDataList.get(i);
                    if (id.equals(item.getId())) {
                        item.getAuthorInfo().setUserIcon(bmp);
                        break;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();// 加载完一张图片就刷新条目
        }

    }

    // ////////////OnRingtoneBussnessListener////////////

    @Override
    public void onOpenRingtoneSuccess(BaseResult result) {// 帐号开通成功
    }

    /**
     * Shows the server's description text on the UI thread.
     */
    @Override
    public void onOrderRingtoneSuccess(final BaseResult result) {// 设置彩铃成功
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), result.getReturnDesc(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onNoCaller() {// 未登录
    }

    /**
     * If RegisterBussnessJumpHelper reports 0 the registration screen opened, so the color ring
     * order is stored with the type as its condition and resumed in handleActivityResult; any
     * other value clears both fields.
     */
    @Override
    public void onNeedRegRingtoneUser(final int type) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 注册回来继续登录成功后的操作
                int ret = RegisterBussnessJumpHelper.gotoRegisterActivity((Activity) (getContext()),
                        type);
                if (ret == 0) {
                    mCmd = CMD_ORDER_COLOR_RING;
                    mSaveCondition = type;
                } else {
                    mSaveCondition = -1;
                    mCmd = -1;
                }
            }
        });
    }

    @Override
    public void onRingTipError(final String err) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDownloadLogin() {
        login();
    }

    // ///////////////////OnRingringBussnessListener//////////////////////

    @Override
    public void onNeedRegRingtone(final int condition) {
        // The condition is stored first so handleActivityResult can check the matching account
        // type. Condition 3 goes to DIY registration with 3, or, when opening must happen on the
        // official website, to DIY registration with 2 if the client supports it, else a toast
        // that clears the condition. Condition 2 goes to DIY registration with 2, and every other
        // value goes to ringtone registration. mCmd keeps the command set by onOrderRing or
        // onSetPhoneRing.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 振铃需要判断是否订购彩铃业务

                mSaveCondition = condition;// 暂时保存条件，重新注册回来再判断
                if (condition == 3) {
                    ConfigInfo config = App.getInstance().getConfig();
                    if (config.isNeedOpenOnOfficeWebsite()) {
                        if (ClientVersion.getInstance()
                                .canOpenDiyIfNotRingUserNoInterface()) {
                            RegisterBussnessJumpHelper
                                    .gotoRegisterDiyActivity(mRootParent, 2);
                        } else {
                            mSaveCondition = -1;
                            Toast.makeText(getContext(),
                                    config.getOpenRingTypeDesc(),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        RegisterBussnessJumpHelper.gotoRegisterDiyActivity(
                                mRootParent, 3);
                    }
                } else if (condition == 2) {

                    RegisterBussnessJumpHelper.gotoRegisterDiyActivity(
                            mRootParent, 2);
                } else {
                    RegisterBussnessJumpHelper
                            .gotoRegisterRingtoneActivity(mRootParent);
                }
            }
        });
    }

    @Override
    public void onDownloadTipError(final String err) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ////////////OnDownloadRingringListener////////////

    @Override
    public void onDownloadRingring(final String url) {
        // A network type of -1 gets a retry toast, and missing external storage gets a storage
        // toast. Otherwise a wait dialog opens and the file is downloaded on a new thread into the
        // ring base folder under a fixed prefix, the millisecond clock and ".mp3".
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (-1 == ConnectionMgr.getInstance(getContext())
                        .getCurrentNetworkType()) {
                    Toast.makeText(
                            getContext(),
                            getString(R.string.network_exception_retry_later),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (FolderMgr.getInstance().isExternalStorageAvailabl()) {
                        // This wait dialog stays until onProgressMax replaces it with the progress
                        // dialog or a failure closes it. Its cancel reaches onCancel, which cancels
                        // only the list request.
                        mRootParent.showWaitDialog(
                                -1, true,
                                -1,
                                VoiceShowTabListActivity.this,
                                VoiceShowTabListActivity.this);

                        String name = "我的彩铃" + System.currentTimeMillis()
                                + ".mp3";
                        mItem = new WebMusicItem();
                        mItem.setFileDownloadUrl(url);
                        mItem.setFileName(name);
                        mWebDownload = new WebMusicDownload(mItem,
                                VoiceShowTabListActivity.this, FolderMgr
                                .getInstance().getRingringBaseDir());
                        mDownloadThread = new Thread(mWebDownload);
                        // The listener is set before the thread starts, so no callback from the
                        // download is lost.
                        mWebDownload.setDownloadInfoListener(VoiceShowTabListActivity.this);
                        mDownloadThread.setDaemon(false);
                        mDownloadThread.start();// 开启线程执行下载动作
                    } else {
                        Toast.makeText(VoiceShowTabListActivity.this,
                                getString(R.string.please_insert_sdcard),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // ////////////WebMusicDownload.DownloadInfoListener////////////

    @Override
    public void onProgress(final WebMusicItem mDownloadItemInfo) {
        // Sizes are read from mItem rather than the parameter, and nothing happens once a cancel
        // or an error has cleared mItem or the dialog.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mDownProgressDlg != null && mItem != null) {
                    mDownProgressDlg
                            .onProgressChanged(
                                    mItem.getCurrentDownloadingSize(),
                                    mItem.getFileLength());
                }
            }
        });
    }

    /**
     * Deletes the partial file from the ring base folder and drops mItem, so later progress
     * callbacks do nothing.
     */
    @Override
    public void onError() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mItem != null) {
                    String fileName = FolderMgr.getInstance().getRingringBaseDir()
                            + mItem.getFileName();
                    File file = new File(fileName);
                    if (file.exists()) {
                        file.delete();// 删除下载失败的文件
                    }
                    mItem = null;
                    IFlytekLog.e("dev_two", "置空mItem");
                }
                // The wait dialog from the download start is closed too, and the error toast
                // always shows.
                mRootParent.dismissWaitDialog();
                if (mDownProgressDlg != null) {
                    mDownProgressDlg.dismiss();
                }
                String tip = "下载出错";
                Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * mItem is dropped without deleting any file, and both dialogs close before the storage toast.
     */
    @Override
    public void onSdcardSpaceError() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mItem != null) {
                    mItem = null;
                }
                mRootParent.dismissWaitDialog();
                if (mDownProgressDlg != null) {
                    mDownProgressDlg.dismiss();
                }
                Toast.makeText(getContext(),
                        getString(R.string.please_check_sd), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The total size is known at this point, so the wait dialog is replaced by a progress dialog
     * whose maximum is the file length.
     */
    @Override
    public void onProgressMax() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                IFlytekLog.e("somusic", "onProgressMax");
                mRootParent
                        .dismissWaitDialog();
                showDownloadProgressDlg();
                // 下载文件总大小
                if (null != mItem) {
                    IFlytekLog.e("dev_two", "下载文件总大小更新" + mItem.getFileLength());
                    // The dialog was created just above, so it is not null here.
                    mDownProgressDlg.setProgressDialogMax(mItem
                            .getFileLength());
                }
            }
        });
    }

    // ////////////WebMusicDownload.DownloadInfoListener////////////

    @Override
    public void onDownloadCompleted() {
        // Once the progress dialog closes, an existing file is set as the phone ring with its name
        // minus the extension as the title, and a toast reports success or failure. mItem is
        // cleared either way.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mDownProgressDlg != null) {
                    mDownProgressDlg.dismiss();
                    mDownProgressDlg = null;
                }
                if (null != mItem) {
                    String fileName = mItem.getFileName();
                    File file = new File(FolderMgr.getInstance()
                            .getRingringBaseDir() + fileName);
                    if (file.exists()) {
                        int pos = fileName.lastIndexOf('.');
                        // pos > 0 keeps a name that starts with its only dot whole: ".mp3" has its
                        // last dot at 0 and stays ".mp3", while "x.mp3" becomes "x".
                        if (pos > 0) {
                            fileName = fileName.substring(0, pos);
                        }
                        boolean success = RingtoneManagerEnhanced
                                .setRingtone(getContext(), file.getAbsolutePath(),
                                        fileName);//设置手机振铃
                        if (success) {
                            Toast.makeText(
                                    getContext(),
                                    getString(R.string.set_ringring_success),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    getContext(),
                                    getString(R.string.set_ringring_failed),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    mItem = null;
                }
            }
        });
    }

    // //////////OnDownProgressDialogListener//////////

    @Override
    public void onDownProgressDialogCancel() {
        // Also called from onDestroy. Every field is nulled after use, so a second call does
        // nothing. A file is deleted only while progress is below 100, so a finished download
        // keeps its file.
        if (mWebDownload != null) {
            mWebDownload.stopDownload();
            mWebDownload = null;
        }

        if (mDownloadThread != null) {
            mDownloadThread.interrupt();
            mDownloadThread = null;
        }

        if (mItem != null) {
            String name = mItem.getFileName();
            IFlytekLog.e("dev_one", "要删除的文件名：" + name);
            if (mItem.getDownloadProgress() < 100) {
                File file = new File(FolderMgr.getInstance().getRingringBaseDir()
                        + name);
                if (file.exists()) {
                    file.delete();// 删除未下载完成的文件
                }
            }
            mItem = null;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled; a cancelled login or registration leaves mCmd and
        // mSaveCondition set until a later result.
        if (resultCode == RESULT_OK) {
            super.handleActivityResult(requestCode, resultCode, data);
            mAnchorListHelper.onActivityResult();
            if (mCmd != -1) {
                // The pending command and condition are copied and cleared before any check, so a
                // result can resume an action at most once.
                int tmp_cmd = mCmd;
                int condition = mSaveCondition;
                mCmd = -1;
                mSaveCondition = -1;
                boolean isOpened = false;
                boolean needTip = false;
                ConfigInfo config = App.getInstance().getConfig();
                // For example, condition -1 after login resumes when isLogin is true; 3 needs both
                // DIY and ringtone accounts, 2 needs DIY and 1 needs ringtone. Any other value
                // returns with nothing resumed.
                if (condition == -1) {// 登录成功
                    if (config.isLogin()) {
                        isOpened = true;
                    }
                } else if (condition == 3) {
                    if (config.isDiyRingUser() && config.isRingtoneUser()) {
                        isOpened = true;
                    }
                    // The tip is wanted when the ringtone account must be opened on the official
                    // website and is still missing.
                    needTip = (config.isNeedOpenOnOfficeWebsite() && !config
                            .isRingtoneUser());

                } else if (condition == 2) {
                    if (config.isDiyRingUser()) {
                        isOpened = true;
                    }

                } else if (condition == 1) {
                    if (config.isRingtoneUser()) {
                        isOpened = true;
                    }
                    needTip = (config.isNeedOpenOnOfficeWebsite() && !config
                            .isRingtoneUser());

                } else {
                    return;
                }
                // Only Text, Record and SingTTS scripts are resumed: Text reopens the anchor
                // dialog, while Record and SingTTS repeat the request by id.
                if (isOpened) {
                    if (mCurScript != null) {
                        switch (tmp_cmd) {
                            case CMD_DOWNLOAD_RINGRING:/// 设手机振铃
                                switch (mCurScript.getType()) {
                                    case Text:
                                        setTextRingring(mCurScript, 2);
                                        break;
                                    case Record:
                                    case SingTTS:
                                        setRingringByID(mCurScript);
                                        break;
                                    case Unknow:
                                    default:
                                        break;
                                }
                                break;
                            case CMD_ORDER_COLOR_RING: /// 设彩铃
                                switch (mCurScript.getType()) {
                                    case Text:
                                        setTextRingring(mCurScript, 1);
                                        break;
                                    case Record:
                                    case SingTTS:
                                        orderColorRingByID(mCurScript);
                                        break;
                                    case Unknow:
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    if (needTip) {
                        Toast.makeText(getContext(), config.getOpenRingTypeDesc(),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }

        }
    }

    // ///////////////ScriptOptSyncManager.OnScriptListSyncListener/////////

    @Override
    public void onScriptListSync(List<ScriptInfo> dataList, Context context) {
        // For each incoming script with an id, the four counts are copied into every row whose id
        // matches ignoring case, so "AB" updates a row "ab". Rows with a null id never match,
        // because equalsIgnoreCase(null) is false. The nested loop costs incoming size times list
        // size, and the result is saved and redrawn only when some row matched.
        if (dataList == null || dataList.size() <= 0 || mDataList == null
                || mDataList.size() <= 0) {
            return;
        }
        int listSize = dataList.size();
        int dataSize = mDataList.size();
        boolean dataChanged = false;
        for (int i = 0; i < listSize; ++i) {
            ScriptInfo listInfo = dataList.get(i);
            String listId = listInfo.getId();
            if (listId == null) {
                continue;
            }
            for (int index = 0; index < dataSize; ++index) {
                ScriptInfo dataInfo = mDataList.get(index);
                String dataId = dataInfo.getId();
                if (listId.equalsIgnoreCase(dataId)) {
                    dataChanged = true;
                    dataInfo.setUpCount(listInfo.getUpCount());
                    dataInfo.setDownCount(listInfo.getDownCount());
                    dataInfo.setStoreCount(listInfo.getStoreCount());
                    dataInfo.setShareCount(listInfo.getShareCount());
                }
            }
        }

        if (dataChanged) {
            saveResult();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public int getSyncId() {
        return -100;
    }

    /**
     * Called after a sync changes counts; empty here, so nothing is stored unless a subclass does
     * it.
     */
    public void saveResult() {
    }

    /**
     * The row comes from mSingTTSIndex; an index out of range, such as the initial -1, or a null
     * list ends silently through the caught exceptions.
     */
    private void onSingTTSList(QuerySingTTSTemplateListResult result,
                               boolean showTeach) {

        ScriptInfo item = null;
        try {
            item = mDataList.get(mSingTTSIndex);
        } catch (NullPointerException e) {
            return;
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        SingTTSJumpHelper.gotoSingTTSActivity(this,
                item, result, showTeach);

    }

    /**
     * 列表Context菜单
     */
    protected int getTextContextMenuItems() {
        // Menu resources are returned by protected methods, so a subclass can supply other menu
        // files.
        return R.xml.textscrpit_context_items;// 文本段子菜单项
    }

    protected int getAudioContextMenuItems() {
        return R.xml.audioscrpit_context_items;// 语音段子菜单项
    }

    /**
     * Returns false at once when the client has no context menu. Record and SingTTS scripts get
     * the audio menu and every other type the text menu, and a parse failure is only printed.
     */
    @Override
    public boolean onLongClick(final int position) {
        if (!ClientVersion.getInstance().isSupportScriptItemContextMenu()) {
            return false;
        }
        ScriptInfo script = mDataList.get(position); // 获取列表选定的脚本
        ScriptAdditionalInfo.ScriptType type = null;
        int menuId = getTextContextMenuItems();
        type = script.getType();
        IFlytekLog.e(TAG, "段子类型:" + script.getTypeStr());
        switch (type) {
            case Record:
            case SingTTS:
                menuId = getAudioContextMenuItems();
                break;
            default:
                break;
        }

        try {
            mContextMenuItemList = (ArrayList<ScriptActSelectedItem>) ScrpitContextMenuListParser
                    .parse(menuId, this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mContextMenuItemList != null && mContextMenuItemList.size() >= 0) {
            ListSelectedDialog dlg = new ListSelectedDialog(this, null,
                    mContextMenuItemList);
            dlg.setListener(new ListSelectedDialog.OnSelectedItemListener() {
                @Override
                public void onItemSelected(int position1) {
                    ScriptActSelectedItem item = mContextMenuItemList
                            .get(position1);
                    // Actions are chosen by the parsed item's id, not its position, so reordering
                    // entries in the menu XML keeps each action.
                    switch (item.getId()) {
                        case 2:// 编辑脚本
                            onEditContent(position);
                            break;
                        case 0://录制脚本

                            mRootParent.gotoCreateRecordActivity();
                            break;
                        case 1://文本转语音制作脚本

                            mRootParent.gotoCreateTextActivity(null);
                            break;
                        case 3:// 收藏脚本
                            onCollectRing(position);
                            break;
                        default:
                            break;
                    }
                }
            });
            dlg.show();
        }
        return true;
    }

    /**
     * Works only when a subclass names a preference file. A null time becomes a fixed label plus
     * today's date; the text is shown on the list and stored under "lastupdate", which
     * loadLastUpdate reads back.
     */
    protected void updateRefreshTime(String time) {
        String file = getLastUpdateFileName();
        if (file != null) {

            if (time == null) {
                mLastUpdate = "内容更新于" + TimeUtil.getCurrentYMD();
            } else {
                mLastUpdate = time;
            }
            if (mListView != null) {// DropDownToRefreshListView
                mListView.setLastUpdated(mLastUpdate);
            }
            SharedPreferences sp = getContext().getSharedPreferences(file,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("lastupdate", mLastUpdate);
            editor.commit();
        }

    }

    /**
     * The stored value is read only when none is held in memory, so a time set by
     * updateRefreshTime in this session wins.
     */
    protected void loadLastUpdate() {
        String file = getLastUpdateFileName();
        if (file != null) {
            if (mLastUpdate == null) {
                SharedPreferences sp = getContext().getSharedPreferences(file,
                        Context.MODE_PRIVATE);
                mLastUpdate = sp.getString("lastupdate", null);
            }
            if (mListView != null) { // DropDownToRefreshListView 设置上次更新时间
                mListView.setLastUpdated(mLastUpdate);
            }
        }
    }

    /**
     * Returning null turns both refresh-time methods into no-ops unless a subclass overrides this.
     */
    protected String getLastUpdateFileName() {
        return null;
    }
}
