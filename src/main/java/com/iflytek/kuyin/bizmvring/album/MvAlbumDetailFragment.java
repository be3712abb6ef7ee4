/*
 * Shows the detail page of an MV column, which is either an activity (type 9) or a merged
 * collection (type 8). The page has a cover header, a name and an HTML description, a title bar
 * that turns opaque as the header collapses, and one or two list pages. goMVAlbumDetail starts the
 * host activity, and onCreate reads the arguments to choose between a CDN request and a tgid
 * request. requestOrLoadData then builds an MvAlbumPresenter, which reports back through
 * showFailedLayout, initViewWithResult or onResInvalid. The flag mIsRequestCdn and the join-target
 * column mNewColumnSimple are set early and read later by the list pages and by the join button.
 */
package com.iflytek.kuyin.bizmvring.album;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.mvdiy.IDiyMV;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizmvbase.model.MvColumnDetail;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.http.album.QueryMvColInfoResult;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.mvlist.view.mvalbum.AlbumMVListFragment;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.CustomUrlSpan;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.util.ArrayList;
import java.util.HashMap;

public class MvAlbumDetailFragment extends BaseFragment implements
        AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    public static final String BUNDLE_ARGUMENT_COL = "key_mv_col";
    public static final String BUNDLE_ARGUMENT_POSITION = "bundle_argument_position";
    /**
     * Public because it is also the key under which the MV list CDN URL is passed on to
     * AlbumMVListFragment arguments.
     */
    public static final String EXTRA_CDNURL_MVLIST = "cdnurl_mvlist";
    /**
     * Private: only goMVAlbumDetail writes it and only onCreate reads it.
     */
    private static final String EXTRA_CDNURL_MVCOLRES = "cdnurl_colres";

    //mv合辑和mv活动
    private static final int COL_TYPE_MV_MERGE = 8;
    /**
     * Compared against both the detail's tp and the argument column's type, in initViewWithResult
     * and onResInvalid.
     */
    private static final int TYPE_MV_ACT = 9;

    /**
     * A result column whose resType equals this becomes mNewColumnSimple, the target of the join
     * button.
     */
    private static final int MVIDOL_ACT_ID = 7;

    /**
     * ReleaseReceiver switches the pager to this index, which is the second tab (mSecondFragment);
     * that tab exists only when the result had at least two columns.
     */
    private static final int TAB_SUPT_ACT_INDEX = 1;

    //详情的封面高宽比例
    private static final int COVER_WIDTH_SCALE = 202;
    /**
     * The cover height is width * 202 / 360 with integer division, so a 1080px-wide screen gives a
     * 606px-tall cover.
     */
    private static final int COVER_HEIGHT_SCALE = 360;


    private SimpleDraweeView mCoverSdv;
    private TextView mTitleTv;
    private ImageView mShareIv;
    private ImageView mBackIv;

    private View mTitleView;
    private SlidingTabLayout mSlidingTabLayout;

    private MvAlbumPresenter mAlbumPresenter;
    private AppBarLayout mAppBarLayout;

    protected ViewStub mFailedViewStub;
    protected View mFailedLLyt;
    protected TextView mEmptyTipsTv;

    /**
     * Holds the title bar's current state so onOffsetChanged swaps colours and icons only when the
     * state crosses the threshold, not on every offset change.
     */
    private boolean mTitleTansparent = true;
    /**
     * The collapse distance at which the title turns opaque; 0 means it has not been computed yet.
     */
    private int mDeatilHeight;
    private View mJoinActView;
    /**
     * Comes from the arguments and may be null; onResInvalid and the join-button check guard
     * against null.
     */
    private MVColumnSimple mColumnSimple;
    private View mContentView;
    private TextView mAlbumNmTv;
    private TextView mAlbumDescTv;
    private View mJoinActLayout;
    private ViewPager mPagers;
    /**
     * Stays null unless a result column has resType MVIDOL_ACT_ID; while it is null, tapping the
     * join button does nothing once the phone check passes.
     */
    private MVColumnSimple mNewColumnSimple;
    private AlbumMVListFragment mFirstFragment;
    private AlbumMVListFragment mSecondFragment;
    private View mTabLayout;
    private int mSortPosition;
    private StatsEntryInfo mEntryInfo;
    /**
     * Non-null only after an activity-type result arrives, which tells onDestroy whether there is
     * anything to unregister.
     */
    private ReleaseReceiver mReleaseReceiver;

    private String mColresCdnUrl;
    private String mMVListCdnUrl;
    /**
     * True when a non-empty colres CDN URL came in the arguments; it selects the presenter
     * constructor and whether list pages receive mMVListCdnUrl.
     */
    private boolean mIsRequestCdn;

    /**
     * Does nothing when cdnColresUrl is empty. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * start the page.
     */
    public static void goMVAlbumDetail(Context context, String cdnColresUrl,
                                       String cdnMVListUrl, MVColumnSimple mvColumnSimple) {
        if (StringUtil.isNotEmpty(cdnColresUrl)) {
            Intent intent = new Intent(context, BaseFragmentActivity.class);
            intent.putExtra("fragment_class_name",
                    MvAlbumDetailFragment.class.getName());
            intent.putExtra(EXTRA_CDNURL_MVCOLRES, cdnColresUrl);
            intent.putExtra(EXTRA_CDNURL_MVLIST, cdnMVListUrl);
            intent.putExtra(BUNDLE_ARGUMENT_COL, mvColumnSimple);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        // Without arguments the host is finished and every field keeps its default, so
        // mIsRequestCdn stays false.
        if (argument == null) {
            getActivity().finish();
        } else {
            mColumnSimple = (MVColumnSimple) argument.get(BUNDLE_ARGUMENT_COL);
            // getInt returns 0 when the key is absent.
            mSortPosition = argument.getInt(BUNDLE_ARGUMENT_POSITION);
            mEntryInfo = (StatsEntryInfo) argument
                    .getSerializable("bundle_argument_entry_stats");
            //cdn
            mColresCdnUrl = argument.getString(EXTRA_CDNURL_MVCOLRES);
            mMVListCdnUrl = argument.getString(EXTRA_CDNURL_MVLIST);
            // CDN mode is decided here, once per fragment instance.
            if (StringUtil.isNotEmpty(mColresCdnUrl)) {
                mIsRequestCdn = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.biz_mv_fragment_album_detail, null);
        mContentView = mRoot.findViewById(R.id.content_view_rlyt);
        mAppBarLayout = (AppBarLayout) mRoot.findViewById(R.id.col_appbarlyt);
        mAppBarLayout.addOnOffsetChangedListener(this);

        mJoinActLayout = mRoot.findViewById(R.id.join_act_flyt);
        mJoinActLayout.setVisibility(View.GONE);
        mJoinActView = mRoot.findViewById(R.id.join_act_tv);
        mJoinActView.setOnClickListener(this);

        mTitleView = mRoot.findViewById(R.id.album_title_view);
        mBackIv = (ImageView) mRoot.findViewById(R.id.back_iv);
        mShareIv = (ImageView) mRoot.findViewById(R.id.share_iv);
        mTitleTv = (TextView) mRoot.findViewById(R.id.title_tv);
        mTitleTv.setVisibility(View.GONE);
        mBackIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mShareIv.setVisibility(View.INVISIBLE);

        mRoot.findViewById(R.id.col_header_llyt);
        mAlbumNmTv = (TextView) mRoot.findViewById(R.id.album_name_tv);
        mAlbumDescTv = (TextView) mRoot.findViewById(R.id.album_detail_tv);
        mCoverSdv = (SimpleDraweeView) mRoot.findViewById(R.id.album_cover_sdv);
        // The cover spans the screen width, and its height follows the fixed ratio so the header
        // keeps the same shape on every device.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCoverSdv.getLayoutParams();
        int scrWidth = DeviceInformation.getDeviceWidth(getContext());
        int scrHeight = scrWidth * COVER_WIDTH_SCALE / COVER_HEIGHT_SCALE;
        layoutParams.width = scrWidth;
        layoutParams.height = scrHeight;
        mCoverSdv.setLayoutParams(layoutParams);

        mTabLayout = mRoot.findViewById(R.id.tab_flyt);
        mSlidingTabLayout = (SlidingTabLayout) mRoot.findViewById(R.id.tabyout);
        mPagers = (ViewPager) mRoot.findViewById(R.id.viewpager);

        // The failure view stays uninflated until initFailedLayout first needs it.
        mFailedViewStub = (ViewStub) mRoot.findViewById(com.iflytek.lib.view.R.id.vstub_query_failed);
        return mRoot;
    }

    @Override
    protected void requestOrLoadData() {
        if (mIsRequestCdn) {
            mAlbumPresenter = new MvAlbumPresenter(this, mColresCdnUrl);
            mAlbumPresenter.requestColCdn();
        } else {
            mAlbumPresenter = new MvAlbumPresenter(this);
            mAlbumPresenter.setEntryInfo(mEntryInfo, mSortPosition);
            mAlbumPresenter.requestColDetail(mColumnSimple.tgid);
        }
        showWaitingDialog();
    }

    @Override
    public void onOffsetChanged(android.support.design.widget.AppBarLayout appBarLayout, int verticalOffset) {
        if (mDeatilHeight == 0) {
            mDeatilHeight = mCoverSdv.getHeight() - DisplayUtil.dip2px(48, getContext());
        }
        if (-verticalOffset >= mDeatilHeight) {
            // Switches to dark icons on a white bar only on the transparent-to-opaque transition.
            if (mTitleTansparent) {
                mTitleTansparent = false;
                mTitleView.setBackgroundColor(Color.WHITE);
                mTitleTv.setVisibility(View.VISIBLE);
                mBackIv.setImageResource(R.mipmap.lib_view_back_nor);
                mShareIv.setImageResource(R.mipmap.lib_view_title_share_nor);
            }
        } else {
            // Switches back to white icons on a transparent bar only when returning from the
            // opaque state.
            if (!mTitleTansparent) {
                mTitleTansparent = true;
                mTitleView.setBackgroundColor(Color.TRANSPARENT);
                mTitleTv.setVisibility(View.GONE);

                mBackIv.setImageResource(R.mipmap.lib_view_white_back);
                mShareIv.setImageResource(R.mipmap.lib_view_white_share);
            }
        }
    }

    /**
     * errorCode selects the icon and default text: "type_return_empty", "type_net_error", or any
     * other value for a generic load failure. A non-empty errorHint replaces the text but keeps
     * the chosen icon. With isShow false the content comes back, and the failure view is hidden
     * only if it was ever inflated.
     */
    public void showFailedLayout(boolean isShow, String errorCode, String errorHint) {
        dismissWaitingDialog();
        if (isShow) {
            initFailedLayout();
            mContentView.setVisibility(View.GONE);
            mFailedLLyt.setVisibility(View.VISIBLE);
            Drawable emptyDrawable = null;
            if ("type_return_empty".equals(errorCode)) {
                emptyDrawable = getResources().getDrawable(R.mipmap.lib_view_icon_empty_data);
                mEmptyTipsTv.setText(R.string.lib_view_res_empty_tip);
            } else if ("type_net_error".equals(errorCode)) {
                emptyDrawable = getResources().getDrawable(R.mipmap.lib_view_icon_network_error);
                mEmptyTipsTv.setText(R.string.lib_view_net_fail_tip);
            } else {
                emptyDrawable = getResources().getDrawable(R.mipmap.lib_view_icon_load_failed);
                mEmptyTipsTv.setText(R.string.lib_view_load_fail_tip);
            }
            if (StringUtil.isNotEmpty(errorHint)) {
                mEmptyTipsTv.setText(errorHint);
            }
            mEmptyTipsTv.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawable, null, null);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            if (mFailedLLyt != null) {
                mFailedLLyt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so the stub reference is dropped and mFailedLLyt
     * serves as the guard. The inflated view is clickable, and onClick treats a click on it as a
     * retry.
     */
    protected void initFailedLayout() {
        if (mFailedLLyt == null) {
            mFailedLLyt = mFailedViewStub.inflate();
            mFailedLLyt.setOnClickListener(this);
            mFailedLLyt.setPadding(0, DisplayUtil.dip2px(40, getContext()), 0, 0);
            mEmptyTipsTv = (TextView) mFailedLLyt.findViewById(com.iflytek.lib.view.R.id.tv_empty);
            mFailedViewStub = null;
        }
    }

    /**
     * Fills the header from the result, then builds the pages by detail type. Type 9 gets tabs and
     * the join button, and type 8 gets a single untabbed list. Any other tp leaves the pager
     * without pages.
     */
    public void initViewWithResult(QueryMvColInfoResult result) {
        dismissWaitingDialog();
        MvColumnDetail mvColDetail = result.mvColumnDetail;
        FrescoHelper.loadImage(mCoverSdv, mvColDetail.dimg);

        mAlbumNmTv.setText(mvColDetail.nm);
        mTitleTv.setText(mvColDetail.nm);
        // The description view is hidden for empty or blank text. Links inside the HTML open a
        // WebViewFragment with the clicked URL.
        if (StringUtil.isEmptyOrWhiteBlack(mvColDetail.intr)) {
            mAlbumDescTv.setVisibility(View.GONE);
        } else {
            mAlbumDescTv.setVisibility(View.VISIBLE);
        }
        StringUtil.setHtml(mAlbumDescTv, mvColDetail.intr, getContext(), new CustomUrlSpan.OnClickUrlListener() {
            @Override
            public void onClickUrl(String url) {
                Intent intent = new Intent(getContext(), BaseFragmentActivity.class);
                intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
                intent.putExtra("key_webview_url", url);
                startActivity(intent);
            }
        });

        // The release receiver is registered only for activity-type results, and onDestroy
        // unregisters it.
        if (mvColDetail.tp == TYPE_MV_ACT) {
            mReleaseReceiver = new ReleaseReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_work_release");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReleaseReceiver, intentFilter);

            //mv活动
            if (mColumnSimple != null && StringUtil.isNotEmpty(mColumnSimple.tgid)) {
                mJoinActLayout.setVisibility(View.VISIBLE);
            }

            ArrayList<MVColumnSimple> columnSimples = result.columnSimples;
            // Only the first two columns are used, each as one tab. If both have resType
            // MVIDOL_ACT_ID, the second wins because it is assigned last. In CDN mode only the
            // first page receives the MV list CDN URL.
            if (ListUtils.size(columnSimples) >= 2) {
                ArrayList<Fragment> pages = new ArrayList<>();
                MVColumnSimple columnSimple = columnSimples.get(0);
                if (columnSimple.resType == MVIDOL_ACT_ID) {
                    // this column is the one the join button opens
                    mNewColumnSimple = columnSimple;
                }
                mFirstFragment = new AlbumMVListFragment();
                Bundle argument = new Bundle();
                argument.putSerializable("bundle_argument_entry_stats", mEntryInfo);
                argument.putSerializable("mv_columndetail", mvColDetail);
                argument.putSerializable("mv_columnsimple", columnSimple);
                argument.putInt("bundle_argument_sort_no", mSortPosition);
                argument.putInt("from_page", 11);

                if (mIsRequestCdn) {
                    argument.putString(EXTRA_CDNURL_MVLIST, mMVListCdnUrl);
                }
                mFirstFragment.setArguments(argument);

                MVColumnSimple columnSimple2 = columnSimples.get(1);
                if (columnSimple2.resType == MVIDOL_ACT_ID) {
                    // this column is the one the join button opens
                    mNewColumnSimple = columnSimple2;
                }
                mSecondFragment = new AlbumMVListFragment();
                Bundle secondArgument = new Bundle();
                secondArgument.putSerializable("bundle_argument_entry_stats", mEntryInfo);
                secondArgument.putSerializable("mv_columndetail", mvColDetail);
                secondArgument.putSerializable("mv_columnsimple", columnSimples.get(1));
                secondArgument.putInt("bundle_argument_sort_no", mSortPosition);
                secondArgument.putInt("from_page", 11);
                mSecondFragment.setArguments(secondArgument);

                String[] columnNms = {columnSimple.name, columnSimple2.name};
                mTabLayout.setVisibility(View.VISIBLE);
                pages.add(mFirstFragment);
                pages.add(mSecondFragment);
                mSlidingTabLayout.setViewPager(mPagers, columnNms, getActivity(), pages);
            } else if (ListUtils.size(columnSimples) == 1) {
                ArrayList<Fragment> pages = new ArrayList<>();
                MVColumnSimple columnSimple = columnSimples.get(0);
                if (columnSimple.resType == MVIDOL_ACT_ID) {
                    // this column is the one the join button opens
                    mNewColumnSimple = columnSimple;
                }
                mFirstFragment = new AlbumMVListFragment();
                Bundle argument = new Bundle();
                argument.putSerializable("bundle_argument_entry_stats", mEntryInfo);
                argument.putSerializable("mv_columndetail", mvColDetail);
                argument.putSerializable("mv_columnsimple", columnSimple);
                argument.putInt("bundle_argument_sort_no", mSortPosition);
                argument.putInt("from_page", 11);

                if (mIsRequestCdn) {
                    argument.putString(EXTRA_CDNURL_MVLIST, mMVListCdnUrl);
                }
                mFirstFragment.setArguments(argument);

                String[] columnNms = {columnSimple.name};
                mTabLayout.setVisibility(View.VISIBLE);
                pages.add(mFirstFragment);
                mSlidingTabLayout.setViewPager(mPagers, columnNms, getActivity(), pages);
            }
            // Reports a statistics event for the activity page through the presenter.
            mAlbumPresenter.optAlbumActClickEvent("FT15001", mvColDetail);
        } else if (mvColDetail.tp == COL_TYPE_MV_MERGE) {
            //mv合辑
            mTabLayout.setVisibility(View.GONE);

            mJoinActLayout.setVisibility(View.GONE);

            ArrayList<Fragment> pages = new ArrayList<>(1);
            mFirstFragment = new AlbumMVListFragment();
            Bundle secondArgument = new Bundle();
            secondArgument.putSerializable("bundle_argument_entry_stats", mEntryInfo);
            secondArgument.putSerializable("mv_columndetail", mvColDetail);
            secondArgument.putInt("bundle_argument_sort_no", mSortPosition);
            secondArgument.putInt("from_page", 11);

            if (mIsRequestCdn) {
                secondArgument.putString(EXTRA_CDNURL_MVLIST, mMVListCdnUrl);
            }
            mFirstFragment.setArguments(secondArgument);
            pages.add(mFirstFragment);
            BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getActivity().getSupportFragmentManager(), pages);
            mPagers.setAdapter(adapter);
            mAlbumPresenter.optAlbumActClickEvent("FT14001", mvColDetail);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackIv) {
            getActivity().finish();
        } else if (v == mShareIv) {
            mAlbumPresenter.optAlbumActShareEvent();
        } else if (v == mJoinActView) {
            // Joining requires a bound phone number. A user who is not logged in is sent to login,
            // and a logged-in user without a phone is sent to bind one. On RESULT_OK, performClick
            // re-enters this handler so the checks run again. When the router has no user
            // implementation, nothing happens.
            if (!UserMgr.getInstance().hasPhoneNumber()) {
                if (!UserMgr.getInstance().isLogin()) {
                    if (Router.getInstance().getUserImpl() != null) {
                        Router.getInstance().getUserImpl().goLogin((BaseActivity) ContextHelper.converseActivityContext(getContext()), true, 1, new ActivityResultTask() {
                            @Override
                            public void execute(int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK) {
                                    mJoinActView.performClick();
                                }
                            }
                        });
                    }
                } else {
                    if (Router.getInstance().getUserImpl() != null) {
                        Router.getInstance().getUserImpl().goBindPhone((BaseActivity) ContextHelper.converseActivityContext(getContext()), false, false, 2, new ActivityResultTask() {
                            @Override
                            public void execute(int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK) {
                                    mJoinActView.performClick();
                                }
                            }
                        });
                    }
                }
            } else {
                if (mNewColumnSimple != null) {
                    // Below API 21 this logs FT20002 with the camera and storage permission states
                    // and opens the DIY flow directly through the router. From API 21 up it shows
                    // MvDiyDialog for the same column and tgid instead.
                    if (Build.VERSION.SDK_INT < 21) {
                        HashMap<String, String> extra = new HashMap<String, String>();
                        extra.put("d_camerapermissions", EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA) ? "1" : "0");
                        extra.put("d_photopermissions", EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "1" : "0");
                        extra.put("d_diytype", "4");
                        extra.put("d_locpage", "0305");
                        extra.put("d_locname", mColumnSimple.name);
                        extra.put("d_locid", mColumnSimple.id);
                        StatsHelper.onOptEvent("FT20002", extra);

                        IDiyMV diyMVImpl = Router.getInstance().getDiyMVImpl();
                        if (diyMVImpl != null) {
                            diyMVImpl.goAlbumDiyMV(getContext(), mNewColumnSimple.id, mColumnSimple.tgid, mColumnSimple.name,
                                    null, "0305", "视频铃声活动", mNewColumnSimple.id);
                        }
                    } else {
                        MvDiyDialog mvDiyDialog = new MvDiyDialog(getContext(),
                                mNewColumnSimple.id, mColumnSimple.tgid, mNewColumnSimple.name,
                                "0305", null);
                        mvDiyDialog.show();
                    }

                    // The join statistics event is sent after either branch.
                    mAlbumPresenter.optJoinActEvent();
                }
            }
        } else if (v == mFailedLLyt) {
            showFailedLayout(false, null, null);
            requestOrLoadData();
        }
    }

    /**
     * Sets RESULT_OK on the host before finishing. A toast appears only when the argument column
     * is type 9 or type 8; otherwise the page closes silently.
     */
    public void onResInvalid() {
        getActivity().setResult(Activity.RESULT_OK);
        if (mColumnSimple != null) {
            if (mColumnSimple.type == TYPE_MV_ACT) {
                Toast.makeText(getActivity().getApplicationContext(), "MV活动不存在", Toast.LENGTH_LONG).show();
            } else if (mColumnSimple.type == COL_TYPE_MV_MERGE) {
                Toast.makeText(getActivity().getApplicationContext(), "MV合辑不存在", Toast.LENGTH_LONG).show();
            }
        }
        getActivity().finish();
    }

    /**
     * Returns 0 when the pager has not been created yet.
     */
    public int getCurrentPageIndex() {
        return mPagers != null ? mPagers.getCurrentItem() : 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAlbumPresenter != null) {
            mAlbumPresenter.cancelRequest();
        }

        if (mReleaseReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReleaseReceiver);
        }
    }

    /**
     * On a work-release broadcast, switches the pager to the second tab and adds the released work
     * to that tab's list. The work is added only when a second page exists.
     */
    private class ReleaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MVSimple mvSimple = (MVSimple) intent.getSerializableExtra("key_work_release");
            if (mPagers != null) {
                mPagers.setCurrentItem(TAB_SUPT_ACT_INDEX);
                if (mSecondFragment != null) {
                    mSecondFragment.addMvWork(mvSimple);
                }
            }
        }
    }
}
