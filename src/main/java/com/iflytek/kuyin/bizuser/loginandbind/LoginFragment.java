/*
 * Login page with a phone field and QQ, WeChat and Weibo buttons. A phone tap is checked for
 * emptiness, then goes to onBindStart if a user is logged in, otherwise to onLoginStart. Social
 * buttons start SocialLoginAndBindHelper, which calls the same two methods through
 * OnSocialLoginListener. Both methods lead to login(), which sends one LoginRequest behind a
 * waiting dialog. A QueryUserInfoResult with a user ends in onLoginSuccess; any other reply or a
 * failure shows a toast. Activity results go to the helper, and onDestroy cancels the pending
 * request.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.request.account.LoginParams;
import com.iflytek.corebusiness.request.account.QueryUserInfoResult;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.service.entity.LoginRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseFragment;

/**
 * 登录页：手机号登录，或 QQ、微信、微博授权后登录。已登录时手机号与社交账号绑定到当前账号。
 * 成功后保存用户、发出 userinfo_change 广播并以 RESULT_OK 结束。
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, OnSocialLoginListener {
    /** 登录类型 "1"：手机号 */
    private static final String LOGIN_TYPE_PHONE = "1";

    private EditText mPhoneEt;
    private SocialLoginAndBindHelper mSocialHelper;
    /**
     * Holds the request in flight, so onDestroy can cancel it.
     */
    private BaseRequest mLoginRequest;

    @Override
    public String getTitle() {
        return getString(R.string.biz_user_login_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_user_login_fragment, container, false);
        mPhoneEt = (EditText) view.findViewById(R.id.login_phone_et);
        view.findViewById(R.id.login_btn).setOnClickListener(this);
        view.findViewById(R.id.login_qq_btn).setOnClickListener(this);
        view.findViewById(R.id.login_wx_btn).setOnClickListener(this);
        view.findViewById(R.id.login_wb_btn).setOnClickListener(this);
        // The helper is built with the host activity and this fragment as its listener; it exists
        // only once the view is created.
        mSocialHelper = new SocialLoginAndBindHelper(getActivity(), this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {
            // Trimmed; only emptiness is checked here, and the server judges the number.
            String phone = mPhoneEt.getText().toString().trim();
            if (StringUtil.isEmptyOrWhiteBlack(phone)) {
                toast(R.string.biz_user_login_phone_hint);
            } else if (UserMgr.getInstance().isLogin()) {
                onBindStart(LOGIN_TYPE_PHONE, phone, null, null, false, null);
            } else {
                onLoginStart(LOGIN_TYPE_PHONE, phone, null, null, false, null);
            }
        } else if (id == R.id.login_qq_btn) {
            mSocialHelper.startQQLogin();
        } else if (id == R.id.login_wx_btn) {
            mSocialHelper.startWxLogin();
        } else if (id == R.id.login_wb_btn) {
            mSocialHelper.startSinaLogin();
        }
    }

    @Override
    public void onLoginStart(String type, String uid, String nickName, String headImgUrl, boolean needBindPhone,
                             String accessToken) {
        // Called by the phone button and by the social helper once authorisation returns.
        login(type, uid, nickName, headImgUrl, accessToken);
    }

    /**
     * 绑定与登录是同一个请求：请求里带着当前用户，服务器把账号绑到他身上
     */
    @Override
    public void onBindStart(String type, String uid, String nickName, String headImgUrl, boolean needBindPhone,
                            String accessToken) {
        login(type, uid, nickName, headImgUrl, accessToken);
    }

    private void login(String type, String uid, String nickName, String headImgUrl, String accessToken) {
        // Nickname, avatar and token become empty strings when null, because generated protobuf
        // setters reject null; the uid is set as given.
        LoginRequestProtobuf.LoginRequest request = LoginRequestProtobuf.LoginRequest.newBuilder()
                .setBreq(ApiBaseRequestParams.initApiBaseReqParams()).setTp(type).setUid(uid)
                .setNm(nickName == null ? "" : nickName).setPic(headImgUrl == null ? "" : headImgUrl)
                .setTk(accessToken == null ? "" : accessToken).build();
        // The dialog appears before the request is queued, and both listener paths dismiss it.
        showWaitingDialog();
        mLoginRequest = KuYinRequestAPI.getInstance().request(new LoginParams(request))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        dismissWaitingDialog();
                        // Success needs all three: a QueryUserInfoResult, a success code and a
                        // non-null user. For example, a success code with no user still ends in
                        // the toast.
                        if (result instanceof QueryUserInfoResult && result.requestSuccess()
                                && ((QueryUserInfoResult) result).user != null) {
                            onLoginSuccess(((QueryUserInfoResult) result).user);
                        } else {
                            // The server's message is shown when present; a null result or a blank
                            // message falls back to the generic failure text.
                            toast(result == null || StringUtil.isEmptyOrWhiteBlack(result.retdesc)
                                    ? getString(R.string.biz_user_login_failed) : result.retdesc);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String msg) {
                        dismissWaitingDialog();
                        toast(R.string.biz_user_login_failed);
                    }
                }, null);
    }

    private void onLoginSuccess(com.iflytek.corebusiness.model.User user) {
        // A reply arriving after the view is gone changes nothing, and the user is not saved.
        if (!isViewAttached()) {
            return;
        }
        UserMgr.getInstance().setUser(user);
        // The user is stored before the broadcast, so a receiver that reads UserMgr finds the new
        // user.
        getActivity().sendBroadcast(new Intent("userinfo_change"));
        // UserImpl's result variants open this page for a result, so their task sees RESULT_OK
        // only after a successful login; backing out leaves the activity's default cancelled
        // result.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Social login results come back to this fragment and are handed to the helper, which then
        // calls onLoginStart or onBindStart.
        mSocialHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancelled so the listener does not act on a fragment that is being destroyed.
        if (mLoginRequest != null) {
            mLoginRequest.cancel();
        }
        if (mSocialHelper != null) {
            mSocialHelper.onDestroy();
        }
        super.onDestroy();
    }
}
