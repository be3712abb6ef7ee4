/*
 * Feeds a view pager with one CategoryResourceListFragment per MV column, each page titled by its
 * column name. All page fragments are built up front in the constructor and held in a list, so
 * getItem hands out those same instances rather than making new ones.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist.CategoryResourceListFragment;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 显示分类数据
 */
public class CategoryListAdapter extends FragmentStatePagerAdapter {
    private List<CategoryResourceListFragment> mFragmentList;
    private List<MVColumnSimple> mColumnSimpleList;

    /**
     * Each fragment gets its column, the paging values px and total, and its index; for example,
     * three columns yield positions 0, 1 and 2. A null or empty list leaves both lists null, so
     * getCount returns 0.
     */
    CategoryListAdapter(FragmentManager fragmentManager, List<MVColumnSimple> list, long px, long total) {
        super(fragmentManager);
        if (!ListUtils.isEmpty(list)) {
            mFragmentList = new ArrayList<>(list.size());
            mColumnSimpleList = list;
            int position = 0;
            for (MVColumnSimple entry : list) {
                mFragmentList.add(CategoryResourceListFragment.createNewInstance(entry, px, total, position));
                position++;
            }
        }
    }

    @Override
    public CategoryResourceListFragment getItem(int i) {
        // Returns null for indexes past the end; negative indexes are not checked.
        if (i < getCount()) {
            return mFragmentList.get(i);
        }
        return null;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mFragmentList) ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mColumnSimpleList != null && position < mColumnSimpleList.size() ? mColumnSimpleList.get(position).name : "";
    }
}
