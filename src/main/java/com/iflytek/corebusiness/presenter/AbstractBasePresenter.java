package com.iflytek.corebusiness.presenter;

import android.content.Context;

import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 页面的 presenter：持有页面、上下文与统计位置
 */
public abstract class AbstractBasePresenter<V> {
    protected Context mContext;
    protected V mBaseView;
    protected String mLocPage;
    protected String mLocName;
    protected String mLocId;
    protected StatsEntryInfo mStatsEntryInfo;
    protected StatsLocInfo mStsLocInfo;

    public AbstractBasePresenter(Context context, V baseView, StatsLocInfo locInfo) {
        mContext = context;
        mBaseView = baseView;
        mStsLocInfo = locInfo;
        if (locInfo != null) {
            setLocInfo(locInfo.mLocPage, locInfo.mLocName, locInfo.mLocId);
            mStatsEntryInfo = new StatsEntryInfo(locInfo.mSrcPage, locInfo.mSrcEntry, locInfo.mSrcEntryId);
        }
    }

    public void setLocInfo(String locPage, String locName, String locId) {
        mLocPage = locPage;
        mLocName = locName;
        mLocId = locId;
    }

    public abstract void loadData();

    public abstract void cancelRequest();

    /**
     * 登录成功后刷新
     */
    public void onLoginSuccess() {
    }
}
