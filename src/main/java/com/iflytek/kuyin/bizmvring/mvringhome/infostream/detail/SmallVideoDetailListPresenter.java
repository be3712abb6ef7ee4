/*
 * Presenter that the detail fragment creates with a null location info. Its loadData and
 * cancelRequest have empty bodies, so the pages get their items from the fragment's runtime cache
 * rather than through this class.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream.detail;

import android.content.Context;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.presenter.AbstractBasePresenter;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 小视频详情页面的Presenter
 */

public class SmallVideoDetailListPresenter extends AbstractBasePresenter<SmallVideoDetailListFragment> {
    private BaseRequest mDetailRequest;
    private MvDetail mDetail;

    public SmallVideoDetailListPresenter(Context context, SmallVideoDetailListFragment fragment, StatsLocInfo locInfo) {
        super(context, fragment, locInfo);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void cancelRequest() {

    }
}
