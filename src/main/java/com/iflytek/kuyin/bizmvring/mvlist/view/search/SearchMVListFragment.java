/*
 * Shows MV search results inside a search screen, taking the search word from the
 * OnSearchEditListener that the host sets rather than from the arguments. The presenter is built
 * with whatever word is current at creation. Each later load or new search re-reads the edit text
 * and sets it on the presenter before requesting the first page. An empty word, or any failure
 * reported with code -4, replaces the list with a dedicated empty layout whose tip quotes the
 * word; other failures fall through to the parent's failed layout.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.inter.search.OnSearchEditListener;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.SearchMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 描述：MV搜索结果列表
 */
public class SearchMVListFragment extends MVListFragment implements ISearchResultBaseView {

    private TextView mMVEmptyTipTv;//搜索结果为空
    private Button mDiyMVBtn;
    private OnSearchEditListener mSearchEditListener;
    private String mMvSearchType;
    private View mMVEmptyView;


    @Override
    protected int getLayoutId() {
        return R.layout.biz_mv_fragment_mvsearch_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Pull-to-refresh gestures are disabled here; reloads are driven by the search box and the
        // retry tap instead.
        mPtrFrameLayout.setEnabled(false);
        mMVEmptyTipTv = (TextView) view.findViewById(R.id.mv_empty_tips_tv);
        mDiyMVBtn = (Button) view.findViewById(R.id.diy_ring_btn);
        mDiyMVBtn.setOnClickListener(this);
        mMVEmptyView = view.findViewById(R.id.mv_search_result_empty_layout);
    }

    @Override
    protected void initArguement(Bundle bundle) {
        super.initArguement(bundle);
        if (bundle != null) {
            // Stays null without a bundle, and is handed to the presenter as it is.
            mMvSearchType = bundle.getString("mv_search_type");
        }

    }

    @Override
    protected void initPresenter(StatsLocInfo statsLocInfo) {
        // If the listener is not set yet when the presenter is created, the presenter starts with
        // an empty word; requestOrLoadData and startSearch overwrite it later.
        String searchStr = "";
        if (mSearchEditListener != null) {
            searchStr = mSearchEditListener.getEditTextStr();
        }
        mPresenter = new SearchMVListPresenter(getContext(), this, statsLocInfo,
                mFromPage, searchStr, mMvSearchType, this, this);
    }

    @Override
    protected void requestOrLoadData() {
        if (mPresenter != null) {
            String searchStr = "";
            if (mSearchEditListener != null) {
                searchStr = mSearchEditListener.getEditTextStr();
            }
            // An empty word skips the request and reuses code -4, so showFailedLayout draws the
            // search-specific empty layout instead of the generic failure view.
            if (TextUtils.isEmpty(searchStr)) {
                showFailedLayout(true, -4, getString(R.string.lib_view_search_word_empty_hint));
            } else {
                ((SearchMVListPresenter) mPresenter).setSearchStr(searchStr);
                mPresenter.requestFirstPage(mPtrFrameLayout.isAutoRefresh());
            }
        }
    }

    @Override
    public void setOnSearchEditListener(OnSearchEditListener onSearchEditListener) {
        mSearchEditListener = onSearchEditListener;
    }

    @Override
    public void startSearch(SearchWord searchWord, String keyWord, String urlStr) {
        ((SearchMVListPresenter) mPresenter).setSearchStr(mSearchEditListener != null ? mSearchEditListener.getEditTextStr() : "");
        // The searchWord, keyWord and urlStr arguments are not used; the word is read from the
        // edit box.
        mPresenter.requestFirstPage(false);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    protected void showFailedLayout(boolean toSHow, int errorCode, String errorMsg) {
        // Returns while detached, since the -4 branch below needs getContext to resolve the string
        // resource.
        if (getActivity() == null) {
            return;
        }
        // Code -4 hides both the list and the parent's failed layout. Example: the word "abc" is
        // formatted into biz_mv_search_empty_tip, while an empty word shows the generic empty-word
        // hint instead.
        if (toSHow && -4 == errorCode) {
            mPtrFrameLayout.setVisibility(View.GONE);
            if (mFailedLLyt != null) {
                mFailedLLyt.setVisibility(View.GONE);
            }
            String searchStr = "";
            if (mSearchEditListener != null) {
                searchStr = mSearchEditListener.getEditTextStr();
            }
            if (TextUtils.isEmpty(searchStr)) {
                mMVEmptyTipTv.setText(R.string.lib_view_search_word_empty_hint);
            } else {
                mMVEmptyTipTv.setText(String.format(getContext().getString(R.string.biz_mv_search_empty_tip), searchStr));
            }
            mMVEmptyView.setVisibility(View.VISIBLE);
        } else {
            // Any other state hides the search empty layout first, so the two error views never
            // overlap.
            mMVEmptyView.setVisibility(View.GONE);
            super.showFailedLayout(toSHow, errorCode, errorMsg);
        }

    }

    @Override
    public void onClick(View view) {
        if (view == mDiyMVBtn) {
            ((SearchMVListPresenter) mPresenter).gotoDiyMV();
        } else if (view == mFailedLLyt) {
            showFailedLayout(false, 0, null);
            // The retry is posted 100 ms later on the refresh layout, after the failed layout has
            // been hidden.
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        mPresenter.requestFirstPage(false);
                    }
                }
            }, 100L);
        }
    }
}
