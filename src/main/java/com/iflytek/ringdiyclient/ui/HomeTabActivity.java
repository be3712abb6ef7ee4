/*
 * Runs the home screen: a ViewPager of fragments with a matching row of bottom tabs, both built
 * from a tab configuration loaded in onCreate. onCreate builds one tab view and one page per
 * entry, registers a broadcast receiver, and queues staggered startup work (launch init, upgrade
 * check, a recommendation task, two exit-ad loads) on a Handler that holds the activity weakly.
 * Page changes keep tab colors, stats location fields and the mine red point in step through
 * mLastIndex. Back presses go through an exit path that may show an exit ad and otherwise needs
 * two presses within three seconds; onDestroy tears down the managers and services started here.
 */
package com.iflytek.ringdiyclient.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.SettingMgr;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.QueryUserHelper;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.helper.reqestmergeuserinfo.UserInfoMergeAPI;
import com.iflytek.corebusiness.service.KuYinService;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmine.upgrade.UpgradeMgr;
import com.iflytek.kuyin.bizmvbase.ipc.callshow.CallShowLocalManager;
import com.iflytek.kuyin.bizmvbase.wallpaper.WallpaperTipUtil;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.kuyin.bizmvdiy.release.ReleaseMvAlertWindowManager;
import com.iflytek.kuyin.bizringbase.colorring.ColorRingSetMgr;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.bizuser.messagecenter.ReqMsgUnreadCountTask;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.http.debug.RequestDebugManager;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.share.ShareAccountConfig;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.helper.ExitAdManager;
import com.iflytek.ringdiyclient.ui.helper.HomeTabPageMgr;
import com.iflytek.ringdiyclient.ui.helper.TabPageEntry;
import com.iflytek.ringdiyclient.ui.helper.TabView;
import com.iflytek.ringres.search.ringempty.RingSearchResultEmptyTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeTabActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, ExitAdManager.OnExitAdListener {
    /**
     * Intent extra read in onNewIntent naming the page to switch to; an absent extra means page 0.
     */
    public static final String KEY_SWITCHTAB_INDEX = "switchtab_index";
    /**
     * Message ids dispatched by MyHandler.handleMessage; they are posted by onCreate, the
     * permission callback, the wallpaper-tip broadcasts and the third-party ad reload listener.
     */
    private static final int MSG_ID_UPDATE_PHONE_SHOW_DAILY = 1;
    private static final int MSG_CHECK_UPGRADE = 2;
    private static final int MSG_DISMISS_WALLPAPER_TIP = 3;
    private static final int MSG_SEARCH_RING_EMPTY_REQUEST_RECOM = 4;
    private static final int MSG_REQUEST_EXIT_AD = 5;
    private static final int MSG_REQUEST_THIRD_AD = 6;
    /**
     * Created at field initialization, so it exists before onCreate posts to it; it reaches the
     * activity only through a WeakReference, so messages handled after the activity is collected
     * do nothing.
     */
    private MyHandler mHandler = new MyHandler(this);
    private static final String TAG = "HomeTabActivity";
    /**
     * Action set by forceExit on an intent aimed at this activity; onNewIntent finishes the
     * activity when it sees it.
     */
    private static final String ON_NEW_INTENT_FORCE_EXIT = "on_new_intent_force_exit";
    private static final int REQUEST_CODE_PERMISSION_PHONE_STATE = 101;
    /**
     * Posted 200 ms after onCreate to run initLaunch.
     */
    private static final int MSG_STARTINIT = 0;
    private ViewPager mTabViewPager;
    /**
     * Fragments in page order, one per tab entry; a fragment's position here is its ViewPager page
     * and its tab's mIndex.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private LinearLayout mBottomTabLLyt;
    private ArrayList<TabView> mTabViews;
    private ArrayList<TabPageEntry> mTabEntries;
    /**
     * Page last passed to setTabColor, -1 until initFragment selects page 0; setTabColor uses it
     * to reset the previous tab and refreshMineRedPoint compares against it.
     */
    private int mLastIndex = -1;
    private UpgradeMgr mUpgradeMgr;
    private CreateDialog mCreateDlg;
    /**
     * Time of the back press that last showed the exit toast; starting at 0 makes the first press
     * always count as more than three seconds later.
     */
    private long mClickBackTime;
    /**
     * -1 means no tab carries the mine red point, which makes setMineRedPointVisible do nothing
     * and refreshMineRedPoint fall to its else branch.
     */
    private int mRedPointTabIndex = -1;
    private int mRedPointFragmentIndex = -1;
    private StatsEntryInfo mEntryInfo;
    private View mSmallVideoTipView;
    private ExitAdManager mExitAdManager;
    /**
     * Third-party exit ad kept by mExitAdsListener; null until a load returns an ad whose content
     * image is not empty.
     */
    private INativeAd mExitThirdAd;
    /**
     * Location stats handed to ExitAdManager and rewritten by updateStatsInfo on each page change.
     */
    private StatsLocInfo mStatsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_tab);
        // Views and fragments are only built when the configuration yields at least one entry;
        // with none, the layout is shown without tabs or pages.
        mTabEntries = HomeTabPageMgr.startLoadConfig(this, R.xml.homepage_config);
        if(mTabEntries != null && mTabEntries.size() > 0) {
            initView();
            initFragment();
        }

        registerSysMsgBroadcast();
        // Startup work runs on the main looper after onCreate returns, staggered: launch init at
        // 200 ms, upgrade check at 300 ms, search recommendation at 1 s, own exit ad at 5 s,
        // third-party exit ad at 8 s.
        mHandler.sendEmptyMessageDelayed(MSG_STARTINIT, 200);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_UPGRADE, 300);
        mHandler.sendEmptyMessageDelayed(MSG_SEARCH_RING_EMPTY_REQUEST_RECOM, 1000);
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_EXIT_AD, 5 * 1000);
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_THIRD_AD, 8 * 1000);

        // Debug mode is on only when the build type equals the debug build type constant.
        GlobalConfigCenter.getInstance().setDebug(TextUtils.equals(AppConfig.BUILD_TYPE, AppConfig.BUILDTYPE_DEBUG));
        GetRingTagMgr mgr = GetRingTagMgr.getInstance();
        if (mgr != null) {
            mgr.initH5();
        }

        readPhoneStatePermission();
        StatsHelper.onActiveEvent();
        // Entry source has page code "0201" and empty entry fields; "0201" is also the page-0 code
        // in updateStatsInfo, so the starting location matches the first page.
        mEntryInfo = new StatsEntryInfo("0201","","");
        mStatsInfo = new StatsLocInfo();
        mStatsInfo.setSrcInfo(mEntryInfo.d_srcpage,mEntryInfo.d_srcentry,mEntryInfo.d_srcentryid);
        mStatsInfo.mLocPage = "0201";
        mStatsInfo.mLocName = "\u94c3\u58f0\u9996\u9875";

        // Passing this activity as the OnExitAdListener routes the manager's exit callback to
        // onAdExit.
        mExitAdManager = new ExitAdManager(this, this, mStatsInfo);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a valid index switches page and closes the create dialog; with four fragments an
        // extra of 5 is ignored.
        int index = intent.getIntExtra(KEY_SWITCHTAB_INDEX, 0);
        if (ListUtils.isIndexValid(mFragmentList, index)) {
            mTabViewPager.setCurrentItem(index);
            dismissCreateDlg();
        }

        //强制退出
        String actions = intent.getAction();
        // Checked after the tab switch, so one intent can do both; a forceExit intent has no index
        // extra, so it reads 0, moves to the first page, then finishes.
        if (ON_NEW_INTENT_FORCE_EXIT.equals(actions)) {
            finish();
        }
    }

    private void readPhoneStatePermission() {
        // Requests phone state and both contacts permissions in one call; the grant callback
        // checks each permission in the granted list separately.
        checkAndRequestPermissions("", REQUEST_CODE_PERMISSION_PHONE_STATE, new OnPermissionListener() {
            @Override
            public void onPermGranted(int requestCode, List<String> perms) {
                if (!ListUtils.isEmpty(perms) && perms.contains(Manifest.permission.READ_PHONE_STATE)) {
                    Logger.log().e(TAG, "onPermGranted: 成功获取读取手机状态权限");
                    // IMEI is initialized only once phone-state access is granted.
                    AppConfig.initIMEI(getApplication());
                }
                if (!ListUtils.isEmpty(perms) && (perms.contains(Manifest.permission.READ_CONTACTS)
                        || perms.contains(Manifest.permission.WRITE_CONTACTS))) {
                    Logger.log().e(TAG, "onPermGranted: 获取联系人权限成功");
                    // Either contacts permission schedules the daily call-show update 300 ms later
                    // via MSG_ID_UPDATE_PHONE_SHOW_DAILY.
                    mHandler.sendEmptyMessageDelayed(MSG_ID_UPDATE_PHONE_SHOW_DAILY, 300);
                }
            }

            @Override
            public void onPermDenied(int requestCode, List<String> perms) {
                Logger.log().e(TAG, "onPermDenied: 读取手机状态权限被拒绝");
            }

            @Override
            public void onPermSystemSettingResult(int requestCode) {

            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    private void checkUpgrade() {
        // Created lazily and reused; cancelUpgrade drops it, so a later call builds a new manager.
        if (mUpgradeMgr == null) {
            mUpgradeMgr = new UpgradeMgr(this, AppConfig.APP_NAME, AppConfig.PACKAGE_NAME);
        }
        mUpgradeMgr.startAutoUpgrade(mEntryInfo);
    }

    private void cancelUpgrade() {
        if (mUpgradeMgr != null) {
            mUpgradeMgr.onDestory();
            mUpgradeMgr = null;
        }
    }

    private void forceExit() {
        // Starts this same activity with ON_NEW_INTENT_FORCE_EXIT so the running instance receives
        // it in onNewIntent and finishes.
        Intent intent = new Intent(HomeTabActivity.this, HomeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(ON_NEW_INTENT_FORCE_EXIT);
        startActivity(intent);
    }

    /**
     * Upgrade-cancel and exit-app actions both force an exit; the red-point action refreshes the
     * mine tab; tip-show cancels a pending tip dismissal and tip-dismiss schedules
     * clearWallpaperTip 10 s later.
     */
    private BroadcastReceiver SystemMessageReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("broadcast_action_force_upgrade_cancel".equals(action)) {
                forceExit();
            } else if ("broadcast_action_mine_tab_red_point".equals(action)) {
                refreshMineRedPoint();
            } else if ("action_exit_app".equals(action)) {
                forceExit();
            } else if ("broadcast_tip_show".equals(action)) {
                mHandler.removeMessages(MSG_DISMISS_WALLPAPER_TIP);
            } else if ("broadcast_tip_dismiss".equals(action)) {
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_WALLPAPER_TIP, 10 * 1000);
            }
        }
    };
    /**
     * Guards unregistering so it happens at most once, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean mSystemMessageRegistered;
    private boolean mWallPaperTipShowed;

    private void registerSysMsgBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_action_force_upgrade_cancel");
        filter.addAction("broadcast_action_mine_tab_red_point");
        filter.addAction("action_exit_app");
        filter.addAction("broadcast_tip_show");
        filter.addAction("broadcast_tip_dismiss");
        registerReceiver(SystemMessageReceive, filter);
        mSystemMessageRegistered = true;
    }

    private void unRegisterSysMsgBroadcast() {
        if (mSystemMessageRegistered) {
            mSystemMessageRegistered = false;
            unregisterReceiver(SystemMessageReceive);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs 300 ms after every onStart, not just the first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWallpaperTip();
            }
        }, 300);
    }

    private void showWallpaperTip() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tip is hidden whenever the activity leaves the foreground.
        clearWallpaperTip();
    }

    private void clearWallpaperTip() {
        // Only a visible tip is touched; its animation is cleared before it is set GONE.
        if (mSmallVideoTipView != null && mSmallVideoTipView.getVisibility() == View.VISIBLE) {
            mSmallVideoTipView.clearAnimation();
            mSmallVideoTipView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mSmallVideoTipView = findViewById(R.id.iv_wallpaper_tips);
        mBottomTabLLyt = (LinearLayout) findViewById(R.id.llyt_bottom_tab);
        mTabViewPager = (ViewPager) findViewById(R.id.home_tab_viewpager);
        mTabViewPager.addOnPageChangeListener(this);

        // One TabView per entry in entry order, so index i in mTabViews, mTabEntries and
        // mFragmentList refer to the same tab.
        mTabViews = new ArrayList<>(mTabEntries.size());
        for (TabPageEntry tabEntry : mTabEntries) {
            TabView tabView = new TabView();
            // Inflated without a parent; layout params are given when the view is added below.
            View view = LayoutInflater.from(HomeTabActivity.this).inflate(R.layout.tab_nor, null);
            tabView.mRootView = view;
            tabView.mTabIv = (ImageView) view.findViewById(R.id.iv_tab);
            tabView.mTabTv = (TextView) view.findViewById(R.id.tv_tab);
            tabView.mTabTv.setText(tabEntry.name);
            tabView.mTabTv.setTextColor(ContextCompat.getColor(HomeTabActivity.this, R.color.color_tab_text));
            tabView.mTabIv.setImageDrawable(tabEntry.mDrawableNor);
            tabView.mRootView.setOnClickListener(this);
            // Zero width with weight 1 splits the bottom bar evenly, e.g. four tabs each get a
            // quarter.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.weight = 1;
            mBottomTabLLyt.addView(view, lp);
            mTabViews.add(tabView);
        }
    }

    private void initFragment() {
        int fragCount = mTabEntries.size();
        int index = 0;
        for (int i = 0; i < fragCount; i++) {
            TabPageEntry tabPageEntry = mTabEntries.get(i);
            mFragmentList.add(tabPageEntry.mFragment);

            // mIndex equals the loop position, tying each tab to the page of its own fragment.
            mTabViews.get(i).mIndex = index;
            index++;
        }
        if (mFragmentList != null && !mFragmentList.isEmpty()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            HomeTabAdapter adapter = new HomeTabAdapter(fragmentManager,
                    mFragmentList);
            mTabViewPager.setAdapter(adapter);
            // A limit of size minus one keeps every page's fragment alive, e.g. four pages give a
            // limit of 3.
            mTabViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
        }
        // Selects tab 0 and sets mLastIndex to 0.
        setTabColor(0);
    }

    private void setTabColor(int index) {
        if (mTabViews != null) {
            int tabSize = mTabViews.size();
            for (int i = 0; i < tabSize; i++) {
                TabView tabView = mTabViews.get(i);
                // Highlights the tab for the new page and resets only the previously selected one;
                // the -1 check skips the reset on the first call. Moving from page 1 to 3 recolors
                // tabs 3 and 1 and leaves the rest untouched.
                if (tabView.mIndex == index) {
                    tabView.mTabTv
                            .setTextColor(ContextCompat.getColor(HomeTabActivity.this, R.color.lib_view_theme_color));
                    tabView.mTabIv.setImageDrawable(mTabEntries.get(i).mDrawableSel);
                } else if (tabView.mIndex == mLastIndex && tabView.mIndex != -1) {
                    tabView.mTabTv
                            .setTextColor(ContextCompat.getColor(HomeTabActivity.this, R.color.color_tab_text));
                    tabView.mTabIv.setImageDrawable(mTabEntries.get(i).mDrawableNor);
                }
            }
            mLastIndex = index;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSmallVideoTipView) {
            // The tip view leads to page 2 when that tab exists.
            if (ListUtils.isIndexValid(mTabViews, 2)) {
                mTabViewPager.setCurrentItem(2);
            }
        } else if (mTabViews != null) {
            int tabSize = mTabViews.size();
            for (int i = 0; i < tabSize; i++) {
                TabView tabView = mTabViews.get(i);
                // A tab whose fragment is a CreateFragment opens the create dialog instead of
                // switching page; any other tab switches to its mIndex.
                if (v == tabView.mRootView && mTabEntries.get(i).mFragment instanceof CreateFragment) {
                    goToActivity(mTabEntries.get(i));
                } else if (v == tabView.mRootView) {
                    mTabViewPager.setCurrentItem(tabView.mIndex);
                }
                clearWallpaperTip();
            }
        }
    }

    private void goToActivity(TabPageEntry entry) {
        SharedPreferencesUtils util = new SharedPreferencesUtils(this);
        // Records in shared preferences that the create entry was clicked.
        util.put("HOME_CREATE_ENTRY_CLICKED", true);
        // Kept so dismissCreateDlg can close it from onNewIntent and onDestroy.
        mCreateDlg = new CreateDialog(this, R.anim.lib_view_push_left_in);
        mCreateDlg.show();
    }

    private void dismissCreateDlg() {
        if (mCreateDlg != null) {
            mCreateDlg.dismiss();
            mCreateDlg = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // setTabColor must run before refreshMineRedPoint, which reads the mLastIndex it updates.
        updateStatsInfo(index);
        setTabColor(index);
        refreshMineRedPoint();
        clearWallpaperTip();
    }

    private void updateStatsInfo(int index) {
        // Maps the four page positions to fixed location codes; any other index leaves the
        // previous values in place.
        if(index == 0){
            mStatsInfo.mLocPage = "0201";
            mStatsInfo.mLocName = "\u94c3\u58f0\u9996\u9875";
        }else if (index == 1){
            mStatsInfo.mLocPage = "0301";
            mStatsInfo.mLocName = "\u89c6\u9891\u94c3\u58f0\u6a21\u5757";
        }else if (index == 2){
            mStatsInfo.mLocPage = "1401";
            mStatsInfo.mLocName = "\u5c0f\u89c6\u9891\u5217\u8868\u9875";
        }else if (index == 3){
            mStatsInfo.mLocPage = "0601";
            mStatsInfo.mLocName = "\u6211\u7684\u9875\u9762";
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void refreshMineRedPoint() {
        RedPointManager pointManager = RedPointManager.getInstance();
        // When a red-point tab is set and its page is current, the manager's new-mine flag is
        // reset and the point hidden; otherwise the point follows the manager's flag.
        if (mRedPointTabIndex != -1 && mRedPointFragmentIndex == mLastIndex) {
            pointManager.resetNewMineTab();
            setMineRedPointVisible(false);
        } else {
            setMineRedPointVisible(pointManager.hasNewMineTab());
        }
    }

    private void setMineRedPointVisible(boolean isVisible) {
        // Bounds-checked against mTabViews; INVISIBLE keeps the point's layout space.
        if (mRedPointTabIndex != -1 && mRedPointTabIndex < mTabViews.size()) {
            TabView tabView = mTabViews.get(mRedPointTabIndex);
            if (tabView != null) {
                if (isVisible) {
                    tabView.mRPView.setVisibility(View.VISIBLE);
                } else {
                    tabView.mRPView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        adjustTaskAndExit();
    }

    @Override
    public void onAdExit() {
        doExit();
    }

    private void adjustTaskAndExit() {
        //存在MV DIY任务时不退出
        boolean hasDiyTaskExist = MvDiyCenterMgr.getInstance().checkHasMvDiyTask(1);
        if (hasDiyTaskExist) {
            return;
        } else if (System.currentTimeMillis() - mClickBackTime > 3 * 1000) {
            if (mExitAdManager.hasValidExitAd()) {
                mExitAdManager.updateStatsInfo(mStatsInfo);
                mExitAdManager.showExitAdDialog();
            } else {
                if (mExitThirdAd != null) {
                    // Dismissing the third-party ad this way queues a fresh third-party ad load.
                    mExitAdManager.showThirdExitAdDialog(mExitThirdAd, new ExitAdManager.OnBackReloadListener() {
                        @Override
                        public void onBackReload() {
                            mHandler.sendEmptyMessage(MSG_REQUEST_THIRD_AD);
                        }
                    });
                } else {
                    exitUseTime();
                }
            }
        } else {
            exitUseTime();
        }
    }

    private OnNativeAdsListener mExitAdsListener = new OnNativeAdsListener() {
        @Override
        public void onAdLoadSuccess(int type, ArrayList<INativeAd> ads) {
            // Only the first ad is kept, and only with a content image; a failed load leaves any
            // earlier ad in place.
            if (ListUtils.isNotEmpty(ads) && !TextUtils.isEmpty(ads.get(0).getContentImg())) {
                mExitThirdAd = ads.get(0);
            }
        }

        @Override
        public void onAdLoadFailed(int type, int errorCode, String msg) {

        }

        @Override
        public void onAdClicked() {
            HashMap<String, String> map = new HashMap<String, String>();
            // Click stats are tagged with ad type "3" and the current page location.
            map.put("d_advertype", "3");
            StatsHelper.onOptEvent("FT76003",
                    mStatsInfo.mLocPage,
                    mStatsInfo.mLocName,
                    mStatsInfo.mLocId,
                    map);
        }
    };

    private void doExit() {
        // AppConfig is destroyed before the activity finishes.
        AppConfig.destory();
        finish();
    }

    private void exitUseTime() {
        long curTime = System.currentTimeMillis();
        // The first press within a window stores its time and shows the toast; a second press
        // within 3 s exits.
        if (curTime - mClickBackTime > 3 * 1000) {
            mClickBackTime = curTime;
            Toast.makeText(this, R.string.app_press_back_exit, Toast.LENGTH_LONG).show();
        } else {
            doExit();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down what this activity started: upgrade manager, receiver, image memory cache,
        // KuYinService, config and runtime caches, the create dialog and pending exit-ad requests,
        // before the superclass call.
        cancelUpgrade();
        unRegisterSysMsgBroadcast();
        FrescoHelper.cleanMemCache();
        stopService(new Intent(this, KuYinService.class));
        GlobalConfigCenter.getInstance().clearConfig();
        RuntimeCacheMgr.getInstance().clear();
        UserInfoMergeAPI.getInstance().onDestroy();
        dismissCreateDlg();
        ReleaseMvAlertWindowManager.getInstance().destroy();
        RequestDebugManager.getInstance().onDestroy();
        WallpaperTipUtil.notifyAddCount(this);
        mExitAdManager.cancelRequest();

        super.onDestroy();
    }

    /**
     * Static, so it holds no implicit reference to the activity; messages reach it only while the
     * WeakReference still resolves.
     */
    private static class MyHandler extends Handler {
        private WeakReference<HomeTabActivity> mRef;

        MyHandler(HomeTabActivity activity) {
            mRef = new WeakReference<HomeTabActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mRef == null) {
                return;
            }
            final HomeTabActivity activity = mRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_STARTINIT:
                    activity.initLaunch();
                    break;
                case MSG_CHECK_UPGRADE:
                    activity.checkUpgrade();
                    break;
                case MSG_ID_UPDATE_PHONE_SHOW_DAILY:
                    SharedPreferencesUtils util = new SharedPreferencesUtils(activity);
                    // The stored push token is passed as the device id for the call-show update.
                    String udid = util.getString("push_token");
                    CallShowLocalManager.getInstance().updatePhoneShowDaily(activity, udid, false, false);
                    break;
                case MSG_SEARCH_RING_EMPTY_REQUEST_RECOM:
                    KuYinService.startServiceTask(activity, RingSearchResultEmptyTask.class, false, null);
                    break;
                case MSG_DISMISS_WALLPAPER_TIP:
                    activity.clearWallpaperTip();
                    break;
                case MSG_REQUEST_EXIT_AD:
                    activity.mExitAdManager.requestExitAd();
                    break;
                case MSG_REQUEST_THIRD_AD:
                    activity.mExitAdManager.loadThirdExitAd(activity.mExitAdsListener);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs once, 200 ms after onCreate: red points, player, color-ring scripts, user query, unread
     * message count, share account keys from string resources, settings sync and the MV release
     * window.
     */
    private void initLaunch() {
        RedPointManager.getInstance().init(getApplicationContext());
        PlayerController.getInstance().initLaunch();
        preLoadColorRingJS();
        QueryUserHelper.getInstance().startQueryByUsId(this, UserMgr.getInstance().getUsId(), false);
        KuYinService.startServiceTask(this, ReqMsgUnreadCountTask.class, false, null);
        ShareAccountConfig.initQQWX(getApplicationContext(), getString(R.string.core_biz_share_QQ_APP_ID),
                getString(R.string.core_biz_share_WEIXIN_APP_ID));
        ShareAccountConfig.initWeibo(getApplicationContext(), getString(R.string.core_biz_share_SINA_APP_KEY),
                getString(R.string.core_biz_share_SINA_APP_SECRET),
                getString(R.string.core_biz_share_SINA_REDIRECT_URL));
        SettingMgr.getInstance().syncOldSwitch(this);
        ReleaseMvAlertWindowManager.getInstance().initWindowManager(this);
    }

    private void preLoadColorRingJS() {
        ColorRingSetMgr mgr = ColorRingSetMgr.getInstance();
        // The singleton is null-checked before init and preload.
        if (mgr != null) {
            mgr.init(this);
            mgr.preLoad();
        }
    }

    public int getCurrentIndex() {
        // Reads the pager directly, so it depends on initView having run.
        return mTabViewPager.getCurrentItem();
    }
}
