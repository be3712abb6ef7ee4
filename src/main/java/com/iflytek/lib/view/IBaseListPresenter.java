package com.iflytek.lib.view;

/**
 * The presenter of a paged list view.
 */
public interface IBaseListPresenter {
    void loadData();

    void requestFirstPage(boolean useCache);

    void requestNextPage();

    void cancelRequest();

    void destroy();
}
