/*
 * Drives QQ, Sina Weibo and WeChat sign-in for a screen and hands each result to the caller's
 * OnSocialLoginListener as either a login or a bind. QQ and Weibo deliver account info to
 * onSocialPlatLoginSuccess, and they rely on the host forwarding onActivityResult. WeChat first
 * yields an auth code to onWxLoginResult, which sends it to the server in a protobuf request; the
 * reply is handled by mWeixinAuthorizeListener. The choice comes from UserMgr: with no logged-in
 * user the result starts a login, a user without that platform gets a bind, and a different bound
 * id shows a conflict toast. The host calls onDestroy to release the WeChat login and cancel a
 * pending request.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.WxUserInfoBean;
import com.iflytek.corebusiness.request.account.WeixinAuthorizeParams;
import com.iflytek.corebusiness.request.account.WeixinAuthorizeResult;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf;
import com.iflytek.kuyin.service.entity.WeixinAuthorizeRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.share.ShareAccountInfo;
import com.iflytek.lib.share.login.OnSocialPlatLoginListener;
import com.iflytek.lib.share.login.QQLogin;
import com.iflytek.lib.share.login.WBLogin;
import com.iflytek.lib.share.login.WXLogin;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.dialog.KuyinWaitingDialog;

/**
 * 社交(qq,sina,wx)登陆和绑定逻辑
 */

public class SocialLoginAndBindHelper implements OnSocialPlatLoginListener, WXLogin.OnWxLoginListener {
    private static final String TAG = "SocialLoginAndBindHelpe";

    /**
     * Used for toasts, the waiting dialog and the platform logins; onSocialPlatLoginSuccess casts
     * it to Activity, so a non-Activity context would throw a ClassCastException there.
     */
    private Context mContext;
    private OnSocialLoginListener mLoginListener;
    private QQLogin mQQLogin;
    private WBLogin mSinaLogin;
    private WXLogin mWxLogin;
    /**
     * Handle to the in-flight WeChat authorize call, overwritten by every weixinAuthorize call, so
     * cancelWxAuthorize can cancel it.
     */
    private BaseRequest mWxAuthorizeRequest;
    /**
     * Created lazily in showWaitingDialog and reset to null on dismissal, so the next show builds
     * a new dialog.
     */
    private KuyinWaitingDialog mWaitingDialog;

    /**
     * 微信登录的网络请求回调
     */
    private OnRequestListener mWeixinAuthorizeListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(BaseResult baseResult) {
            dismissWaitingDialog();
            // A result of any other type is treated as an authorization failure and only shows a
            // long toast.
            if (baseResult instanceof WeixinAuthorizeResult) {
                if (baseResult.requestSuccess()) {
                    //登录，绑定等
                    WxUserInfoBean wxinfo = ((WeixinAuthorizeResult) baseResult).wxinfo;
                    // 登录类型 "5"：微信
                    if (!UserMgr.getInstance().isLogin()) {
                        if (mLoginListener != null) {
                            // WeChat passes null where QQ and Weibo pass their access token, since
                            // only the server-resolved openid, nickname and avatar are available
                            // here.
                            mLoginListener.onLoginStart("5", wxinfo.openid, wxinfo.nickname, wxinfo.headimgurl, false, null);
                        }
                    } else {
                        // 未绑定第三方，进行绑定操作
                        if (!UserMgr.getInstance().hasWX()) {
                            if (mLoginListener != null) {
                                mLoginListener.onBindStart("5", wxinfo.openid, wxinfo.nickname, wxinfo.headimgurl, false, null);
                            }
                        } else {
                            // The bound id is trimmed and compared case-insensitively; when it
                            // matches, nothing happens at all, with no callback and no toast.
                            if (!wxinfo.openid.equalsIgnoreCase(UserMgr.getInstance().getWX().trim())) {
                                Toast.makeText(mContext, mContext.getString(R.string.biz_user_bind_account_conflict), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    String failMessage = mContext.getString(R.string.authorize_failed);
                    Toast.makeText(mContext, failMessage, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.authorize_failed), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onRequestFailed(int errorCode, String errorMsg) {
            dismissWaitingDialog();
            // A null, empty or whitespace-only server message is replaced by the generic failure
            // text, so the toast is never blank.
            if (StringUtil.isEmptyOrWhiteBlack(errorMsg)) {
                errorMsg = mContext.getString(R.string.authorize_failed);
            }
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    public SocialLoginAndBindHelper(Context context, OnSocialLoginListener loginListener) {
        mContext = context;
        mLoginListener = loginListener;
    }

    /**
     * 开始QQ登录
     */
    public void startQQLogin() {
        // A new QQLogin replaces the previous one on every call, and onActivityResult forwards
        // only to the latest instance.
        mQQLogin = new QQLogin(mContext);
        mQQLogin.startLogin(this);
    }

    /**
     * 开始WX登录
     */
    public void startWxLogin() {
        // The previous WXLogin is destroyed before it is replaced, so only one instance reports to
        // onWxLoginResult.
        if (mWxLogin != null) {
            mWxLogin.onDestroy();
        }
        mWxLogin = new WXLogin(mContext, this);
        mWxLogin.startLogin();
    }

    /**
     * 开始微博登录
     */
    public void startSinaLogin() {
        mSinaLogin = new WBLogin(mContext);
        mSinaLogin.startLogin(this);
    }

    /**
     * 第三方登录成功 回调
     *
     * @param loginInfo        登录成功后返回的信息
     * @param socialLoginPlant 三方登录平台
     */
    @Override
    public void onSocialPlatLoginSuccess(ShareAccountInfo loginInfo, int socialLoginPlant) {
        // Results that arrive after the activity starts finishing are dropped, so no toast or
        // listener call targets a closing screen.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            // A missing uid counts as failure, because the uid is the account id used for login,
            // bind and the conflict check.
            if (loginInfo == null || loginInfo.getUid() == null) {
                Toast.makeText(mContext, mContext.getString(R.string.authorize_failed), Toast.LENGTH_LONG).show();
                return;
            }
            String nickName = loginInfo.getNickName();
            // An empty or whitespace-only nickname falls back to getName, which may itself be
            // null.
            if (nickName == null || "".equals(nickName.trim())) {
                nickName = loginInfo.getName();
            }
            // Platform codes map to login types: 1 (QQ) becomes "4" and 2 (Weibo) becomes "3". Any
            // other code is ignored without feedback.
            switch (socialLoginPlant) {
                // 平台 1：QQ，登录类型 "4"
                case 1:
                    String headLargeImageUrl = loginInfo.getHeadLargeImageUrl();
                    if (!UserMgr.getInstance().isLogin()) {
                        if (mLoginListener != null) {
                            mLoginListener.onLoginStart("4", loginInfo.getUid(), nickName, headLargeImageUrl, false, loginInfo.getAccessToken());
                        }
                    } else {
                        // 未绑定第三方，进行绑定操作
                        if (!UserMgr.getInstance().hasQQ()) {
                            if (mLoginListener != null) {
                                mLoginListener.onBindStart("4", loginInfo.getUid(), nickName, headLargeImageUrl, false, loginInfo.getAccessToken());
                            }
                        } else {
                            // Same rule as for WeChat: a differing stored id, trimmed and compared
                            // case-insensitively, gives a conflict toast, and a matching id does
                            // nothing.
                            if (!loginInfo.getUid().equalsIgnoreCase(UserMgr.getInstance().getQQ().trim())) {
                                Toast.makeText(mContext, mContext.getString(R.string.biz_user_bind_account_conflict), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                // 平台 2：新浪微博，登录类型 "3"
                case 2:
                    String headLargeImageUrl1 = loginInfo.getHeadLargeImageUrl();
                    if (!UserMgr.getInstance().isLogin()) {
                        if (mLoginListener != null) {
                            mLoginListener.onLoginStart("3", loginInfo.getUid(), nickName, headLargeImageUrl1, false, loginInfo.getAccessToken());
                        }
                    } else {
                        // 未绑定第三方，进行绑定操作
                        if (!UserMgr.getInstance().hasSina()) {
                            if (mLoginListener != null) {
                                mLoginListener.onBindStart("3", loginInfo.getUid(), nickName, headLargeImageUrl1, false, loginInfo.getAccessToken());
                            }
                        } else {
                            // The Weibo branch uses the stored Sina id with the same comparison
                            // and the same silent match.
                            if (!loginInfo.getUid().equalsIgnoreCase(UserMgr.getInstance().getSina().trim())) {
                                Toast.makeText(mContext, mContext.getString(R.string.biz_user_bind_account_conflict), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 微信登录回调
     *
     * @param code 微信授权码
     */
    @Override
    public void onWxLoginResult(String code) {
        // Logs only whether a code was received, never the code itself.
        Logger.log().e(TAG, "onWxLoginResult, hasCode = " + StringUtil.isNotEmpty(code));
        if (StringUtil.isNotEmpty(code)) {
            // The request is queued first and the dialog shown after; both onResponse and
            // onRequestFailed dismiss it.
            weixinAuthorize(code);
            showWaitingDialog();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.authorize_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 微信登录
     *
     * @param code 微信授权码
     */
    public void weixinAuthorize(String code) {
        WeixinAuthorizeRequestProtobuf.WeixinAuthorizeRequest.Builder builder = WeixinAuthorizeRequestProtobuf.WeixinAuthorizeRequest.newBuilder();
        ApiBaseRequestProtobuf.ApiBaseRequest.Builder baseRequest = ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder();
        // The common request header is filled from AppConfig and the current user's usid, and the
        // WeChat code is then attached.
        baseRequest.setV(AppConfig.VERSION_NAME);
        baseRequest.setCn(AppConfig.CHANNEL);
        baseRequest.setAn(AppConfig.AN);
        baseRequest.setUi(AppConfig.getUid());
        baseRequest.setDi(AppConfig.ANDROID_ID);
        baseRequest.setOt(AppConfig.OT);
        baseRequest.setUsid(UserMgr.getInstance().getUsId());
        builder.setBreq(baseRequest.build());
        builder.setCode(code);
        WeixinAuthorizeParams params = new WeixinAuthorizeParams(builder.build());
        // Runs asynchronously, and the outcome arrives in mWeixinAuthorizeListener.
        mWxAuthorizeRequest = KuYinRequestAPI.getInstance().request(params).enqueue(mWeixinAuthorizeListener, null);
    }

    /**
     * 取消微信登录的网络请求
     */
    public void cancelWxAuthorize() {
        // The handle is cleared after cancelling, so repeated calls, such as one from onDestroy,
        // do nothing.
        if (null != mWxAuthorizeRequest) {
            mWxAuthorizeRequest.cancel();
            mWxAuthorizeRequest = null;
        }
    }

    /**
     * Must be called from the host's onActivityResult; every result goes to both the QQ and the
     * Weibo login when they exist.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mQQLogin != null) {
            mQQLogin.onActivityResult(requestCode, resultCode, data);
        }
        if (mSinaLogin != null) {
            mSinaLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Releases the WeChat login and cancels any pending authorize request, so the network listener
     * is not left waiting after the screen is gone.
     */
    public void onDestroy() {
        if (mWxLogin != null) {
            mWxLogin.onDestroy();
            mWxLogin = null;
        }
        cancelWxAuthorize();
    }

    public void showWaitingDialog() {
        // Reuses the existing dialog if one exists, so repeated calls do not stack dialogs.
        if (mWaitingDialog == null) {
            mWaitingDialog = new KuyinWaitingDialog(this.mContext);
        }
        mWaitingDialog.show();
    }

    public void dismissWaitingDialog() {
        // A dialog that exists but is not showing is kept, not cleared, and is reused by the next
        // showWaitingDialog.
        if ((mWaitingDialog != null) && (mWaitingDialog.isShowing())) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }
}
