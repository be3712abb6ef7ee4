/*
 * One search result page. The host embeds getFragment, starts searches and supplies the edit
 * listener.
 */
package com.iflytek.corebusiness.inter.search;

import android.support.v4.app.Fragment;

/**
 * 搜索结果页的一个分页
 */
public interface ISearchResultBaseView {

    Fragment getFragment();

    void startSearch(SearchWord searchWord, String contentType, String source);

    void setOnSearchEditListener(OnSearchEditListener listener);
}
