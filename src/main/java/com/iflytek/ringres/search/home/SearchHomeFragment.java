/*
 * Hosts the search module's text search fragment in this page's container, passing on the MV DIY
 * flag and type and the stats entry from the arguments.
 */
package com.iflytek.ringres.search.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.ringres.R;

/**
 * 搜索首页：放入搜索模块的搜索输入页（热搜词、搜索历史），参数里的 MV 定制标记一并交给它
 */
public class SearchHomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.biz_ring_fragment_search_home, container, false);
        ISearch search = Router.getInstance().getISearch();
        // The container check keeps a second copy from being added when the view is recreated and
        // the child fragment manager has already restored one. When no search module is routed,
        // the container stays empty.
        if (search != null && getChildFragmentManager().findFragmentById(R.id.search_home_container) == null) {
            Bundle args = getArguments();
            boolean forMvDiy = args != null && args.getBoolean(ISearch.KEY_FROM_MV_DIY, false);
            // Absent arguments give forMvDiy false and diyType -1.
            int diyType = args != null ? args.getInt(ISearch.KEY_MV_DIY_TYPE, -1) : -1;
            StatsEntryInfo statsEntryInfo = args != null ? (StatsEntryInfo) args.getSerializable("statsentryinfo") : null;
            Fragment textSearch = search.getTextSearchFragment(forMvDiy, diyType, statsEntryInfo);
            getChildFragmentManager().beginTransaction().add(R.id.search_home_container, textSearch).commit();
        }
        return root;
    }
}
