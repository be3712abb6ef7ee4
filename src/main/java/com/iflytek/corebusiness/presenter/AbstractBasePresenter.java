/*
 * Base for page presenters. It keeps the context, the view and the stats location, and splits the
 * StatsLocInfo given at construction into loc fields plus a StatsEntryInfo for the source entry.
 * Login goes through the router's user implementation, and only a RESULT_OK answer triggers
 * onLoginSuccess. destroy cancels pending requests through the subclass's cancelRequest.
 */
package com.iflytek.corebusiness.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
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
        // With a null locInfo, the loc fields and mStatsEntryInfo stay null until the setters are
        // called.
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

    public void setStatsEntryInfo(StatsEntryInfo statsEntryInfo) {
        mStatsEntryInfo = statsEntryInfo;
    }

    /**
     * 去登录，登录成功后回调 onLoginSuccess
     */
    public void doLogin(BaseActivity activity, int requestCode) {
        // Without a user implementation registered with Router, the call does nothing and
        // onLoginSuccess is never reached.
        if (Router.getInstance().getUserImpl() == null) {
            return;
        }
        Router.getInstance().getUserImpl().goLogin(activity, false, requestCode, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                // Any other result code, such as a cancelled login, is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    onLoginSuccess();
                }
            }
        });
    }

    public abstract void loadData();

    public abstract void cancelRequest();

    public void destroy() {
        cancelRequest();
    }

    /**
     * 登录成功后刷新
     */
    public void onLoginSuccess() {
    }
}
