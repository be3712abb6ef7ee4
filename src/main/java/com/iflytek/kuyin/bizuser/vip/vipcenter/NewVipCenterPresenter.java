/*
 * Drives the VIP center fragment. It holds a ring VIP sub-presenter that the fragment calls
 * directly for status queries and unsubscribing. For non-members it first re-queries a cached
 * status whose validTime has passed. If no re-query is needed, it fetches operator info when none
 * is cached and ends on the non-member card. It also sends login or phone binding by login state,
 * and after login re-runs the fragment's initBizView.
 */
package com.iflytek.kuyin.bizuser.vip.vipcenter;

import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.QueryOpInfoHelper;
import com.iflytek.corebusiness.presenter.AbstractBasePresenter;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;
import com.iflytek.kuyin.bizuser.vip.ringvip.RingVipPresenterImpl;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.TimeUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.IBaseView;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;

public class NewVipCenterPresenter extends AbstractBasePresenter<IBaseView> {
    private NewVipCenterFragment mFragment;
    /**
     * Public so the fragment can call status and unsubscribe requests on it directly.
     */
    public RingVipPresenterImpl mRingVipPresenter;

    public NewVipCenterPresenter(Context context, BaseActivity activity,
            NewVipCenterFragment data, StatsLocInfo locInfo) {
        super(context, data, locInfo);
        mFragment = data;
        mRingVipPresenter = new RingVipPresenterImpl(context, mFragment);
    }

    /**
     * Shows a waiting dialog while operator info loads. Success and failure both dismiss it and
     * show the non-member card, and only while the view is still attached. The result content is
     * not read here.
     */
    public void requestOPInfo() {
        mFragment.showWaitingDialog();
        QueryOpInfoHelper.getInstance().start(mContext,
                UserMgr.getInstance().getPhoneNumber(),
                new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        if (mFragment != null && mFragment.isViewAttached()) {
                            mFragment.dismissWaitingDialog();
                            mFragment.showNotRingVipView();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorcode, String message) {
                        if (mFragment != null && mFragment.isViewAttached()) {
                            mFragment.dismissWaitingDialog();
                            mFragment.showNotRingVipView();
                        }
                    }
                });
    }

    /**
     * An expired status re-query takes over when needed, and nothing is shown here. Otherwise a
     * missing operate node triggers the operator info request, and a cached one shows the
     * non-member card at once.
     */
    public void handleNotDiy() {
        if (!handleRingDiyStats()) {
            if (UserBizInfo.getInstance().getOperateNode() == null) {
                requestOPInfo();
            } else {
                mFragment.showNotRingVipView();
            }
        }
    }

    /**
     * True only when a cached result exists and its validTime is not in the future; a null result
     * returns false.
     */
    private boolean handleRingDiyStats() {
        QueryRingDiyResult result = UserBizInfo.getInstance().getRingDiyResult();
        if (result != null && !TimeUtil.isFuture(result.validTime)) {
            mRingVipPresenter.requestRingVipStatus("3", false, null);
            return true;
        }
        return false;
    }

    /**
     * Uses login mode 2 when already logged in, for binding a phone, and mode 1 when not logged
     * in; login() uses mode 0. mContext must be a BaseActivity for the casts.
     */
    public void loginBindPhone() {
        if (UserMgr.getInstance().isLogin()) {
            doLogin((BaseActivity) mContext, 2);
        } else {
            doLogin((BaseActivity) mContext, 1);
        }
    }

    public void login() {
        doLogin((BaseActivity) mContext, 0);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onLoginSuccess() {
        mFragment.initBizView();
    }

    public void queryVipCenterConfig(){
        ArrayList<String > names = new ArrayList<>();
        // Asks the config center to load runtime config for these two keys; handling of the
        // results happens inside the config center.
        names.add("u.r.vip.pl");
        names.add("u.mv.vip.pl");
        GlobalConfigCenter.getInstance().queryRuntimeConfig(mContext,names);
    }

    @Override
    public void cancelRequest() {
        // Forwards cancellation to the ring VIP sub-presenter.
        mRingVipPresenter.cancelRequest();
    }
}
