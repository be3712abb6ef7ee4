/*
 * Opens the search screens and supplies the hot-search word. Each launch builds an Intent carrying
 * the class name of the fragment to host and the stats entry info. The text search and MV-DIY
 * search ask the router's ring-resource implementation for the search-home fragment, and start
 * nothing when none is registered. goSearchResultActivity saves the keyword to history, then opens
 * the screen built by SearchResultFragment.getGotoSearchResultIntent. Hot words come from the
 * runtime cache when it holds any; otherwise a request is sent, and the first word from either the
 * HTTP cache or the network response is passed to the listener.
 */
package com.iflytek.kuyin.bizsearch.inter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.request.QuerySearchHotWordParams;
import com.iflytek.kuyin.bizsearch.request.QuerySearchHotWordResult;
import com.iflytek.kuyin.bizsearch.searchresult.SearchResultFragment;
import com.iflytek.kuyin.bizsearch.textsearch.SearchHistoryHelper;
import com.iflytek.kuyin.bizsearch.textsearch.TextSearchFragment;
import com.iflytek.kuyin.bizsearch.voicesearch.VoiceSearchFragment;
import com.iflytek.kuyin.service.entity.QuerySearchHotWordRequestProtobuf;
import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.UUID;

public class SearchImpl implements ISearch {

    @Override
    public void startTextSearch(Context ctx,StatsEntryInfo statsEntryInfo) {
        // A null context turns the call into a no-op instead of failing when the Intent is built.
        if (ctx != null) {
            IRingRes ringResImpl = Router.getInstance().getRingResImpl();
            if (ringResImpl != null) {
                // Only this fragment's class name goes into the Intent; the instance itself is not
                // passed on.
                Fragment f = ringResImpl.getSearchHomeFragment();
                Intent intent = new Intent(ctx, BaseSearchFragmentActivity.class);
                intent.putExtra("fragment_class_name", f.getClass().getName());
                intent.putExtra("statsentryinfo", statsEntryInfo);
                ctx.startActivity(intent);
            }
        }
    }

    @Override
    public void startVoiceSearch(Context ctx,StatsEntryInfo statsEntryInfo) {
        if (ctx != null) {
            // Voice search uses the plain BaseFragmentActivity host with a fixed fragment class,
            // and does not go through the router.
            Intent intent = new Intent(ctx, BaseFragmentActivity.class);
            intent.putExtra("fragment_class_name",
                    VoiceSearchFragment.class.getName());
            intent.putExtra("statsentryinfo", statsEntryInfo);
            ctx.startActivity(intent);
        }
    }

    @Override
    public void startSearchForMvDiy(Context ctx,int type, StatsEntryInfo statsEntryInfo) {
        // The Intent is built before the router check, so with no ring-resource implementation it
        // is dropped and no activity starts.
        Intent intent = new Intent(ctx, BaseSearchFragmentActivity.class);
        IRingRes ringResImpl = Router.getInstance().getRingResImpl();
        if (ringResImpl != null) {
            Fragment fragment = ringResImpl.getSearchHomeFragment();
            intent.putExtra("fragment_class_name", fragment.getClass().getName());
            intent.putExtra("statsentryinfo", statsEntryInfo);
            // These two extras use the same keys that getTextSearchFragment writes into fragment
            // arguments and that SearchResultFragment reads.
            intent.putExtra("key_from_mv_diy", true);
            intent.putExtra("key_mv_diy_type", type);
            ctx.startActivity(intent);
        }
    }

    @Override
    public void goSearchResultActivity(Context ctx,String keyword,
                                       String searchArea, String searchScene,
                                       int targetSearch,
                                       StatsEntryInfo searchStatsEntryInfo,
                                       String ringSearchContentType,String mvSearchContentType) {
        // The keyword is passed twice, as both the second and the last constructor argument.
        final SearchWord searchSearchWord = new SearchWord(
                2,
                keyword,
                searchArea, searchScene, keyword
        );
        // History is updated before the Intent is built, so the keyword is saved as soon as this
        // method runs.
        SearchHistoryHelper.add(ctx, searchSearchWord);
        // MV-DIY is off with type -1 and the banner-closed flag is false, so the result screen
        // opens in its plain ring-search mode.
        Intent intent = SearchResultFragment
                .getGotoSearchResultIntent(
                        ctx,
                        searchSearchWord,
                        ringSearchContentType,
                        mvSearchContentType,
                        false,
                        -1,
                        targetSearch,
                        searchStatsEntryInfo,
                        false);
        // This extra is added on top of those written by getGotoSearchResultIntent.
        intent.putExtra("cleartext_only", true);
        ctx.startActivity(intent);
    }

    @Override
    public void addToSearchHistory(Context ctx,SearchWord searchWord) {
        SearchHistoryHelper.add(ctx,searchWord);
    }

    @Override
    public Fragment getTextSearchFragment(boolean forMvDiy,int diyType, StatsEntryInfo statsEntryInfo) {
        // The argument keys match the Intent extras that startSearchForMvDiy sets.
        TextSearchFragment fragment = new TextSearchFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("key_from_mv_diy", forMvDiy);
        arg.putInt("key_mv_diy_type",diyType);
        arg.putSerializable("statsentryinfo", statsEntryInfo);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void requestSearchHotWord(final ISearch.OnGetSearchHotWordListener listener) {
        // A non-empty runtime cache skips the network entirely; see the else branch.
        ArrayList<Word> words = RuntimeCacheMgr.getInstance().getSearchHotWords();
        if (ListUtils.isEmpty(words)) {
            QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest.Builder builder = QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest.newBuilder();
            // The session id is a random UUID with its dashes removed, which gives 32 hex
            // characters.
            builder.setSsid(UUID.randomUUID().toString().replace("-", ""));
            builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
            builder.setPs(100);
            QuerySearchHotWordParams params = new QuerySearchHotWordParams(builder.build());
            // The listener can be reached from either the cache callback or the response callback
            // below, so it may be invoked more than once for one call.
            params.setCacheMode(2);
            KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult c) {
                    if (c != null && c.requestSuccess()) {
                        // The cast depends on QuerySearchHotWordParams producing a
                        // QuerySearchHotWordResult.
                        QuerySearchHotWordResult result = (QuerySearchHotWordResult) c;
                        if (ListUtils.isNotEmpty(result.data)) {
                            //只取数据列表的第一个热搜词
                            if (listener != null) {
                                listener.onGetSearchHotWord(ListUtils.getItem(result.data, 0));
                            }
                            //数据缓存
                            RuntimeCacheMgr.getInstance().setSearchHotWords(result.data);
                        }
                    }
                }

                @Override
                public void onRequestFailed(int status, String errmsg) {
                }
            }, new OnCacheListener<BaseResult>() {
                @Override
                public void onCacheResult(BaseResult c) {
                    QuerySearchHotWordResult result = (QuerySearchHotWordResult) c;
                    if (result != null && ListUtils.isNotEmpty(result.data)) {
                        if (listener != null) {
                            listener.onGetSearchHotWord(ListUtils.getItem(result.data, 0));
                        }
                    }
                }
            });
        } else {
            //只取热搜词的第一个
            if (listener != null) {
                // The listener is called synchronously, on the caller's thread, before this method
                // returns.
                listener.onGetSearchHotWord(ListUtils.getItem(words, 0));
            }
        }
    }
}
