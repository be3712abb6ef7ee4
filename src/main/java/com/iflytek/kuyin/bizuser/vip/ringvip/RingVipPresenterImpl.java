/*
 * Each request goes through send, which cancels the previous one, shows a waiting dialog and
 * enqueues. Every callback closes that dialog first. showStatus then redraws the view from the
 * state held in UserBizInfo, so only one request is in flight at a time, held in mRequest.
 */
package com.iflytek.kuyin.bizuser.vip.ringvip;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.service.entity.QueryRingVipRequestProtobuf;
import com.iflytek.kuyin.service.entity.UnsubscribeRingVipRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 铃声会员的查询、开通与退订，都由服务器决定；结果存入 UserBizInfo 并广播 ringdiy_changed
 */
public class RingVipPresenterImpl implements RingVipContract.IRingVipPresenter {
    private final Context mContext;
    private final RingVipContract.IRingVipView mView;
    /**
     * Entry info from setStatInfo, attached to the unsubscribe stats event; it stays null if
     * setStatInfo was never called.
     */
    private StatsEntryInfo mEntryInfo;
    private BaseRequest mRequest;

    public RingVipPresenterImpl(Context context, RingVipContract.IRingVipView view) {
        mContext = context;
        mView = view;
    }

    public void setStatInfo(StatsEntryInfo entryInfo) {
        mEntryInfo = entryInfo;
    }

    @Override
    public void requestRingVipStatus(String type, final boolean open, String sid) {
        QueryRingVipRequestProtobuf.QueryRingVipRequest request = QueryRingVipRequestProtobuf.QueryRingVipRequest
                .newBuilder().setBreq(ApiBaseRequestParams.initApiBaseReqParams())
                .setPhone(UserMgr.getInstance().getPhoneNumber()).setTp(type).setOpen(open ? 1 : 0)
                .setSid(sid == null ? "" : sid).build();
        send(new RingVipParams("QueryRingVipApiService", request), new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mView.dismissWaitingDialog();
                // A failed open stops here with the server's description, or with a generic
                // message when there is none. A failed status query falls through: any parsed
                // result is still stored and the view redrawn.
                if (open && (result == null || !result.requestSuccess())) {
                    mView.toast(result == null || StringUtil.isEmptyOrWhiteBlack(result.retdesc)
                            ? mContext.getString(R.string.biz_user_ringvip_open_failed) : result.retdesc);
                    return;
                }
                // Stored even when a status query's return code is not success, since only opening
                // checks it above.
                if (result instanceof QueryRingDiyResult) {
                    UserBizInfo.getInstance().setRingDiyResult((QueryRingDiyResult) result);
                }
                if (open) {
                    mView.toast(R.string.biz_user_ringvip_open_success);
                    mContext.sendBroadcast(new Intent("ringdiy_changed"));
                }
                showStatus();
            }

            @Override
            public void onRequestFailed(int errorCode, String msg) {
                mView.dismissWaitingDialog();
                if (open) {
                    mView.toast(R.string.biz_user_ringvip_open_failed);
                }
            }
        });
    }

    @Override
    public void unSubscribeRingVip(String phone) {
        UnsubscribeRingVipRequestProtobuf.UnsubscribeRingVipRequest request = UnsubscribeRingVipRequestProtobuf
                .UnsubscribeRingVipRequest.newBuilder().setBreq(ApiBaseRequestParams.initApiBaseReqParams())
                .setPhone(phone).build();
        send(new RingVipParams("UnsubscribeRingVipApiService", request), new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mView.dismissWaitingDialog();
                // The cast relies on RingVipParams parsing every non-null reply into a
                // QueryRingDiyResult.
                if (result != null && result.requestSuccess()) {
                    UserBizInfo.getInstance().setRingDiyResult((QueryRingDiyResult) result);
                    mView.toast(R.string.biz_user_ringvip_unsubscribe_success);
                    mContext.sendBroadcast(new Intent("ringdiy_changed"));
                    // Records one unsubscribe event, d_unsubs=1 under page event FT37007, with the
                    // entry info set earlier.
                    Map<String, String> statsMap = new HashMap<>();
                    statsMap.put("d_unsubs", "1");
                    StatsHelper.onOptPageEvent("FT37007", statsMap, mEntryInfo);
                    showStatus();
                } else if (result != null) {
                    mView.toast(result.retdesc);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String msg) {
                mView.dismissWaitingDialog();
                mView.toast(msg);
            }
        });
    }

    private void showStatus() {
        // The reply can come after the view has gone, so nothing is drawn then.
        if (!mView.isViewAttached()) {
            return;
        }
        if (UserBizInfo.getInstance().isDiyUser()) {
            mView.showRingVipView();
        } else {
            mView.showNotRingVipView();
        }
    }

    private void send(IRequestParams params, OnRequestListener<BaseResult> listener) {
        // Any previous request is cancelled first, so mRequest always holds the latest one.
        cancelRequest();
        mView.showWaitingDialog(null);
        mRequest = KuYinRequestAPI.getInstance().request(params).enqueue(listener, null);
    }

    /**
     * Public so the owning view can cancel the in-flight request; clearing mRequest makes a second
     * call do nothing.
     */
    public void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
