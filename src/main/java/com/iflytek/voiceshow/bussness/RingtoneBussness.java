/*
 * Sends ringtone-service requests to the server and reports each outcome to a single listener.
 * Opening a ringtone may first ask the user to confirm, then sends one open request. Ordering
 * first fetches the server time, stamps it onto the stored order request, and only then sends that
 * request. The wait dialog, mReqHandler and mContext are shared by both flows. Every reply comes
 * back through onHttpRequestCompleted or onHttpRequestError, which route by request type id.
 */
package com.iflytek.voiceshow.bussness;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingRequest;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.R;

/**
 * 彩铃业务
 */
public class RingtoneBussness implements CustomProgressDialog.OnTimeoutListener,
        DialogInterface.OnCancelListener, HttpRequestListener {
    /** 监听器接口 */
    public interface OnRingtoneBussnessListener {
        /** 开通彩铃成功 */
        public void onOpenRingtoneSuccess(BaseResult result);

        /** 彩铃 -- 提示错误 */
        public void onRingTipError(String tip);

        /** 订购彩铃成功 */
        public void onOrderRingtoneSuccess(BaseResult result);

        /** 需要注册彩铃用户 */
        public void onNeedRegRingtoneUser(int type);

        /** 没有本机号码 */
        public void onNoCaller();
    }

    /** 监听器 */
    private OnRingtoneBussnessListener mListener = null;
    /** 等待提示框 */
    private CustomProgressDialog mWaitDialog;
    /** 询问框 */
    private AskDialog mConfirmDialog;
    /** 当前请求的处理者 */
    private BaseRequestHandler mReqHandler = null;
    /** 上下文 */
    private Context mContext;
    /** 订购彩铃的请求 */
    private BaseOrderRingRequest mRequest = null;

    /**
     * 设置功能通知接口
     * 
     * @param l 要设置的接口
     */
    public void setListener(OnRingtoneBussnessListener l) {
        // Only one listener is kept, and a new one replaces the old. Null is allowed because all
        // five notify methods check for it before calling.
        mListener = l;
    }

    /**
     * 通过上下文、电话号码和随机码开通彩铃
     * 
     * @param context
     *            上下文
     * @param caller
     *            电话号码
     * @param rcode
     *            随机码
     */
    public void open(final Context context, final String caller,
            final String rcode) {
        final ConfigInfo config = App.getInstance().getConfig();

        // If the caller is null or blank after trimming, or config is missing, nothing is sent and
        // the listener is not told.
        if (caller != null && !"".equals(caller.trim()) && config != null) {
            // When confirmation is required, the request is sent only from the dialog's confirm
            // callback. Cancelling the dialog does nothing.
            if (config.isNeedRingConfirm()) {
                String title = String.format(
                        context.getString(R.string.confirm_openring_title),
                        context.getString(R.string.ring));
                String msg = String.format(
                        context.getString(R.string.ask_confirm_openring_message),
                        context.getString(R.string.ring));

                // Each call overwrites mConfirmDialog with a new dialog.
                mConfirmDialog = new AskDialog(context, title, msg);
                mConfirmDialog.setListener(new AskDialog.OnAskDialogClickListener() {

                    @Override
                    public void onAskDialogConfirm() {
                        doOpen(context, caller, rcode);
                    }

                    @Override
                    public void onAskDialogCancel() {

                    }
                });
                mConfirmDialog.show();
            } else {
                doOpen(context, caller, rcode);
            }
        }
    }

    /**
     * 提交开通彩铃请求
     * 
     * @param context
     *            上下文
     * @param caller
     *            电话号码
     * @param rcode
     *            随机码
     */
    private void doOpen(Context context, String caller, String rcode) {

        UmengManager.analyseEventAction(context,
                "register_ringtone",
                "click");

        // Kept because the completion, error and timeout callbacks load their message strings from
        // mContext.
        mContext = context;
        OpenRingRequest request = new OpenRingRequest();
        request.setCaller(caller);
        request.setRandomCode(rcode);
        // The register type sent with every open request is fixed at 1.
        request.setRegisterType(1);

        // The dialog is not cancelable, so before a reply arrives only its timeout can end the
        // wait early.
        showWaitDialog(context, false);
        // The handler is stored so that cancel() can abort this request.
        mReqHandler = HttpRequestInvoker.execute(request, this,
                request.getPostContent(), context);
    }

    /**
     * 订购彩铃请求
     * 
     * @param context
     *            上下文
     * @param request
     *            彩铃订购请求
     */
    public void order(final Context context, BaseOrderRingRequest request) {
        mContext = context;
        // The order request is stored before the config checks run. The time reply later sends
        // exactly this object, so order() must run before that reply arrives.
        mRequest = request;
        ConfigInfo config = App.getInstance().getConfig();
        // A missing config is only logged: no dialog is shown and the listener gets no callback.
        if (config == null) {
            IFlytekLog.e("devtag", "Config is null");
        } else {

            boolean setable = config.isRingtoneSetable();
            // This rejection is shown as a toast only. The listener is not notified.
            if (!setable) {
                Toast.makeText(context, "抱歉，您所在的省份用户暂时无法使用此功能",
                        Toast.LENGTH_SHORT).show();
            } else {
                String caller = config.getCaller();
                // The caller number comes from config, not from the request passed in.
                if (caller != null && !"".equals(caller.trim())) {
                    // The dialog shown here stays open through the time lookup, because completion
                    // skips dismissing for the time request. It is closed once the order reply
                    // arrives.
                    showWaitDialog(mContext, false);
                    requestSysTime(context);
                } else {
                    notifyNoCaller();
                }
            }
        }
    }

    public void openAndOrder(final Context context, String rType,
            String randomCode, String pwd, ConfigInfo config,
            BaseRequest request) {
    }

    /** 取消 */
    public void cancel() {
        // Only the most recent request can be aborted. Clearing the field makes a second call a
        // no-op.
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * 获取系统时间
     * 
     * @param context
     *            上下文
     */
    protected void requestSysTime(Context context) {
        GetSysTimeRequest request = new GetSysTimeRequest();
        // The completion handler treats type id 78 as this request. On success it sends the stored
        // order request.
        mReqHandler = HttpRequestInvoker.execute(request, this,
                request.getPostContent(), context);
    }

    /**
     * 提示用户到官网开通
     * 
     * @param context
     *            上下文
     * @return 总是返回0
     */
    protected int remindUserToOfficeWebsite(Context context) {
        Toast.makeText(context, "请到官网开通", Toast.LENGTH_LONG).show();
        return 0;
    }

    /**
     * 通知彩铃订购成功
     * 
     * @param result
     *            彩铃订购结果
     */
    protected void notifyOrderRingtoneSuccess(BaseResult result) {
        if (mListener != null) {
            mListener.onOrderRingtoneSuccess(result);
        }
    }

    /**
     * 通知彩铃开通成功
     * 
     * @param result
     *            彩铃开通结果
     */
    protected void notifyOpenRingtoneSuccess(BaseResult result) {
        if (mListener != null) {
            mListener.onOpenRingtoneSuccess(result);
        }
    }

    /** 通知没有本机号码 */
    protected void notifyNoCaller() {
        if (mListener != null) {
            mListener.onNoCaller();
        }
    }

    /**
     * 通知彩铃操作提示错误
     * 
     * @param tip
     *            错误信息
     */
    protected void notifyTipError(String tip) {
        if (mListener != null) {
            mListener.onRingTipError(tip);
        }
    }

    /**
     * 通知需要注册彩铃错误（如果，需要注册彩铃用户）
     * 
     * @param errType
     *            错误类型
     */
    protected void notifyNeedRegRingtoneUser(int errType) {
        if (mListener != null) {
            mListener.onNeedRegRingtoneUser(errType);
        }
    }

    /**
     * 显示等待提示框
     * 
     * @param context
     *            上下文
     * @param cancelable
     *            是否响应取消事件
     */
    protected void showWaitDialog(Context context, boolean cancelable) {
        // The class registers itself for timeouts so that onTimeout can abort the request. It
        // registers for cancel only when the dialog is cancelable, and both callers pass false.
        mWaitDialog = new CustomProgressDialog(context);
        mWaitDialog.setOnTimeoutListener(this);
        mWaitDialog.setCancelable(cancelable);
        if (cancelable) {
            mWaitDialog.setOnCancelListener(this);
        }
        mWaitDialog.show();
    }

    /** 关闭等待提示框 */
    protected void dismissWaitDialog() {
        // The field is cleared only when the dialog was still showing.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog dialog, int dialogTypeId) {
        // A timeout aborts the pending request and then reports the network-timeout text as a tip
        // error.
        cancel();
        notifyTipError(mContext.getString(R.string.network_timeout));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This is reached only if a cancelable wait dialog was shown.
        cancel();
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
        // 78: 获取系统时间请求, 48: 开通彩铃请求
        if (78 != requestTypeId) {
            // The dialog is kept open across the time lookup, because an order request follows it
            // immediately.
            dismissWaitDialog();
        }

        // A null result produces no listener callback.
        if (result != null) {
            if (result.requestSuccess()) {
                // Any successful id other than 48 and 78 is taken as an order reply, whatever type
                // the order request carries.
                if (48 == requestTypeId) {
                    notifyOpenRingtoneSuccess(result);
                } else if (78 == requestTypeId) {
                    // The cast relies on type 78 only ever being the system-time request.
                    GetSysTimeResult r = (GetSysTimeResult) result;
                    // mRequest must be non-null here, since it is set by order(). The order's
                    // reply returns to this same method under its own type id.
                    mRequest.setTime(r.getSysTime());
                    mReqHandler = HttpRequestInvoker.execute(mRequest, this,
                            mRequest.getPostContent(), mContext);
                } else {
                    notifyOrderRingtoneSuccess(result);
                }
            } else {
                // Dismissing again is needed for a failed time request, which skipped the dismiss
                // at the top.
                dismissWaitDialog();
                // A failed open always gets one fixed message. Other failures are mapped by return
                // code.
                if (48 == requestTypeId) {
                    notifyTipError(mContext.getString(R.string.open_ring_failed));
                } else {
                    String retCode = result.getReturnCode();
                    // Example: return code "7011" calls notifyNeedRegRingtoneUser(2). Codes "7023"
                    // and "7038" pass on the server's description text, and any other code shows
                    // the system-busy text.
                    if ("7010".equalsIgnoreCase(retCode)) {
                        notifyNeedRegRingtoneUser(1);
                    } else if ("7011".equalsIgnoreCase(retCode)) {
                        notifyNeedRegRingtoneUser(2);
                    } else if ("7019".equalsIgnoreCase(retCode)) {
                        notifyNeedRegRingtoneUser(3);
                    } else if ("7023".equalsIgnoreCase(retCode)) {
                        notifyTipError(result.getReturnDesc());
                    } else if ("7038".equals(retCode)) {
                        notifyTipError(result.getReturnDesc());
                    } else {
                        notifyTipError(mContext
                                .getString(R.string.system_busy));
                    }
                }
            }
        }
    }

    @Override
    public void onHttpRequestError(int statusCode, int requestTypeId,
            String msg) {
        // A transport error on any request closes the dialog and shows one generic retry message.
        dismissWaitDialog();
        notifyTipError(mContext
                .getString(R.string.network_exception_retry_later));
    }
}
