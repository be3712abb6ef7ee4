/*
 * Configures one tab of the change-video screen. initArguement reads a display mode and two flags
 * from the arguments bundle, initPresenter picks a list presenter from mFromPage, and
 * createAdapter passes the same values on to ChangeMVListAdapter. The presenter and the adapter
 * both read the fields set from the bundle, so initArguement has to run before either of them.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.changemv;

import android.os.Bundle;

import com.iflytek.kuyin.bizmvring.mvlist.presenter.CollectMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.DiyMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.RecomChangeMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.SetHistoryMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.WallpaperHistoryListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.List;

public class ChangeMVListFragment extends MVListFragment {

    private int mChangeShowMode;
    private boolean mIsSet;
    private boolean mIsWallpaper;

    @Override
    protected void initArguement(Bundle bundle) {
        super.initArguement(bundle);
        // With no bundle the three fields keep their defaults of 0 and false. A missing key also
        // reads as 0 or false, and that is what ChangeMVTabFragment produces for
        // change_is_wallpaper, since it never puts that key.
        if (bundle != null) {
            mChangeShowMode = bundle.getInt("change_show_mode");
            mIsSet = bundle.getBoolean("change_is_set");
            mIsWallpaper = bundle.getBoolean("change_is_wallpaper");
        }
    }

    // from page: 1 recommend, 2 DIY, 3 collect, 4 set history
    @Override
    protected void initPresenter(StatsLocInfo locInfo) {
        // A from-page value outside 1 to 4 assigns no presenter and leaves mPresenter as it was.
        if (mFromPage == 2) {
            // Only the DIY presenter receives mQueryedUserId.
            mPresenter = new DiyMVListPresenter(getContext(), this, locInfo, mFromPage, mChangeShowMode,
                    mQueryedUserId, this, this, mIsWallpaper);
        } else if (mFromPage == 3) {
            mPresenter = new CollectMVListPresenter(getContext(), this, locInfo, mFromPage, mChangeShowMode,
                    this, this, mIsWallpaper);
        } else if (mFromPage == 4) {
            // The set-history tab splits on the wallpaper flag, and the wallpaper presenter takes
            // no show mode.
            if (mIsWallpaper) {
                mPresenter = new WallpaperHistoryListPresenter(getContext(), this, locInfo, mFromPage, this,
                        this);
            } else {
                mPresenter = new SetHistoryMVListPresenter(getContext(), this, locInfo, mFromPage,
                        mChangeShowMode, this, this);
            }
        } else if (mFromPage == 1) {
            mPresenter = new RecomChangeMVListPresenter(getContext(), this, locInfo, mFromPage, mChangeShowMode,
                    this, this, mIsWallpaper);
        }
    }

    @Override
    public BaseListAdapter createAdapter(List<?> datas) {
        return new ChangeMVListAdapter(getContext(), datas, mPresenter, mFromPage, mChangeShowMode, mIsSet,
                mIsWallpaper);
    }

}
