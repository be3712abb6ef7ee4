/*
 * Sets a ring as the color ring of the logged-in user's phone number. onCreate takes the
 * RingResItem from the "ringresitem" extra and closes at once if it is missing. The set button
 * runs setColorRing, which first needs a phone number (sending the user to login without one),
 * then sends a protobuf request and reports the outcome in the tip text. Every attempt replaces
 * the activity result with a ColorringSetresultLog under KEY_SYNC_RESULTLOG, so the caller sees
 * only the last attempt. The request in flight is held in mRequest so onDestroy can cancel it.
 */
package com.iflytek.kuyin.bizringbase.colorring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.service.entity.SetMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.SetMVResponseProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * 设彩铃页：把铃声设为登录用户手机号的彩铃。彩铃是运营商的付费业务，没开通的号码由服务器拒绝，
 * 这里只提示，不替用户开通。每次尝试的结果都作为 ColorringSetresultLog 带回列表页。
 */
public class ColorRingSetActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_SYNC_RESULTLOG = "key_sync_resultlog";
    /**
     * Return code that gets its own tip instead of the general failure text; it is also recorded
     * as the fail reason.
     */
    private static final String RET_NOT_CR_USER = "4002";
    private static final int REQUEST_CODE_LOGIN = 1;

    private RingResItem mRingResItem;
    private TextView mTipTv;
    private View mSetBtn;
    private View mBackView;
    private BaseRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one used by whoever starts this page, such as RingMoreDialog.
        mRingResItem = (RingResItem) getIntent().getSerializableExtra("ringresitem");
        if (mRingResItem == null) {
            finish();
            return;
        }
        setContentView(R.layout.biz_rb_activity_colorring_set);
        ((TextView) findViewById(R.id.cr_ring_title_tv)).setText(mRingResItem.title);
        ((TextView) findViewById(R.id.cr_ring_singer_tv)).setText(mRingResItem.singer);
        mTipTv = (TextView) findViewById(R.id.cr_tip_tv);
        mSetBtn = findViewById(R.id.cr_set_btn);
        mBackView = findViewById(R.id.cr_back_tv);
        mSetBtn.setOnClickListener(this);
        mBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mSetBtn) {
            setColorRing();
        } else if (v == mBackView) {
            finish();
        }
    }

    /**
     * Without a phone number, the failure "nophone" is recorded at once and the login page is
     * opened. The callback retries only when login returns RESULT_OK and a number is now known, so
     * a cancelled login keeps the failure result. With no user module in the router, only the tip
     * is shown.
     */
    private void setColorRing() {
        if (!UserMgr.getInstance().hasPhoneNumber()) {
            mTipTv.setText(R.string.biz_rb_cr_need_phone);
            onSetResult("1", "nophone");
            if (Router.getInstance().getUserImpl() != null) {
                Router.getInstance().getUserImpl().goLogin(this, true, REQUEST_CODE_LOGIN, new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && UserMgr.getInstance().hasPhoneNumber()) {
                            setColorRing();
                        }
                    }
                });
            }
            return;
        }
        // The button stays disabled while the request runs so repeated taps cannot queue
        // duplicates; both callbacks enable it again.
        mSetBtn.setEnabled(false);
        mTipTv.setText(R.string.biz_rb_cr_setting);
        // The ring type goes through Integer.parseInt, so it must be a decimal string; for
        // example, "2" is sent as type 2.
        SetMVRequestProtobuf.SetMVRequest request = SetMVRequestProtobuf.SetMVRequest.newBuilder()
                .setBreq(ApiBaseRequestParams.initApiBaseReqParams())
                .setType(Integer.parseInt(mRingResItem.getEvtRingType()))
                .setId(mRingResItem.id)
                .setPhoneNo(UserMgr.getInstance().getPhoneNumber())
                .build();
        // The callbacks clear mRequest, so a non-null value means a request is still pending.
        mRequest = KuYinRequestAPI.getInstance().request(new SetColorRingParams(request)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mRequest = null;
                mSetBtn.setEnabled(true);
                // There are three outcomes. Success shows the tip and a toast, records "0" with an
                // empty reason and closes the page. Code 4002 shows the not-subscribed tip.
                // Anything else, including a null result from unparseable bytes, shows the general
                // failure and records the retcode, or "" when the result is null.
                if (result != null && result.requestSuccess()) {
                    mTipTv.setText(R.string.biz_rb_cr_set_success);
                    Toast.makeText(ColorRingSetActivity.this, R.string.biz_rb_cr_set_success, Toast.LENGTH_SHORT).show();
                    onSetResult("0", "");
                    finish();
                } else if (result != null && RET_NOT_CR_USER.equals(result.retcode)) {
                    mTipTv.setText(R.string.biz_rb_cr_not_cr_user);
                    onSetResult("1", result.retcode);
                } else {
                    mTipTv.setText(R.string.biz_rb_cr_set_failed);
                    onSetResult("1", result == null ? "" : result.retcode);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mRequest = null;
                mSetBtn.setEnabled(true);
                mTipTv.setText(R.string.lib_view_network_exception_retry_later);
                // A transport failure records its numeric code as text; for example, code 5
                // becomes "5".
                onSetResult("1", String.valueOf(errorCode));
            }
        });
    }

    /**
     * The first two log fields are always "0", and the type is the ring's event type. setResult
     * overwrites any earlier result. RESULT_OK is used for failures too, because the outcome lives
     * in d_result.
     */
    private void onSetResult(String result, String failReason) {
        ColorringSetresultLog log = new ColorringSetresultLog("0", "0", mRingResItem.getEvtRingType(), result, failReason);
        setResult(RESULT_OK, new Intent().putExtra(KEY_SYNC_RESULTLOG, log));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still in flight when the page is destroyed is cancelled here.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    /**
     * 设彩铃请求：与设视频铃声同样的请求体（type 为铃声类型，id 为铃声，phoneNo 为手机号）
     */
    private static class SetColorRingParams extends AbsPBRequestParams {

        SetColorRingParams(MessageLite body) {
            super(body);
        }

        @Override
        public String getRequestName() {
            // The service name that the request is sent to.
            return "com.iflytek.kuyin.service.api.ring.business.api.SetColorRingApiService";
        }

        @Override
        public int getKuyinDomainKey() {
            return 5;
        }

        @Override
        public String getRequestMethod() {
            return "POST";
        }

        @Override
        public BaseResult parseResult(byte[] bytes) {
            // The reply is read as a SetMVResponse and its retcode, retdesc and tc are copied into
            // a BaseResult. Bytes that do not parse give null, which onResponse handles as a
            // general failure.
            try {
                SetMVResponseProtobuf.SetMVResponse response = SetMVResponseProtobuf.SetMVResponse.parseFrom(bytes);
                BaseResult result = new BaseResult();
                result.retcode = response.getRetcode();
                result.retdesc = response.getRetdesc();
                result.tc = response.getTc();
                return result;
            } catch (InvalidProtocolBufferException e) {
                return null;
            }
        }
    }
}
