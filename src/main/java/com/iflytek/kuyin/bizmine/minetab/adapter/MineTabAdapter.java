/*
 * Drives the personal-center list as a RecyclerView adapter over an ordered list of MineTabItem
 * rows. Each row's item id maps to one of eight view types, and binding draws on adapter fields
 * plus live user state read from UserMgr and UserBizInfo. The list starts as header, member
 * center, show row, ring manager, feedback and setting; five current-ring rows are built up front
 * but inserted after the show row only when it is tapped, and removed on the next tap. The
 * presenter and fragment push data through the public update methods, which find a row by position
 * hint plus id, store the values and rebind just that row. Clicks go to MineTabPresenter, and as
 * IPlayStatusChange the adapter shows preview playback on the ring rows, which needs play
 * positions 0 to 4 to sit at list positions 3 to 7 while expanded.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizmine.minetab.MineTabItem;
import com.iflytek.kuyin.bizmine.minetab.MineTabPresenter;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberFormat;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.UrlHelper;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.ArrayList;

/**
 * 个人中心Tab Adapter
 */
public class MineTabAdapter extends RecyclerView.Adapter implements IPlayStatusChange {
    private static final String TAG = "MineTabAdapter";

    /**
     * View types produced by getItemViewType from each item id. The same value picks the holder
     * class in onCreateViewHolder and the bind method in onBindViewHolder, so a new type needs a
     * case in all three switches.
     */
    public static final int ITEM_TYPE_HEADER = 0;            // 头像部分
    public static final int ITEM_TYPE_MEMBER_CENTER = 1;     // 会员中心
    public static final int ITEM_TYPE_SHOW = 2;        // 秀Item 电话秀 & 来电秀 & 拓展
    public static final int ITEM_TYPE_WITH_PLAY = 3;      // 正在使用铃声 支持播放
    public static final int ITEM_TYPE_MAMAGER = 4;    // 我的作品管理 支持弹出
    public static final int ITEM_TYPE_GOLDCOIN = 5;        // 金币商城
    public static final int ITEM_TYPE_NORMAL = 6;        // 普通item 基本设置部分&扩展
    public static final int ITEM_TYPE_VIEW = 7;        // View Item

    /**
     * Ring kinds 0 to 4 serve as play positions sent to the presenter and returned through
     * IPlayStatusChange. Adding MINE_TAB_ID_PHONE_SHOW_INDEX turns a kind into the list row of its
     * ring, e.g. SMS 2 becomes row 5. The first four values also label the four slots of the
     * ring-manager row.
     */
    public static final int ITEM_RING_TYPE_CR = 0;
    public static final int ITEM_RING_TYPE_PHONE = 1;
    public static final int ITEM_RING_TYPE_SMS = 2;
    public static final int ITEM_RING_TYPE_ALARM = 3;
    public static final int ITEM_RING_TYPE_NOTIFICATION = 4;

    /**
     * List position where the ring rows are inserted, right after header (0), member center (1)
     * and show row (2). expandRingUsing, getRingViewHolder and refreshPlayItem all depend on this;
     * a row added before the show row would shift every ring row away from playPosition + 3.
     */
    private static final int MINE_TAB_ID_PHONE_SHOW_INDEX = 3;

    // 与 mItemIconIds、mItemTitleIds 一一对应的item id
    private int[] mItemIds = {MineTabItem.MINE_TAB_ID_MEMBER_CENTER,
            MineTabItem.MINE_TAB_ID_PHONE_SHOW,
            MineTabItem.MINE_TAB_ID_COLOR_RING,
            MineTabItem.MINE_TAB_ID_RING_PHONE,
            MineTabItem.MINE_TAB_ID_RING_SMS,
            MineTabItem.MINE_TAB_ID_RING_SYSTEM_ALARM,
            MineTabItem.MINE_TAB_ID_RING_NOTIFICATION,
            MineTabItem.MINE_TAB_ID_RING_MANAGER,
            MineTabItem.MINE_TAB_ID_FEEDBACK,
            MineTabItem.MINE_TAB_ID_SETTING};

    /**
     * initTabItem reads mItemIds, mItemIconIds and mItemTitleIds with one shared index and loops
     * to mItemTitleIds.length, so the three arrays must keep the same length and order.
     */
    private int[] mItemIconIds = {R.mipmap.biz_mine_my_member_ic,
            R.mipmap.biz_mine_my_using_ic,
            R.mipmap.biz_mine_my_using_cr_ic,
            R.mipmap.biz_mine_my_using_phone_ic,
            R.mipmap.biz_mine_my_using_sms_ic,
            R.mipmap.biz_mine_my_using_alarm_ic,
            R.mipmap.biz_mine_my_using_noti_ic,
            R.mipmap.biz_mine_my_ring_managet_ic,
            R.mipmap.biz_mine_my_feedback_ic,
            R.mipmap.biz_mine_my_setting_ic};
    private int[] mItemTitleIds = {R.string.biz_mine_tab_item_member_center,
            R.string.biz_mine_tab_item_phone_show,
            R.string.biz_mine_tab_item_cr,
            R.string.biz_mine_tab_item_phone_ring,
            R.string.biz_mine_tab_item_sms_ring,
            R.string.biz_mine_tab_item_alarm_ring,
            R.string.biz_mine_tab_item_notification,
            R.string.biz_mine_tab_item_ring_manager,
            R.string.biz_mine_tab_item_feedback,
            R.string.biz_mine_tab_item_setting};
    /**
     * Four ring-manager slots, parallel to mItemRingIconIds and mItemRingTitleIds: slot i shows
     * title i, icon i and count i. Its ring-kind value picks the click action in bindWorkManager:
     * CR calls clickMyCr, PHONE clickMyRingDiy, SMS clickMyRingDownload, ALARM clickMyRingStore.
     */
    private int[] mItemRingIds = {ITEM_RING_TYPE_CR, ITEM_RING_TYPE_PHONE, ITEM_RING_TYPE_SMS, ITEM_RING_TYPE_ALARM};
    private int[] mItemRingIconIds = {R.mipmap.biz_mine_my_ring_crs_ic,
            R.mipmap.biz_mine_my_ring_diys_ic,
            R.mipmap.biz_mine_my_ring_downloads_ic,
            R.mipmap.biz_mine_my_ring_stores_ic};
    private int[] mItemRingTitleIds = {R.string.biz_mine_item_ring,
            R.string.biz_mine_item_diy,
            R.string.biz_mine_item_download,
            R.string.biz_mine_item_store};

    /**
     * Values for the video-manager slots, parallel to the MV icon and title arrays. The click
     * handler in bindWorkManager compares them with 1, 4 and 3 to call the DIY, history and store
     * actions. There are only three, so the fourth manager slot is hidden for a video row.
     */
    private int[] mItemMvIds = {1, 3, 4};
    private int[] mItemMvIconIds = {R.mipmap.biz_mine_my_mv_diys_ic, R.mipmap.biz_mine_my_mv_stores_ic, R.mipmap.biz_mine_my_mv_his_iv};
    private int[] mItemMvTitleIds = {R.string.biz_mine_item_diy, R.string.biz_mine_item_store, R.string.biz_mine_item_history};

    private final Context mContext;
    /**
     * The fragment supplies the current color-ring name and attached child holders, and is told
     * when the ring rows appear.
     */
    private final MineTabFragment mFragment;

    /**
     * Backing list; an index into it is the adapter position. Every insert or removal here is
     * paired with a notify call so the RecyclerView's view of positions stays in step.
     */
    private ArrayList<MineTabItem> mTabItemList = new ArrayList<>();
    private MineTabPresenter mPresenter;
    /**
     * Set by updateRingShowItem and read only by bindPhoneShow. They live on the adapter rather
     * than the show item; null means nothing is set, which switches that preview's button to the
     * setting prompt.
     */
    private WallpaperItem mWallPaperShow;
    private MvDetail mLocalShow;
    private MvDetail mNetShow;
    /**
     * View supplied from outside and wrapped as-is by the ITEM_TYPE_VIEW holder; updateRecomView
     * stores it before inserting the row so onCreateViewHolder finds it.
     */
    private View mRecomView;

    private boolean mRingUsingExpand; // 个人中心CR、PS、SMS、ALARM、通知铃声显隐标识
    private boolean mRingMenuVisible; // 作品管理menu显隐标识
    /**
     * The five ring rows are created once in initTabItem and kept here while collapsed. Expanding
     * reinserts the same objects with their subtitles intact, and collapsing removes them by
     * identity.
     */
    private MineTabItem mColorRingTab;
    private MineTabItem mRingPhoneTab;
    private MineTabItem mRingSmsTab;
    private MineTabItem mRingAlarmTab;
    private MineTabItem mRingNotificationTab;

    private int mCurPlayPosition = -1; // 当前播放物料的位置
    /**
     * Both hold ring kinds 0 to 4, or -1 before anything has played. refreshPlayItem uses
     * mLastPlayPosition to redraw the row that stopped being current.
     */
    private int mLastPlayPosition = -1; // 之前播放物料的位置


    // 用户信息部分控件
    private Drawable mMaleIcon; // 男性图标
    private Drawable mFemaleIcon; // 女性图标
    /**
     * A single instance shared by every bind of the first label; its color is overwritten on each
     * bind, unlike the extra labels, which each get a mutated copy.
     */
    private GradientDrawable mUserLabelDrawable; // 用户标签
    private Drawable mRingMemberBg;
    private Drawable mVideoMemberBg;
    private int mNonMemberTextColor;
    private int mMemberTextColor;
    private Drawable mNonMemberBg;
    private Drawable mRingMemberCrown;
    private Drawable mVideoMemberCrown;
    private Drawable mBothMemberCrown;
    /**
     * Read once in initData; the label budget and show width below are derived from it and only
     * recomputed when a new adapter is built.
     */
    private int mDeviceScreenWidth;
    private int mUserLabelPadding; // 用户标签内容边距
    private int mUserLabelMarginLeft;
    private int mNickNameTWMLWidth; // 包括用户名、性别、第一个标签、标签左margin、标签的padding
    private int mSexIvWidth; // 用户名右侧性别图标的宽度
    private int mLabelTvHeight;
    private float mLabelTvSize;
    private int mShowViewWidth; // item child of product show
    // 拼接字符串前的初始字符串
    private String mUnKnowTip;
    private String mSeeTip;
    private String mChangeTip;
    private String mNoneTip; // 暂无
    private String mSettingTip;
    private String mAppName; // 应用名称
    private String mBindTip;
    private String mLoginTip;
    private String mGoldCoinTip;
    private String mUnbindCrTip;
    /**
     * Small colored remark appended after the notification ring's title; built once in initData
     * and reused on every bind.
     */
    private SpannableString mNotiMarksMsp;

    /**
     * Context, presenter and fragment are all used without null checks: initData reads resources
     * at once, click handlers call the presenter, and ring expansion and playback lookups call the
     * fragment.
     */
    public MineTabAdapter(Context context, MineTabPresenter mineTabPresenter, MineTabFragment fragment) {
        mContext = context;
        mPresenter = mineTabPresenter;
        mFragment = fragment;
        // Resources are cached before the row list is built; both steps use the context assigned
        // just above.
        initData();
        initTabItem();
    }

    /**
     * Caches every string, drawable, color and pixel size used while binding, so bind methods
     * avoid resource lookups except for the per-label drawables in bindUserTagIcon.
     */
    private void initData() {
        mAppName = mContext.getString(R.string.app_name);
        mUnKnowTip = mContext.getString(R.string.biz_mine_unknow);
        mSeeTip = mContext.getString(R.string.biz_mine_see);
        mNoneTip = mContext.getString(R.string.biz_mine_none);
        mChangeTip = mContext.getString(R.string.biz_mine_item_change);
        mSettingTip = mContext.getString(R.string.biz_mine_item_setting);
        mBindTip = mContext.getString(R.string.biz_mine_item_bind);
        mLoginTip = mContext.getString(R.string.biz_mine_item_login);
        mGoldCoinTip = mContext.getString(R.string.biz_mine_tab_item_goldcoin_num);
        mNotiMarksMsp = new SpannableString(mContext.getString(R.string.biz_mine_tab_item_noti_remarks));
        mUnbindCrTip = mContext.getString(R.string.biz_mine_bindphone_tips);
        // AbsoluteSizeSpan with dip set to true makes the remark 8dp, whatever the title's own
        // size; both spans cover the whole string.
        mNotiMarksMsp.setSpan(new AbsoluteSizeSpan(8, true), 0, mNotiMarksMsp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNotiMarksMsp.setSpan(new ForegroundColorSpan(Color.parseColor("#9394bb")), 0, mNotiMarksMsp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mFemaleIcon = mContext.getResources().getDrawable(R.mipmap.biz_mine_sex_female);
        mMaleIcon = mContext.getResources().getDrawable(R.mipmap.biz_mine_sex_male);

        mRingMemberBg = mContext.getResources().getDrawable(R.drawable.biz_mine_my_item_cr_monthly_bg);
        mVideoMemberBg = mContext.getResources().getDrawable(R.drawable.biz_mine_my_item_video_cr_bg);

        mVideoMemberBg = mContext.getResources().getDrawable(R.drawable.biz_mine_my_item_video_cr_bg);
        mNonMemberBg = mContext.getResources().getDrawable(R.drawable.biz_mine_my_item_member_none_bg);
        mNonMemberTextColor = mContext.getResources().getColor(R.color.biz_mine_non_member_text);
        mMemberTextColor = mContext.getResources().getColor(R.color.lib_view_white);

        mRingMemberCrown = mContext.getResources().getDrawable(R.mipmap.core_biz_user_icon_ringvip_crown);
        mVideoMemberCrown = mContext.getResources().getDrawable(R.mipmap.core_biz_user_icon_mvvip_crown);
        mBothMemberCrown = mContext.getResources().getDrawable(R.mipmap.core_biz_user_icon_super_crown);

        // The cast needs biz_mine_user_tag_bg to resolve to a shape drawable; any other drawable
        // type throws ClassCastException here, inside the constructor.
        mUserLabelDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.biz_mine_user_tag_bg);

        mDeviceScreenWidth = DeviceInformation.getDeviceWidth(mContext);
        mUserLabelPadding = DisplayUtil.dip2px(3f, mContext);
        mUserLabelMarginLeft = DisplayUtil.dip2px(5f, mContext);
        // Width for nickname, sex icon and labels: screen width minus 105dp of fixed layout, one
        // label margin and two label paddings. On a 1080px screen at density 2 that is 1080 - 210
        // - 10 - 12 = 848px.
        mNickNameTWMLWidth = mDeviceScreenWidth - DisplayUtil.dip2px(105f, mContext) - mUserLabelMarginLeft - 2 * (mUserLabelPadding);
        mSexIvWidth = DisplayUtil.dip2px(17f, mContext);
        mLabelTvHeight = DisplayUtil.dip2px(12f, mContext);
        mLabelTvSize = 7f;
        // Three equal previews across the screen after 30dp of spacing; at the same density each
        // is (1080 - 60) / 3 = 340px.
        mShowViewWidth = (mDeviceScreenWidth - DisplayUtil.dip2px(30f, mContext)) / 3;
    }

    /**
     * The header always goes first. Each index of the parallel arrays then becomes an item in
     * array order, except the ring rows, which are held in fields. With the current arrays the
     * list is header, member center, show row, ring manager, feedback, setting.
     */
    private void initTabItem() {
        MineTabItem headerItem = new MineTabItem(MineTabItem.MINE_TAB_ID_HEADER);
        mTabItemList.add(headerItem);
        for (int i = 0; i < mItemTitleIds.length; i++) {
            MineTabItem tabItem = new MineTabItem(mContext, mItemIds[i], mItemIconIds[i], mItemTitleIds[i]);
            // A continue inside this switch moves on to the next array index, so ring rows skip
            // the mTabItemList.add at the end of the loop body.
            switch (tabItem.mItemId) {
                // 正在使用的铃声项只在展开时加入列表
                case MineTabItem.MINE_TAB_ID_COLOR_RING: {
                    mColorRingTab = tabItem;
                    continue;
                }
                case MineTabItem.MINE_TAB_ID_RING_PHONE: {
                    mRingPhoneTab = tabItem;
                    continue;
                }
                case MineTabItem.MINE_TAB_ID_RING_SMS: {
                    mRingSmsTab = tabItem;
                    continue;
                }
                case MineTabItem.MINE_TAB_ID_RING_SYSTEM_ALARM: {
                    mRingAlarmTab = tabItem;
                    continue;
                }
                case MineTabItem.MINE_TAB_ID_RING_NOTIFICATION:
                    mRingNotificationTab = tabItem;
                    continue;
                case MineTabItem.MINE_TAB_ID_RING_MANAGER: {
                    // The ring-manager row gets one sub icon and sub title per slot, four here,
                    // which bindWorkManager reads by slot index.
                    int size = mItemRingIconIds.length;
                    tabItem.mItemSubIcon = new Drawable[size];
                    tabItem.mItemSubTitle = new String[size];
                    for (int index = 0; index < size; index++) {
                        tabItem.mItemSubIcon[index] = mContext.getResources().getDrawable(mItemRingIconIds[index]);
                        tabItem.mItemSubTitle[index] = mContext.getString(mItemRingTitleIds[index]);
                    }
                    break;
                }
                // Same preparation for a video-manager row, with three slots from the MV arrays.
                case MineTabItem.MINE_TAB_ID_MV_MANAGER:
                    int size = mItemMvIconIds.length;
                    tabItem.mItemSubIcon = new Drawable[size];
                    tabItem.mItemSubTitle = new String[size];
                    for (int index = 0; index < size; index++) {
                        tabItem.mItemSubIcon[index] = mContext.getResources().getDrawable(mItemMvIconIds[index]);
                        tabItem.mItemSubTitle[index] = mContext.getString(mItemMvTitleIds[index]);
                    }
                    break;
            }
            mTabItemList.add(tabItem);
        }
    }

    /**
     * 增加铃声使用显示区域
     */
    private void expandRingUsing() {
        // Setting the flag first means the next tap on the show row collapses instead of inserting
        // the same rows a second time.
        mRingUsingExpand = true;
        // 依次插入到同一位置，最终顺序为 彩铃、来电、短信、闹钟、通知
        mTabItemList.add(MINE_TAB_ID_PHONE_SHOW_INDEX, mRingNotificationTab);
        mTabItemList.add(MINE_TAB_ID_PHONE_SHOW_INDEX, mRingAlarmTab);
        mTabItemList.add(MINE_TAB_ID_PHONE_SHOW_INDEX, mRingSmsTab);
        mTabItemList.add(MINE_TAB_ID_PHONE_SHOW_INDEX, mRingPhoneTab);
        mTabItemList.add(MINE_TAB_ID_PHONE_SHOW_INDEX, mColorRingTab);
        // A full rebind after five inserts, since every row from position 3 onward has moved.
        notifyDataSetChanged();
        // The fragment is asked for ring names only after insertion because updatePlayableItem
        // finds rows through mTabItemList and skips any row not in it.
        mFragment.onQueryRingsOK();
        mFragment.onUpdateCRData(mFragment.mCurCrName);
        mPresenter.getCrTag();
    }

    /**
     * Stops preview playback before removal so no later play-state or progress callback is aimed
     * at rows 3 to 7, which after collapsing hold the ring manager and the rows after it. Removal
     * is by object identity; removing an object not in the list changes nothing.
     */
    private void packRingUsing() {
        // 关闭铃声支持的试听
        mPresenter.stopPlayer();
        mRingUsingExpand = false;
        mTabItemList.remove(mColorRingTab);
        mTabItemList.remove(mRingPhoneTab);
        mTabItemList.remove(mRingSmsTab);
        mTabItemList.remove(mRingAlarmTab);
        mTabItemList.remove(mRingNotificationTab);
        notifyDataSetChanged();
    }

    /**
     * Lets the presenter choose which ring kind is current; updatePlayState and updatePlayProgress
     * drop callbacks for any other position.
     */
    public void setCurPlayPosition(int curPlayPosition) {
        mCurPlayPosition = curPlayPosition;
    }

    /**
     * 根据item的id index , 获取对应的MineTabItem
     *
     * @param itemIndex
     * @param itemId
     * @return
     */
    private MineTabItem getSpecifyItem(int itemIndex, int itemId) {
        MineTabItem item = null;
        // The index is only a hint. If the row there has the expected id it is returned; otherwise
        // the whole list is scanned for the first row with that id. An index outside 0 to count-1
        // returns null without scanning. Example: while expanded the ring manager moves from 3 to
        // 8, so hint 3 finds the color ring, mismatches, and the scan returns row 8.
        if (itemIndex >= 0 && itemIndex < getItemCount()) {
            item = mTabItemList.get(itemIndex);
            if (null == item || item.mItemId != itemId) {
                item = null;
                for (MineTabItem i : mTabItemList) {
                    if (i.mItemId == itemId) {
                        item = i;
                        break;
                    }
                }
            }
        }
        return item;
    }

    /**
     * 获取item在指定id对应的item在mTabItemList中的位置
     *
     * @param itemId
     * @return
     */
    public int getSpecifyItemIndex(int itemId) {
        // Returns the position of the first row with the id, or -1 when no row has it; callers
        // that insert at the result must be ready for -1.
        int index = -1;
        for (MineTabItem i : mTabItemList) {
            if (i.mItemId == itemId) {
                index = mTabItemList.indexOf(i);
                break;
            }
        }
        return index;
    }

    /**
     * 更新可播放item
     *
     * @param itemIndex
     * @param itemId
     * @param itemTxt
     */
    public void updatePlayableItem(int itemIndex, int itemId, String itemTxt) {
        // Any exception from the lookup or the notify is swallowed, so a failed update leaves the
        // row as it was.
        try {
            MineTabItem item = getSpecifyItem(itemIndex, itemId);
            if (item != null) {
                // 彩铃直接显示，本地铃声需格式化名称
                if (itemId != MineTabItem.MINE_TAB_ID_COLOR_RING) {
                    item.mSubTitle = formatLocalRingName(itemTxt == null ? "" : itemTxt);
                } else {
                    item.mSubTitle = itemTxt;
                }
                notifyItemChanged(mTabItemList.indexOf(item));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 格式化铃声名
     *
     * @param name
     * @return
     */
    private String formatLocalRingName(String name) {
        // A blank name becomes the unknown tip. Otherwise everything from the first "_" plus app
        // name is cut off: with app name App, "Rain_App.mp3" becomes "Rain", while "Rain.mp3"
        // comes back unchanged.
        String ret = name;
        if (StringUtil.isEmptyOrWhiteBlack(name)) {
            ret = mUnKnowTip;
        } else {
            String targetStr = "_" + mAppName;
            if (name.contains(targetStr)) {
                int index = name.indexOf(targetStr);
                name = name.substring(0, index);
                ret = name;
            }
        }
        return ret;
    }

    /**
     * 更新头部item
     */
    public void updateHeadItem(int itemIndex, int itemId) {
        // Nothing is stored: bindUserInfo reads the user from UserMgr at bind time, so rebinding
        // the located row is enough.
        try {
            MineTabItem item = getSpecifyItem(itemIndex, itemId);
            if (item != null) {
                notifyItemChanged(mTabItemList.indexOf(item));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新会员中心item
     */
    public void updateMemberCenterItem(int itemIndex, int itemId) {
        // The member-center row binds only a click handler, so this is just a rebind of the
        // located row.
        try {
            MineTabItem item = getSpecifyItem(itemIndex, itemId);
            if (item != null) {
                notifyItemChanged(mTabItemList.indexOf(item));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新金币item
     *
     * @param itemId
     * @param goldCoinCount
     */
    public void updateGoinCoinItem(int itemIndex, int itemId, long goldCoinCount) {
        // The count is kept on the item and shown by bindGoldCoin only while a user is logged in.
        try {
            MineTabItem item = getSpecifyItem(itemIndex, itemId);
            if (item != null) {
                item.mGoldCoinCount = goldCoinCount;
                notifyItemChanged(mTabItemList.indexOf(item));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置item的子item信息
     * 更新作品管理各子项对应的数量及红点显隐
     *
     * @param itemIndex
     * @param itemId
     * @param subNum
     * @param visibility
     */
    public void updateManagerItem(int itemIndex, int itemId, int[] subNum, Boolean[] visibility) {
        // Both arrays are stored by reference and read by slot index while binding. They need at
        // least as many entries as the row has slots, 4 for rings and 3 for videos. A null array
        // blanks the counts or hides every red point.
        try {
            MineTabItem managerItem = getSpecifyItem(itemIndex, itemId);
            if (managerItem != null) {
                managerItem.mItemSubNum = subNum;
                managerItem.mItemRedPointVisibility = visibility;
                notifyItemChanged(mTabItemList.indexOf(managerItem));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新电话秀
     */
    public void updateRingShowItem(int itemIndex, int itemId, WallpaperItem wallPaperShow, MvDetail localShow, MvDetail netShow) {
        // The three show objects are stored only when the show row is found; passing null for one
        // resets that preview to the setting prompt.
        try {
            MineTabItem item = getSpecifyItem(itemIndex, itemId);
            if (item != null) {
                mWallPaperShow = wallPaperShow;
                mLocalShow = localShow;
                mNetShow = netShow;
                notifyItemChanged(mTabItemList.indexOf(item));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Full rebind, since login state changes the header, the color-ring row, the manager counts
     * and the gold-coin count.
     */
    public void updateUnLogin() {
        notifyDataSetChanged();
    }

    /**
     * 更新RecomView 显示
     */
    public void updateRecomView(int itemIndex, int itemId, View mRecomView) {
        // The view is stored first so a holder created for a newly inserted row wraps it. A row
        // that already exists is removed when the view is null and rebound otherwise; a missing
        // row is inserted just before feedback.
        try {
            this.mRecomView = mRecomView;
            MineTabItem item = getSpecifyItem(itemIndex, itemId);
            if (null != item) {
                if (mRecomView == null) {
                    int index = mTabItemList.indexOf(item);
                    mTabItemList.remove(item);
                    notifyItemRemoved(index);
                } else {
                    notifyItemChanged(mTabItemList.indexOf(item));
                }
            } else {
                // 推荐View插入到意见反馈之前
                MineTabItem recomViewItem = new MineTabItem(MineTabItem.MINE_TAB_ID_VIEW);
                // With no feedback row the index is -1, add throws, and the catch below drops the
                // exception, leaving the list unchanged.
                int feedbackIndex = getSpecifyItemIndex(MineTabItem.MINE_TAB_ID_FEEDBACK);
                mTabItemList.add(feedbackIndex, recomViewItem);
                int index = mTabItemList.indexOf(recomViewItem);
                notifyItemInserted(index);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts are inflated with no parent, so the XML root's layout params are not attached;
        // an unknown view type returns null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER: {
                holder = new MineUserInfoItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_head, null));
                break;
            }
            case ITEM_TYPE_MEMBER_CENTER:
                holder = new MineMemberCenterItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_member_center, null));
                break;
            case ITEM_TYPE_SHOW:
                holder = new MineShowItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_phoneshow, null), mShowViewWidth);
                break;
            case ITEM_TYPE_WITH_PLAY:
                holder = new MineRingItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_curring, null));
                break;
            case ITEM_TYPE_MAMAGER:
                holder = new MineMangerItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_ring_manager, null));
                break;
            case ITEM_TYPE_GOLDCOIN:
                holder = new MineGoldCoinItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_goldcoin, null));
                break;
            case ITEM_TYPE_NORMAL:
                holder = new MineNormalItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_normal, null));
                break;
            case ITEM_TYPE_VIEW:
                // This holder wraps the current mRecomView directly instead of inflating a layout.
                holder = new MineRecomViewHolder(mRecomView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch uses the same id-to-type mapping as creation; each bind method also checks the
        // holder class and does nothing on a mismatch.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_HEADER:
                bindUserInfo(holder, position);
                break;
            case ITEM_TYPE_MEMBER_CENTER:
                bindMemberCenter(holder, position);
                break;
            case ITEM_TYPE_SHOW:
                bindPhoneShow(holder, position);
                break;
            case ITEM_TYPE_WITH_PLAY:
                bindCurRing(holder, position);
                break;
            case ITEM_TYPE_MAMAGER:
                bindWorkManager(holder, position);
                break;
            case ITEM_TYPE_GOLDCOIN:
                bindGoldCoin(holder, position);
                break;
            case ITEM_TYPE_NORMAL:
                bindNormaItem(holder, position);
                break;
            case ITEM_TYPE_VIEW:
                bindRecom(holder, position);
                break;
        }
    }

    /**
     * The row's content is the supplied view itself, so there is nothing to bind.
     */
    private void bindRecom(RecyclerView.ViewHolder holder, int position) {
        // no-op
    }

    private void bindNormaItem(RecyclerView.ViewHolder holder, int position) {
        // The listener is reassigned on every bind because holders are reused across rows. The
        // click picks its action from the bound item's id, and ids without a case do nothing.
        if (holder instanceof MineNormalItemViewHolder) {
            final MineTabItem item = mTabItemList.get(position);
            final MineNormalItemViewHolder normalItemViewHolder = ((MineNormalItemViewHolder) holder);
            normalItemViewHolder.mIconIv.setImageDrawable(item.mItemIcon);
            normalItemViewHolder.mTitleTv.setText(item.mItemTitle);
            normalItemViewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (item.mItemId) {
                        case MineTabItem.MINE_TAB_ID_SETTING: // 设置
                            mPresenter.clickSetting();
                            break;
                        case MineTabItem.MINE_TAB_ID_FEEDBACK: // 意见反馈
                            mPresenter.clickFeedBack();
                            break;
                        case MineTabItem.MINE_TAB_ID_CONTACTS: // 联系人
                            mPresenter.clickMyContacts();
                            break;
                        case MineTabItem.MINE_TAB_ID_SHARE: // 分享应用
                            mPresenter.clickShareApp();
                            break;
                    }
                }
            });
        }
    }

    private void bindGoldCoin(RecyclerView.ViewHolder holder, int position) {
        // When logged in, the count is shortened by formatWanCount and placed into the
        // mGoldCoinTip format; logged out, the count view is gone. The click opens the gold market
        // in both states.
        if (holder instanceof MineGoldCoinItemViewHolder) {
            final MineTabItem goldCoinItem = mTabItemList.get(position);
            if (UserMgr.getInstance().isLogin()) {
                ((MineGoldCoinItemViewHolder) holder).mGoldCoinNumTv.setVisibility(View.VISIBLE);
                ((MineGoldCoinItemViewHolder) holder).mGoldCoinNumTv.setText(String.format(mGoldCoinTip, NumberFormat.formatWanCount(goldCoinItem.mGoldCoinCount)));
            } else {
                ((MineGoldCoinItemViewHolder) holder).mGoldCoinNumTv.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickGoldMarket();
                }
            });
        }
    }

    private boolean mNotShowMvAct = false;

    /**
     * Fills one manager row. Each slot gets a title with its icon above, a count or placeholder, a
     * red point and a click handler; then the shared menu visibility and the title-bar toggle are
     * applied. holder and position are final so the anonymous listeners can capture them, and each
     * slot listener hides its red point at once before calling the presenter.
     */
    private void bindWorkManager(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MineMangerItemViewHolder) {
            MineTabItem managerItem = mTabItemList.get(position);
            ((MineMangerItemViewHolder) holder).mIconIv.setImageDrawable(managerItem.mItemIcon);
            ((MineMangerItemViewHolder) holder).mTitleTv.setText(managerItem.mItemTitle);

            // 更新子View
            switch (managerItem.mItemId) {
                case MineTabItem.MINE_TAB_ID_RING_MANAGER: // 我的铃声
                    // Ring slots: the CR slot always shows the see prompt with no red point. The
                    // SMS slot (downloads) shows its count and red point even when logged out. The
                    // other two show them only while logged in and are blank otherwise. A count of
                    // zero or less shows the none tip; larger counts use formatWanCount.
                    for (int i = 0; i < mItemRingIds.length; i++) {
                        ((MineMangerItemViewHolder) holder).mItemTitleTv[i].setText(mItemRingTitleIds[i]);
                        ((MineMangerItemViewHolder) holder).mItemTitleTv[i].setCompoundDrawablesWithIntrinsicBounds(null, managerItem.mItemSubIcon[i], null, null);
                        if (mItemRingIds[i] == ITEM_RING_TYPE_CR) {
                            ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText(mSeeTip);
                            ((MineMangerItemViewHolder) holder).mItemRedView[i].setVisibility(View.INVISIBLE);
                        } else if (mItemRingIds[i] == ITEM_RING_TYPE_SMS) {
                            if (null != managerItem.mItemSubNum) {
                                if (managerItem.mItemSubNum[i] <= 0) {
                                    ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText(mNoneTip);
                                } else {
                                    ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText(NumberFormat.formatWanCount(managerItem.mItemSubNum[i]));
                                }
                            } else {
                                ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText("");
                            }

                            if (managerItem.mItemRedPointVisibility != null && managerItem.mItemRedPointVisibility[i]) {
                                ((MineMangerItemViewHolder) holder).mItemRedView[i].setVisibility(View.VISIBLE);
                            } else {
                                ((MineMangerItemViewHolder) holder).mItemRedView[i].setVisibility(View.INVISIBLE);
                            }
                        } else if (UserMgr.getInstance().isLogin()) {
                            if (null != managerItem.mItemSubNum) {
                                if (managerItem.mItemSubNum[i] <= 0) {
                                    ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText(mNoneTip);
                                } else {
                                    ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText(NumberFormat.formatWanCount(managerItem.mItemSubNum[i]));
                                }
                            } else {
                                ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText("");
                            }

                            if (managerItem.mItemRedPointVisibility != null && managerItem.mItemRedPointVisibility[i]) {
                                ((MineMangerItemViewHolder) holder).mItemRedView[i].setVisibility(View.VISIBLE);
                            } else {
                                ((MineMangerItemViewHolder) holder).mItemRedView[i].setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText("");
                            if (mItemRingIds[i] == ITEM_RING_TYPE_SMS) {
                                if (managerItem.mItemRedPointVisibility != null && managerItem.mItemRedPointVisibility[i]) {
                                    ((MineMangerItemViewHolder) holder).mItemRedView[i].setVisibility(View.VISIBLE);
                                } else {
                                    ((MineMangerItemViewHolder) holder).mItemRedView[i].setVisibility(View.INVISIBLE);
                                }
                            } else {
                                ((MineMangerItemViewHolder) holder).mItemRedView[i].setVisibility(View.INVISIBLE);
                            }
                        }

                        // Copies the loop index so each listener keeps its own slot rather than
                        // the final loop value.
                        final int finalIndex = i;
                        ((MineMangerItemViewHolder) holder).mItemView[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首次进入管理界面的回复或消息角标消失
                                ((MineMangerItemViewHolder) holder).mItemRedView[finalIndex].setVisibility(View.INVISIBLE);

                                if (mItemRingIds[finalIndex] == ITEM_RING_TYPE_CR) {
                                    mPresenter.clickMyCr();
                                } else if (mItemRingIds[finalIndex] == ITEM_RING_TYPE_PHONE) {
                                    mPresenter.clickMyRingDiy();
                                } else if (mItemRingIds[finalIndex] == ITEM_RING_TYPE_SMS) {
                                    mPresenter.clickMyRingDownload();
                                } else if (mItemRingIds[finalIndex] == ITEM_RING_TYPE_ALARM) {
                                    mPresenter.clickMyRingStore();
                                }
                            }
                        });
                    }
                    ((MineMangerItemViewHolder) holder).mItemView[3].setVisibility(View.VISIBLE);

                    break;
                case MineTabItem.MINE_TAB_ID_MV_MANAGER: { // 我的视频
                    // Video slots all need login: logged out they show no count and no red point,
                    // whatever the stored arrays hold.
                    for (int i = 0; i < mItemMvIds.length; i++) {
                        ((MineMangerItemViewHolder) holder).mItemTitleTv[i].setText(mItemMvTitleIds[i]);
                        ((MineMangerItemViewHolder) holder).mItemTitleTv[i].setCompoundDrawablesWithIntrinsicBounds(null, managerItem.mItemSubIcon[i], null, null);
                        if (UserMgr.getInstance().isLogin()) {
                            if (null != managerItem.mItemSubNum) {
                                if (managerItem.mItemSubNum[i] <= 0) {
                                    ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText(mNoneTip);
                                } else {
                                    ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText(NumberFormat.formatWanCount(managerItem.mItemSubNum[i]));
                                }
                            } else {
                                ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText("");
                            }

                            if (managerItem.mItemRedPointVisibility != null && managerItem.mItemRedPointVisibility[i]) {
                                ((MineMangerItemViewHolder) holder).mItemRedView[i].setVisibility(View.VISIBLE);
                            } else {
                                ((MineMangerItemViewHolder) holder).mItemRedView[i].setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ((MineMangerItemViewHolder) holder).mItemNumTv[i].setText("");
                            ((MineMangerItemViewHolder) holder).mItemRedView[i].setVisibility(View.INVISIBLE);
                        }
                        final int finalIndex = i;
                        ((MineMangerItemViewHolder) holder).mItemView[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 首次进入管理界面的回复或消息角标消失
                                ((MineMangerItemViewHolder) holder).mItemRedView[finalIndex].setVisibility(View.INVISIBLE);

                                if (mItemMvIds[finalIndex] == 1) {
                                    mPresenter.clickMyMvDiy();
                                } else if (mItemMvIds[finalIndex] == 4) {
                                    mPresenter.clickMyMvHistory();
                                } else if (mItemMvIds[finalIndex] == 3) {
                                    mPresenter.clickMyMvStore();
                                }
                            }
                        });
                    }
                    ((MineMangerItemViewHolder) holder).mItemView[3].setVisibility(View.INVISIBLE);
                }
                break;
            }

            // One adapter-wide flag drives the menu of every manager row, so a rebind, for example
            // after notifyDataSetChanged, restores the open or closed state instead of resetting
            // it.
            Logger.log().d(TAG, "mRingMenuVisible：" + mRingMenuVisible);
            // bind时根据menu显隐状态设定item 是否展开&收起
            ((MineMangerItemViewHolder) holder).mMenuLayout.setVisibility(mRingMenuVisible ? View.VISIBLE : View.GONE);

            ((MineMangerItemViewHolder) holder).mTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 根据ItemViewHolder实现弹出式Menu效果
                    ((MineMangerItemViewHolder) holder).toogleMenuLayout();
                    // The holder toggles its own menu, and the flag flips alongside so later binds
                    // match what is on screen.
                    mRingMenuVisible = !mRingMenuVisible;
                }
            });


        }
    }

    /**
     * Every bind first resets the play controls to idle: play icon, no progress bar, no spinner. A
     * reused holder may still show another row's playback, and live state comes back through
     * updatePlayState. Then, per ring kind, it sets the change button's text, wires the row click
     * to preview that kind, and wires the button to change it.
     */
    private void bindCurRing(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MineRingItemViewHolder) {
            // The title is set from the item before the notification branch appends its remark, so
            // the remark does not pile up across rebinds.
            MineTabItem curRingItem = mTabItemList.get(position);
            ((MineRingItemViewHolder) holder).mIconIv.setImageDrawable(curRingItem.mItemIcon);
            ((MineRingItemViewHolder) holder).mTitleTv.setText(curRingItem.mItemTitle);
            ((MineRingItemViewHolder) holder).mSubTitleTv.setText(curRingItem.mSubTitle);
            ((MineRingItemViewHolder) holder).mPlayPb.setVisibility(View.GONE);
            ((MineRingItemViewHolder) holder).mPlayLoadingPb.setVisibility(View.GONE);
            ((MineRingItemViewHolder) holder).mPlayIv.setVisibility(View.VISIBLE);
            ((MineRingItemViewHolder) holder).mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);

            // 彩铃
            if (curRingItem.mItemId == MineTabItem.MINE_TAB_ID_COLOR_RING) {
                // Color-ring row: logged in with a phone number it shows the ring name and the
                // change prompt. Logged in without a number, the subtitle is replaced by the
                // bind-phone tip and the button says bind. Logged out, the subtitle is hidden and
                // the button says login.
                if (UserMgr.getInstance().isLogin()) {
                    if (UserMgr.getInstance().hasPhoneNumber()) {
                        ((MineRingItemViewHolder) holder).mSubTitleTv.setVisibility(View.VISIBLE);
                        ((MineRingItemViewHolder) holder).mChangeTv.setText(mChangeTip);
                    } else {
                        ((MineRingItemViewHolder) holder).mSubTitleTv.setVisibility(View.VISIBLE);
                        ((MineRingItemViewHolder) holder).mSubTitleTv.setText(mUnbindCrTip);
                        ((MineRingItemViewHolder) holder).mChangeTv.setText(mBindTip);
                    }
                } else {
                    ((MineRingItemViewHolder) holder).mSubTitleTv.setVisibility(View.GONE);
                    ((MineRingItemViewHolder) holder).mChangeTv.setText(mLoginTip);
                }

                ((MineRingItemViewHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The kind is recorded before the presenter starts playback, so callbacks
                        // carrying it pass the filters in updatePlayState and updatePlayProgress;
                        // the adapter itself is handed over as the listener.
                        mCurPlayPosition = ITEM_RING_TYPE_CR;
                        mPresenter.clickPlayCRing(mCurPlayPosition, MineTabAdapter.this);
                    }
                });

                ((MineRingItemViewHolder) holder).mChangeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickChangeCRing();
                    }
                });
            }
            // 来电铃声
            if (curRingItem.mItemId == MineTabItem.MINE_TAB_ID_RING_PHONE) {
                ((MineRingItemViewHolder) holder).mChangeTv.setText(mChangeTip);
                ((MineRingItemViewHolder) holder).mSubTitleTv.setVisibility(View.VISIBLE);
                ((MineRingItemViewHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPlayPosition = ITEM_RING_TYPE_PHONE;
                        mPresenter.clickPlayPhoneRing(mCurPlayPosition, MineTabAdapter.this);
                    }
                });
                ((MineRingItemViewHolder) holder).mChangeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickChangePhoneRing();
                    }
                });
            }
            // 短信铃声
            if (curRingItem.mItemId == MineTabItem.MINE_TAB_ID_RING_SMS) {
                ((MineRingItemViewHolder) holder).mChangeTv.setText(mChangeTip);
                ((MineRingItemViewHolder) holder).mSubTitleTv.setVisibility(View.VISIBLE);
                ((MineRingItemViewHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPlayPosition = ITEM_RING_TYPE_SMS;
                        mPresenter.clickPlaySmsRing(mCurPlayPosition, MineTabAdapter.this);
                    }
                });
                ((MineRingItemViewHolder) holder).mChangeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickChangeSmsRing();
                    }
                });
            }
            // 闹钟铃声
            if (curRingItem.mItemId == MineTabItem.MINE_TAB_ID_RING_SYSTEM_ALARM) {
                ((MineRingItemViewHolder) holder).mChangeTv.setText(mChangeTip);
                ((MineRingItemViewHolder) holder).mSubTitleTv.setVisibility(View.VISIBLE);
                ((MineRingItemViewHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPlayPosition = ITEM_RING_TYPE_ALARM;
                        mPresenter.clickPlayAlarmRing(mCurPlayPosition, MineTabAdapter.this);
                    }
                });
                ((MineRingItemViewHolder) holder).mChangeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickChangeAlarmRing();
                    }
                });
            }
            // 通知铃声
            if (curRingItem.mItemId == MineTabItem.MINE_TAB_ID_RING_NOTIFICATION) {
                ((MineRingItemViewHolder) holder).mChangeTv.setText(mChangeTip);
                ((MineRingItemViewHolder) holder).mSubTitleTv.setVisibility(View.VISIBLE);
                ((MineRingItemViewHolder) holder).mTitleTv.append(" ");
                ((MineRingItemViewHolder) holder).mTitleTv.append(mNotiMarksMsp);
                ((MineRingItemViewHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same pattern as the other ring rows: the notification kind 4 becomes
                        // current before its preview starts, so its row at position 7 receives the
                        // playback updates.
                        mCurPlayPosition = ITEM_RING_TYPE_NOTIFICATION;
                        mPresenter.clickPlayNotiRing(mCurPlayPosition, MineTabAdapter.this);
                    }
                });
                ((MineRingItemViewHolder) holder).mChangeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickChangeNotiRing();
                    }
                });
            }
        }
    }

    /**
     * Three previews: wallpaper, local show and network show. Wallpaper and local-show images load
     * as network images when UrlHelper accepts the value as a URL, and as file images otherwise,
     * null included. The network show always goes through loadImage. Each change button reads
     * change when its object exists and setting when it is null.
     */
    private void bindPhoneShow(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MineShowItemViewHolder) {
            MineTabItem showItem = mTabItemList.get(position);
            String wallPaperLoacl = null;
            if (mWallPaperShow != null) {
                wallPaperLoacl = mWallPaperShow.thumb;
            }
            if (UrlHelper.isUrlValid(wallPaperLoacl)) {
                FrescoHelper.loadImage(((MineShowItemViewHolder) holder).mWallPaperShowSdv, wallPaperLoacl);
            } else {
                FrescoHelper.loadFileImage(((MineShowItemViewHolder) holder).mWallPaperShowSdv, wallPaperLoacl);
            }

            if (mWallPaperShow != null) {
                ((MineShowItemViewHolder) holder).mWallPaperShowChangeTv.setText(mChangeTip);
            } else {
                ((MineShowItemViewHolder) holder).mWallPaperShowChangeTv.setText(mSettingTip);
            }


            String localImg = null;
            if (mLocalShow != null) {
                localImg = mLocalShow.simg;
            }
            if (UrlHelper.isUrlValid(localImg)) {
                FrescoHelper.loadImage(((MineShowItemViewHolder) holder).mPhoneShowSdv, localImg);
            } else {
                FrescoHelper.loadFileImage(((MineShowItemViewHolder) holder).mPhoneShowSdv, localImg);
            }

            if (mLocalShow != null) {
                ((MineShowItemViewHolder) holder).mPhoneShowChangeTv.setText(mChangeTip);
            } else {
                ((MineShowItemViewHolder) holder).mPhoneShowChangeTv.setText(mSettingTip);
            }


            String netImg = null;
            if (mNetShow != null) {
                netImg = mNetShow.simg;
            }
            FrescoHelper.loadImage(((MineShowItemViewHolder) holder).mCallShowSdv, netImg);
            if (mNetShow != null) {
                ((MineShowItemViewHolder) holder).mCallShowChangeTv.setText(mChangeTip);
            } else {
                ((MineShowItemViewHolder) holder).mCallShowChangeTv.setText(mSettingTip);
            }

            ((MineShowItemViewHolder) holder).mSubTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickVideoRingHelper();
                }
            });

            // 动态壁纸设置
            ((MineShowItemViewHolder) holder).mWallPaperShowLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickSetOrChangeWallpaper();
                }
            });

            ((MineShowItemViewHolder) holder).mPhoneShowSdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickPhoneShowPreview();
                }
            });

            ((MineShowItemViewHolder) holder).mPhoneShowChangeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickSetOrChangePhoneShow();
                }
            });

            ((MineShowItemViewHolder) holder).mCallShowSdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickCallShowPreview();
                }
            });

            ((MineShowItemViewHolder) holder).mCallShowChangeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickSetOrChangeCallShow();
                }
            });

            // 点击秀Item展开或收起铃声列表
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // Tapping the show row toggles the five ring rows below it; mRingUsingExpand
                // decides which way.
                @Override
                public void onClick(View v) {
                    // 切换铃声列表的显隐
                    if (mRingUsingExpand) {
                        packRingUsing();
                    } else {
                        expandRingUsing();
                    }

                }
            });
        }
    }

    /**
     * The user is read straight from UserMgr on every bind. Logged in, the row shows the avatar
     * and a blurred background from the same picture, the nickname, a sex icon for values 1 and 2
     * only, and tags. Logged out, it shows only the unlogin view with the default head. In both
     * states a tap on the header opens the user main page.
     */
    private void bindUserInfo(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MineUserInfoItemViewHolder) {
            MineTabItem userItem = mTabItemList.get(position);
            User userInfo = UserMgr.getInstance().getUser();
            RedPointManager.getInstance();
            if (UserMgr.getInstance().isLogin()) {
                ((MineUserInfoItemViewHolder) holder).mUnloginView.setVisibility(View.GONE);
                ((MineUserInfoItemViewHolder) holder).mLoginedView.setVisibility(View.VISIBLE);
                // userInfo is dereferenced without a null check, so getUser must return a user
                // whenever isLogin is true.
                FrescoHelper.loadImage(((MineUserInfoItemViewHolder) holder).mAuthorHeadSdv, userInfo.usrPic);
                FrescoHelper.showUrlBlur(((MineUserInfoItemViewHolder) holder).mHeaderBgSdv, userInfo.usrPic, 2, 5);
                ((MineUserInfoItemViewHolder) holder).mAuthorCrownIv.setVisibility(View.INVISIBLE);
                ((MineUserInfoItemViewHolder) holder).mNickNameTv.setText(userInfo.usrName);
                // 1：男 2：女
                if (1 == userInfo.sex) {
                    ((MineUserInfoItemViewHolder) holder).mSexIv.setVisibility(View.VISIBLE);
                    ((MineUserInfoItemViewHolder) holder).mSexIv.setImageDrawable(mMaleIcon);
                } else if (2 == userInfo.sex) {
                    ((MineUserInfoItemViewHolder) holder).mSexIv.setVisibility(View.VISIBLE);
                    ((MineUserInfoItemViewHolder) holder).mSexIv.setImageDrawable(mFemaleIcon);
                } else {
                    ((MineUserInfoItemViewHolder) holder).mSexIv.setVisibility(View.GONE);
                }

                bindUserTagIcon(holder, position, userInfo);

                // Crown choice: both memberships give the combined crown, either one alone gives
                // its own crown, and neither hides the icon.
                if (UserBizInfo.getInstance().isDiyUser() && UserBizInfo.getInstance().isMVVip()) {
                    ((MineUserInfoItemViewHolder) holder).mMemberIv.setVisibility(View.VISIBLE);
                    ((MineUserInfoItemViewHolder) holder).mMemberIv.setImageDrawable(mBothMemberCrown);
                } else if (UserBizInfo.getInstance().isDiyUser()) {
                    ((MineUserInfoItemViewHolder) holder).mMemberIv.setVisibility(View.VISIBLE);
                    ((MineUserInfoItemViewHolder) holder).mMemberIv.setImageDrawable(mRingMemberCrown);
                } else if (UserBizInfo.getInstance().isMVVip()) {
                    ((MineUserInfoItemViewHolder) holder).mMemberIv.setVisibility(View.VISIBLE);
                    ((MineUserInfoItemViewHolder) holder).mMemberIv.setImageDrawable(mVideoMemberCrown);
                } else {
                    ((MineUserInfoItemViewHolder) holder).mMemberIv.setVisibility(View.INVISIBLE);
                }
            } else {
                ((MineUserInfoItemViewHolder) holder).mLoginedView.setVisibility(View.GONE);
                ((MineUserInfoItemViewHolder) holder).mUnloginView.setVisibility(View.VISIBLE);
                FrescoHelper.loadResImage(((MineUserInfoItemViewHolder) holder).mAuthorHeadSdv, R.mipmap.biz_mine_unlogin_head);
                FrescoHelper.loadImage(((MineUserInfoItemViewHolder) holder).mHeaderBgSdv, "");
                ((MineUserInfoItemViewHolder) holder).mAuthorCrownIv.setVisibility(View.INVISIBLE);
            }
            ((MineUserInfoItemViewHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickUserMainPage();
                }
            });
        }
    }

    /**
     * Clears earlier labels first because the holder is reused. It then shows the first tag in
     * mLabelIv and, space permitting, later tags as new TextViews in mOtherLabelLL. Only tags of
     * type 2 with non-blank content are shown; an invalid first tag leaves every label hidden.
     */
    private void bindUserTagIcon(RecyclerView.ViewHolder holder, int position, User user) {
        if (holder instanceof MineUserInfoItemViewHolder) {
            ((MineUserInfoItemViewHolder) holder).mLabelIv.setVisibility(View.GONE);
            ((MineUserInfoItemViewHolder) holder).mOtherLabelLL.removeAllViews();
            ((MineUserInfoItemViewHolder) holder).mOtherLabelLL.setVisibility(View.GONE);

            // 显示标签（type为2的文字标签）
            if (user != null && ListUtils.isNotEmpty(user.tagIcons)) {
                TagIcon tagIcon = user.tagIcons.get(0);
                // 获取到第一个标签内容，显示
                if (null != tagIcon && 2 == tagIcon.type && !StringUtil.isEmptyOrWhiteBlack(tagIcon.content)) {
                    ((MineUserInfoItemViewHolder) holder).mLabelIv.setVisibility(View.VISIBLE);
                    ((MineUserInfoItemViewHolder) holder).mLabelIv.setText(tagIcon.content);
                    // The shared drawable is recolored in place, so every view using this instance
                    // shows the new color.
                    mUserLabelDrawable.setColor(tagIcon.getBgColorVal());
                    ((MineUserInfoItemViewHolder) holder).mLabelIv.setBackground(mUserLabelDrawable);

                    // 判断第二个标签内容，显示
                    if (user.tagIcons.size() > 1) {
                        TagIcon otherTagIcon = user.tagIcons.get(1);
                        if (null != otherTagIcon && 2 == otherTagIcon.type && !StringUtil.isEmptyOrWhiteBlack(otherTagIcon.content)) {
                            // 获取预期可显示其他标签内容的空间
                            int expectLeftWith = mNickNameTWMLWidth;
                            float nickNameWidth = ((MineUserInfoItemViewHolder) holder).mNickNameTv.getPaint().measureText(user.usrName);
                            int sexWidth = 0;
                            if (2 == user.sex || 1 == user.sex) {
                                sexWidth = mSexIvWidth;
                            }

                            float firLabelWidth = ((MineUserInfoItemViewHolder) holder).mLabelIv.getPaint().measureText(user.tagIcons.get(0).content) +
                                    2 * mUserLabelPadding + mUserLabelMarginLeft;

                            // Width left after nickname, sex icon and first label. Example: a
                            // budget of 848px, a 300px nickname, a 34px sex icon and a first label
                            // of 60px text + 12 padding + 10 margin = 82px leave 432px.
                            float leftWidth = expectLeftWith - nickNameWidth - sexWidth - firLabelWidth;
                            Logger.log().e(TAG, "all width:" + expectLeftWith + ",nick width:" + nickNameWidth + ",sex width:" + sexWidth + ",first label width:" + firLabelWidth + ",other width:" + leftWidth);
                            // The second tag must fit with its padding and margin, or no extra
                            // labels are shown at all. With 432px left, an 80px tag needs 102px
                            // and passes.
                            if (leftWidth < ((MineUserInfoItemViewHolder) holder).mLabelIv.getPaint().measureText(user.tagIcons.get(1).content) +
                                    2 * mUserLabelPadding + mUserLabelMarginLeft) {
                                return;
                            }

                            ((MineUserInfoItemViewHolder) holder).mOtherLabelLL.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mLabelTvHeight);
                            lp.setMargins(mUserLabelMarginLeft, 0, 0, 0);
                            // 超出部分的标签，遇到无效标签或空间不足时停止
                            int otherTagSize = user.tagIcons.size();
                            // The loop starts again at index 1, so the second tag is added here
                            // too. Each label uses its text width plus one margin and two
                            // paddings. Continuing the example: 432 - 102 = 330, a 200px third tag
                            // leaves 108, and a 100px fourth would leave -14 and stop the loop, so
                            // two extra labels show. The first invalid tag also ends the loop.
                            for (int index = 1; index < otherTagSize; index++) {
                                TagIcon curTagIcon = user.tagIcons.get(index);
                                if (null == curTagIcon || 2 != curTagIcon.type || StringUtil.isEmptyOrWhiteBlack(curTagIcon.content)) {
                                    return;
                                }

                                // mutate() gives each label its own drawable state, so setting its
                                // color leaves the shared mUserLabelDrawable and other labels from
                                // the same resource untouched.
                                GradientDrawable drawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.biz_mine_user_tag_bg).mutate();
                                TextView tv = new TextView(mContext);
                                tv.setTextColor(Color.WHITE);
                                tv.setGravity(Gravity.CENTER);
                                tv.setPadding(mUserLabelPadding, mUserLabelPadding, mUserLabelPadding, mUserLabelPadding);
                                drawable.setColor(curTagIcon.getBgColorVal());
                                tv.setBackground(drawable);
                                tv.setTextSize(mLabelTvSize);
                                tv.setText(curTagIcon.content);
                                // Measured with this view's paint after setTextSize, so widths
                                // follow the 7sp label size rather than the first label's paint.
                                float curLabelWidth = tv.getPaint().measureText(user.tagIcons.get(index).content);
                                Logger.log().e(TAG, "cur label width," + index + ":" + curLabelWidth);
                                leftWidth = leftWidth - curLabelWidth - mUserLabelMarginLeft - 2 * (mUserLabelPadding);
                                if (leftWidth < 0) {
                                    return;
                                }
                                ((MineUserInfoItemViewHolder) holder).mOtherLabelLL.addView(tv, lp);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The member-center row has no data of its own; binding only wires the click to the presenter.
     */
    private void bindMemberCenter(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MineMemberCenterItemViewHolder) {
            ((MineMemberCenterItemViewHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickMemberCenter();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports zero rows; otherwise the count is the list size, including ring
        // rows only while expanded.
        return ListUtils.isEmpty(mTabItemList) ? 0 : mTabItemList.size();
    }

    /**
     * 根据item id映射对应的view类型，未知id按普通item处理
     */
    @Override
    public int getItemViewType(int position) {
        // Ids not listed below fall back to the normal type, bound by bindNormaItem, whose click
        // ignores ids it does not know.
        int viewType = ITEM_TYPE_NORMAL;
        switch (mTabItemList.get(position).mItemId) {
            case MineTabItem.MINE_TAB_ID_HEADER:
                viewType = ITEM_TYPE_HEADER;
                break;
            case MineTabItem.MINE_TAB_ID_MEMBER_CENTER:
                viewType = ITEM_TYPE_MEMBER_CENTER;
                break;
            case MineTabItem.MINE_TAB_ID_PHONE_SHOW:
                viewType = ITEM_TYPE_SHOW;
                break;
            case MineTabItem.MINE_TAB_ID_COLOR_RING:
            case MineTabItem.MINE_TAB_ID_RING_SYSTEM_ALARM:
            case MineTabItem.MINE_TAB_ID_RING_NOTIFICATION:
            case MineTabItem.MINE_TAB_ID_RING_PHONE:
            case MineTabItem.MINE_TAB_ID_RING_SMS:
                viewType = ITEM_TYPE_WITH_PLAY;
                break;
            case MineTabItem.MINE_TAB_ID_RING_MANAGER:
            case MineTabItem.MINE_TAB_ID_MV_MANAGER:
                viewType = ITEM_TYPE_MAMAGER;
                break;
            case MineTabItem.MINE_TAB_ID_GOLDCOIN:
                viewType = ITEM_TYPE_GOLDCOIN;
                break;
            case MineTabItem.MINE_TAB_ID_CONTACTS:
            case MineTabItem.MINE_TAB_ID_FEEDBACK:
            case MineTabItem.MINE_TAB_ID_SETTING:
            case MineTabItem.MINE_TAB_ID_SHARE:
                viewType = ITEM_TYPE_NORMAL;
                break;
            case MineTabItem.MINE_TAB_ID_VIEW:
                viewType = ITEM_TYPE_VIEW;
                break;
        }
        return viewType;
    }

    /**
     * Callbacks for any kind other than mCurPlayPosition are dropped, so a late callback from an
     * earlier preview cannot change the row now selected.
     */
    @Override
    public void updatePlayState(int playPosition, PlayState state) {
        // 只刷新当前播放的item
        if (playPosition == mCurPlayPosition) {
            setPlayStatus(state, getRingViewHolder(playPosition));
        }
    }

    /**
     * OPENING shows only the spinner. PLAYING and PREPARE show the pause icon with progress, and
     * PAUSED keeps progress visible behind the play icon. Any other state hides progress and shows
     * play. A null holder, when the row is collapsed or off screen, is ignored; its next bind
     * resets it to idle.
     */
    private void setPlayStatus(PlayState state, MineRingItemViewHolder viewHolder) {
        // 当前播放的为当前页面item 才需要刷新
        if (viewHolder != null) {
            if (state == PlayState.OPENING) {
                viewHolder.mPlayIv.setVisibility(View.GONE);
                viewHolder.mPlayLoadingPb.setVisibility(View.VISIBLE);
                viewHolder.mPlayPb.setVisibility(View.GONE);
            } else {
                viewHolder.mPlayIv.setVisibility(View.VISIBLE);
                viewHolder.mPlayLoadingPb.setVisibility(View.GONE);
                if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
                    viewHolder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_pause);
                    viewHolder.mPlayPb.setVisibility(View.VISIBLE);
                } else if (state == PlayState.PAUSED) {
                    viewHolder.mPlayPb.setVisibility(View.VISIBLE);
                    viewHolder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
                } else {
                    viewHolder.mPlayPb.setVisibility(View.GONE);
                    viewHolder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
                }
            }
        }
    }

    /**
     * Maps a kind to its list row by adding 3, e.g. ALARM 3 to row 6, and asks the fragment for
     * the holder there. Anything that is not a ring holder, such as the ring manager sitting at
     * row 3 while collapsed, gives null.
     */
    private MineRingItemViewHolder getRingViewHolder(int playPosition) {
        MineRingItemViewHolder ringViewHolder = null;
        int childIndex = playPosition + MINE_TAB_ID_PHONE_SHOW_INDEX;
        if (childIndex >= 0) {
            Object childViewHolder = mFragment.getChildView(childIndex);
            if (childViewHolder instanceof MineRingItemViewHolder) {
                ringViewHolder = (MineRingItemViewHolder) childViewHolder;
            }
        }
        return ringViewHolder;
    }

    /**
     * Progress reaches only the current kind's bar, and only when the fragment returns a ring
     * holder for its row.
     */
    @Override
    public void updatePlayProgress(int playPosition, int progress) {
        if (playPosition == mCurPlayPosition) {
            MineRingItemViewHolder ringViewHolder = getRingViewHolder(playPosition);
            if (ringViewHolder != null) {
                ringViewHolder.mPlayPb.setProgress(progress);
            }
        }
    }

    /**
     * For kinds 0 to 4, rebinds the new row and the previously refreshed row. Example: last 3, now
     * 1 rebinds rows 4 and 6, and last becomes 1. Any other value, such as -1, rebinds all five
     * ring rows 3 to 7 and is still stored as last, so the next valid call rebinds only its own
     * row.
     */
    @Override
    public void refreshPlayItem(int playPosition) {
        if (playPosition >= 0 && playPosition < 5) {
            notifyItemChanged(playPosition + MINE_TAB_ID_PHONE_SHOW_INDEX);
            if(this.mLastPlayPosition>=0&&this.mLastPlayPosition<5){
                notifyItemChanged(this.mLastPlayPosition + MINE_TAB_ID_PHONE_SHOW_INDEX);
            }
        } else {
            notifyItemRangeChanged(MINE_TAB_ID_PHONE_SHOW_INDEX, 5);
        }
        mLastPlayPosition = playPosition;
    }
}
