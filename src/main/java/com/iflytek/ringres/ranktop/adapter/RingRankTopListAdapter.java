/*
 * Pager adapter that creates one detail fragment for each rank column up front, skips the column
 * named 分享榜, and uses the kept columns' names as page titles.
 */
package com.iflytek.ringres.ranktop.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.ringres.ranktop.RingRankTopDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class RingRankTopListAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> mFragments = new ArrayList<>();
    private List<ColRes> mColumnResList;

    public RingRankTopListAdapter(Context context, FragmentManager fragmentManager, List<ColRes> columnResList, StatsEntryInfo entry) {
        super(fragmentManager);
        if (null != columnResList && !columnResList.isEmpty()) {
            // idx counts only kept columns, so each fragment's index equals its pager position.
            // For example, with columns A, 分享榜, B, column B gets index 1. A null column is not
            // skipped.
            int idx = 0;
            // titles must stay aligned with the fragments, so skipped columns are left out of both
            mColumnResList = new ArrayList<>();
            for (ColRes columnRes : columnResList) {
                if (null != columnRes && TextUtils.equals(columnRes.nm, "分享榜")) {
                    continue;
                }
                mFragments.add(RingRankTopDetailFragment.createNewInstance(columnRes, idx, entry));
                mColumnResList.add(columnRes);
                idx++;
            }
        }
    }

    @Override
    public BaseFragment getItem(int position) {
        // A position at or past the count returns null instead of throwing.
        if (position < getCount()) {
            return mFragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return null == mFragments || mFragments.isEmpty() ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If the constructor got a null or empty list, mColumnResList stays null and every title
        // falls back to the fixed 达人榜 label.
        if (null != mColumnResList && position < mColumnResList.size()) {
            return mColumnResList.get(position).nm;
        } else {
            return "达人榜";
        }
    }
}
