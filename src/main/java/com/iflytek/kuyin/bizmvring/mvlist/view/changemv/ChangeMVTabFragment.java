/*
 * Hosts the change-video screen: a pager of four list tabs and a banner that offers MV VIP
 * membership to users who lack it. onCreate reads the show mode and the set flag and registers a
 * receiver for the mvvip_changed broadcast, which onDestroy unregisters. onCreateView builds the
 * views and then the tabs, because the tabs need the pager. Each tab is a list fragment obtained
 * through the Router and configured with a bundle that differs only in from_page. The banner
 * button takes the user through login or phone binding as needed before opening the VIP purchase
 * page.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.changemv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.util.ArrayList;
import java.util.Arrays;

public class ChangeMVTabFragment extends BaseFragment implements View.OnClickListener {

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private Button mOpenMVVipBtn;
    private ArrayList<Fragment> mFragmentList;
    private int mChangeShowMode;
    private boolean mIsSet;
    private View mOpenMVLayout;
    /**
     * Argument key for the set flag. When it is absent, onCreate treats the screen as a set flow.
     */
    public static final String EXTRA_IS_SET_TYPE = "is_set_type";

    /**
     * Keeps the banner in step with membership changes: it is shown when the user is not an MV VIP
     * and hidden once they are.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("mvvip_changed".equals(intent.getAction())) {
                showOpenMVView(!UserBizInfo.getInstance().isMVVip());
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        mChangeShowMode = arguments.getInt("bundle_argument_preview_mode");
        // This defaults to true, so a caller must pass false explicitly to get the change label on
        // the rows.
        mIsSet = arguments.getBoolean(EXTRA_IS_SET_TYPE, true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("mvvip_changed");
        // Registered here and unregistered in onDestroy, so the receiver spans the fragment's
        // lifetime rather than only its view's.
        getContext().registerReceiver(mReceiver, filter);

    }

    @Override
    public String getTitle() {
        // Mode 1 and mode 2 each have their own title; any other mode gives an empty title.
        if (mChangeShowMode == 1) {
            return "更换来电视频铃声";
        } else if (mChangeShowMode == 2) {
            return "更换去电视频铃声";
        } else {
            return "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mv_fragment_changemvtab, null);
        // initView must run first, because initFragment uses mViewPager and the tab layout, which
        // initView looks up.
        initView(view);
        initFragment();
        return view;
    }

    private void initView(View rootView) {
        mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.pager_indicator);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        mOpenMVLayout = rootView.findViewById(R.id.open_rl);
        mOpenMVVipBtn = (Button) rootView.findViewById(R.id.open_gtv);
        mOpenMVVipBtn.setOnClickListener(this);
        // Sets the banner's initial state; later membership changes arrive through mReceiver.
        showOpenMVView(!UserBizInfo.getInstance().isMVVip());
    }

    public void showOpenMVView(boolean isShow) {
        if (isShow) {
            mOpenMVLayout.setVisibility(View.VISIBLE);
        } else {
            mOpenMVLayout.setVisibility(View.GONE);
        }
    }

    private void initFragment() {
        // The same entry-stats object goes into all four tab bundles.
        StatsEntryInfo mStatsEntryInfo = (StatsEntryInfo) getArguments().getSerializable("bundle_argument_entry_stats");
        mFragmentList = new ArrayList<Fragment>();
        String[] titles = new String[]{"推荐", "DIY", "收藏", "设置历史"};

        // tabs: 1 recommend, 2 DIY, 3 collect, 4 set history
        IMVRing mvRingImpl = Router.getInstance().getMVRingImpl();
        // Without a registered implementation no tabs are created, and the pager gets an empty
        // list.
        if (mvRingImpl != null) {
            BaseListFragment tabFragment1 = mvRingImpl.getChangeMVListFragment();
            Bundle bundle1 = new Bundle();
            // from_page selects the presenter in ChangeMVListFragment.initPresenter. The current
            // user's id is passed as the queried user id.
            bundle1.putInt("from_page", 1);
            bundle1.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle1.putInt("change_show_mode", mChangeShowMode);
            bundle1.putBoolean("change_is_set", mIsSet);
            bundle1.putSerializable("bundle_argument_entry_stats", mStatsEntryInfo);
            tabFragment1.setArguments(bundle1);
            mFragmentList.add(tabFragment1);

            BaseListFragment tabFragment2 = mvRingImpl.getChangeMVListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("from_page", 2);
            bundle2.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle2.putInt("change_show_mode", mChangeShowMode);
            bundle2.putBoolean("change_is_set", mIsSet);
            bundle2.putSerializable("bundle_argument_entry_stats", mStatsEntryInfo);
            tabFragment2.setArguments(bundle2);
            mFragmentList.add(tabFragment2);

            BaseListFragment tabFragment3 = mvRingImpl.getChangeMVListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("from_page", 3);
            bundle3.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle3.putInt("change_show_mode", mChangeShowMode);
            bundle3.putBoolean("change_is_set", mIsSet);
            bundle3.putSerializable("bundle_argument_entry_stats", mStatsEntryInfo);
            tabFragment3.setArguments(bundle3);
            mFragmentList.add(tabFragment3);

            BaseListFragment tabFragment4 = mvRingImpl.getChangeMVListFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putInt("from_page", 4);
            bundle4.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle4.putInt("change_show_mode", mChangeShowMode);
            bundle4.putBoolean("change_is_set", mIsSet);
            bundle4.putSerializable("bundle_argument_entry_stats", mStatsEntryInfo);
            tabFragment4.setArguments(bundle4);
            mFragmentList.add(tabFragment4);
        }
        // The child fragment manager ties the tab fragments to this fragment. The adapter is set
        // before setViewPager because the tab layout builds its tabs from the pager's adapter.
        BaseFragmentPagerAdapter fragmentPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        fragmentPagerAdapter.setTitles(Arrays.asList(titles));
        mViewPager.setAdapter(fragmentPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        // Three paths lead to the VIP page. With a phone number it opens at once; signed in
        // without one, the user binds a phone first; not signed in, the user logs in first. The
        // last two paths continue only when the launched screen returns RESULT_OK.
        if (v == mOpenMVVipBtn) {
            if (UserMgr.getInstance().hasPhoneNumber()) {
                refreshAndOpenMVVip();
            } else if (UserMgr.getInstance().isLogin()) {
                // If no user implementation is registered, the tap does nothing.
                if (Router.getInstance().getUserImpl() != null) {
                    Router.getInstance().getUserImpl().goBindPhone((BaseActivity) getActivity(), false, false, 2,
                            new ActivityResultTask() {
                                @Override
                                public void execute(int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        refreshAndOpenMVVip();
                                    }
                                }
                            });
                }
            } else {
                if (Router.getInstance().getUserImpl() != null) {
                    Router.getInstance().getUserImpl().goLogin((BaseActivity) getActivity(), true, 1,
                            new ActivityResultTask() {
                                @Override
                                public void execute(int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        refreshAndOpenMVVip();
                                    }
                                }
                            });
                }
            }
        }
    }

    private void refreshAndOpenMVVip() {
        // This check also runs after login or binding returns, when the signed-in account may
        // differ, so a user who is already a VIP is not sent to the page.
        if (!UserBizInfo.getInstance().isMVVip()) {
            IUser userImpl = Router.getInstance().getUserImpl();
            if (userImpl != null) {
                userImpl.goOpenMVVipPage((BaseActivity) getActivity(), new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        // The toast appears only when the page reports success and membership is
                        // confirmed.
                        if (resultCode == Activity.RESULT_OK && UserBizInfo.getInstance().isMVVip()) {
                            toast("您已成功开通视频铃声会员");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This balances the registration in onCreate. Otherwise the context would keep the
        // receiver, and this fragment with it, after destruction.
        getContext().unregisterReceiver(mReceiver);
    }
}
