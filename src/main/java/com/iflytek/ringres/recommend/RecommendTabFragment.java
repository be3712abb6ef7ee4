/*
 * Drives the home recommend tab: a pull-to-refresh list whose header holds a banner carousel, four
 * shortcut entries and two ranking/category tiles, with a search bar above that changes look on
 * scroll. The fragment is a passive view: it forwards pulls, page loads and clicks to
 * RecommendTabPresenter, which calls back refreshBanner, refreshShortcut, refreshRanktopCategory,
 * refreshRecommendList, loadMoreComplete and refreshComplete. Native banner ads are loaded
 * alongside each pull and are always placed before the presenter's banner entries, so index
 * arithmetic in the flip, dot and click handlers assumes ads come first. Flipping is driven by
 * delayed handler messages and is stopped on pause, scroll-away, hide and destroy. The layout_type
 * argument ("1", "2", "3") switches header variants.
 */
package com.iflytek.ringres.recommend;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ad.AdConfig;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizringbase.impl.IRecommendTabListView;
import com.iflytek.kuyin.libad.ADApiFactory;
import com.iflytek.kuyin.libad.AdConstants;
import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.BroadcastHelper;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.flipper.EnViewFlipper;
import com.iflytek.lib.view.flipper.EnViewFlipperListener;
import com.iflytek.lib.view.ptrkuyin.PtrKuyinFrameLayout;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;
import com.iflytek.ringres.changeringlist.IRefreshRingView;
import com.iflytek.ringres.guidetips.RecommendTabTipsDialog;
import com.iflytek.ringres.recommend.adapter.RecommendTabAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class RecommendTabFragment extends BaseFragment<RecommendTabPresenter> implements View.OnClickListener, IRecommendTabListView, OnNativeAdsListener, EnViewFlipperListener, IRefreshRingView, XRecyclerView.LoadingListener {
    public static String NEED_SHOW_RECOMMEND_TIPS = "need_show_recommend_tips";
    /**
     * Number of native ads requested per banner load; ads fill the first banner slots before
     * presenter entries.
     */
    private static final int COUNT_BANNER_AD = 2;
    /**
     * Used both as the flip interval and as the delay before flipping starts after banners are
     * rebuilt, the view becomes visible or the fragment resumes.
     */
    private static final int DEFAULT_TIME_DELAY = 4000;
    private static final String TAG = "RecommendTabFragment";
    private static final int MSG_WHAT_START_FLIPPING = 100;
    private static final int MSG_WHAT_START_REFRESH_RECOM = 200;
    /**
     * Shared delay in ms: minimum pull-refresh time, the delay before the first auto refresh, the
     * delay of a login-triggered reload, and the wait before the search bar fades back in.
     */
    private static final int LOADING_MIN_TIME = 1000;//加载最小
    private View mSearchView;
    private GradientDrawable mSearchDrawable;
    private View mRecomTextView;

    private PtrFrameLayout mPtrFrameLayout;
    private XRecyclerView mRecommendRv;
    private RecommendTabAdapter mAdapter;
    private View mHeaderView;
    private NoPredLinearLayoutManager mLayoutManager;
    private TextView mSearchTv;
    private View mSearchContainerLayout;
    /**
     * The three shortcut id arrays are parallel: index i in each names the text, image and
     * clickable container of slot i, and onHeaderClick maps a clicked container back to i for the
     * presenter.
     */
    private int mShortcutTVIds[] = new int[]{
            R.id.tv_recommend_category_1,
            R.id.tv_recommend_category_2,
            R.id.tv_recommend_category_3,
            R.id.tv_recommend_category_4
    };
    private int mShortcutIVIds[] = new int[]{
            R.id.sdv_recommend_category_1,
            R.id.sdv_recommend_category_2,
            R.id.sdv_recommend_category_3,
            R.id.sdv_recommend_category_4
    };
    private int mShortcutViewIds[] = new int[]{
            R.id.ll_recommend_category_1,
            R.id.ll_recommend_category_2,
            R.id.ll_recommend_category_3,
            R.id.ll_recommend_category_4
    };
    private SimpleDraweeView mShortcutSDVs[] = new SimpleDraweeView[4];
    private TextView mShortcutTVS[] = new TextView[4];
    private View mShortCutLayouts[] = new View[4];

    /**
     * Parallel id arrays for the two ranking/category tiles; slot 0 is filled by children with tp
     * 13 and slot 1 by tp 14 in refreshRanktopCategory.
     */
    private int mRanktopCategoryTVIds[] = new int[]{
            R.id.tv_theme_desc1,
            R.id.tv_theme_desc2
    };
    private int mRanktopCategorySDVIds[] = new int[]{
            R.id.sdv_theme_1,
            R.id.sdv_theme_2
    };
    private int mRanktopCategoryViewIds[] = new int[]{
            R.id.ll_theme_1,
            R.id.ll_theme_2
    };
    private SimpleDraweeView mRanktopCategorySDVs[] = new SimpleDraweeView[2];
    private TextView mRanktopCategoryTVs[] = new TextView[2];
    private View mRanktopCategoryLayouts[] = new View[2];

    private EnViewFlipper mBannerFlipper;
    private LinearLayout mDotsLayout;

    /**
     * Last banner data received from the presenter, kept so refreshBanner can be rerun when ads
     * arrive later.
     */
    private ColRes mBannerColRes;
    /**
     * Set to null at the start of each banner load and replaced by onAdLoadSuccess; until then
     * banners are built from presenter entries only.
     */
    private ArrayList<INativeAd> mBannerAdList;//banner广告列表
    /**
     * Total slides built by the last refreshBanner, ads plus presenter entries; the dot and flip
     * logic treat values up to 1 as "no carousel".
     */
    private int mBannerSize;
    private ImageView[] mPagerDots;
    /**
     * Created lazily by loadBannerAd on the first qualifying load and reused afterwards; destroyed
     * in onDestroy.
     */
    private AbstractAdApi mAdImpl;
    /**
     * Set once a pull refresh finishes, so later visibility changes may show the tips dialog.
     */
    private boolean mRefreshComplete = false;
    /**
     * Selects the header variant: "2" uses the header without the ranking tiles, "3" hides the
     * header, the search bar and banner updates; other values use the full header.
     */
    private String mLayoutType = "1";//区分大首页界面UI
    /**
     * Touch points captured on the banner flipper and handed to the ad SDK when a banner ad is
     * clicked.
     */
    private Point mDownPoint;
    private Point mUpPoint;
    /**
     * Scroll distance, in px, past which the search bar switches from translucent to solid;
     * computed in initHeaderView from the banner height.
     */
    private int mCriticalHeight;
    /**
     * Set when the search bar fades out for a refresh, so the fade-in runs once and only after a
     * fade-out.
     */
    private boolean mDoAnim;


    @Override
    protected void handleMessage(Message msg) {
        // Runs on the fragment's handler, so both actions execute on the main thread after the
        // delay they were posted with.
        switch (msg.what) {
            case MSG_WHAT_START_FLIPPING:
                startFlip();
                break;
            case MSG_WHAT_START_REFRESH_RECOM:
                Logger.log().e("dev01", "刷新首页");
                // The presenter is nulled in onDestroy; the check guards a reload message that is
                // still pending.
                if (mPresenter != null) {
                    mPresenter.requestFirstPage(false);
                }
                break;

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Reads the header variant before onCreateView, which depends on it.
        if (bundle != null) {
            //获取首页样式
            mLayoutType = bundle.getString("layout_type", "1");
        }
        // Registers for account and operator changes; refresh() decides from the collected flags
        // whether the list must be reloaded.
        BroadcastHelper.registerReceiver(getContext(), mReceiver,
                "userinfo_change",
                "opinfo_changed",
                "tokeninfo_change");
    }

    /**
     * Flags collected from broadcasts; a login needs both a token change and an operator-info
     * change before a reload fires, while a logout alone is enough.
     */
    private boolean mUserLogin, mOpInfoChanged, mExitLogin;

    /**
     * Example: tokeninfo_change sets mUserLogin, nothing happens; a later opinfo_changed sets
     * mOpInfoChanged, both are true, so a reload is posted 1000 ms later, all flags reset and the
     * search/category cache is cleared. Flags stay set until the condition is met, so the two
     * events may arrive in either order.
     */
    private void refresh() {
        if (mExitLogin || (mUserLogin && mOpInfoChanged)) {
            if (mPresenter != null) {
                //刷新首页
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_REFRESH_RECOM, LOADING_MIN_TIME);
            }
            mUserLogin = false;
            mOpInfoChanged = false;
            mExitLogin = false;
            //清空分类、推荐缓存
            RuntimeCacheMgr.getInstance().clearSearchRecomResult();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("userinfo_change".equals(action)) {
                // A non-empty previous user id while no one is logged in is treated as a logout.
                String userId = intent.getStringExtra("last_userid");
                // 退出登录操作
                if (StringUtil.isNotEmpty(userId) && !UserMgr.getInstance().isLogin()) {
                    mExitLogin = true;
                    refresh();
                }
            } else if ("opinfo_changed".equals(action)) {
                mOpInfoChanged = true;
                refresh();
            } else if ("tokeninfo_change".equals(action)) {
                mUserLogin = true;
                refresh();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_ring_fragment_recommendtab, null);
        initView(view);
        return view;
    }

    private boolean mIsTransparentColor = true;

    /**
     * Order matters: the pull layout is set up first, the header is inflated and wired before the
     * adapter receives it, and the search views must exist before the scroll listener can restyle
     * them.
     */
    private void initView(View view) {
        initPtrView(view);
        // Layout type "2" inflates the header without the ranking tiles, which also makes
        // refreshRanktopCategory return early.
        if (StringUtil.isSameText(mLayoutType, "2")) {
            mHeaderView = View.inflate(getContext(), R.layout.biz_ring_recommend_header_layout_no_ranktop, null);
        } else {
            mHeaderView = View.inflate(getContext(), R.layout.biz_ring_recommend_header_layout, null);
        }
        initHeaderView();
        mSearchContainerLayout = view.findViewById(R.id.search_rlyt);
        mSearchView = view.findViewById(R.id.search_layout);
        mVoiceSearchView = mSearchView.findViewById(R.id.iv_voice_search);
        mSearchTv = (TextView) mSearchView.findViewById(R.id.tv_search);
        mSearchView.setOnClickListener(this);
        mVoiceSearchView.setOnClickListener(this);
        // The search background drawable is kept so the scroll listener can recolor the same
        // instance.
        mSearchDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.biz_ring_search_layout_bg);
        mRecommendRv = (XRecyclerView) view.findViewById(R.id.rv_recommend);
        mRecommendRv.setHasFixedSize(false);
        mRecommendRv.setLoadingMoreEnabled(true);
        mRecommendRv.setLoadingListener(this);
        // Called with true here and with false in loadMoreComplete.
        mRecommendRv.a(true);
        mLayoutManager = new NoPredLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecommendRv.setLayoutManager(mLayoutManager);
        mAdapter = new RecommendTabAdapter(getContext(), mPresenter, this);
        //正常大首页
        if (!StringUtil.isSameText(mLayoutType, "3")) {
            mRecommendRv.addOnScrollListener(new MyOnScrollListener());
            mAdapter.setHeaderView(mHeaderView);
        } else {
            //简易大首页
            mSearchContainerLayout.setVisibility(View.GONE);

        }
        mRecommendRv.setAdapter(mAdapter);
        tipsDlg = new RecommendTabTipsDialog(getContext(), 0);
    }

    @Override
    public RecommendTabPresenter createPresenter(Bundle savedInstanceState, Bundle userVisibleHint, StatsLocInfo statsLocInfo) {
        return new RecommendTabPresenter(getContext(), this, this, mStsLocInfo);
    }


    @Override
    public void onRequestRingList() {

    }

    private void initPtrView(View view) {
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptrlayout);
        // From API 26 on the pull header is given a fixed 20 dp height; this relies on the layout
        // actually being a PtrKuyinFrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((PtrKuyinFrameLayout) mPtrFrameLayout).setHeaderHeight(
                    DisplayUtil.dip2px(20f, getContext()));
        }
        mPtrFrameLayout.setLoadingMinTime(
                LOADING_MIN_TIME);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mPresenter == null) {
                    return;
                }
                if (!mIsLoading) {
                    // Flipping stops during the refresh and restarts when refreshBanner reposts
                    // the start message.
                    stopFlip();
                    mIsLoading = true;
                    mPresenter.requestFirstPage(mPtrFrameLayout.isAutoRefresh());
                    doSearchAlphaOutAnim();
                    //加载banner广告
                    loadBannerAd();
                } else {
                    refreshComplete();
                }
                // The hot search word is requested on every pull, even one ended immediately, and
                // updates the search hint when it arrives.
                ISearch iSearch = Router.getInstance().getISearch();
                if (iSearch != null) {
                    iSearch.requestSearchHotWord(new ISearch.OnGetSearchHotWordListener() {
                        @Override
                        public void onGetSearchHotWord(Word word) {
                            if (word != null) {
                                mSearchTv.setText("大家都在搜 " + word.w);
                            }
                        }
                    });
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the recommend list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecommendRv, header);
            }
        });
        // Keeps the header shown while refreshing, so refreshComplete must be called to hide it.
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    private RecommendTabTipsDialog tipsDlg;
    private View mVoiceSearchView;

    private void initHeaderView() {
        mRecomTextView = mHeaderView.findViewById(R.id.tv_recommend_text);
        //轮播图
        View headerView = mHeaderView.findViewById(R.id.banner_layout);
        mBannerFlipper = (EnViewFlipper) headerView.findViewById(R.id.banner_flipper);
        // The banner keeps a 1080:600 aspect. Example: a 1080 px screen gives a 600 px banner; at
        // density 3 the search bar turns solid after 600 - 135 = 465 px of scroll, and the content
        // below starts 600 - 60 = 540 px down so it overlaps the banner by 20 dp.
        int screenWidth = DeviceInformation.getDeviceWidth(getActivity());
        int height = screenWidth * 600 / 1080;
        mCriticalHeight = height - DisplayUtil.dip2px(45, getContext());
        mBannerFlipper.getLayoutParams().height = height;
        RelativeLayout layout = (RelativeLayout) mHeaderView.findViewById(R.id.rl_header);
        ((RelativeLayout.LayoutParams) layout.getLayoutParams()).topMargin = height - DisplayUtil.dip2px(20, getContext());
        mBannerFlipper.addOnFlippedListener(this);
        mBannerFlipper.setInAnimation(getActivity(), R.anim.lib_view_push_left_in, R.anim.lib_view_push_right_in);
        mBannerFlipper.setOutAnimation(getActivity(), R.anim.lib_view_push_left_out, R.anim.lib_view_push_right_out);
        mDotsLayout = (LinearLayout) headerView.findViewById(R.id.banner_dots);

        //默认展示一张占位图
        mBannerFlipper.removeAllViews();
        SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(getContext()).inflate(R.layout.lib_view_simple_drawee_view, null);
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setPlaceholderImage(R.mipmap.lib_view_banner_placeholder, ScalingUtils.ScaleType.CENTER_INSIDE);
        mBannerFlipper.addView(imageView);
        // Only records down/up coordinates for ad click reporting; returning false leaves the
        // touch to the flipper's own handling.
        mBannerFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownPoint = new Point((int) event.getX(), (int) event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mUpPoint = new Point((int) event.getX(), (int) event.getY());
                }
                return false;
            }
        });

        //运营Tab列表
        View shortcutView = mHeaderView.findViewById(R.id.shortcut_layout);
        // Fills slot i from the parallel id arrays and routes every container click through
        // onClick.
        for (int i = 0; i < 4; i++) {
            mShortcutTVS[i] = (TextView) shortcutView.findViewById(mShortcutTVIds[i]);
            mShortcutSDVs[i] = (SimpleDraweeView) shortcutView.findViewById(mShortcutIVIds[i]);
            mShortCutLayouts[i] = shortcutView.findViewById(mShortcutViewIds[i]);
            mShortCutLayouts[i].setOnClickListener(this);
        }
        //排行榜、专题二合一
        View ranktopCategoryView = mHeaderView.findViewById(R.id.category_ranktop_layout);
        for (int i = 0; i < 2; i++) {
            mRanktopCategoryTVs[i] = (TextView) ranktopCategoryView.findViewById(mRanktopCategoryTVIds[i]);
            mRanktopCategorySDVs[i] = (SimpleDraweeView) ranktopCategoryView.findViewById(mRanktopCategorySDVIds[i]);
            mRanktopCategoryLayouts[i] = ranktopCategoryView.findViewById(mRanktopCategoryViewIds[i]);
            mRanktopCategoryLayouts[i].setOnClickListener(this);
        }
        // Layout "3" hides the header, though its views are still bound above so the refresh
        // methods can write to them.
        if (StringUtil.isSameText(mLayoutType, "3")) {
            mHeaderView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestOrLoadData() {
        // Cached data is shown first; the delayed autoRefresh then triggers onRefreshBegin for
        // fresh data.
        mPresenter.loadCache();//获取缓存数据
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh();

            }
        }, LOADING_MIN_TIME);
        StatsHelper.onOptEvent("FT02001", null);
    }

    private void loadBannerAd() {
        // Dropping the old ads first means a banner rebuild before the new ads arrive shows
        // presenter entries only.
        if (mBannerAdList != null) {
            mBannerAdList = null;
        }
        //开关
        AdConfig adConfig = GlobalConfigCenter.getInstance().getAdConfig("ad.sdk.bn");
        if (adConfig.isValidQihuType()) {
            if (mAdImpl == null) {
                mAdImpl = ADApiFactory.getAdApi(AdConstants.TYPE_AD_QIHU);
            }
            String slotId = getContext().getResources().getString(R.string.biz_ring_qihu_banner_ad_placeid);
            mAdImpl.loadNativeAds(getContext(), this, slotId, COUNT_BANNER_AD);
        } else if (adConfig.isValidBaiDuType()) {
            if (mAdImpl == null) {
                mAdImpl = ADApiFactory.getAdApi(AdConstants.TYPE_AD_BAIDU);
            }
            String slotId = getContext().getResources().getString(R.string.biz_ring_baidu_banner_ad_placeid);
            mAdImpl.loadNativeAds(getContext(), this, slotId, COUNT_BANNER_AD);
        }
    }

    @Override
    public void onAdLoadSuccess(int adType, ArrayList<INativeAd> list) {
        // Rebuilds the carousel with the last presenter banner data so the new ads are inserted at
        // the front.
        this.mBannerAdList = list;
        Logger.log().e(TAG, "banner广告加载成功：" + ListUtils.size(mBannerAdList) + "个");
        refreshBanner(mBannerColRes);
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLoadFailed(int adType, int errorCode, String errMsg) {
        Logger.log().e(TAG, "banner广告加载失败：" + errMsg);
    }

    @Override
    public void onViewFlipped(int position, View currentView) {
        // Images of flipped-in slides are reloaded from the URL stored by loadBannerImg under
        // biz_ring_img_url_tag.
        if (currentView != null) {
            //延迟加载网络图片
            if (currentView instanceof SimpleDraweeView) {
                String url = (String) currentView.getTag(R.id.biz_ring_img_url_tag);
                if (!TextUtils.isEmpty(url)) {
                    //延迟加载
                    FrescoHelper.loadImage((SimpleDraweeView) currentView, url);
                }
            }
            //触发广告的onAdShowed()
            INativeAd ad = ListUtils.getItem(mBannerAdList, position);
            if (ad != null) {
                ad.onAdShowed(currentView);
                Logger.log().e(TAG, "第" + position + "个banner广告曝光");
            }
        }
        syncPageDotStatus(position);
    }

    /**
     * 同步圆点状态
     *
     * @param position
     */
    private void syncPageDotStatus(int position) {
        // Does nothing until initPagerLoop has built dots.
        if (mPagerDots == null || mDotsLayout == null || mPagerDots.length == 0) {
            return;
        }
        if (mBannerSize <= 1) {
            mDotsLayout.setVisibility(View.GONE);
            return;
        }
        // The position is wrapped into the slide count. Example: 3 slides and position 4 select
        // dot 1.
        int newPos = position % mBannerSize;
        if (newPos >= mPagerDots.length) {
            return;
        }
        for (int i = 0; i < mPagerDots.length; i++) {
            if (i == newPos) {
                mPagerDots[i].setBackgroundResource(R.drawable.lib_view_banner_dot_sel);
            } else {
                mPagerDots[i].setBackgroundResource(R.drawable.lib_view_banner_dot_nor);
            }
        }
    }

    @Override
    public boolean onChildViewClick(View view, int adapterPosition) {
        if (view != null) {
            //触发banner广告点击
            if (ListUtils.isIndexValid(mBannerAdList, adapterPosition)) {
                INativeAd ad = mBannerAdList.get(adapterPosition);
                if (ad != null) {
                    ad.onAdClick(getActivity(), view, mDownPoint, mUpPoint);
                }
                return true;
            } else if (mPresenter != null) {
                int index = adapterPosition - ListUtils.size(mBannerAdList);
                mPresenter.onClickGotoBannerDetail(index);
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View view) {
        // Header tiles are matched first; only unmatched views are checked against the two search
        // views.
        boolean valid = onHeaderClick(view);
        if (!valid) {
            if (view == mSearchView) {
                mPresenter.onClickGotoSearch();
            } else if (view == mVoiceSearchView) {
                mPresenter.onClickGotoVoiceSearch();
            }
        }
    }

    /**
     * 点击头部事件
     *
     * @param view
     */
    private boolean onHeaderClick(View view) {
        boolean valid = false;
        // Matching by view id: the index found in either array is the slot index passed to the
        // presenter.
        int viewId = view.getId();
        for (int i = 0; i < mShortcutViewIds.length; i++) {
            if (viewId == mShortcutViewIds[i]) {
                mPresenter.onClickGotoShortcutDetail(i);
                return true;
            }
        }
        for (int i = 0; i < mRanktopCategoryViewIds.length; i++) {
            if (viewId == mRanktopCategoryViewIds[i]) {
                mPresenter.onClickGotoRanktopCategoryDetail(i);
                return true;
            }
        }
        return valid;
    }


    /**
     * 刷新banner区域
     */
    public void refreshBanner(ColRes colBanner) {
        // Layout "3" hides the header, so banner data is ignored; the null checks skip updates
        // after the fragment is detached.
        if (StringUtil.isSameText(mLayoutType, "3")) {
            return;
        }
        if (getContext() == null || getActivity() == null) {
            return;
        }
        this.mBannerColRes = colBanner;
        int param = 0;
        int size = ListUtils.size(mBannerAdList);
        if (mBannerColRes != null) {
            param = ListUtils.size(mBannerColRes.cols);
        }
        // Example: 2 ads and 3 presenter entries give 5 slides; i = 0 and 1 take the ads, i = 2 to
        // 4 take presenter entries i - 2 = 0 to 2.
        mBannerSize = param + size;
        if (mBannerSize > 0) {
            // With no slides at all the previous views, including the placeholder, are left in
            // place.
            mBannerFlipper.removeAllViews();
            View firstView = null;
            INativeAd firstAd = null;
            for (int i = 0; i < mBannerSize; i++) {
                //banner广告
                INativeAd ad = ListUtils.getItem(mBannerAdList, i);
                if (ad != null) {
                    RelativeLayout adView = (RelativeLayout) View.inflate(getContext(), R.layout.core_biz_layout_container_banner_ad, null);
                    SimpleDraweeView sdIcon = (SimpleDraweeView) adView.findViewById(R.id.sdv_ad);
                    loadBannerImg(sdIcon, ad.getContentImg());
                    TextView adTitleTv = (TextView) adView.findViewById(R.id.tv_title);
                    String content = String.format(getString(R.string.core_biz_banner_ad_title), ad.getAdTitle());
                    adTitleTv.setText(content);
                    mBannerFlipper.addView(adView);
                    // Since ads come first, slide 0 is an ad whenever any ad loaded; it is
                    // remembered so its exposure can be reported right after the rebuild.
                    if (i == 0) {
                        firstView = adView;
                        firstAd = ad;
                    }
                    continue;
                }
                //banner彩铃banner
                ColRes colRes = ListUtils.getItem(mBannerColRes.cols, i - size);
                if (colRes != null) {
                    SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(getContext()).inflate(R.layout.lib_view_simple_drawee_view, null);
                    loadBannerImg(view, colRes.simg);
                    mBannerFlipper.addView(view);
                }
            }
            // Dots are rebuilt for the new size, and flipping starts after one interval only when
            // there is more than one slide.
            mBannerFlipper.setFlipInterval(DEFAULT_TIME_DELAY);
            initPagerLoop();
            if (mBannerSize > 1) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_FLIPPING, DEFAULT_TIME_DELAY);
            }
            //banner展示上报
            if (firstAd != null) {
                Logger.log().e(TAG, "第0个banner广告曝光");
                firstAd.onAdShowed(firstView);
            }
        }

    }

    private void loadBannerImg(SimpleDraweeView sdIcon, String simg) {
        // The URL tag lets onViewFlipped reload the image when this slide comes into view.
        sdIcon.setTag(R.id.biz_ring_img_url_tag, simg);
        GenericDraweeHierarchy hierarchy = sdIcon.getHierarchy();
        hierarchy.setPlaceholderImage(R.mipmap.lib_view_banner_placeholder, ScalingUtils.ScaleType.CENTER_INSIDE);
        FrescoHelper.loadImage(sdIcon, simg);
    }


    private void startFlip() {
        // Both flip helpers check the current state so repeated calls from scroll, visibility and
        // lifecycle events are harmless.
        if (mBannerFlipper != null && !mBannerFlipper.isFlipping()) {
            mBannerFlipper.startFlipping();
        }
    }

    private void stopFlip() {
        if (mBannerFlipper != null && mBannerFlipper.isFlipping()) {
            mBannerFlipper.stopFlipping();
        }
    }

    /**
     * 初始化点
     */
    private void initPagerLoop() {
        // With at most one slide the dots are hidden and dropped, which also makes
        // syncPageDotStatus return early.
        if (mBannerSize <= 1) {
            //一张占位图，不要展示圆点
            mDotsLayout.setVisibility(View.GONE);
            if (mPagerDots != null) {
                mDotsLayout.removeAllViews();
                mPagerDots = null;
            }
            return;
        }
        mDotsLayout.setVisibility(View.VISIBLE);
        mDotsLayout.removeAllViews();
        // Builds one 6 dp dot per slide with 3 dp on each side, the first marked selected to match
        // the first slide.
        mPagerDots = new ImageView[mBannerSize];
        int dotSize = DisplayUtil.dip2px(6, getActivity());
        for (int i = 0; i < mBannerSize; i++) {
            ImageView dot = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            dot.setLayoutParams(lp);
            mPagerDots[i] = dot;// 得到每个小圆点的引用
            mDotsLayout.addView(mPagerDots[i]);// 添加当个小圆点到ViewGroup中
            if (i == 0) {
                mPagerDots[i].setBackgroundResource(R.drawable.lib_view_banner_dot_sel);
            } else {
                mPagerDots[i].setBackgroundResource(R.drawable.lib_view_banner_dot_nor);
            }
        }
    }

    /*-----------------------------------快捷导航区域-----------------------------------*/
    public void refreshShortcut(ColRes colShortcut) {
        // Invalid or empty data leaves the shortcut slots unchanged; otherwise up to four children
        // fill slots in order and every slot without a non-null child is hidden.
        if (colShortcut != null && colShortcut.isRecommendShortcutType() && ListUtils.isNotEmpty(colShortcut.cols)) {
            for (int i = 0; i < 4; i++) {
                if (ListUtils.size(colShortcut.cols) > i) {
                    ColRes child = colShortcut.cols.get(i);
                    if (child != null) {
                        mShortCutLayouts[i].setVisibility(View.VISIBLE);
                        FrescoHelper.loadImage(mShortcutSDVs[i], child.simg);
                        mShortcutTVS[i].setText(child.nm);
                        continue;
                    }
                }
                //隐藏不符合要求的控件
                mShortCutLayouts[i].setVisibility(View.GONE);
            }
        }
    }


    /*-----------------------------------排行榜&类别区域-----------------------------------*/
    public void refreshRanktopCategory(ColRes colCategoryRanktop) {
        // Skipped for layouts "2" and "3", whose headers show no ranking tiles.
        if (StringUtil.isSameText(mLayoutType, "2")
                || StringUtil.isSameText(mLayoutType, "3")
                || colCategoryRanktop == null) {
            return;
        }
        int size = ListUtils.size(colCategoryRanktop.cols);
        if (colCategoryRanktop.isRecommendRanktopCategoryType() && size > 0) {
            // At most the first two children are read, and each is placed by its tp value, not by
            // its position; other tp values are ignored.
            if (size > 2) {
                size = 2;
            }
            for (int i = 0; i < size; i++) {
                ColRes child = colCategoryRanktop.cols.get(i);
                if (child != null) {
                    if (13 == child.tp) {
                        // Blank descriptions fall back to the default text for that tile.
                        if (!StringUtil.isEmptyOrWhiteBlack(child.desc)) {
                            mRanktopCategoryTVs[0].setText(child.desc);
                        } else {
                            mRanktopCategoryTVs[0].setText(R.string.biz_ring_ranktop_default);
                        }
                        FrescoHelper.loadImage(mRanktopCategorySDVs[0], child.simg);
                    } else if (14 == child.tp) {
                        if (!StringUtil.isEmptyOrWhiteBlack(child.desc)) {
                            mRanktopCategoryTVs[1].setText(child.desc);
                        } else {
                            mRanktopCategoryTVs[1].setText(R.string.biz_ring_category_default);
                        }
                        FrescoHelper.loadImage(mRanktopCategorySDVs[1], child.simg);
                    }
                }
            }
        }
    }

    public void onlyShowDiyTips() {
    }

    private void showTipsDialog() {
    }

    /*-----------------------------------推荐列表区域-----------------------------------*/

    public void refreshRecommendList(boolean isRefresh, List<IAdAbleData> ringResList) {
        // A refresh that returns nothing hides the section title; otherwise it is shown, except in
        // layout "3".
        if (isRefresh && ListUtils.isEmpty(ringResList)) {
            mRecomTextView.setVisibility(View.GONE);
        } else {
            if (!StringUtil.isSameText(mLayoutType, "3")) {
                mRecomTextView.setVisibility(View.VISIBLE);
            }
        }
        mAdapter.replaceData(ringResList);
        // A refresh sets the adapter again to rebuild all rows; a later page only notifies the
        // change.
        if (isRefresh) {
            mRecommendRv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Clearing the flag here is what lets the next pull or page request through.
        mIsLoading = false;
    }

    /**
     * The values are stored so a load-more ignored while busy can replay the last state.
     */
    public void loadMoreComplete(boolean hasMore, int posstate) {
        this.mLoadHasMore = hasMore;
        this.mLoadstate = posstate;
        mRecommendRv.a(false);
        if (hasMore) {
            mRecommendRv.loadMoreComplete(posstate);
        } else {
            //没有更多数据
            mRecommendRv.loadMoreComplete(2);
        }
    }

    public void refreshComplete() {
        // Acts only while a refresh is running, so repeated calls do nothing.
        if (mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
            mRefreshComplete = true;
            // After the header has had time to close, the search bar fades back in, and the tips
            // hook runs only when the home screen reports index 0 as current.
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doSearchAlphaInAnim();
                    if (Router.getInstance().getHomeImpl() != null
                            && getActivity() != null
                            && Router.getInstance().getHomeImpl().getCurrentFragmentIndex(getActivity()) == 0) {
                        showTipsDialog();
                    }
                }
            }, LOADING_MIN_TIME);
        }
    }

    public void refreshUser(int userPicType) {
        mAdapter.refreshUser(userPicType);
    }

    /**
     * 显示动画
     */
    private void doSearchAlphaInAnim() {
        // Runs only after a fade-out, and clears the flag so a second completion does not replay
        // it.
        if (!mDoAnim) {
            return;
        }
        mDoAnim = false;
        if (getContext() == null) {
            return;
        }
        Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.biz_ring_recom_search_alpha_in);
        animator.setTarget(mSearchView);
        animator.start();
    }

    /**
     * 隐藏动画
     */
    private void doSearchAlphaOutAnim() {
        // The flag is set before the context check, so a fade-in may still follow even if this
        // fade-out was skipped.
        mDoAnim = true;
        if (getContext() == null) {
            return;
        }
        Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.biz_ring_recom_search_alpha_out);
        animator.setTarget(mSearchView);
        animator.start();
    }

    public RecyclerView.ViewHolder getChildView(int position) {
        return mRecommendRv.findViewHolderForLayoutPosition(position);
    }

    @Override
    public void onRefreshData(List<?> list, boolean hasMore) {

    }

    @Override
    public void onLoadMoreData(List<?> list, boolean hasMore) {

    }

    @Override
    public void onRefreshErrorTips(int errCode, String tips) {

    }

    @Override
    public void onLoadMoreErrorTips(int errCode, String tips) {

    }

    @Override
    public void onNoRefresh() {

    }

    @Override
    public void onNoMore() {

    }

    /**
     * 按铃声位置刷新条目
     */
    @Override
    public void onRefreshItem(int index) {
        if (mAdapter != null) {
            mAdapter.notifyItemChangedByRingPos(index);
        }
    }

    @Override
    public void onRefreshOneItem(int index) {
        // The index is offset by the header count so it addresses the list row, not the header.
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(mAdapter.getHeaderCount() + index);
        }
    }

    @Override
    public void onRefreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollItemVisible(int index) {
        if (mAdapter != null) {
            // Converts the ring index to an adapter position; a negative result means it was not
            // found and nothing scrolls.
            int realPos = mAdapter.getRingAtAdapterPosition(index);
            if (realPos >= 0) {
                mRecommendRv.smoothScrollToPosition(realPos);
            }
        }
    }

    public RecommendTabAdapter getAdapter() {
        return mAdapter;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests and playback are stopped before the presenter reference is dropped;
        // queued handler messages are then removed so no delayed reload or flip runs after
        // destruction.
        if (mPresenter != null) {
            mPresenter.cancelRequest();
            mPresenter.stopPlayer();
            mPresenter = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        stopFlip();
        // Unregistering can throw if the receiver is not registered on this context; the exception
        // is only logged.
        if (mReceiver != null) {
            try {
                getContext().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mAdImpl != null) {
            mAdImpl.destroy();
            mAdImpl = null;
        }
    }

    /**
     * 分页加载-----------------------------------------------------------------
     */
    private boolean mIsLoading;
    private boolean mLoadHasMore;
    private int mLoadstate;

    @Override
    public void onLoadMore() {
        // While a request is in progress a second one is not sent; the list's loading state is
        // restored from the last stored result instead.
        if (!mIsLoading) {
            mIsLoading = true;
            mPresenter.requestNextPage();
        } else {
            loadMoreComplete(mLoadHasMore, mLoadstate);
        }
    }


    private class MyOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The header's negative top is how far it has scrolled off screen; the transparency
            // flag ensures the style changes once per crossing of mCriticalHeight.
            int topDistance = -mHeaderView.getTop();
            if (topDistance >= mCriticalHeight && mIsTransparentColor) {
                // Once the banner is mostly scrolled away, flipping stops and the search bar turns
                // solid; scrolling back restarts flipping and restores the translucent look.
                stopFlip();
                mIsTransparentColor = false;
                mSearchContainerLayout.setBackgroundColor(Color.WHITE);
                mSearchDrawable.setColor(getResources().getColor(R.color.biz_ring_recom_bg));
                mSearchView.setBackground(mSearchDrawable);
            } else if (topDistance < mCriticalHeight && !mIsTransparentColor) {
                startFlip();
                mIsTransparentColor = true;
                mSearchContainerLayout.setBackgroundColor(Color.TRANSPARENT);
                mSearchDrawable.setColor(getResources().getColor(R.color.lib_view_white_tran_50));
                mSearchView.setBackground(mSearchDrawable);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    }

    @Override
    protected void onViewVisibleChanged(boolean isVisible) {
        // Becoming visible schedules a flip start after one interval and logs the page event;
        // hiding stops flipping at once.
        if (isVisible) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_FLIPPING, DEFAULT_TIME_DELAY);
            StatsHelper.onOptEvent("FT02001", null);
            if (mRefreshComplete) {
                showTipsDialog();
            }
        } else {
            stopFlip();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag limits the restart to resumes that follow a pause, so the first resume does not
        // post a duplicate start.
        if (mPause) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_FLIPPING, DEFAULT_TIME_DELAY);
            mPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopFlip();
        mPause = true;
    }

    private boolean mPause;
}
