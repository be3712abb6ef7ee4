/*
 * Hosts the MV ring home screen: a radio group switches between a category page and a rank-top
 * page, which live as child fragments in one container, plus a search icon. Both children are
 * created in onCreateView, or recovered by tag from the child fragment manager, and share one
 * arguments bundle with the same stats entry info. requestOrLoadData adds and shows only the
 * category page. The rank-top page is added the first time its radio button is checked, and later
 * switches just hide one child and show the other.
 */
package com.iflytek.kuyin.bizmvring.mvringhome;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.mvringhome.cagetory.MvRingCategoryFragment;
import com.iflytek.kuyin.bizmvring.mvringhome.ranktop.MvRankTopFragment;
import com.iflytek.lib.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc: Mv炫铃主页
 */

public class MVRingHomeFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * The tags let onCreateView find children that the child fragment manager has already
     * restored, so recreation does not add second copies.
     */
    private static final String TAG_CATEGORY = "mv_ring_category";
    private static final String TAG_RANK_TOP = "mv_ring_rank_top";

    private FragmentManager mFm;
    private BaseFragment mCategoryFragment;
    private BaseFragment mRankTopFragment;
    private View mSearchView;
    private StatsEntryInfo mEntryInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.biz_mv_home_fragment, container, false);
        mFm = getChildFragmentManager();
        Bundle bundle = new Bundle();
        // The same bundle object is given to both children, so both see this entry info.
        mEntryInfo = new StatsEntryInfo("0301", "", "");
        bundle.putSerializable("bundle_argument_entry_stats", mEntryInfo);

        mCategoryFragment = (BaseFragment) mFm.findFragmentByTag(TAG_CATEGORY);
        // Only new instances get arguments here; restored ones keep the arguments they were saved
        // with.
        if (mCategoryFragment == null) {
            mCategoryFragment = new MvRingCategoryFragment();
            mCategoryFragment.setArguments(bundle);
        }
        mRankTopFragment = (BaseFragment) mFm.findFragmentByTag(TAG_RANK_TOP);
        if (mRankTopFragment == null) {
            mRankTopFragment = new MvRankTopFragment();
            mRankTopFragment.setArguments(bundle);
        }
        RadioGroup mNavigationGroup = (RadioGroup) rootView.findViewById(R.id.navigation_rg);
        mNavigationGroup.setOnCheckedChangeListener(this);
        mSearchView = rootView.findViewById(R.id.search_iv);
        mSearchView.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void requestOrLoadData() {
        FragmentTransaction transaction = mFm.beginTransaction();
        if (!mCategoryFragment.isAdded()) {
            transaction.add(R.id.content_layout, mCategoryFragment, TAG_CATEGORY);
        }
        // commitAllowingStateLoss lets the commit go through even after the host state is saved,
        // at the cost of the change being lost on restore.
        transaction.show(mCategoryFragment).commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.navigation_category_rb) {
            FragmentTransaction transaction = mFm.beginTransaction();
            if (!mCategoryFragment.isAdded()) {
                transaction.add(R.id.content_layout, mCategoryFragment, TAG_CATEGORY);
            }
            // Hide-then-show keeps both fragments alive in the container, so switching tabs
            // preserves each page's state instead of recreating it.
            transaction.hide(mRankTopFragment).show(mCategoryFragment).commitAllowingStateLoss();

        } else if (checkedId == R.id.navigation_rank_top_rb) {
            FragmentTransaction transaction = mFm.beginTransaction();
            if (!mRankTopFragment.isAdded()) {
                transaction.add(R.id.content_layout, mRankTopFragment, TAG_RANK_TOP);
            }
            transaction.hide(mCategoryFragment).show(mRankTopFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mSearchView) {
            ISearch iSearch = Router.getInstance().getISearch();
            // Without a registered search module the tap does nothing, and no stats event is sent
            // either.
            if (iSearch != null) {
                iSearch.startTextSearch(getContext(), new StatsEntryInfo("0301", "", ""));
                Map<String, String> params = new HashMap<>();
                params.put("d_type", "text");
                StatsHelper.onOptEvent("SS01001", "0301", "", "", params);
            }
        }
    }
}
