/*
 * Implements the router's ring resource entry points by building this module's intents or
 * fragments. The MV music page and the category detail page are started through fragment host
 * activities, with the fragment class and its arguments passed as extras. The search result
 * fragments are returned unattached, with their arguments in a Bundle, so the caller decides where
 * they are shown.
 */
package com.iflytek.ringres.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringres.category.CategoryDetailFragment;
import com.iflytek.ringres.mvselringlist.MvBgmSelTabFragment;
import com.iflytek.ringres.search.RingSearchResultForMvFragment;
import com.iflytek.ringres.search.RingSearchResultFragment;
import com.iflytek.ringres.search.home.SearchHomeFragment;

/**
 * Ring resource module of the router: search home, ring search results (also for an MV DIY's music)
 * and the ring choice for an MV.
 */
public class RingResImpl implements IRingRes {
    /**
     * Request code for the MV music pick when it is started for a result.
     */
    private static final int REQUEST_CODE_MV_SEL_RING = 0x6D;

    /**
     * The extras use the keys that MvBgmSelTabFragment reads from its arguments: key_diy_type
     * chooses the photo release page (0) or the recorder, and key_for_result makes the page return
     * the picked ring.
     */
    @Override
    public void goMvSelRingListPage(Context context, String colId, String locId, int from, boolean forResult) {
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", MvBgmSelTabFragment.class.getName());
        intent.putExtra("key_diy_type", from);
        intent.putExtra("key_col", colId);
        intent.putExtra("key_act", locId);
        intent.putExtra("key_for_result", forResult);
        // A result can only be delivered to an Activity. With any other Context, or without
        // forResult, the page is started plainly and no result comes back.
        if (forResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_MV_SEL_RING);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void goRingCategoryDetail(Context context, ColRes colRes, boolean useTagId, StatsEntryInfo entryInfo) {
        // Opens the category detail with no position or subject and the last flag true, whereas
        // the category list's own clicks pass false.
        CategoryDetailFragment.goToCategoryDetail(context, colRes, null, null, null, entryInfo, useTagId, true);
    }

    @Override
    public Fragment getSearchHomeFragment() {
        return new SearchHomeFragment();
    }

    @Override
    public ISearchResultBaseView getRingSearchResultFragment(SearchWord searchWord, String contentType,
                                                             StatsEntryInfo entryInfo) {
        // A new fragment on each call; the search word, content type and statistics entry go in as
        // arguments under the search module's keys.
        RingSearchResultFragment fragment = new RingSearchResultFragment();
        Bundle args = new Bundle();
        args.putSerializable(ISearch.KEY_SEARCH_SEARCHWORD, searchWord);
        args.putString(ISearch.KEY_RING_SEARCH_CONTENT_TYPE, contentType);
        args.putSerializable("statsentryinfo", entryInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ISearchResultBaseView getRingSearchResultForMvFragment(SearchWord searchWord, String contentType,
                                                                  int diyType, StatsEntryInfo entryInfo) {
        // Built like the ring search result, plus the MV DIY type under its own key.
        RingSearchResultForMvFragment fragment = new RingSearchResultForMvFragment();
        Bundle args = new Bundle();
        args.putSerializable(ISearch.KEY_SEARCH_SEARCHWORD, searchWord);
        args.putString(ISearch.KEY_RING_SEARCH_CONTENT_TYPE, contentType);
        args.putInt(ISearch.KEY_MV_DIY_TYPE, diyType);
        args.putSerializable("statsentryinfo", entryInfo);
        fragment.setArguments(args);
        return fragment;
    }
}
