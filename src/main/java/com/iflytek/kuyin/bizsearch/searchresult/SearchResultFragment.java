/*
 * Shows the search results for one SearchWord in a ViewPager. getGotoSearchResultIntent writes the
 * settings as Intent extras, and onCreate reads them back from the fragment arguments under the
 * same keys. onCreateView builds the pages: one ring-result page from the router's ring-resource
 * implementation (the MV-DIY variant when the MV flag is set), or no page when no implementation
 * is registered. mCurPosition follows the page-change callbacks and decides which page receives a
 * new search and whether associated words may be requested. On back press, the host's edit-box
 * text and banner-closed state are returned as the activity result.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.kuyin.bizsearch.textsearch.SearchHistoryHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    public static final String KEY_MV_SEARCH_CONTENT_TYPE = "mv_search_content_type";
    public static final String EXTRA_TARGET_SEARCH_RESULT = "target_search_result";
    //用户编辑文字内容
    public static final String EDITTEXT_CONTENT = "edit_text_content";
    private SearchWord mSearchWord;
    private String mRingSearchContentType;
    private String mMvSearchContentType;
    private StatsEntryInfo mStatsEntryInfo;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;

    /**
     * Starts at 0 and changes only in onPageSelected.
     */
    private int mCurPosition;
    private int mTargetSearch;
    //是否为mv定制
    private boolean mForMv;
    //mv定制type
    private int mDiyType;

    /**
     * Not read anywhere in this class; the page count comes from mSearchResultViews.
     */
    private static final int COUNT_SEARCH_RESULT_TYPE = 3;
    private ArrayList<ISearchResultBaseView> mSearchResultViews;

    public static Intent getGotoSearchResultIntent(Context ctx,
                                                   SearchWord searchWord,
                                                   String ringSearchContentType,
                                                   String mvSearchContentType,
                                                   boolean forMvDiy,
                                                   int mvDiyType,
                                                   int targetSearch,
                                                   StatsEntryInfo statsEntryInfo,
                                                   boolean bannerIsClosed) {
        Intent intent = new Intent(ctx, BaseSearchFragmentActivity.class);
        intent.putExtra("fragment_class_name", SearchResultFragment.class.getName());
        intent.putExtra("search_searchword", searchWord);
        intent.putExtra("ring_search_content_type", ringSearchContentType);
        intent.putExtra(KEY_MV_SEARCH_CONTENT_TYPE, mvSearchContentType);
        intent.putExtra("key_from_mv_diy", forMvDiy);
        intent.putExtra("key_mv_diy_type", mvDiyType);
        intent.putExtra(EXTRA_TARGET_SEARCH_RESULT, targetSearch);
        intent.putExtra("statsentryinfo", statsEntryInfo);
        // onBackPressed writes the banner state back under this same key.
        intent.putExtra("close_recom_banner", bannerIsClosed);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments must be non-null here. Missing int keys read as 0, so an absent target
        // selects the first page.
        mSearchWord = (SearchWord) args.getSerializable("search_searchword");
        mRingSearchContentType = args.getString("ring_search_content_type");
        mMvSearchContentType = args.getString(KEY_MV_SEARCH_CONTENT_TYPE);
        mStatsEntryInfo = (StatsEntryInfo) args.getSerializable("statsentryinfo");
        mForMv = args.getBoolean("key_from_mv_diy", false);
        mDiyType = args.getInt("key_mv_diy_type");
        mTargetSearch = args.getInt(EXTRA_TARGET_SEARCH_RESULT);
        // ADJUST_PAN makes the soft keyboard pan the window rather than resize it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.biz_search_search_result_layout, null);
        initView(view);
        // initView must run first, because initFragment uses mSlidingTabLayout and mViewPager.
        initFragment();
        return view;
    }

    private void initView(View view) {
        mSlidingTabLayout = (SlidingTabLayout) view
                .findViewById(R.id.search_result_pager_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.search_result_viewpager);
    }

    private void initFragment() {
        mSearchResultViews = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        // 如果现在没有需求显示tab，先隐藏
        mSlidingTabLayout.setVisibility(View.GONE);
        if (mForMv) {
            IRingRes ringResImpl = Router.getInstance().getRingResImpl();
            if (ringResImpl != null) {
                mSearchResultViews.add(ringResImpl.getRingSearchResultForMvFragment(mSearchWord, mRingSearchContentType, mDiyType, mStatsEntryInfo));
                titleList.add(getContext().getString(R.string.biz_search_result_ring_type));
            }
        } else {
            // 铃声搜索fragment
            IRingRes ringResImpl = Router.getInstance().getRingResImpl();
            if (ringResImpl != null) {
                mSearchResultViews.add(ringResImpl.getRingSearchResultFragment(mSearchWord, mRingSearchContentType, mStatsEntryInfo));
                titleList.add(getContext().getString(R.string.biz_search_result_ring_type));
            }
        }
        List<Fragment> fragmentList = new ArrayList<>();
        // titleList gets one entry for each view added above, so titles[i] lines up with
        // mSearchResultViews index i.
        String[] titles = new String[titleList.size()];
        for (int i = 0; i < mSearchResultViews.size(); i++) {
            ISearchResultBaseView fragment = mSearchResultViews.get(i);
            fragmentList.add(fragment.getFragment());
            // This cast requires the host activity to be a BaseSearchFragmentActivity; any other
            // host throws ClassCastException.
            fragment.setOnSearchEditListener((BaseSearchFragmentActivity) getActivity());
            titles[i] = titleList.get(i);
        }
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(
                getFragmentManager(), fragmentList);
        adapter.setTitles(Arrays.asList(titles));
        mViewPager.setAdapter(adapter);
        // The listener is registered before setCurrentItem, so a move to the target page updates
        // mCurPosition.
        mViewPager.addOnPageChangeListener(this);
        mSlidingTabLayout.setViewPager(mViewPager);
        // ViewPager clamps the index to the pages it has. For example, a target of 1 with only the
        // ring page stays on page 0.
        mViewPager.setCurrentItem(mTargetSearch);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public boolean canRequestAssociateWord() {
        // Only the first page allows associated-word requests; after a swipe to page 1 this
        // returns false.
        if (mCurPosition == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void startSearch(SearchWord searchWord, String source) {
        // The word is saved and RESULT_OK is set even when no page exists to run the search.
        SearchHistoryHelper.add(getContext(), searchWord);
        getActivity().setResult(Activity.RESULT_OK);
        // This guards the empty list left when no ring-resource implementation is registered.
        if (ListUtils.isIndexValid(mSearchResultViews, mCurPosition)) {
            mSearchResultViews.get(mCurPosition).startSearch(searchWord, "1", source);
        }
    }

    @Override
    public boolean onBackPressed() {
        Intent intent = new Intent();
        String editTextContent = "";
        boolean bannerIsClosed = false;
        // When the host is not a BaseSearchFragmentActivity, the result carries an empty string
        // and false.
        if (getActivity()!= null && getActivity() instanceof  BaseSearchFragmentActivity){
            editTextContent = ((BaseSearchFragmentActivity) getActivity()).getEditTextStr();
            bannerIsClosed = ((BaseSearchFragmentActivity) getActivity()).getBannerIsClosed();
        }
        intent.putExtra(EDITTEXT_CONTENT,editTextContent);
        //banner是否关闭的状态
        intent.putExtra("close_recom_banner",bannerIsClosed);
        // The caller's result receives the edit text under EDITTEXT_CONTENT.
        getActivity().setResult(Activity.RESULT_OK,intent);
        return super.onBackPressed();
    }

}
