/*
 * Shows ring search results in a list, and reports an empty word or an empty result on a failed
 * layout. The word comes from the arguments when the presenter is created, or from startSearch
 * later; either way setSearchParams passes it to the presenter before search asks for the first
 * page. The presenter answers through onUpdateData, which creates the adapter on the first data
 * and swaps data into it after that. Subclasses change the presenter and adapter through
 * newPresenter and newAdapter.
 */
package com.iflytek.ringres.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.inter.search.OnSearchEditListener;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声搜索结果页：搜索词来自参数（首次）或 startSearch（再次搜索）；空的搜索词不发请求，只显示提示；
 * 搜不到铃声时空页面上可去 DIY 铃声
 */
public class RingSearchResultFragment extends BaseListFragment<RingSearchResultPresenter>
        implements IRingSearchResultView, ISearchResultBaseView {

    /**
     * Protected so that subclass adapters are built with the current word.
     */
    protected SearchWord mSearchWord;
    private String mSearchContentType;
    private StatsEntryInfo mStatsEntryInfo;
    private OnSearchEditListener mSearchEditListener;
    private long mPageNum;

    @Override
    public RingSearchResultPresenter createPresenter(Bundle savedInstanceState, Bundle arg, StatsLocInfo statsLocInfo) {
        if (arg != null) {
            mSearchWord = (SearchWord) arg.getSerializable(ISearch.KEY_SEARCH_SEARCHWORD);
            mSearchContentType = arg.getString(ISearch.KEY_RING_SEARCH_CONTENT_TYPE);
            mStatsEntryInfo = (StatsEntryInfo) arg.getSerializable("statsentryinfo");
        }
        // Without a content type in the arguments, the search counts as typed by the user.
        if (TextUtils.isEmpty(mSearchContentType)) {
            mSearchContentType = ISearch.KEY_SEARCH_CONTENT_TYPE_USER_INPUT;
        }
        RingSearchResultPresenter presenter = newPresenter(mStatsEntryInfo, statsLocInfo);
        // With no word, the presenter gets no params, and search shows the empty-word hint instead
        // of sending a request.
        if (mSearchWord != null) {
            presenter.setSearchParams(mSearchWord, ISearch.FAULT_TOLERANT, mSearchContentType);
        }
        return presenter;
    }

    /**
     * Hook for subclasses; the MV variant returns its own presenter here.
     */
    protected RingSearchResultPresenter newPresenter(StatsEntryInfo entryInfo, StatsLocInfo statsLocInfo) {
        return new RingSearchResultPresenter(getContext(), entryInfo, this, statsLocInfo);
    }

    protected RingSearchResultAdapter newAdapter(List<?> items, ArrayList<Word> rws) {
        return new RingSearchResultAdapter(getContext(), getActivity(), items, rws, mSearchWord, mPresenter,
                mRecyclerView);
    }

    @Override
    protected void requestOrLoadData() {
        search();
    }

    @Override
    public void startSearch(SearchWord searchWord, String contentType, String source) {
        // A null word still replaces the old one, so search then shows the empty-word hint instead
        // of repeating the previous search.
        mSearchWord = searchWord;
        mSearchContentType = contentType;
        if (searchWord != null) {
            mPresenter.setSearchParams(searchWord, ISearch.FAULT_TOLERANT, contentType);
        }
        search();
    }

    private void search() {
        if (mSearchWord == null || TextUtils.isEmpty(mSearchWord.w)) {
            // Shows the empty-word hint on the failed layout and sends no request.
            showFailedLayout(true, -4, getString(R.string.lib_view_search_word_empty_hint));
        } else if (mPresenter != null) {
            // Hides any earlier failed layout before the first page is requested.
            showFailedLayout(false, 0, null);
            mPresenter.requestFirstPage(false);
        }
    }

    @Override
    public BaseListAdapter createAdapter(List<?> items) {
        // The base list asks for an adapter with items only, so no recommended words are passed
        // here.
        return newAdapter(items, null);
    }

    @Override
    public void onUpdateData(boolean isRefresh, List<?> list, ArrayList<Word> rws) {
        // Clears the refresh state and any failed layout first, so new data is never hidden behind
        // an old error page.
        onNoRefresh();
        showFailedLayout(false, 0, null);
        // The first data creates the adapter. After that, a refresh swaps the list, the words and
        // the search word, while a further page swaps only the list and keeps the words already
        // shown.
        if (mAdapter == null) {
            mAdapter = newAdapter(list, rws);
            mRecyclerView.setAdapter(mAdapter);
        } else if (isRefresh) {
            ((RingSearchResultAdapter) mAdapter).replaceData(list, rws, mSearchWord);
        } else {
            mAdapter.replaceData(list);
        }
        // Ends whichever list action was in progress, pull-to-refresh or load-more.
        if (isRefresh) {
            mRecyclerView.refreshComplete();
        } else {
            mRecyclerView.loadMoreComplete(1);
        }
    }

    /**
     * No ring found for a word: the empty page offers to make a ring of one's own.
     */
    @Override
    protected void showFailedLayout(boolean show, int errorCode, String errorMsg) {
        super.showFailedLayout(show, errorCode, errorMsg);
        // The DIY offer appears only for code -4 with a non-empty search word, so the empty-word
        // hint shown by search never gets the button.
        if (show && errorCode == -4 && mEmptyBtn != null && mSearchWord != null && !TextUtils.isEmpty(mSearchWord.w)) {
            mEmptyBtn.setText(R.string.biz_ring_search_go_diy);
            // The fragment handles the tap itself in onClick.
            mEmptyBtn.setOnClickListener(this);
            mEmptyBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mEmptyBtn) {
            // The empty-page button leads to making a DIY ring; every other click goes to the base
            // list.
            mPresenter.gotoDiyRing();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void setPageNum(long pageNum) {
        mPageNum = pageNum;
    }

    /**
     * Marks the playing row in the adapter; does nothing before the first data has created one.
     */
    public void setCurPlayPosition(int curPlayPosition) {
        if (mAdapter != null) {
            ((RingSearchResultAdapter) mAdapter).setCurPlayPosition(curPlayPosition);
        }
    }

    @Override
    public void onRefreshItem(int position) {
        // The position is a ring position; the adapter finds its row.
        if (mAdapter != null) {
            ((RingSearchResultAdapter) mAdapter).notifyItemChangedByRingPos(position);
        }
    }

    @Override
    public void onScrollItemVisible(int position) {
        if (mAdapter != null) {
            // The adapter maps the given position to a row; a negative answer means no row
            // matches, and nothing scrolls.
            int scrollPosition = ((RingSearchResultAdapter) mAdapter).getRingAtAdapterPosition(position);
            if (scrollPosition >= 0) {
                mRecyclerView.smoothScrollToPosition(scrollPosition);
            }
        }
    }

    @Override
    public void setOnSearchEditListener(OnSearchEditListener listener) {
        mSearchEditListener = listener;
    }

    @Override
    public android.support.v4.app.Fragment getFragment() {
        return this;
    }
}
