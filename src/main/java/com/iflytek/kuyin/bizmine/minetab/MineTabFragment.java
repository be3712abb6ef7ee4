/*
 * Shows the "mine" tab as a single vertical list whose rows are drawn by MineTabAdapter, and keeps
 * those rows in step with user, ringtone, video, show and red-point data. onCreate builds the
 * MineTabPresenter and registers a broadcast receiver; onCreateView then builds the list and an
 * adapter that shares the presenter. Each onResume, and each time the view becomes visible,
 * requestOrLoadData starts the presenter's queries. Results come back through the IMineTabListView
 * callbacks, and each callback locates a row with getSpecifyItemIndex(MineTabItem id) before
 * updating it. onDestroy unregisters the receiver before the presenter is cancelled and set to
 * null.
 */
package com.iflytek.kuyin.bizmine.minetab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineTabAdapter;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.BaseFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 个人中心首页
 */
public class MineTabFragment extends BaseFragment implements IMineTabListView {

    private static final String TAG = "MineTabFragment";
    /**
     * 铃声信息加载完成
     */
    private static final int LOAD_RING_INFO_FINISH = 0;

    private XRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private MineTabAdapter mAdapter;
    /**
     * Created in onCreate, before onCreateView, because initAdapter passes it to the adapter; it
     * is set to null in onDestroy.
     */
    private MineTabPresenter mPresenter;

    /**
     * Public header views that initHeadView binds from biz_mine_my_item_head; these fields hold
     * nothing until it runs.
     */
    public View mUnloginView;
    public TextView mUnloginTv;

    public View mLoginedView;
    public SimpleDraweeView mAuthorHeadSdv;
    public ImageView mAuthorCrownIv;
    public TextView mNickNameTv;
    public ImageView mSexIv;
    public ImageView mLabelIv;

    /**
     * Current phone, SMS, alarm and notification sounds stored by onUpdateRingsData;
     * onQueryRingsOK rewrites their names in place before showing them.
     */
    private LocalAudioInfo mCurRingtone;
    private LocalAudioInfo mCurSms;
    private LocalAudioInfo mCurAlarm;
    private LocalAudioInfo mCurNotifi;

    /**
     * Last show data from onUpdateShowData, cached so that onUpdateUnLogin can redraw the show row
     * with the wallpaper and local show.
     */
    private WallpaperItem mWallPaper;
    private MvDetail mLocalShow;
    private MvDetail mNetShow;
    public String mCurCrName;


    /**
     * Latest count from onUpdateDownloadRingCount; every rebuild of the ring manager row puts it
     * in slot 2, whether or not the user is logged in.
     */
    private int mDownloadRingCount;

    /**
     * Maps each registered action to the rows it affects: DIY and video VIP changes redraw the
     * header and member center, a user info change reruns onUpdateMainData, and the red-point
     * actions rebuild the header or a manager row from RedPointManager.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ringdiy_changed".equals(action)) {
                onUpdateMemberData();

            } else if ("mvvip_changed".equals(action)) {
                onUpdateMemberData();

            } else if ("userinfo_change".equals(action)) {
                onUpdateMainData();
            } else if ("broadcast_action_follow_red_point".equals(action)) {
                mAdapter.updateHeadItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_HEADER), MineTabItem.MINE_TAB_ID_HEADER);
            } else if ("broadcast_action_work_ring_red_point".equals(action)) {
                RedPointManager redPointManager = RedPointManager.getInstance();
                // Ring manager arrays have four slots: slot 0 is fixed at 0 and false, and slots 1
                // to 3 hold the DIY, downloaded and enjoy counts with their new-item flags.
                mAdapter.updateManagerItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_RING_MANAGER), MineTabItem.MINE_TAB_ID_RING_MANAGER, new int[]{0, redPointManager.getDiyRingCount(), mDownloadRingCount, redPointManager.getEnjoyRingCount()}, new Boolean[]{false, redPointManager.hasNewDiyRing(), redPointManager.hasNewDownloadRing(), redPointManager.hasNewEnjoyRing()});
            } else if ("broadcast_action_work_mv_red_point".equals(action)) {
                RedPointManager redPointManager = RedPointManager.getInstance();
                // Video manager arrays have three slots: DIY, enjoy and set counts, each with its
                // own new-item flag.
                mAdapter.updateManagerItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_MV_MANAGER), MineTabItem.MINE_TAB_ID_MV_MANAGER, new int[]{redPointManager.getDiyMvCount(), redPointManager.getEnjoyMvCount(), redPointManager.getSetMvCount()}, new Boolean[]{redPointManager.hasNewDiyMv(), redPointManager.hasNewEnjoyMv(), redPointManager.hasNewSetMv()});
            } else if ("broadcast_action_message_red_point".equals(action)) {
                mAdapter.updateHeadItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_HEADER), MineTabItem.MINE_TAB_ID_HEADER);
            } else if("mvvip_act_changed".equals(action)) {
                mAdapter.updateMemberCenterItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_MEMBER_CENTER), MineTabItem.MINE_TAB_ID_MEMBER_CENTER);
            }  else if ("action_jingdong_config".equals(action)) {
                // Sets a flag on the presenter only; this branch updates no row.
                mPresenter.hasRecomData = true;
                if (isResumed()) {
                }
            }
        }
    };
    /**
     * Records whether registerChangeReceiver has run, so that unregistering happens only once.
     */
    private boolean mHasRegisterReceiver;

    private void registerChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ringdiy_changed");
        filter.addAction("mvvip_changed");
        filter.addAction("userinfo_change");
        filter.addAction("broadcast_action_follow_red_point");
        filter.addAction("broadcast_action_work_ring_red_point");
        filter.addAction("broadcast_action_work_mv_red_point");
        filter.addAction("broadcast_action_message_red_point");
        filter.addAction("mvvip_act_changed");
        filter.addAction("action_jingdong_config");

        // Registered on the hosting activity, so unregisterChangeReceiver must use getActivity()
        // again, and that works only while the fragment is still attached.
        getActivity().registerReceiver(mReceiver, filter);
        mHasRegisterReceiver = true;
    }

    private void unregisterChangeReceiver() {
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this flag keeps a second call harmless.
        if (mHasRegisterReceiver) {
            getActivity().unregisterReceiver(mReceiver);
            mHasRegisterReceiver = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        // The receiver is live from creation on, but its branches use mAdapter, which exists only
        // after onCreateView.
        registerChangeReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_* attributes are not resolved against
        // container.
        View contentView = inflater.inflate(R.layout.biz_mine_my_fragment, null);
        initView(contentView);
        initAdapter();
        return contentView;
    }

    private void initPresenter() {
        mPresenter = new MineTabPresenter(getActivity(), mHandler);
        mPresenter.setIListView(this);
    }

    /**
     * Inflates the header layout and fills the public header fields from it; the inflated view
     * itself is not kept.
     */
    private void initHeadView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.biz_mine_my_item_head, null);
        mUnloginView = view.findViewById(R.id.unlogin_ll);
        mUnloginTv = (TextView) view.findViewById(R.id.login_tv);

        mAuthorHeadSdv = (SimpleDraweeView) view.findViewById(R.id.sdv_author_head);
        mAuthorCrownIv = (ImageView) view.findViewById(R.id.author_crown_iv);

        mLoginedView = view.findViewById(R.id.logined_ll);
        mNickNameTv = (TextView) view.findViewById(R.id.nick_name_tv);
        mSexIv = (ImageView) view.findViewById(R.id.sex_iv);
        mLabelIv = (ImageView) view.findViewById(R.id.beauty_iv);

    }

    private void initView(View contentView) {
        mRecyclerView = (XRecyclerView) contentView.findViewById(R.id.mine_tab_rv);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Rows change content but not the list's size, and XRecyclerView's load-more footer is
        // turned off because the list is fixed.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLoadingMoreEnabled(false);
    }

    private void initAdapter() {
        // Needs mPresenter to be set already, which holds because onCreate runs before
        // onCreateView.
        mAdapter = new MineTabAdapter(getActivity(), mPresenter, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only LOAD_RING_INFO_FINISH is handled; any other code is ignored.
        switch (msg.what) {
            case LOAD_RING_INFO_FINISH:
                // 系统铃声数据加载完成后刷新一次item
                onQueryRingsOK();
                break;
            default:
                break;

        }
    }

    /**
     * Cleans the four stored sound names with formatDisplayName, then pushes each name to its row.
     * The four rows are phone, SMS, alarm and notification.
     */
    public void onQueryRingsOK() {
        if(mCurRingtone!=null){
            mCurRingtone.setName(formatDisplayName(mCurRingtone.getName(),mCurRingtone.getPath()));
        }

        if(mCurSms!=null){
            mCurSms.setName(formatDisplayName(mCurSms.getName(),mCurSms.getPath()));
        }

        if(mCurAlarm!=null){
            mCurAlarm.setName(formatDisplayName(mCurAlarm.getName(),mCurAlarm.getPath()));
        }

        if(mCurNotifi!=null){
            mCurNotifi.setName(formatDisplayName(mCurNotifi.getName(),mCurNotifi.getPath()));
        }

        // A missing sound is shown as an empty string, not null.
        mAdapter.updatePlayableItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_RING_PHONE), MineTabItem.MINE_TAB_ID_RING_PHONE, mCurRingtone == null ? "" : mCurRingtone.getName());
        mAdapter.updatePlayableItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_RING_SMS),MineTabItem.MINE_TAB_ID_RING_SMS, mCurSms == null ? "" : mCurSms.getName());
        mAdapter.updatePlayableItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_RING_SYSTEM_ALARM), MineTabItem.MINE_TAB_ID_RING_SYSTEM_ALARM, mCurAlarm == null ? "" : mCurAlarm.getName());
        mAdapter.updatePlayableItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_RING_NOTIFICATION), MineTabItem.MINE_TAB_ID_RING_NOTIFICATION, mCurNotifi == null ? "" : mCurNotifi.getName());
    }

    /**
     * Returns null if either argument is null. For a file under the app's ring folder it drops the
     * text after the last dot, so "song.mp3" becomes "song". Other paths keep the name unchanged.
     */
    private String formatDisplayName(String name, String path) {
        if(name==null||path==null){
            name=null;
        }else {
            // 应用铃声目录下的文件去掉扩展名显示
            if(path.indexOf(FolderMgr.getInstance().getRingringBaseDir())>=0){
                int i = name.lastIndexOf(".");
                // A name with no dot (-1) or a leading dot (0), such as ".mp3", is left as it is,
                // so the result is never empty.
                if(i>0){
                    name=name.substring(0,i);
                }
            }

        }
        return name;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log().e(TAG, "onResume");
        requestOrLoadData();
    }

    @Override
    protected void requestOrLoadData() {
        mPresenter.loadCurRingsTask();
        mPresenter.refreshCurCRing(false);
        mPresenter.refreshMvAct();
        mPresenter.refreshPhoneShow();
        mPresenter.queryDownloadRingCount();
        mPresenter.refreshGoldCoinInfo();
        mPresenter.queryMineTabConfig();
    }

    @Override
    protected void onViewVisibleChanged(boolean visible) {
        Logger.log().e(TAG, "onViewVisibleChanged:" + visible);
        // Becoming hidden triggers nothing; only becoming visible reloads.
        if (visible) {
            requestOrLoadData();
        }
    }

    /**
     * RecyclerView returns null when no holder is laid out at that position, so callers must check
     * for null.
     */
    public RecyclerView.ViewHolder getChildView(int position) {
        return  mRecyclerView.findViewHolderForLayoutPosition(position);
    }

    // ========================================================================= IMineTabListView
    @Override
    public void onUpdateRecomView(View view) {
        // Puts a view supplied by the presenter into the MINE_TAB_ID_VIEW row.
        mAdapter.updateRecomView(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_VIEW), MineTabItem.MINE_TAB_ID_VIEW, view);
    }

    @Override
    public void onUpdateRingsData(LocalAudioInfo ringtone, LocalAudioInfo sms, LocalAudioInfo alarm, LocalAudioInfo notifi) {

        mCurRingtone = ringtone;
        mCurSms = sms;
        mCurAlarm = alarm;
        mCurNotifi = notifi;

        // The rows are not updated here but through mHandler, so the names are formatted and drawn
        // in handleMessage.
        mHandler.obtainMessage(LOAD_RING_INFO_FINISH).sendToTarget();
    }

    @Override
    public void onUpdateRingStatus(int position) {
        // Here position is passed straight to the adapter, with no getSpecifyItemIndex lookup.
        mAdapter.refreshPlayItem(position);
    }

    @Override
    public void onUpdateMainData() {
        // When logged in it refreshes the gold coin, header and both manager rows from UserMgr and
        // RedPointManager; otherwise it resets everything through onUpdateUnLogin.
        if (UserMgr.getInstance().isLogin()) {
            RedPointManager redPointManager = RedPointManager.getInstance();
            User user = UserMgr.getInstance().getUser();
            mAdapter.updateGoinCoinItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_GOLDCOIN), MineTabItem.MINE_TAB_ID_GOLDCOIN, user.goldCoin);
            mAdapter.updateHeadItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_HEADER), MineTabItem.MINE_TAB_ID_HEADER);
            mAdapter.updateManagerItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_RING_MANAGER), MineTabItem.MINE_TAB_ID_RING_MANAGER, new int[]{0, redPointManager.getDiyRingCount(), mDownloadRingCount, redPointManager.getEnjoyRingCount()}, new Boolean[]{false, redPointManager.hasNewDiyRing(), redPointManager.hasNewDownloadRing(), redPointManager.hasNewEnjoyRing()});
            mAdapter.updateManagerItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_MV_MANAGER), MineTabItem.MINE_TAB_ID_MV_MANAGER, new int[]{redPointManager.getDiyMvCount(), redPointManager.getEnjoyMvCount(), redPointManager.getSetMvCount()}, new Boolean[]{redPointManager.hasNewDiyMv(), redPointManager.hasNewEnjoyMv(), redPointManager.hasNewSetMv()});
        } else {
            onUpdateUnLogin();
        }
    }

    @Override
    public void onUpdateGoldCoinCount(long goldCoinCount) {
        mAdapter.updateGoinCoinItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_GOLDCOIN), MineTabItem.MINE_TAB_ID_GOLDCOIN, goldCoinCount);
    }

    @Override
    public void onUpdateMemberData() {
        // Membership changes only the header and member center rows.
        mAdapter.updateHeadItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_HEADER), MineTabItem.MINE_TAB_ID_HEADER);
        mAdapter.updateMemberCenterItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_MEMBER_CENTER), MineTabItem.MINE_TAB_ID_MEMBER_CENTER);
    }

    @Override
    public void onUpdateShowData(WallpaperItem wallPaper, MvDetail localShow, MvDetail netShow) {

        mWallPaper = wallPaper;
        mLocalShow = localShow;
        mNetShow = netShow;
        // The three values are cached first, so a later logout can redraw this row from them.
        mAdapter.updateRingShowItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_PHONE_SHOW), MineTabItem.MINE_TAB_ID_PHONE_SHOW, wallPaper, localShow, netShow);
    }

    @Override
    public void onUpdateCRData(String crName) {
        mCurCrName = crName;
        // Also kept in the public mCurCrName, so other code can read the current colour ring name.
        mAdapter.updatePlayableItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_COLOR_RING), MineTabItem.MINE_TAB_ID_COLOR_RING, mCurCrName);
    }

    @Override
    public void onUpdateWorkRingData() {
        RedPointManager redPointManager = RedPointManager.getInstance();
        // Rebuilds the ring manager row with the same four-slot layout the receiver uses.
        mAdapter.updateManagerItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_RING_MANAGER), MineTabItem.MINE_TAB_ID_RING_MANAGER, new int[]{0, redPointManager.getDiyRingCount(), mDownloadRingCount, redPointManager.getEnjoyRingCount()}, new Boolean[]{false, redPointManager.hasNewDiyRing(), redPointManager.hasNewDownloadRing(), redPointManager.hasNewEnjoyRing()});
    }

    @Override
    public void onUpdateWorkMvData() {
        RedPointManager redPointManager = RedPointManager.getInstance();
        mAdapter.updateManagerItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_MV_MANAGER), MineTabItem.MINE_TAB_ID_MV_MANAGER, new int[]{redPointManager.getDiyMvCount(), redPointManager.getEnjoyMvCount(), redPointManager.getSetMvCount()}, new Boolean[]{redPointManager.hasNewDiyMv(), redPointManager.hasNewEnjoyMv(), redPointManager.hasNewSetMv()});
    }

    @Override
    public void onUpdateUnLogin() {
        // Logged-out state: gold coin becomes 0, and the header and member center are redrawn.
        mAdapter.updateGoinCoinItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_GOLDCOIN), MineTabItem.MINE_TAB_ID_GOLDCOIN, 0L);
        mAdapter.updateHeadItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_HEADER), MineTabItem.MINE_TAB_ID_HEADER);
        mAdapter.updateMemberCenterItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_MEMBER_CENTER), MineTabItem.MINE_TAB_ID_MEMBER_CENTER);
        // Only the download slot keeps its count, passing null flags; the video manager and colour
        // ring get null.
        mAdapter.updateManagerItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_RING_MANAGER), MineTabItem.MINE_TAB_ID_RING_MANAGER, new int[]{0, 0, mDownloadRingCount, 0}, null);
        mAdapter.updateManagerItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_MV_MANAGER), MineTabItem.MINE_TAB_ID_MV_MANAGER,null,null);
        mAdapter.updatePlayableItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_COLOR_RING), MineTabItem.MINE_TAB_ID_COLOR_RING, null);
        // The show row keeps the cached wallpaper and local show but drops the network show.
        mAdapter.updateRingShowItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_PHONE_SHOW), MineTabItem.MINE_TAB_ID_PHONE_SHOW, mWallPaper, mLocalShow, null);
    }

    @Override
    public void onUpdateDownloadRingCount(int count) {
        // Stored at once, before the posted update runs, so any other rebuild in the meantime
        // already uses the new count.
        mDownloadRingCount = count;
        final RedPointManager redPointManager = RedPointManager.getInstance();
        // The row update is posted to mHandler rather than run on the caller's thread. It checks
        // login when it runs, not when it is posted.
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (UserMgr.getInstance().isLogin()) {
                    UserMgr.getInstance().getUser();
                    mAdapter.updateManagerItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_RING_MANAGER), MineTabItem.MINE_TAB_ID_RING_MANAGER, new int[]{0, redPointManager.getDiyRingCount(), mDownloadRingCount, redPointManager.getEnjoyRingCount()},
                            new Boolean[]{false, redPointManager.hasNewDiyRing(), redPointManager.hasNewDownloadRing(), redPointManager.hasNewEnjoyRing()});
                } else {
                    mAdapter.updateManagerItem(mAdapter.getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_RING_MANAGER), MineTabItem.MINE_TAB_ID_RING_MANAGER, new int[]{0, 0, mDownloadRingCount, 0},
                            new Boolean[]{false, false, redPointManager.hasNewDownloadRing(), false});
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first, so no broadcast can reach the receiver's use of mPresenter
        // after it is set to null below.
        unregisterChangeReceiver();
        mPresenter.cancelAll();
        mPresenter.stopPlayer();
        mPresenter = null;
        super.onDestroy();
    }
}
