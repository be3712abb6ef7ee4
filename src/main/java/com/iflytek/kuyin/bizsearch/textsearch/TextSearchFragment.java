/*
 * Search input page listing hot words and saved history as tappable text rows. Hot words are drawn
 * from RuntimeCacheMgr when the view is built. requestOrLoadData asks the search module only when
 * that cache is empty, then redraws from a task posted to mHandler. History is redrawn on every
 * onResume. Each row stores its content type in its view tag. A tap saves the word to history and
 * opens the results page with the arguments read in onCreate.
 */
package com.iflytek.kuyin.bizsearch.textsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.kuyin.bizsearch.searchresult.SearchResultFragment;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索输入页：热搜词与搜索历史，点击一个词打开它的搜索结果页
 */
public class TextSearchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled from the fragment arguments; without arguments the diy flag stays false, the type 0
     * and the stats entry null.
     */
    private boolean mForMvDiy;
    private int mDiyType;
    private StatsEntryInfo mStatsEntryInfo;
    private LinearLayout mHotWordsLyt;
    private LinearLayout mHistoryLyt;
    private View mHistoryTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mForMvDiy = args.getBoolean(ISearch.KEY_FROM_MV_DIY, false);
            mDiyType = args.getInt(ISearch.KEY_MV_DIY_TYPE, -1);
            mStatsEntryInfo = (StatsEntryInfo) args.getSerializable("statsentryinfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.biz_search_fragment_text_search, container, false);
        mHotWordsLyt = (LinearLayout) root.findViewById(R.id.biz_search_hot_words);
        mHistoryLyt = (LinearLayout) root.findViewById(R.id.biz_search_history);
        mHistoryTitle = root.findViewById(R.id.biz_search_history_title);
        // The cache may still be empty here; a null list draws nothing.
        showHotWords(RuntimeCacheMgr.getInstance().getSearchHotWords());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on each resume, so a word searched on the results page shows up when the user
        // returns.
        showHistory();
    }

    @Override
    protected void requestOrLoadData() {
        ISearch search = Router.getInstance().getISearch();
        // When the cache already holds words, no request is made, since onCreateView has already
        // drawn them.
        if (search != null && ListUtils.isEmpty(RuntimeCacheMgr.getInstance().getSearchHotWords())) {
            search.requestSearchHotWord(new ISearch.OnGetSearchHotWordListener() {
                @Override
                public void onGetSearchHotWord(final Word word) {
                    // The whole list reaches the runtime cache right after this callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<Word> words = RuntimeCacheMgr.getInstance().getSearchHotWords();
                            // If the cache is still empty when the task runs, only the single word
                            // from the callback is shown.
                            if (ListUtils.isEmpty(words)) {
                                words = new ArrayList<>();
                                words.add(word);
                            }
                            showHotWords(words);
                        }
                    });
                }
            });
        }
    }

    private void showHotWords(List<Word> words) {
        // Before the view is built, or with a null list, nothing is drawn.
        if (mHotWordsLyt == null || words == null) {
            return;
        }
        // Cleared first, so each redraw replaces the rows instead of appending to them.
        mHotWordsLyt.removeAllViews();
        for (Word word : words) {
            addWordView(mHotWordsLyt, word.w, ISearch.KEY_SEARCH_CONTENT_TYPE_NO_PERSONAL_HOT_WORD);
        }
    }

    private void showHistory() {
        if (mHistoryLyt == null) {
            return;
        }
        mHistoryLyt.removeAllViews();
        ArrayList<String> words = SearchHistoryHelper.getHistory(getContext());
        for (String word : words) {
            addWordView(mHistoryLyt, word, ISearch.KEY_SEARCH_CONTENT_TYPE_HISTORY);
        }
        // The history title is shown only when at least one history word exists.
        mHistoryTitle.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void addWordView(LinearLayout parent, String word, String contentType) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.biz_search_item_word, parent, false);
        tv.setText(word);
        // The tag lets onClick report whether a tapped word came from the hot list or from
        // history.
        tv.setTag(contentType);
        tv.setOnClickListener(this);
        parent.addView(tv);
    }

    @Override
    public void onClick(View v) {
        // Only views built by addWordView get this listener, so the cast to TextView and the tag
        // cast to String hold.
        String word = ((TextView) v).getText().toString();
        String contentType = (String) v.getTag();
        // Same shape as a typed search: type 2, with the word used as both display text and
        // keyword.
        SearchWord searchWord = new SearchWord(2, word, "", "", word);
        SearchHistoryHelper.add(getContext(), searchWord);
        // The banner flag is always false from this page.
        startActivity(SearchResultFragment.getGotoSearchResultIntent(getContext(), searchWord, contentType,
                contentType, mForMvDiy, mDiyType, ISearch.TARGET_RING_SEARCH_RESULT, mStatsEntryInfo, false));
    }
}
