/*
 * Ring resource module contract. It opens the ring picker list for MVs and category details, and
 * supplies the search home fragment and the ring search result pages, either plain or for MV
 * creation with a diyType.
 */
package com.iflytek.corebusiness.inter.ringres;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;

/**
 * 铃声资源模块
 */
public interface IRingRes {

    void goMvSelRingListPage(Context context, String colId, String locId, int from, boolean forResult);

    void goRingCategoryDetail(Context context, ColRes colRes, boolean useTagId, StatsEntryInfo entryInfo);

    Fragment getSearchHomeFragment();

    ISearchResultBaseView getRingSearchResultFragment(SearchWord searchWord, String contentType,
                                                      StatsEntryInfo entryInfo);

    ISearchResultBaseView getRingSearchResultForMvFragment(SearchWord searchWord, String contentType, int diyType,
                                                           StatsEntryInfo entryInfo);
}
