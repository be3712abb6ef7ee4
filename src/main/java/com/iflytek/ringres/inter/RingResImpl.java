package com.iflytek.ringres.inter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.stats.StatsEntryInfo;

/**
 * Ring resource module of the router. Its screens (ring choice for an MV, search home, ring
 * search results) are not in the tree yet: until they are, nothing opens and no page is given.
 */
public class RingResImpl implements IRingRes {

    @Override
    public void goMvSelRingListPage(Context context, String colId, String locId, int from, boolean forResult) {
    }

    @Override
    public Fragment getSearchHomeFragment() {
        return null;
    }

    @Override
    public ISearchResultBaseView getRingSearchResultFragment(SearchWord searchWord, String contentType,
                                                             StatsEntryInfo entryInfo) {
        return null;
    }

    @Override
    public ISearchResultBaseView getRingSearchResultForMvFragment(SearchWord searchWord, String contentType,
                                                                  int diyType, StatsEntryInfo entryInfo) {
        return null;
    }
}
