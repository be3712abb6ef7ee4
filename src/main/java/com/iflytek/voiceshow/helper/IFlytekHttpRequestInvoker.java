/*
 * Runs an HTTP request only after the app's runtime configuration is current, fetching that
 * configuration first when it is not. execute can send the request at once, or start its own
 * config fetch, which is retried once when the merged reply reports a changed URL. If another
 * fetch is already running, it instead joins App's pending list, with onConfigComplete as its
 * continuation. The handlers of all these requests are gathered in one IFlytekRequestHandler,
 * which execute returns so that a single cancel stops them. mReqCfgIndex and App's
 * config-requesting flag choose the success and failure paths, and replies are handled on
 * mUIHandler.
 */
package com.iflytek.voiceshow.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigInfoRequest;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IFlytekHttpRequestInvoker implements HttpRequestListener {
    public interface WaitDialogHandler {
        public void onShowWaitDialog();

        public void onDismissWaitDialog();
    }

    /**
     * Sends nothing itself, so getUrl and parseResult throw. It only holds the handlers of the
     * config and real requests, and it is reused across execute calls.
     */
    public static class IFlytekRequestHandler extends BaseRequestHandler {
        IFlytekHttpRequestInvoker mInvoker = null;
        private List<BaseRequestHandler> mHandlerList = new ArrayList<BaseRequestHandler>();

        public IFlytekRequestHandler(IFlytekHttpRequestInvoker invoker) {
            mInvoker = invoker;
        }

        @Override
        protected String getUrl(BaseRequest request, String callerPhoneNum) {
            throw new IllegalArgumentException("不能使用");
        }

        @Override
        protected BaseResult parseResult(ByteArrayOutputStream os) {
            throw new IllegalArgumentException("不能使用");
        }

        public void addRequestHandler(BaseRequestHandler handler) {
            mHandlerList.add(handler);
        }

        /**
         * Also removes the invoker from App's pending list. The cleared list can take new
         * handlers, as requestConfig does right after calling this.
         */
        @Override
        public void cancel() {
            super.cancel();

            App.getInstance().removeRequest(mInvoker);

            if (mHandlerList != null) {
                int size = mHandlerList.size();
                for (int idx = 0; idx < size; idx++) {
                    BaseRequestHandler handler = mHandlerList.get(idx);
                    if (handler != null) {
                        handler.cancel();
                    }
                }
                mHandlerList.clear();
            }
        }
    }

    private IFlytekRequestHandler mReqHandler = null;

    private BaseRequest mRequest;

    private HttpRequestListener mHttpListener;

    private Context mContext;

    private int mDefTimeout = 0;

    /**
     * 0 means no own fetch (config already new, or queued), 1 means the first fetch, and 2 means
     * the retry at a changed URL.
     */
    private int mReqCfgIndex = 0;

    private WaitDialogHandler mDlgHandler = null;

    /**
     * Bound to the Looper of the thread that builds the invoker, so replies run on that thread.
     */
    private Handler mUIHandler = new Handler();

    public IFlytekHttpRequestInvoker(WaitDialogHandler handler) {
        mDlgHandler = handler;
    }

    /**
     * 执行请求
     */
    public BaseRequestHandler execute(BaseRequest request, HttpRequestListener listener, String postContent,
            Context context) {
        // Read before cancel(), which clears the requesting flag. A fetch started by this invoker
        // itself is stopped by cancel() and does not count.
        boolean reqConfig = App.getInstance().isConfigRequesting() && mReqCfgIndex == 0;

        cancel();

        if (mReqHandler == null) {
            mReqHandler = new IFlytekRequestHandler(this);
        }

        mContext = context;
        mRequest = request;
        mHttpListener = listener;
        mDefTimeout = CustomProgressDialog.getDefaultTimeout();
        // Reset only after reqConfig was read.
        mReqCfgIndex = 0;

        boolean configIsNew = App.getInstance().isConfigIsNew();
        if (!configIsNew) {
            // 运行时配置没有完成，没有更新
            IFlytekLog.e("liangma", "运行时配置没有完成，没有更新");
            // The flag is set again because cancel() cleared it. A queued invoker keeps
            // mReqCfgIndex at 0, while one fetching the config itself allows three times the
            // default timeout.
            if (reqConfig) {
                App.getInstance().setConfigRequesting(true);
                App.getInstance().addRequest(this);
            } else {
                App.getInstance().setConfigRequesting(true);
                mDefTimeout = CustomProgressDialog.getDefaultTimeout() * 3;
                requestConfig();
            }
        } else {
            // 运行时配置已经完成，已经更新
            IFlytekLog.e("liangma", "运行时配置已经完成，已经更新");
            request(false);
        }

        return mReqHandler;
    }

    /**
     * Sends the stored request and shows the wait dialog; it needs a prior execute.
     */
    public void request() {
        request(true);
    }

    private void request(boolean showWait) {
        BaseRequestHandler handler;

        handler = HttpRequestInvoker.execute(mRequest, mHttpListener, mRequest.getPostContent(), mContext);

        mReqHandler.addRequestHandler(handler);

        if (showWait && mDlgHandler != null) {
            mDlgHandler.onShowWaitDialog();
        }
    }

    /**
     * Cancels earlier handlers so that only one config fetch is active. The count becomes 1 on the
     * first call and 2 on the retry.
     */
    private void requestConfig() {
        mReqHandler.cancel();

        mReqCfgIndex++;
        LoadConfigInfoRequest req = new LoadConfigInfoRequest();
        ConfigInfo config = App.getInstance().getConfig();
        req.setDownfrom(mContext.getString(R.string.downfrom));
        req.setLoginCaller(config.getCaller());
        req.setLoginPwd(config.getLoginPwd());
        BaseRequestHandler handler = HttpRequestInvoker.execute(req, this, req.getPostContent(), mContext);
        mReqHandler.addRequestHandler(handler);
    }

    public int getTimeout() {
        return mDefTimeout;
    }

    /**
     * Also clears App's config-requesting flag.
     */
    public void cancel() {

        if (mReqHandler != null) {
            mReqHandler.cancel();
        }
        mRequest = null;
        mHttpListener = null;

        App.getInstance().setConfigRequesting(false);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int reqType) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    if (result.requestSuccess()) {
                        ConfigInfo myCfg = App.getInstance().getConfig();
                        ConfigInfo cfg = (ConfigInfo) result;

                        myCfg.mergeConfig(cfg);
                        App.getInstance().setNewConfigFlag(true);

                        // A URL change on the first fetch triggers a retry at the new URL, which
                        // raises mReqCfgIndex to 2 so that its reply lands in the else branch.
                        // There, a retry restores the old URL and the config is saved. The request
                        // is then sent unless handleUpgrate takes over, in which case only the
                        // dialog is dismissed.
                        if (myCfg.isUrlChanged() && mReqCfgIndex <= 1) {
                            // 地址已变更，用新地址重新请求配置
                            requestConfig();

                            myCfg.setUrlChanged(false);

                            notifyLogin(myCfg);
                        } else {
                            App.getInstance().setConfigRequesting(false);

                            if (mReqCfgIndex > 1) {
                                myCfg.resetToOldUrl();
                                myCfg.setUrlChanged(false);
                            }

                            saveConfig(myCfg);

                            App.getInstance().notifyConfigRequestResultStatus(true);

                            if (!handleUpgrate(cfg)) {
                                request(false);
                            } else {
                                if (mDlgHandler != null)
                                    mDlgHandler.onDismissWaitDialog();
                            }

                            notifyLogin(myCfg);
                        }
                    } else {
                        // A failed reply passes its return code as the error text; a null reply
                        // goes through onHttpRequestError with code -1.
                        App.getInstance().setConfigRequesting(false);
                        onCfgReqFailed(-1, 0, result.getReturnCode());
                    }
                } else {
                    App.getInstance().setConfigRequesting(false);
                    onHttpRequestError(-1, 0, "");
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errCode, int reqType, String err) {
        // The caller's listener gets the pending request's type id, not reqType.
        onCfgReqFailed(errCode, mRequest.getRequestTypeId(), err);
    }

    private void onCfgReqFailed(final int errCode, final int reqType, final String err) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                App.getInstance().setConfigRequesting(false);

                // A failure on the first attempt, or of the fetch a queued invoker waited for
                // (no attempt of its own), goes to the caller's listener. A failed retry at the new
                // URL falls back to the old URL and continues as if config had succeeded.
                if (mReqCfgIndex <= 1) {
                    App.getInstance().notifyConfigRequestResultStatus(false);
                    mHttpListener.onHttpRequestError(errCode, mRequest.getRequestTypeId(), err);
                } else {
                    ConfigInfo myCfg = App.getInstance().getConfig();

                    myCfg.resetToOldUrl();
                    myCfg.setUrlChanged(false);

                    App.getInstance().setNewConfigFlag(true);
                    saveConfig(myCfg);

                    App.getInstance().notifyConfigRequestResultStatus(true);

                    if (!handleUpgrate(myCfg)) {
                        request(false);
                    } else {
                        if (mDlgHandler != null) {
                            mDlgHandler.onDismissWaitDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * needupdate "1" or "2" marks an upgrade. If the request's getHandleUpgrate is false, the type
     * is only saved and false lets the request go out; otherwise App.handleUpgrate decides, and
     * true holds the request back. Text that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    private boolean handleUpgrate(ConfigInfo config) {
        String strNeedUpdate = config.getNeedupdate();
        if ((strNeedUpdate != null) && (strNeedUpdate.trim().length() > 0)) {
            int upgrateType = Integer.parseInt(strNeedUpdate.trim());
            if (upgrateType == 1 || upgrateType == 2) {
                if (mRequest != null && !mRequest.getHandleUpgrate()) {
                    App.getInstance().saveUpgrateType(upgrateType);
                    return false;
                }
                return App.getInstance().handleUpgrate(upgrateType, this);
            }
        }
        return false;
    }

    /**
     * A failed save is only logged, and the merged config stays in memory.
     */
    private void saveConfig(ConfigInfo cfg) {
        try {
            ConfigInfo.save(mContext, cfg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Continuation of an invoker queued in execute; because mReqCfgIndex is still 0, a failure
     * reaches the caller's listener.
     */
    public void onConfigComplete(boolean success) {
        if (success) {
            request(false);
        } else {
            onCfgReqFailed(-1, mRequest.getRequestTypeId(), "");
        }
    }

    /**
     * Broadcasts "update_pushinfo_ui" when the config reports a login and a context is set.
     */
    private void notifyLogin(ConfigInfo config) {
        if (config.isLogin()) {
            if (null != mContext) {
                Intent intent = new Intent("update_pushinfo_ui");
                mContext.sendBroadcast(intent);
            }
        }
    }
}
