/*
 * Runs a search bar above a hosted search fragment. onCreate reads the launch extras: the banner
 * flag, and an optional SearchWord that fills the box with the cursor at its end. The search
 * button and the keyboard's search action both lead to search(). search() trims the text and
 * refuses an empty word with a toast. If the hosted mFragment is a results page, it reruns the
 * search there. Otherwise it records the word in history and starts a results page, carrying on
 * the diy, stats and banner extras from this activity's own intent.
 */
package com.iflytek.kuyin.bizsearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.inter.search.OnSearchEditListener;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.searchresult.SearchResultFragment;
import com.iflytek.kuyin.bizsearch.textsearch.SearchHistoryHelper;
import com.iflytek.lib.view.BaseFragmentActivity;

/**
 * Hosts a search fragment (search home or results, named by "fragment_class_name") under a search
 * bar. Searching from the bar re-runs the results page, or opens it from any other page; an empty
 * word is refused.
 */
public class BaseSearchFragmentActivity extends BaseFragmentActivity implements OnSearchEditListener,
        View.OnClickListener, TextView.OnEditorActionListener {

    private EditText mSearchEt;
    /**
     * Read from the "close_recom_banner" extra, false when absent, and passed on to any results
     * page this activity opens.
     */
    private boolean mBannerIsClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBannerIsClosed = getIntent().getBooleanExtra("close_recom_banner", false);
        mSearchEt = (EditText) findViewById(R.id.biz_search_edit);
        mSearchEt.setOnEditorActionListener(this);
        SearchWord searchWord = (SearchWord) getIntent().getSerializableExtra(ISearch.KEY_SEARCH_SEARCHWORD);
        // A SearchWord without text leaves the box empty instead of calling setText with null.
        if (searchWord != null && searchWord.w != null) {
            mSearchEt.setText(searchWord.w);
            // Puts the cursor after the prefilled word, so typing appends to it.
            mSearchEt.setSelection(searchWord.w.length());
        }
        findViewById(R.id.biz_search_back).setOnClickListener(this);
        findViewById(R.id.biz_search_btn).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.biz_search_activity_search;
    }

    @Override
    public String getEditTextStr() {
        // Trimmed, so a box holding only spaces counts as empty in search(); before onCreate binds
        // the box it returns "".
        return mSearchEt != null ? mSearchEt.getText().toString().trim() : "";
    }

    public boolean getBannerIsClosed() {
        return mBannerIsClosed;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.biz_search_back) {
            onBackPressed();
        } else if (v.getId() == R.id.biz_search_btn) {
            search();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search; any other action returns false so the
        // editor handles it as usual.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    private void search() {
        String word = getEditTextStr();
        if (TextUtils.isEmpty(word)) {
            Toast.makeText(this, R.string.lib_view_search_word_empty_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // Display word and keyword are both the typed text, the same shape TextSearchFragment
        // builds for a tapped word.
        SearchWord searchWord = new SearchWord(2, word, "", "", word);
        // On the results page the search reruns in place: no new activity starts and this method
        // adds nothing to history.
        if (mFragment instanceof SearchResultFragment) {
            ((SearchResultFragment) mFragment).startSearch(searchWord, ISearch.KEY_SEARCH_CONTENT_TYPE_USER_INPUT);
        } else {
            // Recorded before leaving, so the search page's history list shows the word when the
            // user comes back.
            SearchHistoryHelper.add(this, searchWord);
            // The diy flag defaults to false and the diy type to -1 when the launching intent
            // lacks them; the stats entry may be null.
            startActivity(SearchResultFragment.getGotoSearchResultIntent(this, searchWord,
                    ISearch.KEY_SEARCH_CONTENT_TYPE_USER_INPUT, ISearch.KEY_SEARCH_CONTENT_TYPE_USER_INPUT,
                    getIntent().getBooleanExtra(ISearch.KEY_FROM_MV_DIY, false),
                    getIntent().getIntExtra(ISearch.KEY_MV_DIY_TYPE, -1), ISearch.TARGET_RING_SEARCH_RESULT,
                    (StatsEntryInfo) getIntent().getSerializableExtra("statsentryinfo"), mBannerIsClosed));
        }
    }
}
