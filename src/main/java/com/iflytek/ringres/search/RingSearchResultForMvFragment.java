package com.iflytek.ringres.search;

import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring search results for a DIY MV's music (argument key_mv_diy_type: 0 photo MV, 1 video MV): a
 * row plays on tap, and its "use" takes the ring on as the MV's music.
 */
public class RingSearchResultForMvFragment extends RingSearchResultFragment {

    @Override
    protected RingSearchResultPresenter newPresenter(StatsEntryInfo entryInfo, StatsLocInfo statsLocInfo) {
        int diyType = getArguments() != null ? getArguments().getInt(ISearch.KEY_MV_DIY_TYPE, 1) : 1;
        return new RingSearchResultForMvPresenter(getContext(), entryInfo, this, statsLocInfo, diyType);
    }

    @Override
    protected RingSearchResultAdapter newAdapter(List<?> items, ArrayList<Word> rws) {
        return new RingSearchResultForMvAdapter(getContext(), getActivity(), items, rws, mSearchWord, mPresenter,
                mRecyclerView);
    }
}
