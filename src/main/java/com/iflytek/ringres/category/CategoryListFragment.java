/*
 * Shows the category list screen and fills it as the presenter delivers data. The launchers start
 * BaseTitleFragmentActivity with either a plain id or a ColRes plus stats entry info, and
 * createPresenter turns those arguments into the id given to CategoryListPresenterImpl.
 * createAdapter returns null, so no adapter exists until the first onUpdateData call builds one.
 * After that, a user refresh swaps in the new lists, while other updates only redraw the lists the
 * adapter already holds. Each update ends the load-more state.
 */
package com.iflytek.ringres.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseListFragment<CategoryListPresenterImpl> implements View.OnClickListener, ICategoryListView {

    private static final String KEY_ID = "id";
    private static final String BUNDLE_ARG_CATEGORY_COL_RES = "bundle_arg_category_col_res";
    private ColRes mEntryRes;
    private StatsEntryInfo mEntryInfo;
    private String mId;
    private String mName;

    /**
     * Does nothing for an empty id. No stats entry info is passed this way.
     */
    public static void
    goToCategoryList(Context context, String id) {
        if (StringUtil.isNotEmpty(id)) {
            Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", CategoryListFragment.class.getName());
            intent.putExtra(KEY_ID, id);
            context.startActivity(intent);
        }
    }

    /**
     * colRes may be null. createPresenter then falls back to the id argument, which this launcher
     * does not set.
     */
    public static void goToCategoryList(Context context, ColRes colRes, StatsEntryInfo statsEntryInfo) {
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", CategoryListFragment.class.getName());
        intent.putExtra(BUNDLE_ARG_CATEGORY_COL_RES, colRes);
        intent.putExtra("statsentryinfo", statsEntryInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mEntryInfo is set in createPresenter, and the page event carries whatever it holds at
        // this point.
        StatsHelper.onOptPageEvent("FT04001", null, null, null, null, mEntryInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.biz_ring_category_fragment_recycle_list;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        // Converts 6 dp to pixels for the current display.
        int dividerHeight = DisplayUtil.dip2px(6f, getContext());
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row, including the album header and the last row, gets the same gap below
                // it.
                outRect.set(0, 0, 0, dividerHeight);
            }
        });
    }

    @Override
    public BaseListAdapter createAdapter(List<?> items) {
        // No adapter is made here. initAdapter builds it when the first data arrives, since the
        // header also needs the album list.
        return null;
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_ring_category_title);
    }

    @Override
    public CategoryListPresenterImpl createPresenter(Bundle savedInstanceState, Bundle arg, StatsLocInfo statsLocInfo) {
        // Arguments are read only while mId is empty. Without a ColRes argument, mId is taken
        // from the id argument.
        if (TextUtils.isEmpty(mId) && arg != null) {
            mEntryRes = (ColRes) arg.getSerializable(BUNDLE_ARG_CATEGORY_COL_RES);
            if (mEntryRes != null) {
                mId = mEntryRes.id;
                mName = mEntryRes.nm;
            } else {
                mId = arg.getString(KEY_ID);
            }
            mEntryInfo = (StatsEntryInfo) arg.getSerializable("statsentryinfo");
        }
        // mId may still be empty if neither argument was present, and it is passed on as it is.
        return new CategoryListPresenterImpl(getContext(), this, statsLocInfo, mId);
    }

    /**
     * The first call creates and attaches the adapter. Later calls replace its lists in place.
     */
    private void initAdapter(ArrayList<ColRes> items, ArrayList<ColRes> albums) {
        if (mAdapter == null) {
            mAdapter = new CategoryListAdapter(getContext(), items, albums, mPresenter);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            ((CategoryListAdapter) mAdapter).replaceData(items, albums);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onUpdateData(boolean isUserRefresh, ArrayList<ColRes> items, ArrayList<ColRes> albums) {
        // No host means the fragment is detached, so its views are left alone.
        if (getHost() == null) {
            return;
        }
        // A successful update hides any failure view shown earlier.
        showFailedLayout(false, -1, null);
        if (mAdapter == null) {
            initAdapter(items, albums);
        } else {
            if (isUserRefresh) {
                initAdapter(items, albums);
            } else {
                // The lists passed in here are not given to the adapter; it only redraws the lists
                // it already holds.
                mAdapter.notifyDataSetChanged();
            }
        }
        if (isUserRefresh) {
            // The pull-to-refresh indicator is stopped only for refreshes the user started.
            mPtrFrameLayout.refreshComplete();
        }
        mRecyclerView.loadMoreComplete(1);
    }
}
