/*
 * Starts a login activity for result, first refreshing the runtime configuration when App reports
 * that it is not new. The config is fetched with a LoadConfigInfoRequest under a wait dialog. If
 * the merged reply reports a changed URL, it is fetched once more, and mReqCfgIndex tells the
 * first attempt from that retry. Replies are posted to mUIHandler, and the dialog's cancel or
 * timeout stops the fetch. The config's SMS-uplink flag chooses which of the two intents is
 * launched.
 */
package com.iflytek.voiceshow.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigInfoRequest;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.R;

import java.io.IOException;

public class LoginHelper implements HttpRequestListener, DialogInterface.OnCancelListener,
        CustomProgressDialog.OnTimeoutListener {
    private Activity mActivity;

    private int mReqCode;

    private Intent mClientLoginIntent;

    private Intent mMoLoginIntent;

    private CustomProgressDialog mWaitDialog;

    private BaseRequestHandler mReqHandler;

    private int mReqCfgIndex = 0;

    private Handler mUIHandler = new Handler();

    public void login(Activity activity, Intent clientLoginIntent, Intent moLoginIntent, int requestCode) {
        mActivity = activity;
        mReqCode = requestCode;
        mClientLoginIntent = clientLoginIntent;
        mMoLoginIntent = moLoginIntent;
        // Reset so that each login counts its config attempts from the first.
        mReqCfgIndex = 0;

        if (App.getInstance().isConfigIsNew()) {
            gotoLoginActivity();
        } else {
            requestConfig(true);
        }
    }

    /**
     * Uses mMoLoginIntent when SMS uplink is supported, otherwise mClientLoginIntent.
     */
    private void gotoLoginActivity() {
        if (App.getInstance().getConfig().isSupportSMSUpLink())
            mActivity.startActivityForResult(mMoLoginIntent, mReqCode);
        else
            mActivity.startActivityForResult(mClientLoginIntent, mReqCode);
    }

    /**
     * The count is 1 on the first fetch and 2 on the retry. The retry passes false because the
     * first dialog is still showing.
     */
    private void requestConfig(boolean showDialog) {
        mReqCfgIndex++;
        LoadConfigInfoRequest req = new LoadConfigInfoRequest();
        ConfigInfo config = App.getInstance().getConfig();
        req.setDownfrom(mActivity.getString(R.string.downfrom));
        req.setLoginCaller(config.getCaller());
        req.setLoginPwd(config.getLoginPwd());
        mReqHandler = HttpRequestInvoker.execute(req, this, req.getPostContent(), mActivity);
        if (showDialog)
            showWaitDialog();
    }

    private void showWaitDialog() {
        // Allows twice the default timeout, which covers a possible second fetch.
        mWaitDialog = new CustomProgressDialog(mActivity, CustomProgressDialog.getDefaultTimeout() * 2);
        mWaitDialog.setOnTimeoutListener(this);
        mWaitDialog.setOnCancelListener(this);
        mWaitDialog.show();
    }

    private void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    onHttpRequestError(0, 0, "");
                } else if (result.requestSuccess()) {
                    ConfigInfo myCfg = App.getInstance().getConfig();
                    ConfigInfo cfg = (ConfigInfo) result;

                    myCfg.mergeConfig(cfg);
                    App.getInstance().setNewConfigFlag(true);

                    // On the first reply, a changed URL triggers one retry at that URL. On the
                    // retry, a URL that is still changed is reverted to the old one, and the login
                    // goes ahead either way.
                    if (mReqCfgIndex == 1) {
                        if (myCfg.isUrlChanged()) {
                            requestConfig(false);
                        } else {
                            onConfigResult(myCfg);
                        }
                    } else {
                        if (myCfg.isUrlChanged()) {
                            myCfg.resetToOldUrl();
                            myCfg.setUrlChanged(false);
                        }

                        onConfigResult(myCfg);
                    }
                } else {
                    onHttpRequestError(0, 0, result.getReturnCode());
                }
            }
        });

    }

    /**
     * Upgrade types 1 and 2 are only flagged in App, and the login starts regardless. A failed
     * save is only logged.
     */
    private void onConfigResult(ConfigInfo myCfg) {
        dismissWaitDialog();
        String strNeedUpdate = myCfg.getNeedupdate();
        if ((strNeedUpdate != null) && (strNeedUpdate.trim().length() > 0)) {
            int upgrateType = Integer.parseInt(strNeedUpdate.trim());
            if (upgrateType == 1 || upgrateType == 2) {
                App.getInstance().setUpgrateFlag(upgrateType);
            }
        }
        try {
            ConfigInfo.save(mActivity, myCfg);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gotoLoginActivity();
    }

    @Override
    public void onHttpRequestError(int errCode, int requestTypeId, String errString) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();

                // A failed retry falls back to the old URL, saves the config and still starts the
                // login. A failure of the first fetch only shows a toast and starts no login.
                if (mReqCfgIndex >= 2) {
                    ConfigInfo myCfg = App.getInstance().getConfig();

                    myCfg.resetToOldUrl();
                    myCfg.setUrlChanged(false);

                    try {
                        ConfigInfo.save(mActivity, myCfg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    gotoLoginActivity();
                } else {
                    Toast.makeText(mActivity, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelReq();
    }

    @Override
    public void onTimeout(CustomProgressDialog dialog, int id) {
        cancelReq();
        Toast.makeText(mActivity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    /**
     * A changed URL is reverted only when the config is already marked new, that is, when the
     * cancel comes after the first reply merged a changed URL. The pending fetch is then
     * cancelled.
     */
    private void cancelReq() {
        if (App.getInstance().isConfigIsNew()) {
            ConfigInfo myCfg = App.getInstance().getConfig();
            if (myCfg.isUrlChanged()) {
                myCfg.resetToOldUrl();
                myCfg.setUrlChanged(false);
            }
        }
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }
}
