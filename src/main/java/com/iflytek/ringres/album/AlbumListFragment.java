/*
 * Reuses the category list machinery for albums. A CategoryListPresenterImpl pointed at the album
 * configuration id loads the data, rows are CategoryListItem views, and each update shows only its
 * albums list.
 */
package com.iflytek.ringres.album;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;
import com.iflytek.ringres.category.CategoryListItem;
import com.iflytek.ringres.category.CategoryListPresenterImpl;
import com.iflytek.ringres.category.ICategoryListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring albums (a home tab, or "more albums" of the category list): the album columns of the
 * configured album list, each row opening the album's rings.
 */
public class AlbumListFragment extends BaseListFragment<CategoryListPresenterImpl> implements ICategoryListView {

    @Override
    public CategoryListPresenterImpl createPresenter(Bundle savedInstanceState, Bundle arguments, StatsLocInfo locInfo) {
        // The id string resource selects the album list for the shared category presenter.
        return new CategoryListPresenterImpl(getContext(), this, locInfo, getString(R.string.biz_ring_cfg_album_id));
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_ring_album_title);
    }

    @Override
    public BaseListAdapter createAdapter(List<?> items) {
        return new BaseListAdapter<CategoryListPresenterImpl>(getContext(), items, mPresenter) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row reuses the category row layout and view holder; inflating with a null
                // parent means the layout root's params are not applied.
                CategoryListItem item = new CategoryListItem(mContext, View.inflate(mContext, R.layout.biz_ring_item_category_list, null));
                item.setPresenter(mPagePresenter);
                return item;
            }
        };
    }

    @Override
    public void onUpdateData(boolean isUserRefresh, ArrayList<ColRes> items, ArrayList<ColRes> albums) {
        // Only the albums list reaches the page; the items passed in the same update are not
        // shown.
        onRefreshData(albums, true);
    }
}
