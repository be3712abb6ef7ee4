/*
 * Adds a "change show" action to the MV list presenter. A click downloads the MV's detail through
 * MVSimpleDownloadHelper while a non-cancellable waiting dialog shows progress, then opens the
 * show preview. Every download callback moves to the UI thread and ignores events whose id differs
 * from the clicked item's. Before previewing, the user must have a phone number: a logged-in user
 * without one goes through phone binding, and a logged-out user goes through login, each
 * continuing only on RESULT_OK. cancelRequest also cancels the pending download.
 */
package com.iflytek.kuyin.bizmvring.mvlist.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.helper.MVSimpleDownloadHelper;
import com.iflytek.kuyin.bizmvbase.showpreview.ShowPreviewFragment;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * MV列表中下载秀秀后可直接跳转秀秀预览页的Presenter
 *
 */
public abstract class AbstractChangeMVListPresenter extends AbstractMVListPresenter {
    protected int mChangeShowMode;
    /**
     * Holds the most recent download so cancelRequest can stop it; a new click replaces the
     * reference.
     */
    private MVSimpleDownloadHelper mDownloadHelper;
    private BaseActivity mActivity;
    protected IMvBroadcastInter mListener;
    protected BaseFragment mFragment;

    public AbstractChangeMVListPresenter(Context context, MVListFragment baseView
            , StatsLocInfo entryInfo, int fromPage, int changeShowMode, BaseFragment fragment, IMvBroadcastInter listener) {
        super(context, baseView, entryInfo, fromPage, fragment, listener);
        // The context must be a BaseActivity; any other context fails this cast at construction.
        mActivity = (BaseActivity) context;
        mChangeShowMode = changeShowMode;
        mFragment = fragment;
        mListener = listener;
    }

    public void onClickChangeMV(final int position, final MVSimple mvSimple) {
        mDownloadHelper = new MVSimpleDownloadHelper(mContext, mvSimple, new MVSimpleDownloadHelper.OnDownloadMVListener() {
            @Override
            public void onDownloadComplete(final String id, final MvDetail mvDetail) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The id match drops events from any download other than the item clicked
                        // here.
                        if (StringUtil.isSameText(id, mvSimple.id)) {
                            mBaseView.dismissWaitingDialog();
                            // With a phone number, the preview opens at once. Otherwise the dialog
                            // is already dismissed and the preview waits on the binding or login
                            // result.
                            if (UserMgr.getInstance().hasPhoneNumber()) {
                                goPreview(mvDetail, position);
                            } else {
                                if (UserMgr.getInstance().isLogin()) {
                                    // When no user implementation is registered, nothing more
                                    // happens after the dialog closes.
                                    if (Router.getInstance().getUserImpl() != null) {
                                        Router.getInstance().getUserImpl().goBindPhone(mActivity, false, false, 2, new ActivityResultTask() {
                                            @Override
                                            public void execute(int resultCode, Intent data) {
                                                if (resultCode == Activity.RESULT_OK) {
                                                    goPreview(mvDetail, position);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    if (Router.getInstance().getUserImpl() != null) {
                                        Router.getInstance().getUserImpl().goLogin(mActivity, true, 1, new ActivityResultTask() {
                                            @Override
                                            public void execute(int resultCode, Intent data) {
                                                if (resultCode == Activity.RESULT_OK) {
                                                    goPreview(mvDetail, position);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onDownloadError(final String id, final String tips) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtil.isSameText(id, mvSimple.id)) {
                            mBaseView.toast(tips);
                            mBaseView.dismissWaitingDialog();
                        }
                    }
                });
            }

            @Override
            public void onDownloadProgress(final String id, final String percent) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtil.isSameText(id, mvSimple.id)) {
                            // Only the dialog text is updated; the percent string is shown exactly
                            // as the helper reports it.
                            mBaseView.update("下载中..." + percent);
                        }
                    }
                });
            }
        });
        // The dialog is shown before the download starts, and cancelling is disabled. As a result,
        // only the complete or error callbacks close it.
        mBaseView.showWaitingDialog("下载中...0%");
        mBaseView.setWaittingDlgCancel(false);
        mDownloadHelper.download();
    }

    private void goPreview(MvDetail mvDetail, int position) {
        // The mode given at construction and the user's current phone number go to the preview,
        // with an empty final argument.
        ShowPreviewFragment.startPreviewActivity((BaseFragmentActivity) mActivity, mChangeShowMode, UserMgr.getInstance().getPhoneNumber(), mvDetail, mStatsEntryInfo, position, "");
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // The helper is cleared after cancelling, so a repeated cancelRequest does nothing
        // further.
        if (mDownloadHelper != null) {
            mDownloadHelper.cancel();
            mDownloadHelper = null;
        }
    }
}
