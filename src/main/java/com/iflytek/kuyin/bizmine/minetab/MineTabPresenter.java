/*
 * Loads the data for each row of the personal-center page and handles the rows' clicks, reporting
 * back through the IMineTabListView given to setIListView; that view must be set before any load
 * method runs, since those call it without a null check. Ring rows come from the system's current
 * rings, held in mPlayList by ring type, and play() hands that list to PlayerController with this
 * presenter as listener, so playback callbacks become onUpdateRingStatus calls. refreshPhoneShow
 * keeps the shows in use for the later preview clicks. Other pages open through the Router's
 * modules; when a module is not registered the click does nothing, and entries with no page only
 * show a toast.
 */
package com.iflytek.kuyin.bizmine.minetab;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.OnPlayerControllerListener;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.inter.IHome;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.request.account.QueryUserInfoParams;
import com.iflytek.corebusiness.request.account.QueryUserInfoResult;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperManager;
import com.iflytek.kuyin.service.entity.QueryUserInfoRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人中心：加载页面各行的数据，处理各行的点击。页面都经 Router 打开其他模块；
 * 树里没有页面的入口（设置、意见反馈、联系人、分享应用、金币商城、我的彩铃与我的铃声列表）提示暂无此功能。
 */
public class MineTabPresenter implements OnPlayerControllerListener {
    /**
     * Shared by the login page and the bind-phone page.
     */
    private static final int REQUEST_CODE_LOGIN = 301;
    private static final int REQUEST_CODE_VIP = 302;
    /**
     * Request code for the user's own main page, opened from clickUserMainPage.
     */
    private static final int REQUEST_CODE_MAIN_PAGE = 303;
    /** 首页的铃声 tab */
    private static final int HOME_TAB_RING = 0;
    /** 视频铃声列表：DIY、收藏、设置历史 */
    private static final int MV_LIST_DIY = 5;
    private static final int MV_LIST_STORE = 6;
    private static final int MV_LIST_HISTORY = 7;
    /** 更换视频铃声：来电（本地秀）、去电（网络秀） */
    private static final int PREVIEW_MODE_PHONE_SHOW = 1;
    private static final int PREVIEW_MODE_CALL_SHOW = 2;
    /** ringbase 下载铃声时记下的列表 */
    private static final String DOWNLOAD_RING_CACHE = "download_rings.json";

    public boolean hasRecomData;

    private final Activity mActivity;
    private final Handler mHandler;
    private IMineTabListView mView;
    /**
     * The user-info request in flight, kept so a newer refresh or cancelAll can cancel it.
     */
    private BaseRequest mUserInfoRequest;
    /**
     * Stats entry passed to the video-ring and wallpaper pages opened from here.
     */
    private final StatsEntryInfo mEntryInfo = new StatsEntryInfo("我的", null, null);

    /** 播放列表的下标即 MineTabAdapter 的铃声类型：彩铃、来电、短信、闹钟、通知 */
    private final List<LocalAudioInfo> mPlayList = new ArrayList<>(Arrays.asList(null, null, null, null, null));
    /**
     * Shows in use as of the last refreshPhoneShow; null when none is in use, which turns the
     * matching preview click into a change-page click.
     */
    private MvDetail mLocalShow;
    private MvDetail mNetShow;

    public MineTabPresenter(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public void setIListView(IMineTabListView view) {
        mView = view;
    }

    // ================================================================ data

    /**
     * 系统当前的来电、闹钟、通知铃声；短信铃声没有系统接口，显示为未知
     */
    public void loadCurRingsTask() {
        // Only slots 1, 3 and 4 are filled here, so slot 0 (colour ring) and slot 2 (SMS) stay
        // null.
        mPlayList.set(1, systemRing(RingtoneManager.TYPE_RINGTONE));
        mPlayList.set(3, systemRing(RingtoneManager.TYPE_ALARM));
        mPlayList.set(4, systemRing(RingtoneManager.TYPE_NOTIFICATION));
        mView.onUpdateRingsData(mPlayList.get(1), mPlayList.get(2), mPlayList.get(3), mPlayList.get(4));
    }

    private LocalAudioInfo systemRing(int type) {
        // Null when no default ring of this type is set, which leaves the slot null and the row
        // unknown.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(mActivity, type);
        if (uri == null) {
            return null;
        }
        LocalAudioInfo info = new LocalAudioInfo();
        info.setPath(uri.toString());
        Ringtone ringtone = RingtoneManager.getRingtone(mActivity, uri);
        info.setName(ringtone == null ? uri.getLastPathSegment() : ringtone.getTitle(mActivity));
        return info;
    }

    /**
     * 当前彩铃要向运营商查询，树里没有这个查询，所以彩铃名为空
     */
    public void refreshCurCRing(boolean force) {
        // Always reports no colour-ring name; force is not read.
        mView.onUpdateCRData(null);
    }

    /**
     * 视频会员活动：树里没有活动的查询，会员行按当前会员状态显示
     */
    public void refreshMvAct() {
        mView.onUpdateMemberData();
    }

    /**
     * 正在使用的动态壁纸、来电秀（本地）与去电秀（网络，要绑定手机号；本机没有时向服务器查询）
     */
    public void refreshPhoneShow() {
        IMvBase mvBase = Router.getInstance().getMVBaseImpl();
        mLocalShow = mvBase == null ? null : mvBase.getLocalShow(mActivity);
        // The outgoing-call show is looked up by the bound phone number, so without one it stays
        // null.
        mNetShow = mvBase == null || !UserMgr.getInstance().hasPhoneNumber() ? null
                : mvBase.getNetShow(mActivity, UserMgr.getInstance().getPhoneNumber());
        mView.onUpdateShowData(VideoWallPaperManager.getUsingWallpaper(mActivity), mLocalShow, mNetShow);
        // Asks the server only when no outgoing-call show was found locally and a number is bound.
        if (mNetShow == null && mvBase != null && UserMgr.getInstance().hasPhoneNumber()) {
            // 本机没有记下去电秀时向服务器查询，记下后再刷新
            mvBase.queryMyNetShow(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult result) {
                    // Reads the show back from local storage, not from result; the row is redrawn
                    // only if one is found, otherwise it keeps the null show already drawn.
                    mNetShow = mvBase.getNetShow(mActivity, UserMgr.getInstance().getPhoneNumber());
                    if (mNetShow != null && mView != null) {
                        mView.onUpdateShowData(VideoWallPaperManager.getUsingWallpaper(mActivity), mLocalShow, mNetShow);
                    }
                }

                // A failed query leaves the row as first drawn.
                @Override
                public void onRequestFailed(int errorCode, String errorMsg) {
                }
            });
        }
    }

    public void queryDownloadRingCount() {
        int count = 0;
        File file = new File(FolderMgr.getInstance().getRingringBaseDir(), DOWNLOAD_RING_CACHE);
        try {
            if (file.isFile()) {
                // The count is the length of the file's JSON array, e.g. [{...},{...},{...}] gives
                // 3; a missing file gives 0, and any read or parse exception also gives 0.
                count = JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).size();
            }
        } catch (Exception e) {
            count = 0;
        }
        mView.onUpdateDownloadRingCount(count);
    }

    /**
     * 向服务器查询自己的信息（金币、手机号等），刷新用户行与金币行
     */
    public void refreshGoldCoinInfo() {
        // Logged-out users get the unlogged rows and no request is sent.
        if (!UserMgr.getInstance().isLogin()) {
            mView.onUpdateUnLogin();
            return;
        }
        QueryUserInfoRequestProtobuf.QueryUserInfoRequest request = QueryUserInfoRequestProtobuf.QueryUserInfoRequest
                .newBuilder().setBreq(ApiBaseRequestParams.initApiBaseReqParams())
                .setUsid(UserMgr.getInstance().getUsId()).build();
        // Cancels a request still in flight, so only the latest response can update the user.
        if (mUserInfoRequest != null) {
            mUserInfoRequest.cancel();
        }
        mUserInfoRequest = KuYinRequestAPI.getInstance().request(new QueryUserInfoParams(request))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // The response is used only if a view is attached, the request succeeded
                        // with a user, and the user is still logged in; a logout during the
                        // request thus cannot bring the old user back.
                        if (mView != null && result instanceof QueryUserInfoResult && result.requestSuccess()
                                && ((QueryUserInfoResult) result).user != null && UserMgr.getInstance().isLogin()) {
                            UserMgr.getInstance().setUser(((QueryUserInfoResult) result).user);
                            mView.onUpdateMainData();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String msg) {
                    }
                }, null);
    }

    /**
     * 推荐位的配置：树里没有推荐位，不插入推荐行
     */
    public void queryMineTabConfig() {
    }

    /**
     * 彩铃标签：树里没有当前彩铃，没有标签可查
     */
    public void getCrTag() {
    }

    /**
     * Only the user-info request is tracked; the net-show query started by refreshPhoneShow is not
     * cancelled here.
     */
    public void cancelAll() {
        if (mUserInfoRequest != null) {
            mUserInfoRequest.cancel();
            mUserInfoRequest = null;
        }
    }

    public void stopPlayer() {
        // Stops the item PlayerController is currently playing, naming this presenter as its
        // listener.
        PlayerController.getInstance().stopPlayer(PlayerController.getInstance().getCurPlayResItem(), this);
    }

    // ================================================================ clicks

    public void clickUserMainPage() {
        IUser user = Router.getInstance().getUserImpl();
        // The Router's user methods take a BaseActivity, so with another Activity type or no user
        // module the click is ignored.
        if (user == null || !(mActivity instanceof BaseActivity)) {
            return;
        }
        if (UserMgr.getInstance().isLogin()) {
            user.goUserMainPage((BaseActivity) mActivity, UserMgr.getInstance().getUsId(), REQUEST_CODE_MAIN_PAGE, null);
        } else {
            login();
        }
    }

    public void clickMemberCenter() {
        IUser user = Router.getInstance().getUserImpl();
        if (user != null && mActivity instanceof BaseActivity) {
            // The member row is redrawn whatever result the VIP page returns.
            user.goOpenMVVipPage((BaseActivity) mActivity, new ActivityResultTask() {
                @Override
                public void execute(int resultCode, Intent data) {
                    mView.onUpdateMemberData();
                }
            });
        }
    }

    public void clickSetting() {
        noPage();
    }

    public void clickFeedBack() {
        noPage();
    }

    public void clickMyContacts() {
        noPage();
    }

    public void clickShareApp() {
        noPage();
    }

    public void clickGoldMarket() {
        noPage();
    }

    public void clickMyCr() {
        noPage();
    }

    public void clickMyRingDiy() {
        noPage();
    }

    public void clickMyRingDownload() {
        noPage();
    }

    public void clickMyRingStore() {
        noPage();
    }

    public void clickMyMvDiy() {
        goMvList(MV_LIST_DIY);
    }

    public void clickMyMvStore() {
        goMvList(MV_LIST_STORE);
    }

    public void clickMyMvHistory() {
        goMvList(MV_LIST_HISTORY);
    }

    /**
     * The five play clicks all go through play(), with the row position as the index into
     * mPlayList.
     */
    public void clickPlayCRing(int position, IPlayStatusChange statusChange) {
        play(position, statusChange);
    }

    public void clickPlayPhoneRing(int position, IPlayStatusChange statusChange) {
        play(position, statusChange);
    }

    public void clickPlaySmsRing(int position, IPlayStatusChange statusChange) {
        play(position, statusChange);
    }

    public void clickPlayAlarmRing(int position, IPlayStatusChange statusChange) {
        play(position, statusChange);
    }

    public void clickPlayNotiRing(int position, IPlayStatusChange statusChange) {
        play(position, statusChange);
    }

    /**
     * 彩铃要登录并绑定手机号，之后到铃声 tab 选铃声设为彩铃
     */
    public void clickChangeCRing() {
        IUser user = Router.getInstance().getUserImpl();
        // Each click moves one step, login, then phone binding, then the ring tab; finishing login
        // or binding does not continue to the ring tab.
        if (!UserMgr.getInstance().isLogin()) {
            login();
        } else if (!UserMgr.getInstance().hasPhoneNumber()) {
            if (user != null && mActivity instanceof BaseActivity) {
                // Binding reuses REQUEST_CODE_LOGIN and passes no result task, so the page is not
                // refreshed from here after binding.
                user.goBindPhone((BaseActivity) mActivity, false, false, REQUEST_CODE_LOGIN, null);
            }
        } else {
            goRingTab();
        }
    }

    /**
     * The system rings need no login, so these clicks switch straight to the ring tab.
     */
    public void clickChangePhoneRing() {
        goRingTab();
    }

    public void clickChangeSmsRing() {
        goRingTab();
    }

    public void clickChangeAlarmRing() {
        goRingTab();
    }

    public void clickChangeNotiRing() {
        goRingTab();
    }

    /**
     * 视频铃声要的权限的设置引导
     */
    public void clickVideoRingHelper() {
        IMvBase mvBase = Router.getInstance().getMVBaseImpl();
        if (mvBase != null) {
            mvBase.goPermissionActivity(mActivity);
        }
    }

    public void clickSetOrChangeWallpaper() {
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        if (mvRing != null) {
            mvRing.goChangeWallPaperTab(mActivity, mEntryInfo);
        }
    }

    public void clickPhoneShowPreview() {
        preview(mLocalShow, PREVIEW_MODE_PHONE_SHOW);
    }

    public void clickSetOrChangePhoneShow() {
        changeShow(PREVIEW_MODE_PHONE_SHOW);
    }

    public void clickCallShowPreview() {
        preview(mNetShow, PREVIEW_MODE_CALL_SHOW);
    }

    /**
     * 去电秀是给别人看的网络秀，要登录
     */
    public void clickSetOrChangeCallShow() {
        if (UserMgr.getInstance().isLogin()) {
            changeShow(PREVIEW_MODE_CALL_SHOW);
        } else {
            login();
        }
    }

    // ================================================================ helpers

    private void noPage() {
        Toast.makeText(mActivity, R.string.biz_mine_no_page, Toast.LENGTH_SHORT).show();
    }

    private void login() {
        IUser user = Router.getInstance().getUserImpl();
        if (user != null && mActivity instanceof BaseActivity) {
            // On RESULT_OK the main rows are redrawn and user info is fetched again; any other
            // result changes nothing.
            user.goLogin((BaseActivity) mActivity, false, REQUEST_CODE_LOGIN, new ActivityResultTask() {
                @Override
                public void execute(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK && mView != null) {
                        mView.onUpdateMainData();
                        refreshGoldCoinInfo();
                    }
                }
            });
        }
    }

    private void goMvList(int from) {
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        // Login is checked first, so a logged-out user goes to login even when no MV module is
        // registered.
        if (!UserMgr.getInstance().isLogin()) {
            login();
        } else if (mvRing != null) {
            mvRing.goMVListFragment(mActivity, from, UserMgr.getInstance().getUsId(), mEntryInfo);
        }
    }

    private void goRingTab() {
        IHome home = Router.getInstance().getHomeImpl();
        if (home != null) {
            home.goBackAndSwithHomeTab(mActivity, HOME_TAB_RING);
        }
    }

    private void preview(MvDetail show, int mode) {
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        // With no show in use, the click opens the change page in the same mode instead of an
        // empty preview.
        if (show == null) {
            changeShow(mode);
        } else if (mvRing != null && mActivity instanceof FragmentActivity) {
            // The preview goes through the support FragmentManager under the tag
            // mine_show_preview, so a plain Activity gets no preview.
            mvRing.goSimpleShowPreview(((FragmentActivity) mActivity).getSupportFragmentManager(), "mine_show_preview",
                    show, mode);
        }
    }

    private void changeShow(int mode) {
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        if (mvRing != null) {
            mvRing.goChangeMVTab(mActivity, true, mode, mEntryInfo);
        }
    }

    private void play(int position, IPlayStatusChange statusChange) {
        // Rejects an out-of-range position or an empty slot; position 2 (SMS) is never filled, so
        // it always ends here with the unknown toast.
        if (position < 0 || position >= mPlayList.size() || mPlayList.get(position) == null) {
            Toast.makeText(mActivity, R.string.biz_mine_unknow, Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes the whole list so PlayerController indexes into it, with this presenter receiving
        // the callbacks below.
        PlayerController.getInstance().play(mPlayList, position, this, statusChange);
    }

    // ================================================================ OnPlayerControllerListener

    @Override
    public void restorePlayListStatus() {
        if (mView != null) {
            // Reports -1, which is no ring position.
            mView.onUpdateRingStatus(-1);
        }
    }

    @Override
    public void onPlayIndexChanged(IPlayResItem item, int index, boolean userClickedPlay) {
        if (mView != null) {
            // index is the mPlayList slot, which is also the row's ring type.
            mView.onUpdateRingStatus(index);
        }
    }

    @Override
    public void onAskIsContinuallyPlayAtPhoneNet() {
    }

    @Override
    public boolean canPlayNext(int nextIndex) {
        // Refuses every next index, so nothing here lets the player move on to another slot.
        return false;
    }

    @Override
    public void onPlayerStop(IPlayResItem item, int index, int curPlayTime, int duration, boolean userClickedPlay) {
    }
}
