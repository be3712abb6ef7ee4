/*
 * Presenter base for pages that list rings. It keeps the list's expand state, drives
 * PlayerController playback and a single download, opens the color-ring, local-ring, more, share,
 * author and MV flows, and reports actions as stats events through onRingOptEvent. At most one row
 * stays expanded: expandItem collapses the others, and each play index change re-expands the
 * playing row and scrolls to it. mPlayContinue is cleared before another activity opens and set
 * again in its result callback, and canPlayNext also refuses auto-advance while any of the dialogs
 * is showing. Loaded pages pass through getCrRingTag, then go either straight to the base list
 * presenter or, when supportAd is true, through an ad load whose callbacks deliver mAdViewList to
 * the view.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.AutoNextPlayHelper;
import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.OnPlayerControllerListener;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.H5UrlHelper;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.ad.AdConfig;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.presenter.AbstractBaseListPresenter;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.share.KuyinShareDialog;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.stats.StatsRingBaseParams;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.corebusiness.store.StoreUserPresenter;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.colorring.ColorRingSetActivity;
import com.iflytek.kuyin.bizringbase.colorring.ColorringSetresultLog;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.bizringbase.more.RingMoreDialog;
import com.iflytek.kuyin.bizringbase.setlocalring.SetLocalRingDialog;
import com.iflytek.kuyin.libad.ADApiFactory;
import com.iflytek.kuyin.libad.AdConstants;
import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.ApnHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class AbstractRingPresenter<T extends IRingListView> extends AbstractBaseListPresenter<T>
        implements OnPlayerControllerListener, OnListAdsListener {
    /**
     * The item the player last reported through onPlayIndexChanged. stopPlayer passes it to
     * PlayerController. isCurPlayPage compares it by identity with the controller's current item
     * to tell whether this list owns playback.
     */
    protected IPlayResItem mCurPlayResItem;
    protected static final String BUNDLE_ARG_SAVED_CURPLAYITEM = "bundle_arg_saved_curplayitem";
    /**
     * Request codes for the color-ring set screen, the login before a follow, and the author's
     * main page; each flow also supplies its own ActivityResultTask.
     */
    private static final int STARTACTIVITY_REQUESTCODE_SETCOLORRING = 1;
    private static final int STARTACTIVITY_REQUESTCODE_FOLLOWUSER_LOGIN = 2;
    private static final int STARTACTIVITY_REQUESTCODE_GOUSERMAIN = 3;

    /**
     * Public click-type values for a link-MV action: "1" for the expanded row, "0" for the list.
     */
    public static final String CLICK_LINK_MV_TYPE_EXPEND = "1";
    public static final String CLICK_LINK_MV_TYPE_LIST = "0";
    /**
     * mSetLocalDlg and mRingMoreDialog are dismissed and replaced on each new click. canPlayNext
     * checks them, along with mShareDialog, to hold back auto-advance while any of them is
     * showing.
     */
    private SetLocalRingDialog mSetLocalDlg;
    private RingMoreDialog mRingMoreDialog;
    /**
     * 为 false 时（如跳转到其他页面期间）不自动播放下一首
     */
    private boolean mPlayContinue = true;
    /**
     * The one kept download. doDownloadRing cancels it before starting another. cancelDownload
     * refreshes the row whose id matches its download id and then drops the reference.
     */
    private MultiFileDownloader mFileDownloader;
    /**
     * Created lazily by followUser on the first follow action and reused after that.
     */
    protected StoreUserPresenter mStorePresenter;

    /**
     * 列表广告加载
     */
    private static final int RINGLIST_AD_INTERVAL = 5;
    /**
     * Chosen on the first loadRingListAd call from the configured provider and kept until destroy.
     * A later config change does not replace it, because it is created only while null.
     */
    protected AbstractAdApi mAdApi;
    /**
     * Working list handed to the ad API. getCrRingTag refills it with the page's rows, it is
     * passed with RINGLIST_AD_INTERVAL, and the ad callbacks hand it to the view.
     */
    protected List<IAdAbleData> mAdViewList = new ArrayList<IAdAbleData>();
    /**
     * True when the latest delivered page came from a refresh and false for load more. It is set
     * in onRefreshSuccess and onLoadMoreSuccess, and read later by the asynchronous tag and ad
     * callbacks to pick the view method.
     */
    protected boolean mIsRefresh = true;
    private KuyinShareDialog mShareDialog;

    /**
     * 构造函数
     *
     * @param context     上下文环境
     * @param baseView    列表view
     * @param statsLocInfo 用于日志统计的信息
     */
    public AbstractRingPresenter(Context context, T baseView, StatsLocInfo statsLocInfo) {
        super(context, baseView, statsLocInfo);
    }

    /**
     * Before a fresh first page, the player is stopped, the pending download is cancelled and
     * expanded rows are collapsed. This keeps the player index and the download row refresh from
     * pointing into the list being reloaded.
     */
    @Override
    public void requestFirstPage(boolean showWaiting) {
        stopPlayer();
        cancelDownload();
        shrinkItems();
        super.requestFirstPage(showWaiting);
    }

    /**
     * Toggles the row's expansion without starting playback. In both branches it stops the current
     * item and cancels any download, so expanding a row here silences whatever was playing.
     */
    public void clickViewItemOnlyExpand(RingResItem ringResItem, int position, IPlayStatusChange playStatusChange) {
        if (ringResItem != null) {
            if (!ringResItem.mExpandStatus) {
                expandItem(ringResItem, position);
            } else {
                ringResItem.mExpandStatus = false;
                ((IRingListView) mBaseView).onRefreshItem(position);
            }
            PlayerController.getInstance().stopPlayer(mCurPlayResItem, this);
            cancelDownload();
        }
    }

    /**
     * Collapsed row: expand it, collapse the others, and play from its position in
     * getRingResItems. Expanded row: collapse it and stop the player. The pending download is
     * cancelled either way.
     */
    public void clickViewItem(RingResItem ringResItem, int position, IPlayStatusChange playStatusChange) {
        if (ringResItem != null) {
            if (!ringResItem.mExpandStatus) {
                expandItem(ringResItem, position);
                clickPlay(ringResItem, position, playStatusChange);
            } else {
                ringResItem.mExpandStatus = false;
                ((IRingListView) mBaseView).onRefreshItem(position);
                PlayerController.getInstance().stopPlayer(mCurPlayResItem, this);
            }
            cancelDownload();
        }
    }

    /**
     * Marks the target expanded and collapses every other expanded row, refreshing only rows whose
     * state changed. Rows are compared by reference, so the target must be the same object that
     * getRingResItems holds. A null or empty list still refreshes the target row.
     */
    protected void expandItem(RingResItem targetRingResItem, int targetIndex) {
        targetRingResItem.mExpandStatus = true;
        ((IRingListView) mBaseView).onRefreshItem(targetIndex);

        List<RingResItem> ringXXResItemList = getRingResItems();
        if (ringXXResItemList == null || ringXXResItemList.isEmpty()) {
            return;
        }

        for (int i = 0; i < ringXXResItemList.size(); i++) {
            RingResItem curItem = ringXXResItemList.get(i);
            if (curItem != targetRingResItem) {
                if (curItem.mExpandStatus) {
                    curItem.mExpandStatus = false;
                    ((IRingListView) mBaseView).onRefreshItem(i);
                }
            }
        }
    }

    /**
     * Callback for when the set-local-ring dialog closes. clickSetLocalRing calls it before
     * refreshing the whole list.
     */
    public interface onSetDlgDismissListener {
        void onSetDlgDismiss();
    }

    /**
     * Opens the color-ring set screen and pauses auto-advance until the screen returns. A UUID
     * with its dashes removed (32 hex characters) serves as a session id. It ties the start event
     * FT01003 sent below to the result event FT01004 sent from the result callback.
     */
    public void clickSetCr(RingResItem ringResItem, int position) {
        mPlayContinue = false;
        Intent intent = new Intent(mContext, ColorRingSetActivity.class);
        intent.putExtra("ringresitem", ringResItem);
        intent.putExtra("extra_scene", getScene());
        String i_sid = UUID.randomUUID().toString().replace("-", "");
        intent.putExtra("i_sid", i_sid);
        ((BaseActivity) mContext).startActivityForResult(intent, STARTACTIVITY_REQUESTCODE_SETCOLORRING, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                // Only an OK result that carries a result log produces FT01004. Any result,
                // including a cancel, restores mPlayContinue.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ColorringSetresultLog colorringSetresultLog = (ColorringSetresultLog) data.getSerializableExtra(ColorRingSetActivity.KEY_SYNC_RESULTLOG);
                    if (null != colorringSetresultLog) {
                        HashMap<String, String> optmap = new HashMap<>();
                        optmap.put("d_cropentype", colorringSetresultLog.d_cropentype);
                        optmap.put("d_vipopentype", colorringSetresultLog.d_vipopentype);
                        optmap.put("d_type", colorringSetresultLog.d_type);
                        optmap.put("d_result", colorringSetresultLog.d_result);
                        optmap.put("d_failreason", colorringSetresultLog.d_failreason);
                        optmap.put("i_sid", i_sid);
                        onRingOptEvent("FT01004", ringResItem, position, ringResItem.pageNo, optmap);
                    }
                }
                mPlayContinue = true;
            }
        });
        // The start event fires right after launching, without waiting for the result. Its last
        // value is "1" when ringtype equals "1", and "2" for any other type, null included, since
        // TextUtils.equals accepts null.
        onRingOptEvent("FT01003", ringResItem, position, ringResItem.pageNo, StatsRingOptParamsMgr.getSetCrStartMap(UserMgr.getInstance().hasPhoneNumber(), UserMgr.getInstance().isLogin(), i_sid, TextUtils.equals(ringResItem.ringtype, "1") ? "1" : "2"));
    }

    public void clickDownloadRing(final RingResItem ringResItem, final int position, OnDownloadListener onDownloadListener) {
        //下载校验
        if (!ringResItem.canDownloadOrSetLocal()) {
            CopyrightHelper.showCopyrightDialog(((BaseActivity) mContext), ringResItem, position, ringResItem.pageNo, mLocPage, mLocName, mLocId, mStatsEntryInfo);
        } else {
            doDownloadRing(ringResItem, position, onDownloadListener);
            onRingOptEvent("FT01010", ringResItem, position, ringResItem.pageNo, null);
        }
    }

    /**
     * Starts a download keyed by the ring id and replaces any earlier downloader. A missing item
     * or URL shows a failure toast. A file load state of 1 returns at once and leaves the current
     * downloader untouched.
     */
    protected void doDownloadRing(final RingResItem ringResItem, final int position, OnDownloadListener onDownloadListener) {
        if (ringResItem == null || TextUtils.isEmpty(ringResItem.url)) {
            Toast.makeText(mContext, R.string.biz_rb_download_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        if (ringResItem.getFileLoadState() == 1) {
            return;
        }

        if (mFileDownloader != null) {
            mFileDownloader.cancel();
        }
        mFileDownloader = FileLoadAPI.getInstance().downLoad(ringResItem.id, onDownloadListener, ringResItem);
    }

    /**
     * Cancels the kept downloader and refreshes the first row whose id equals its download id, so
     * the row redraws. It then drops the reference. With nothing kept it does nothing, so repeated
     * calls are harmless.
     */
    protected void cancelDownload() {
        if (mFileDownloader != null) {
            mFileDownloader.cancel();
            if (mBaseView != null && !TextUtils.isEmpty(mFileDownloader.getDownloadId())) {
                List<RingResItem> ringXXResItemList = getRingResItems();
                if (ringXXResItemList != null && !ringXXResItemList.isEmpty()) {
                    for (int i = 0; i < ringXXResItemList.size(); i++) {
                        RingResItem ringResItem = ringXXResItemList.get(i);
                        if (mFileDownloader.getDownloadId().equals(ringResItem.id)) {
                            ((IRingListView) mBaseView).onRefreshItem(i);
                            break;
                        }
                    }
                }
            }
            mFileDownloader = null;
        }
    }

    public void clickUnsafeResTip() {
        Toast.makeText(mContext, R.string.biz_rb_opt_ring_unsafe, Toast.LENGTH_SHORT).show();
    }

    public void clickSetLocalRing(final RingResItem ringResItem, final int position, final onSetDlgDismissListener listener) {
        // FT01005 is logged before any check, with a flag saying whether the ring is not yet
        // downloaded.
        onRingOptEvent("FT01005", ringResItem, position, ringResItem.pageNo, StatsRingOptParamsMgr.getSetLrClickMap(!ringResItem.hasDownloaded()));

        if (!ringResItem.canDownloadOrSetLocal()) {
            CopyrightHelper.showCopyrightDialog(((BaseActivity) mContext), ringResItem, position, ringResItem.pageNo, mLocPage, mLocName, mLocId, mStatsEntryInfo);
        } else {
            if (mSetLocalDlg != null) {
                mSetLocalDlg.dismiss();
                mSetLocalDlg = null;
            }

            if (ringResItem == null || TextUtils.isEmpty(ringResItem.url)) {
                Toast.makeText(mContext, R.string.biz_rb_download_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            // Offline, the dialog still opens if the ring is downloaded or its cache file is
            // valid. Otherwise a network toast is shown and nothing opens.
            boolean hasNetwork = ApnHelper.hasNetwork(mContext);
            if (!hasNetwork && !ringResItem.hasDownloaded() && !RingResItem.RingFileValid(ringResItem.getCacheFilePath())) {
                Toast.makeText(mContext, R.string.core_biz_player_network_error_tip, Toast.LENGTH_SHORT).show();
                return;
            }

            // The list's own download is cancelled before the dialog opens. The dialog's set-MV
            // and DIY-MV actions stop the list's playback.
            cancelDownload();
            mSetLocalDlg = new SetLocalRingDialog(mContext, 0, ringResItem,
                    new SetLocalRingDialog.OnSetLocalRingListener() {
                        @Override
                        public void onSetMv() {
                            stopPlayer();
                        }

                        @Override
                        public void onDiyMv() {
                            stopPlayer();
                        }
                    });
            // On dismiss, the caller's listener runs first and then the whole list is refreshed
            // rather than one row.
            mSetLocalDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onSetDlgDismiss();
                    }
                    ((IRingListView) mBaseView).onRefreshList();
                }
            });
            // The dialog gets the page location, the row position, the page number and the search
            // params, so its own actions are logged against this list.
            mSetLocalDlg.setStatsParams(new StatsRingBaseParams(mLocPage, mLocName, mLocId, mStatsEntryInfo, position,
                    ringResItem.pageNo, getStatsSearchParams(ringResItem.id)));
            mSetLocalDlg.show();
        }
    }

    /**
     * Hands the whole list and the tapped position to PlayerController, registering this presenter
     * for index change, stop and auto-advance callbacks. Returns the controller's result, or -1
     * for a null item.
     */
    public int clickPlay(RingResItem ringResItem, int position, IPlayStatusChange playStatusChange) {
        if (ringResItem != null) {
            return PlayerController.getInstance().play(getRingResItems(), position, this, playStatusChange);
        }
        return -1;
    }

    /**
     * Replaces any open more dialog with one for this ring. The new dialog carries the stats
     * location and search params so its actions log against this page.
     */
    public void clickMore(final RingResItem ringResItem, final int position, final int ringUseCase) {
        if (ringResItem != null) {
            if (mRingMoreDialog != null) {
                mRingMoreDialog.dismiss();
                mRingMoreDialog = null;
            }

            mRingMoreDialog = new RingMoreDialog(mContext, -1, ringResItem, position, ringUseCase,
                    new StatsRingBaseParams(mLocPage, mLocName, mLocId, mStatsEntryInfo, position, ringResItem.pageNo, getStatsSearchParams(ringResItem.id)));
            mRingMoreDialog.show();
        }
    }

    /**
     * Opens the author's main page when the ring has a user id, and pauses auto-advance until that
     * page returns. A missing id shows an empty-user toast. A missing user module or author does
     * nothing.
     */
    public void clickAuthor(RingResItem ringResItem, int position) {
        if (ringResItem != null && !TextUtils.isEmpty(ringResItem.usid)) {
            IUser userImpl = Router.getInstance().getUserImpl();
            if (userImpl != null && ringResItem.author != null) {
                Logger.log().e("clickAuthor", "is ring vip: " + ringResItem.author.diyvip + " mv vip:" + ringResItem.author.mvvip);
                mPlayContinue = false;
                userImpl.goUserMainPage(((BaseActivity) mContext), ringResItem.usid,
                        STARTACTIVITY_REQUESTCODE_GOUSERMAIN, new ActivityResultTask() {
                            @Override
                            public void execute(int resultCode, Intent data) {
                                mPlayContinue = true;
                                // On OK, the liked flag read back defaults to the current value.
                                // The author and its row are updated only when the flag changed.
                                if (resultCode == Activity.RESULT_OK) {
                                    boolean isLiked = data.getBooleanExtra("BUNDLE_ARG_IS_LIKED",
                                            ringResItem.author.isLiked);
                                    if (isLiked != ringResItem.author.isLiked) {
                                        ringResItem.author.isLiked = isLiked;
                                        ((IRingListView) mBaseView).onRefreshItem(position);
                                    }
                                }
                            }
                        });
            }
        } else {
            Toast.makeText(mContext, R.string.lib_view_userinfo_empty, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Follows at once when logged in. Otherwise it opens login with auto-advance paused, and
     * follows only if login returns OK.
     */
    public void clickFollowAuthor(final RingResItem ringResItem, final int position, final IStoreView storeView) {
        if (UserMgr.getInstance().isLogin()) {
            followUser(ringResItem, storeView);
        } else {
            mPlayContinue = false;
            if (Router.getInstance().getUserImpl() != null) {
                IUser userImpl = Router.getInstance().getUserImpl();
                userImpl.goLogin(((BaseActivity) mContext), false, 1,
                        new ActivityResultTask() {
                            @Override
                            public void execute(int resultCode, Intent data) {
                                mPlayContinue = true;
                                if (resultCode == Activity.RESULT_OK) {
                                    followUser(ringResItem, storeView);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Hands the follow action to a shared StoreUserPresenter, created on first use. A ring without
     * author info shows a retry toast.
     */
    private void followUser(final RingResItem ringResItem, final IStoreView storeView) {
        if (ringResItem.author != null) {
            if (mStorePresenter == null) {
                mStorePresenter = new StoreUserPresenter();
            }
            mStorePresenter.clickStore(mContext, ringResItem.author, storeView);
        } else {
            Toast.makeText(mContext, R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
        }
    }

    public void clickRingLinkMv(RingResItem ringResItem, int position, String d_iconloc) {
        HashMap<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("d_iconloc", d_iconloc);
        onRingOptEvent("FT48001", ringResItem, position, ringResItem.pageNo, extraMap);

        if (!ringResItem.canLinkMV()) {
            CopyrightHelper.showCopyrightDialog(((BaseActivity) mContext), ringResItem, position, ringResItem.pageNo, mLocPage, mLocName, mLocId, mStatsEntryInfo);
        } else {
            stopPlayer();
            if (Router.getInstance().getMVRingImpl() != null) {
                Router.getInstance().getMVRingImpl().goLinkMv(mContext, ringResItem, position, mLocPage, mLocName, mLocId
                        , getStatsSearchParams(ringResItem.id));
            }
        }
    }

    /**
     * Player callback to reset list state. This presenter answers by collapsing every expanded
     * row.
     */
    @Override
    public void restorePlayListStatus() {
        shrinkItems();
    }

    /**
     * Collapses every expanded row and refreshes only those that change. A null or empty list does
     * nothing.
     */
    protected void shrinkItems() {
        List<RingResItem> ringXXResItemList = getRingResItems();
        if (ringXXResItemList == null || ringXXResItemList.isEmpty()) {
            return;
        }

        for (int i = 0; i < ringXXResItemList.size(); i++) {
            RingResItem curItem = ringXXResItemList.get(i);
            if (curItem.mExpandStatus) {
                curItem.mExpandStatus = false;
                ((IRingListView) mBaseView).onRefreshItem(i);
            }
        }
    }

    @Override
    public void onAskIsContinuallyPlayAtPhoneNet() {
        // Leaves the mobile-network prompt to AutoNextPlayHelper, giving it the shared controller
        // so the prompt's choice can reach the player.
        AutoNextPlayHelper.showPhoneNetWorkTip(mContext, PlayerController.getInstance());
    }

    /**
     * Stores the new item as mCurPlayResItem, expands its row, scrolls it into view and logs
     * FT01001. It passes !isAuto so manual and automatic starts are told apart. The cast relies on
     * the play list being the RingResItem list given in clickPlay.
     */
    @Override
    public void onPlayIndexChanged(IPlayResItem playResItem, int nextPlayIndex, boolean isAuto) {
        mCurPlayResItem = playResItem;

        RingResItem ringResItem = (RingResItem) playResItem;
        expandItem(ringResItem, nextPlayIndex);
        if (mBaseView != null) {
            ((IRingListView) mBaseView).onScrollItemVisible(nextPlayIndex);
        }

        onRingOptEvent("FT01001", ringResItem, nextPlayIndex, ringResItem.pageNo,
                StatsRingOptParamsMgr.getListenMap(ringResItem, !isAuto));
    }

    /**
     * Lets the player advance only when all of these hold: the index passes
     * ListUtils.isIndexValid, the row at index minus one has a file load state other than 0, no
     * more, set-local or share dialog is showing, and no other activity has paused auto-advance.
     */
    @Override
    public boolean canPlayNext(int playListIndex) {
        List<RingResItem> ringXXResItemList = getRingResItems();
        if (!ListUtils.isIndexValid(ringXXResItemList, playListIndex)) {
            return false;
        }

        RingResItem ringResItem = ringXXResItemList.get(playListIndex - 1);
        if (ringResItem.getFileLoadState() == 0) {
            return false;
        }

        if (mRingMoreDialog != null && mRingMoreDialog.isShowing()) {
            return false;
        }

        if (mSetLocalDlg != null && mSetLocalDlg.isShowing()) {
            return false;
        }

        if (mShareDialog != null && mShareDialog.isShowing()){
            return false;
        }

        return mPlayContinue;
    }

    /**
     * Logs FT01002 with play time and total time divided by 1000 using integer division, so 12500
     * becomes "12". d_isauto is "0" for automatic stops and "1" otherwise, the reverse of the
     * isAuto flag.
     */
    @Override
    public void onPlayerStop(IPlayResItem playResItem, int stopOnIndex, int atTime, int totalTime, boolean isAuto) {
        if (playResItem != null && playResItem instanceof RingResItem) {
            HashMap<String, String> extraInfoMap = new HashMap<String, String>();
            extraInfoMap.put("i_ptime", String.valueOf(atTime / 1000));
            extraInfoMap.put("i_totaltime", String.valueOf(totalTime / 1000));
            extraInfoMap.put("d_isauto", isAuto ? "0" : "1");

            onRingOptEvent("FT01002", (RingResItem) playResItem,
                    stopOnIndex, ((RingResItem) playResItem).pageNo, extraInfoMap);
        }
    }

    /**
     * Stops through the shared controller, naming the item this presenter last saw start. Before
     * any index change that item is null.
     */
    public void stopPlayer() {
        PlayerController.getInstance().stopPlayer(mCurPlayResItem, this);
    }

    /**
     * True only when the controller's current item is the same object this presenter last saw
     * start. Another list playing an equal but different object still gives false.
     */
    public boolean isCurPlayPage() {
        IPlayResItem curPlayResItem = PlayerController.getInstance().getCurPlayResItem();
        return curPlayResItem != null && curPlayResItem == mCurPlayResItem ? true : false;
    }

    /**
     * Fills {0}, {1} and {2} in the configured share template with AppConfig.AN, the channel and
     * the ring id, adds the base params and "&st=1", then opens the share dialog. FT01016 is
     * logged on opening. The WeChat, Moments, QQ and Qzone buttons log FT01017 with d_sharedst 1
     * to 4, while Weibo logs FT01016 with 5.
     */
    public void clickShare(final RingResItem ringResItem,final int position){
        if (ringResItem == null)return;

        String linkUrl = GlobalConfigCenter.getInstance().getRingShareH5Url(mContext).replace("{0}",AppConfig.AN)
                .replace("{1}",AppConfig.CHANNEL).replace("{2}",ringResItem.id);
        linkUrl = H5UrlHelper.addBaseParams(linkUrl);
        linkUrl += "&st=1";
        Logger.log().e("ringlist","分享页面url："+linkUrl);

        String title = GlobalConfigCenter.getInstance().getRingShareTitle(mContext,ringResItem);
        String content = GlobalConfigCenter.getInstance().getRingShareDesc(mContext,ringResItem);
        mShareDialog = new KuyinShareDialog(mContext,-1,linkUrl,ringResItem.url,
                title,content,null,R.mipmap.lib_view_weixinlogo);
        mShareDialog.setOnShareDlgDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {  }
        });

        mShareDialog.setOnShareListener(new KuyinShareDialog.OnShareListener() {
            @Override
            public void onClickWeiXin() {
                HashMap<String,String> extraInfoMap = new HashMap<>();
                extraInfoMap.put("d_sharedst","1");
                onRingOptEvent("FT01017",ringResItem,position,ringResItem.pageNo,extraInfoMap);
            }

            @Override
            public void onClickWXCircle() {
                HashMap<String,String> extraInfoMap = new HashMap<>();
                extraInfoMap.put("d_sharedst","2");
                onRingOptEvent("FT01017",ringResItem,position,ringResItem.pageNo,extraInfoMap);
            }

            @Override
            public void onClickQQ() {
                HashMap<String,String> extraInfoMap = new HashMap<>();
                extraInfoMap.put("d_sharedst","3");
                onRingOptEvent("FT01017",ringResItem,position,ringResItem.pageNo,extraInfoMap);
            }

            @Override
            public void onClickQQZone() {
                HashMap<String,String> extraInfoMap = new HashMap<>();
                extraInfoMap.put("d_sharedst","4");
                onRingOptEvent("FT01017",ringResItem,position,ringResItem.pageNo,extraInfoMap);
            }

            @Override
            public void onClickWeibo() {
                HashMap<String,String> extraInfoMap = new HashMap<>();
                extraInfoMap.put("d_sharedst","5");
                onRingOptEvent("FT01016",ringResItem,position,ringResItem.pageNo,extraInfoMap);
            }

            // Success, failure and cancel all send FT01018, told apart by d_result "0", "1" and
            // "2".
            @Override
            public void onShareSuccess(int shareType) {
                onShareResultEvent(shareType,"0",ringResItem,position);
            }

            @Override
            public void onShareFailed(int shareType) {
                onShareResultEvent(shareType,"1",ringResItem,position);
            }

            @Override
            public void onCancelShare() {
                onShareResultEvent(-1,"2",ringResItem,position);
            }
        });

        mShareDialog.show();
        onRingOptEvent("FT01016",ringResItem,position,ringResItem.pageNo,null);
    }

    /**
     * Maps the dialog's share type onto the same d_sharedst codes the click events use: 0 to "1",
     * 1 to "2", 2 to "5", 3 to "3", 4 to "4". Any other type, such as the -1 passed on cancel,
     * sends an empty channel.
     */
    private void onShareResultEvent(int shareType,String ramdleState,
                                    final RingResItem ringResItem,final int position) {
        String shareChannel;
        switch (shareType){
            case 0:
                shareChannel = "1";
                break;
            case 1:
                shareChannel = "2";
                break;
            case 2:
                shareChannel = "5";
                break;
            case 3:
                shareChannel = "3";
                break;
            case 4:
                shareChannel = "4";
                break;
            default:
                shareChannel = "";
                break;
        }

        HashMap<String,String> extraInfoMap = new HashMap<>();
        extraInfoMap.put("d_result",ramdleState);
        extraInfoMap.put("d_sharedst",shareChannel);
        onRingOptEvent("FT01018",ringResItem,position,ringResItem.pageNo,extraInfoMap);
    }

    /**
     * Cancelling the list request also cancels the ring download and refreshes that row.
     */
    @Override
    public void cancelRequest() {
        super.cancelRequest();
        cancelDownload();
    }

    /**
     * Common sink for ring stats. The event is dropped when its id or mLocPage is empty or the
     * ring is null. Otherwise the position and page number are sent as strings, together with the
     * page location and the ring's search params. Every caller in this class passes
     * ringResItem.pageNo as ringGlobalIndex.
     */
    public void onRingOptEvent(String eventId, RingResItem ringResItem,
                               int ringPosition, int ringGlobalIndex, HashMap<String, String> extras) {
        if (TextUtils.isEmpty(eventId)|| TextUtils.isEmpty(mLocPage)
                || ringResItem == null){
            return;
        }
        StatsHelper.onOptRingEvent(eventId,ringResItem,String.valueOf(ringPosition),String.valueOf(ringGlobalIndex)
                ,mLocPage,mLocName,mLocId,mStatsEntryInfo,getStatsSearchParams(ringResItem.id),extras);
    }

    /**
     * Returns null here. Subclasses may override it to attach search params to stats events and to
     * the dialogs opened from the list.
     */
    public StatsSearchParams getStatsSearchParams(String id) {
        return null;
    }

    /**
     * Subclasses return false to skip the ring tag step and pass pages straight to the base
     * presenter.
     */
    protected boolean needGetCrRingTag() {
        return true;
    }

    /**
     * mIsRefresh is set before the tag step because that step's callback may run later and reads
     * it to choose the refresh path.
     */
    @Override
    protected void onRefreshSuccess(final BaseListResult result) {
        mIsRefresh = true;
        if (needGetCrRingTag()) {
            getCrRingTag(result);
        } else {
            super.onRefreshSuccess(result);
        }
    }

    @Override
    protected void onLoadMoreSuccess(BaseListResult result) {
        // Same as the refresh path, but marks the page as load more so the tag and ad callbacks
        // use load-more delivery.
        mIsRefresh = false;
        if (needGetCrRingTag()) {
            getCrRingTag(result);
        } else {
            super.onLoadMoreSuccess(result);
        }
    }

    //获取列表到投放的广告
    protected void loadRingListAd() {
        // Uses the first valid provider in the "ad.sdk.rl" config, checking Qihu, then Baidu, then
        // GDT, each with its own place id. When none is valid, the method returns without calling
        // the ad API.
        AdConfig adConfig = GlobalConfigCenter.getInstance().getAdConfig("ad.sdk.rl");
        if (adConfig.isValidQihuType()) {
            if (mAdApi == null) {
                mAdApi = ADApiFactory.getAdApi(AdConstants.TYPE_AD_QIHU);
            }
            mAdApi.loadListAds(mContext, mContext.getString(R.string.biz_rb_qihu_ringlist_recomtab_ad_placeid)
                    , mAdViewList, RINGLIST_AD_INTERVAL, this, mIsRefresh, 3);
        } else if (adConfig.isValidBaiDuType()) {
            if (mAdApi == null) {
                mAdApi = ADApiFactory.getAdApi(AdConstants.TYPE_AD_BAIDU);
            }
            mAdApi.loadListAds(mContext, mContext.getString(R.string.biz_rb_baidu_ringlist_recomtab_ad_placeid)
                    , mAdViewList, RINGLIST_AD_INTERVAL, this, mIsRefresh, 3);
        } else if (adConfig.isValidGdtType()){
            if (mAdApi == null) {
                mAdApi = ADApiFactory.getAdApi(AdConstants.TYPE_AD_GDT);
            }
            mAdApi.loadListAds(mContext, getAdYhlGdtAdPlaceId()
                    , mAdViewList, RINGLIST_AD_INTERVAL, this, mIsRefresh, 3);
        }

    }

    /**
     * Place id for the GDT branch. Subclasses can override it to use their own slot.
     */
    protected String getAdYhlGdtAdPlaceId() {
        return mContext.getString(R.string.biz_rb_ylh_gdt_ringlist_ad_placeid);
    }


    /**
     * True when the ring list ad config names a provider that loadRingListAd can use.
     */
    protected boolean hasConfigAd() {
        AdConfig adConfig = GlobalConfigCenter.getInstance().getAdConfig("ad.sdk.rl");
        if (adConfig.isValidQihuType() || adConfig.isValidBaiDuType()
                || adConfig.isValidGdtType() || adConfig.isValidGdtType()) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持广告
     */
    protected boolean supportAd() {
        // Off by default. Only when a subclass returns true does getCrRingTag send pages through
        // the ad load instead of delivering them directly.
        return false;
    }

    @Override
    public void onAdLoadSuccess(int i) {
        // Delivers mAdViewList to the refresh or load-more view method, chosen by mIsRefresh. The
        // second argument is true when the result reports no more pages.
        if (mIsRefresh) {
            ((IRingListView) mBaseView).onRefreshData(mAdViewList, mListResult.hasMore() ? false : true);
        } else {
            ((IRingListView) mBaseView).onLoadMoreData(mAdViewList, mListResult.hasMore() ? false : true);
        }
    }

    @Override
    public void onAdClicked(int i) {

    }

    @Override
    public void onAdLoadFailed(int errorCode, int errorSubCode, String errorMsg) {
        Logger.log().e("ringlist", "列表广告加载失败：" + errorMsg);
        // A failed ad load still delivers mAdViewList the same way, so the page's rows show
        // without ads.
        if (mIsRefresh) {
            ((IRingListView) mBaseView).onRefreshData(mAdViewList, mListResult.hasMore() ? false : true);
        } else {
            ((IRingListView) mBaseView).onLoadMoreData(mAdViewList, mListResult.hasMore() ? false : true);
        }
    }

    protected void getCrRingTag(BaseListResult result) {
        // Asks the tag manager to tag the page's rows for the scene from getScene before they
        // reach the view or the ad API.
        GetRingTagMgr ringTagMgr = GetRingTagMgr.getInstance();
        // getRingTag returning false means no completion callback will come, so the same
        // ad-or-deliver step runs here at once. When it returns true, the listener runs it later,
        // and an empty list there shows error tip -4 instead, or no more rows on a next page. A
        // page without ads goes to the refresh or the load-more path, as mIsRefresh says.
        if (result == null || ringTagMgr == null || !ringTagMgr.getRingTag(result.getList(), getScene(), new GetRingTagMgr.OnGetRingTagCompleteListener() {
            @Override
            public void onGetRingTagComplete() {
                if (ListUtils.isNotEmpty(result.getList())) {
                    if (supportAd()) { //支持广告
                        // The working list still holds the previous page, so it is cleared before
                        // this page's rows are copied in.
                        mAdViewList.clear();
                        mAdViewList.addAll(result.getList());
                        loadRingListAd();
                    } else if (mIsRefresh) { //不支持广告
                        AbstractRingPresenter.super.onRefreshSuccess(result);
                    } else {
                        AbstractRingPresenter.super.onLoadMoreSuccess(result);
                    }
                } else if (mIsRefresh) {
                    ((IRingListView) mBaseView).onRefreshErrorTips(-4, null);
                } else {
                    mBaseView.onNoMore();
                }

            }
        })) {
            if (supportAd()) { //支持广告
                mAdViewList.clear();
                mAdViewList.addAll(result.getList());
                loadRingListAd();
            } else if (mIsRefresh) { //不支持广告
                AbstractRingPresenter.super.onRefreshSuccess(result);
            } else {
                AbstractRingPresenter.super.onLoadMoreSuccess(result);
            }
        }
    }

    /**
     * 获取彩铃标签时使用的场景类型
     *
     * @return 场景类型，由具体页面定义
     */
    protected int getScene() {
        return 0;
    }

    /**
     * Current rows of the list. Expand, download refresh, play and auto-advance all index into it,
     * so positions from the view must match it.
     */
    public abstract List<RingResItem> getRingResItems();

    @Override
    public void destroy() {
        // Runs the base teardown, then stops playback and releases the ad API. mAdApi is nulled so
        // a later load would create a fresh one.
        super.destroy();
        stopPlayer();
        if (mAdApi != null) {
            mAdApi.destroy();
            mAdApi = null;
        }
    }
}
