package com.iflytek.kuyin.bizmvring.mvlist.view.linkmv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.album.MvDiyDialog;
import com.iflytek.kuyin.bizringbase.impl.CopyrightHelper;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LinkMvTabFragment extends BaseFragment implements View.OnClickListener, MvDiyDialog.onCreateEventListener {

    /**
     * These values go under LINK_MV_TYPE and also equal the pager indexes, since the hot page is
     * added first and the new page second.
     */
    public static final int HOT_LINK_MV = 0;
    public static final int NEW_LINK_MV = 1;
    public static final String LINK_MV_TYPE = "link_mv_type";
    public static final String STATS_SEARCH_PARAMS = "stats_search_params";
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mLinkMvViewPager;
    private ArrayList<Fragment> mFragments;
    private RingResItem mRingResItem;
    private StatsEntryInfo mStatsEntryInfo;
    private StatsSearchParams mSearchParams;
    private View mBackView;
    private View mGoCreateView;
    /**
     * The ring's position in the list it was opened from, reported as a stats field.
     */
    private int mPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRingResItem = (RingResItem) getArguments().getSerializable("ring_link_mv");
            mStatsEntryInfo = (StatsEntryInfo) getArguments().getSerializable(
                    "bundle_argument_entry_stats");
            // Bundle.getInt yields 0 when ring_link_mv_pos is absent.
            mPosition = getArguments().getInt("ring_link_mv_pos");
            mSearchParams = (StatsSearchParams) getArguments().getSerializable(STATS_SEARCH_PARAMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mv_link_mv_tab_layout, null);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.link_mv_pager_indicator);
        mLinkMvViewPager = (ViewPager) view.findViewById(R.id.link_mv_viewpager);
        mGoCreateView = view.findViewById(R.id.go_create_rlyt);
        View goCreateTextView = view.findViewById(R.id.go_create_tv);
        // mRingResItem must be set by the ring_link_mv argument here. The text is left unselected
        // when the ring can create an MV and selected when it cannot.
        if (mRingResItem.canCreateMV()) {
            //可以创建
            goCreateTextView.setSelected(false);
        } else {
            //不可以创建
            goCreateTextView.setSelected(true);
        }
        mGoCreateView.setOnClickListener(this);
        initview(view);
        return view;
    }

    private void initview(View view) {
        initLinkMVTitle(view);

        // Title order must match the order pages are added: hot at index 0, new at index 1.
        final String[] TITLES = {"最热", "最新"};
        mFragments = new ArrayList<>();
        Bundle b_mv_hot = new Bundle();
        // Without arguments, each page bundle carries only LINK_MV_TYPE.
        if (getArguments() != null) {
            b_mv_hot.putSerializable("ring_link_mv", getArguments().getSerializable("ring_link_mv"));
            b_mv_hot.putInt("ring_link_mv_pos", getArguments().getInt("ring_link_mv_pos"));
            b_mv_hot.putInt("from_page", getArguments().getInt("from_page"));
            b_mv_hot.putSerializable("bundle_argument_entry_stats",
                    getArguments().getSerializable("bundle_argument_entry_stats"));
        }
        b_mv_hot.putInt(LINK_MV_TYPE, HOT_LINK_MV);
        LinkMVListFragment f_mv_hot = new LinkMVListFragment();
        f_mv_hot.setArguments(b_mv_hot);
        mFragments.add(f_mv_hot);

        Bundle b_mv_new = new Bundle();
        if (getArguments() != null) {
            b_mv_new.putSerializable("ring_link_mv", getArguments().getSerializable("ring_link_mv"));
            b_mv_new.putInt("ring_link_mv_pos", getArguments().getInt("ring_link_mv_pos"));
            b_mv_new.putInt("from_page", getArguments().getInt("from_page"));
            b_mv_new.putSerializable("bundle_argument_entry_stats",
                    getArguments().getSerializable("bundle_argument_entry_stats"));
        }
        b_mv_new.putInt(LINK_MV_TYPE, NEW_LINK_MV);
        LinkMVListFragment f_Collectd = new LinkMVListFragment();
        f_Collectd.setArguments(b_mv_new);
        mFragments.add(f_Collectd);
        // This overload makes the pager's adapter from the titles and fragments, so no adapter is
        // set elsewhere.
        mSlidingTabLayout.setViewPager(mLinkMvViewPager, TITLES, getActivity(), mFragments);
    }

    /**
     * The header shows only when a ring item exists; the back view stays null otherwise, so back
     * clicks never match it.
     */
    private void initLinkMVTitle(View v) {
        if (null != mRingResItem) {
            v.findViewById(R.id.ring_link_mv_header).setVisibility(View.VISIBLE);
            mBackView = v.findViewById(R.id.ring_link_mv_back);
            mBackView.setOnClickListener(this);
            ((TextView) v.findViewById(R.id.ring_link_mv_ring_name)).setText(mRingResItem.title);
            String singer = mRingResItem.singer;
            String aWordDesc = mRingResItem.aWordDesc;
            // A 20-character singer name keeps its first 15 characters plus "...", making 18
            // characters. Three spaces and the one-line description are then appended.
            if (singer.length() > 15) {
                singer = singer.substring(0, 15) + "...";
            }
            singer += "   " + aWordDesc;
            ((TextView) v.findViewById(R.id.singer_name_desc_tv)).setText(singer);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            getActivity().finish();
        } else if (v == mGoCreateView) {
            Map<String, String> extraParamsMap = new HashMap<>();
            // d_result is "1" for a blocked attempt and "0" for an allowed one, and FT48006 is
            // logged before any dialog or login step.
            if (!mRingResItem.canCreateMV()) {
                extraParamsMap.put("d_result", "1");
                onClickCreateEvent("FT48006", extraParamsMap);
                //版权信息弹窗
                CopyrightHelper.showCopyrightDialog((BaseActivity) getActivity(), mRingResItem, mPosition,
                    (int) ((LinkMVListFragment) mFragments.get(mLinkMvViewPager.getCurrentItem())).getCurrentMvPageNum(),
                    "0310", mRingResItem.title, mRingResItem.id, mStatsEntryInfo);
            } else {
                extraParamsMap.put("d_result", "0");
                onClickCreateEvent("FT48006", extraParamsMap);
                //创建MV的一些入口
                if (UserMgr.getInstance().hasPhoneNumber()) {
                    showMvDiyDialog();
                } else {
                    if (!UserMgr.getInstance().isLogin()) {
                        // With no user implementation registered, the click ends after the stats
                        // event.
                        if (null != Router.getInstance().getUserImpl()) {
                            Router.getInstance().getUserImpl().goLogin((BaseActivity) ContextHelper.converseActivityContext(getContext()),true,1, new ActivityResultTask() {
                                        @Override
                                        public void execute(int resultCode, Intent data) {
                                            if (resultCode == Activity.RESULT_OK) {
                                                showMvDiyDialog();
                                            }
                                        }
                                    });
                        }
                    } else {
                        if (null != Router.getInstance().getUserImpl()) {
                            Router.getInstance().getUserImpl().goBindPhone(
                                (BaseActivity) ContextHelper.converseActivityContext(getContext()),false,false, 2,
                                new ActivityResultTask() {
                                    @Override
                                    public void execute(int resultCode, Intent data) {
                                        if (resultCode == Activity.RESULT_OK) {
                                            showMvDiyDialog();
                                        }
                                    }
                                });
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds d_contype (0 for the hot page, 1 for the new page) and d_attachno (the selected page's
     * total linked-MV count). A null map is replaced; otherwise the caller's map is written into.
     */
    private void onClickCreateEvent(String faction, Map<String, String> extraParamsMap) {
        int currentItem = mLinkMvViewPager.getCurrentItem();
        Map<String, String> map = extraParamsMap;
        if (null == map) {
            map = new HashMap<>();
        }
        if (currentItem == 0) {
            map.put("d_contype", "0");
        } else if (currentItem == 1) {
            map.put("d_contype", "1");
        }
        map.put("d_attachno",
                String.valueOf(((LinkMVListFragment) mFragments.get(currentItem)).getTotalLinkMvNum()));
        onLinkMvBaseInfo(faction, map);
    }

    /**
     * Sends the event with the ring, its position, the selected page's page number and the "0310"
     * code, plus the ring title and id.
     */
    public void onLinkMvBaseInfo(String faction, Map<String, String> extraParamsMap) {
        StatsHelper.onOptRingEvent(faction, mRingResItem, String.valueOf(mPosition),
                String.valueOf(((LinkMVListFragment) mFragments.get(mLinkMvViewPager.getCurrentItem())).getCurrentMvPageNum()),
                "0310",
                mRingResItem.title, mRingResItem.id, mStatsEntryInfo, mSearchParams, extraParamsMap);
    }

    /**
     * MvDiyDialog calls this when a create type is picked, so that choice is logged with the same
     * page fields as the button click.
     */
    @Override
    public void onChooseCreateType(String faction, Map<String, String> extraParamsMap) {
        onClickCreateEvent(faction,extraParamsMap);
    }

    /**
     * A new dialog is built for each open; registering this fragment routes type choices back into
     * onChooseCreateType.
     */
    private void showMvDiyDialog() {
        MvDiyDialog mvDiyDialog = new MvDiyDialog(getContext(), mRingResItem.id, null, null, null, mRingResItem);
        mvDiyDialog.setCreateListener(this);
        mvDiyDialog.show();
    }
}
