package com.iflytek.ringres.inter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.ringres.category.CategoryDetailFragment;
import com.iflytek.ringres.search.RingSearchResultFragment;
import com.iflytek.ringres.search.home.SearchHomeFragment;

/**
 * Ring resource module of the router: search home and ring search results. The ring choice for an
 * MV and the ring results for an MV DIY search are not in the tree yet: nothing opens and no page
 * is given.
 */
public class RingResImpl implements IRingRes {

    @Override
    public void goMvSelRingListPage(Context context, String colId, String locId, int from, boolean forResult) {
    }

    @Override
    public void goRingCategoryDetail(Context context, ColRes colRes, boolean useTagId, StatsEntryInfo entryInfo) {
        CategoryDetailFragment.goToCategoryDetail(context, colRes, null, null, null, entryInfo, useTagId, true);
    }

    @Override
    public Fragment getSearchHomeFragment() {
        return new SearchHomeFragment();
    }

    @Override
    public ISearchResultBaseView getRingSearchResultFragment(SearchWord searchWord, String contentType,
                                                             StatsEntryInfo entryInfo) {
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
        return null;
    }
}
