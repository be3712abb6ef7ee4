/*
 * Base for fragments that are also an IBaseView. It works out whether the page is really on screen
 * from four lifecycle and visibility callbacks, and it offers a waiting dialog and toasts that do
 * nothing once the fragment is detached. On each callback, updateVisible recomputes the visibility
 * and reacts only when it has changed. mDataRequested limits the first-load hook to one call for
 * each instance. onDestroy drops pending handler messages and closes the dialog.
 */
package com.iflytek.lib.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.iflytek.lib.view.dialog.KuyinWaitingDialog;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * Fragment of the newer program. onCreate makes the presenter (createPresenter with the
 * arguments). The first time the fragment is shown to the user (resumed and visible)
 * requestOrLoadData runs; each change of visibility reaches onViewVisibleChanged. Messages to
 * mHandler reach handleMessage.
 */
public class BaseFragment<P> extends Fragment implements IBaseView {
    protected P mPresenter;
    protected StatsLocInfo mStsLocInfo;
    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread whichever
     * thread sends the message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
        }
    };
    private KuyinWaitingDialog mWaitingDialog;
    /**
     * It is set once and never reset, so requestOrLoadData runs at most once for each fragment
     * instance, even when the page is shown again.
     */
    private boolean mDataRequested;
    /**
     * The last reported visibility. It starts false, so the first time all three conditions hold
     * counts as a change.
     */
    private boolean mVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mStsLocInfo is passed as it stands when onCreate runs. A null presenter keeps any value
        // mPresenter already had.
        P presenter = createPresenter(savedInstanceState, getArguments(), mStsLocInfo);
        if (presenter != null) {
            mPresenter = presenter;
        }
    }

    public P createPresenter(Bundle savedInstanceState, Bundle arguments, StatsLocInfo locInfo) {
        return null;
    }

    public String getTitle() {
        return null;
    }

    protected void handleMessage(Message msg) {
    }

    /**
     * First shown to the user: load the page's data.
     */
    protected void requestOrLoadData() {
    }

    protected void onViewVisibleChanged(boolean visible) {
    }

    private void updateVisible() {
        // The page counts as visible only when it is resumed, its user-visible hint is true, and
        // it is not hidden by a fragment transaction.
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden();
        // Callbacks that bring no change stop here, so onViewVisibleChanged hears only real
        // switches.
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        onViewVisibleChanged(visible);
        // For example, setUserVisibleHint(true) on a fragment that is not resumed computes false
        // and changes nothing. The later onResume computes true, reports the page visible and
        // starts the first load.
        if (visible && !mDataRequested) {
            mDataRequested = true;
            requestOrLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes every pending callback and message, so handleMessage does not run
        // on a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        dismissWaitingDialog();
    }

    /**
     * The back key: true when the fragment handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyBack() {
        return false;
    }

    @Override
    public boolean isViewAttached() {
        // Attached means the fragment is added and not detached, and its activity exists and is
        // not finishing; the dialog methods check this first.
        return isAdded() && !isDetached() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public boolean isViewDetached() {
        return !isViewAttached();
    }

    public void showWaitingDialog() {
        showWaitingDialog(null, null);
    }

    public void showWaitingDialog(String msg) {
        showWaitingDialog(null, msg);
    }

    @Override
    public void showWaitingDialog(DialogInterface.OnCancelListener listener) {
        showWaitingDialog(listener, null);
    }

    @Override
    public void showWaitingDialog(DialogInterface.OnCancelListener listener, String msg) {
        // No dialog is made or shown without a live host activity.
        if (!isViewAttached()) {
            return;
        }
        // One dialog is reused, and later calls only change its tips. Each call replaces the
        // cancel listener, even with null.
        if (mWaitingDialog == null) {
            mWaitingDialog = new KuyinWaitingDialog(getActivity(), msg);
        } else {
            mWaitingDialog.updateTips(msg);
        }
        mWaitingDialog.setOnCancelListener(listener);
        mWaitingDialog.show();
    }

    @Override
    public void update(String msg) {
        // The text changes only when a dialog has already been made; whether it is showing is not
        // checked.
        if (mWaitingDialog != null) {
            mWaitingDialog.updateTips(msg);
        }
    }

    @Override
    public void dismissWaitingDialog() {
        // Only a dialog that is showing is dismissed, so a dialog never made or already closed is
        // left alone.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void setWaittingDlgCancel(boolean cancelable) {
        if (mWaitingDialog != null) {
            mWaitingDialog.setCancelable(cancelable);
        }
    }

    @Override
    public void toast(CharSequence msg) {
        // Nothing is shown when the fragment no longer has a context, as after it is detached.
        if (getContext() != null && msg != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void toast(int resId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
