package com.iflytek.lib.view;

import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * The presenter of a paged list view.
 */
public interface IBaseListPresenter extends ActivityResultTask {
    void loadData();

    void requestFirstPage(boolean useCache);

    void requestNextPage();

    void cancelRequest();

    void destroy();
}
