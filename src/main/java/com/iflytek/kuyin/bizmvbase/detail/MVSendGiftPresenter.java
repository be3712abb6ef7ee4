/*
 * Backs the gift dialog: it loads the gift list, routes a tapped gift by its pay type, sends free
 * and coin gifts to the server, and logs stats events throughout. requestMVGift uses the runtime
 * cache and queries the server only when the cache is empty. A successful non-empty response is
 * kept in mPresentResult and written back to the cache. handlePresentResult then calls
 * handleResult on it and passes it to the dialog. sendGift indexes into
 * mPresentResult.nestedPresentInfos, the same lists the dialog's grids were built from. Stats
 * context set through setStatEntryInfo and setLocInfo is shared by the event-logging methods.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.corebusiness.SettingMgr;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.model.biz.MVPresentInfo;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.stats.MvStatsHelper;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMVPresentParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMVPresentResult;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.SendMVPresentParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.SendMVPresentResult;
import com.iflytek.kuyin.service.entity.QueryMVPresentRequestProtobuf;
import com.iflytek.kuyin.service.entity.SendMVPresentRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MVSendGiftPresenter {

    private Context mContext;
    private MVSendGiftDlg mDialog;
    /**
     * Request handles kept so cancelRequest can stop them; each is replaced whenever a new request
     * of its kind is enqueued.
     */
    private BaseRequest mMVPresentRequest;
    private BaseRequest mSendMVPresentRequest;
    /**
     * The last gift list displayed. Once it holds gifts, later query failures leave it on screen
     * instead of showing the failure panel.
     */
    private QueryMVPresentResult mPresentResult;

    private MvDetail mDetail;
    /**
     * Stats context stays null, or 0 for mSortNo, until the setters run, and is then passed
     * unchanged into each event.
     */
    private StatsEntryInfo mEntryInfo;
    private String mSsid;
    private long mSortNo;
    private String mLocPage;
    private String mLocName;
    private String mLocId;

    public MVSendGiftPresenter(Context context, MVSendGiftDlg dialog, MvDetail detail) {
        mContext = context;
        mDialog = dialog;
        mDetail = detail;
    }

    public void setStatEntryInfo(StatsEntryInfo entryInfo, String ssid, long sortNo) {
        mEntryInfo = entryInfo;
        mSsid = ssid;
        mSortNo = sortNo;
    }

    public void setLocInfo(String locPage, String locName, String locId) {
        mLocPage = locPage;
        mLocName = locName;
        mLocId = locId;
    }

    /**
     * Loads the gift list either from the runtime cache or from the server, and ends in
     * handlePresentResult on every path.
     */
    public void requestMVGift() {
        ArrayList<MVPresentInfo> presentInfos = RuntimeCacheMgr.getInstance().getPresentInfo();
        // Only an empty cache causes a network query, covered by the waiting dialog.
        if (ListUtils.isEmpty(presentInfos)) {
            mDialog.showWaitingDialog();
            QueryMVPresentRequestProtobuf.QueryMVPresentRequest.Builder builder = QueryMVPresentRequestProtobuf.QueryMVPresentRequest
                    .newBuilder();
            // Every request built here carries the common base parameters from
            // ApiBaseRequestParams.
            builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
            QueryMVPresentParams params = new QueryMVPresentParams(builder.build());
            mMVPresentRequest = KuYinRequestAPI.getInstance().request(params).enqueue(
                    new OnRequestListener<BaseResult>() {
                        @Override
                        public void onResponse(BaseResult resp) {
                            mDialog.dismissWaitingView();
                            // A successful but empty response shows the empty-result panel. A
                            // non-empty one replaces mPresentResult and refreshes the shared
                            // cache, so later dialogs take the cache path.
                            if (null != resp && resp.requestSuccess()) {
                                QueryMVPresentResult presentResult = (QueryMVPresentResult) resp;
                                if (ListUtils.isEmpty(presentResult.presentInfos)) {
                                    onEmptyResult("type_return_empty");
                                } else {
                                    mPresentResult = presentResult;
                                    RuntimeCacheMgr.getInstance().setPresentInfo(mPresentResult.presentInfos);
                                }
                            } else {
                                // A failed response shows the load-failure panel only when no
                                // result was held before.
                                if (mPresentResult == null) {
                                    onEmptyResult("type_loading_failed");
                                }
                            }
                            // Runs after every outcome; it does nothing unless mPresentResult
                            // holds gifts.
                            handlePresentResult();
                        }

                        @Override
                        public void onRequestFailed(int errCode, String errDesc) {
                            mDialog.dismissWaitingView();
                            if (mPresentResult == null) {
                                // An errCode of -2 selects the network-error text and any other
                                // code the load-failure text, and only when nothing was loaded
                                // earlier.
                                if (errCode == -2) {
                                    onEmptyResult("type_net_error");
                                } else {
                                    onEmptyResult("type_loading_failed");
                                }
                            }
                            handlePresentResult();
                        }
                    }, null);
        } else {
            // On a cache hit the cached list is wrapped in a fresh result and displayed
            // synchronously, with no waiting dialog and no request.
            mPresentResult = new QueryMVPresentResult();
            mPresentResult.presentInfos = presentInfos;
            handlePresentResult();
        }
    }

    /**
     * The failure panel appears only while no gifts are held, so a failed refresh never replaces a
     * list already on screen.
     */
    private void onEmptyResult(String msg) {
        if (mPresentResult == null || ListUtils.isEmpty(mPresentResult.presentInfos)) {
            mDialog.showFailedView(true, msg);
        }
    }

    private void handlePresentResult() {
        if (null != mPresentResult && ListUtils.isNotEmpty(mPresentResult.presentInfos)) {
            // displayGiftInfo builds its pages from nestedPresentInfos and draws nothing if that
            // list is empty.
            mPresentResult.handleResult();
            mDialog.displayGiftInfo(mPresentResult);
        }
    }

    /**
     * group is the pager page and position the grid cell; an out-of-range index at either level
     * makes the tap a no-op. Each valid tap logs a selection event. Free gifts are then sent at
     * once, coin gifts are checked against the user's balance, and money-priced gifts are only
     * logged.
     */
    public void sendGift(int group, int position) {
        if (ListUtils.isIndexValid(mPresentResult.nestedPresentInfos, group)) {
            ArrayList<MVPresentInfo> infos = mPresentResult.nestedPresentInfos.get(group);
            if (ListUtils.isIndexValid(infos, position)) {
                final MVPresentInfo presentInfo = infos.get(position);
                optSelectPresentEvent(presentInfo);
                if (presentInfo.isFreeType()) {
                    requestSendMVPresent(presentInfo);
                } else if (presentInfo.isCoinType()) {
                    long wealthCoin = UserMgr.getInstance().getUser().goldCoin;
                    // The balance must cover the price: 50 coins buys a 50-coin gift but not a
                    // 51-coin one. A short balance shows an alert and logs a need-more-coins event
                    // instead.
                    if (wealthCoin >= presentInfo.coin) {
                        // With the confirmation setting on, the send waits for clickOk; with it
                        // off, the request goes out immediately.
                        boolean isConfirmTipOn = SettingMgr.getInstance().isFlowerComfitOn();
                        if (isConfirmTipOn) {
                            new SendGiftConfirmDlg(mContext, -1, presentInfo, new SendGiftConfirmDlg.OnKeyListener() {
                                @Override
                                public void clickOk(boolean ischecked) {
                                    requestSendMVPresent(presentInfo);
                                    // Here the checkbox only triggers a stats event, on both the
                                    // confirm and cancel paths.
                                    if (ischecked) {// 不再提示
                                        optNeverShowCoinsPayConfirmEvent(presentInfo);
                                    }
                                }

                                @Override
                                public void clickCancel(boolean ischecked) {
                                    Toast.makeText(mContext, mContext.getString(R.string.biz_mv_pay_failed_sendgift_failed),
                                            Toast.LENGTH_SHORT).show();
                                    if (ischecked) {// 不再提示
                                        optNeverShowCoinsPayConfirmEvent(presentInfo);
                                    }
                                    // Declining the payment logs result code 2 with the
                                    // payment-cancelled reason.
                                    optSendPresentResultEvent("2", "取消支付", presentInfo);
                                }
                            }).show();
                            optCoinsPayDialogEvent(presentInfo);
                        } else {
                            requestSendMVPresent(presentInfo);
                        }
                        // Logged right after the confirm dialog opens or the send starts, without
                        // waiting for the user's choice; it records whether confirmation was
                        // required.
                        optPayCoinsEvent(presentInfo, isConfirmTipOn);
                    } else {
                        new CustomAlertDialog(mContext, "抱歉，你的金币不足！").show();
                        optNeedMoreCoinsEvent(presentInfo);
                    }
                } else if (presentInfo.isMoneyType()) {
                    // Money-priced gifts trigger no request here; only the stats event is
                    // recorded.
                    optPayRMBEvent(presentInfo);
                }
            }
        }
    }

    /**
     * Sends one gift for the current MV, using the gift id, mDetail.id and tp fixed at 0, under
     * the waiting dialog.
     */
    public void requestSendMVPresent(final MVPresentInfo mvprinfo) {
        SendMVPresentRequestProtobuf.SendMVPresentRequest.Builder builder = SendMVPresentRequestProtobuf
                .SendMVPresentRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(mvprinfo.id);
        builder.setScid(mDetail.id);
        builder.setTp(0);
        SendMVPresentParams params = new SendMVPresentParams(builder.build());
        mDialog.showWaitingDialog();
        mSendMVPresentRequest = KuYinRequestAPI.getInstance().request(params).enqueue(
                new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult resp) {
                        mDialog.dismissWaitingView();
                        if (null != resp && resp.requestSuccess()) {
                            SendMVPresentResult sendMVPresentResult = (SendMVPresentResult) resp;
                            // The user's cached coin balance is overwritten with the server's
                            // wealth figure only when the result marks it valid.
                            if (sendMVPresentResult.isValidCoin()) {
                                UserMgr.getInstance().getUser().goldCoin = sendMVPresentResult.wealth;
                            }
                            // On success the dialog is closed through showSendSuccess, and then
                            // result code 0 is logged.
                            mDialog.showSendSuccess(mvprinfo);
                            optSendPresentResultEvent("0", "成功", mvprinfo);
                        } else {
                            Toast.makeText(mContext, "送花失败", Toast.LENGTH_SHORT).show();
                            // On failure, result code 1 is logged with retcode, retdesc and tc
                            // joined into the reason, or a fixed reason when the response is null.
                            if (resp != null) {
                                optSendPresentResultEvent("1",
                                        "retCode:" + resp.retcode + " retDesc" + resp.retdesc + " tc:"
                                                + resp.tc, mvprinfo);
                            } else {
                                optSendPresentResultEvent("1", "网络请求结果为空", mvprinfo);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int errCode, String errDesc) {
                        mDialog.dismissWaitingView();
                        // Transport failures only show a toast: -2 gives the check-network text,
                        // -1 the timeout text, and any other code the server-error text. No stats
                        // event is logged on this path.
                        if (errCode == -2) {
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.lib_view_network_exception_check_network),
                                    Toast.LENGTH_SHORT).show();
                        } else if (errCode == -1) {
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.lib_view_network_timeout_retry_later),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.lib_view_server_exception_retry_later),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }

    /**
     * Cancels and clears each held request; a second call finds both handles null and does
     * nothing.
     */
    public void cancelRequest() {
        if (null != mMVPresentRequest) {
            mMVPresentRequest.cancel();
            mMVPresentRequest = null;
        }
        if (null != mSendMVPresentRequest) {
            mSendMVPresentRequest.cancel();
            mSendMVPresentRequest = null;
        }
    }

    /**
     * d_pricetype is 1 with price for money gifts, 2 with coin for coin gifts, and omitted for
     * other types; the other event methods repeat this mapping. This event logs fixed location
     * values instead of mLocPage, mLocName and mLocId.
     */
    private void optPayRMBEvent(MVPresentInfo info) {
        Map<String, String> logParams = new HashMap<String, String>();
        logParams.put("d_giftid", info.id);
        logParams.put("d_giftname", info.name);
        if (info.isMoneyType()) {
            logParams.put("d_pricetype", "1");
            logParams.put("d_price", String.valueOf(info.price));
        } else if (info.isCoinType()) {
            logParams.put("d_pricetype", "2");
            logParams.put("d_price", String.valueOf(info.coin));
        }

        MvStatsHelper.onOptMvRingEvent("FT11008", mDetail, mSortNo,
                "0", "详情页", "", mSsid, mEntryInfo, logParams);
    }

    /**
     * Logged when the user's balance is below the gift's coin price.
     */
    private void optNeedMoreCoinsEvent(MVPresentInfo info) {
        Map<String, String> logParams = new HashMap<String, String>();
        logParams.put("d_giftid", info.id);
        logParams.put("d_giftname", info.name);
        if (info.isMoneyType()) {
            logParams.put("d_pricetype", "1");
            logParams.put("d_price", String.valueOf(info.price));
        } else if (info.isCoinType()) {
            logParams.put("d_pricetype", "2");
            logParams.put("d_price", String.valueOf(info.coin));
        }

        MvStatsHelper.onOptMvRingEvent("FT11006", mDetail, mSortNo,
                mLocPage, mLocName, mLocId, mSsid, mEntryInfo, logParams);
    }

    /**
     * d_resure is 1 when the confirmation dialog was shown and 0 when the gift was sent directly.
     */
    private void optPayCoinsEvent(MVPresentInfo info, boolean isConfirmTipOn) {
        Map<String, String> logParams = new HashMap<String, String>();
        logParams.put("d_giftid", info.id);
        logParams.put("d_giftname", info.name);
        if (info.isMoneyType()) {
            logParams.put("d_pricetype", "1");
            logParams.put("d_price", String.valueOf(info.price));
        } else if (info.isCoinType()) {
            logParams.put("d_pricetype", "2");
            logParams.put("d_price", String.valueOf(info.coin));
        }
        logParams.put("d_resure", isConfirmTipOn ? "1" : "0");

        MvStatsHelper.onOptMvRingEvent("FT11005", mDetail, mSortNo, mLocPage,
                mLocName, mLocId, mSsid, mEntryInfo, logParams);
    }

    /**
     * Logged when the user ticks the don't-remind box, whether they then confirm or cancel.
     */
    private void optNeverShowCoinsPayConfirmEvent(MVPresentInfo info) {
        Map<String, String> logParams = new HashMap<String, String>();
        logParams.put("d_giftid", info.id);
        logParams.put("d_giftname", info.name);
        if (info.isMoneyType()) {
            logParams.put("d_pricetype", "1");
            logParams.put("d_price", String.valueOf(info.price));
        } else if (info.isCoinType()) {
            logParams.put("d_pricetype", "2");
            logParams.put("d_price", String.valueOf(info.coin));
        }

        MvStatsHelper.onOptMvRingEvent("FT11004", mDetail,
                mSortNo, mLocPage, mLocName, mLocId, mSsid, mEntryInfo, logParams);
    }

    /**
     * Logged right after the payment confirmation dialog is shown.
     */
    private void optCoinsPayDialogEvent(MVPresentInfo info) {
        Map<String, String> logParams = new HashMap<String, String>();
        logParams.put("d_giftid", info.id);
        logParams.put("d_giftname", info.name);
        if (info.isMoneyType()) {
            logParams.put("d_pricetype", "1");
            logParams.put("d_price", String.valueOf(info.price));
        } else if (info.isCoinType()) {
            logParams.put("d_pricetype", "2");
            logParams.put("d_price", String.valueOf(info.coin));
        }

        MvStatsHelper.onOptMvRingEvent("FT11003", mDetail, mSortNo,
                mLocPage, mLocName, mLocId, mSsid, mEntryInfo, logParams);
    }

    /**
     * Logged for every valid tap, before the gift's pay type is examined.
     */
    private void optSelectPresentEvent(MVPresentInfo info) {
        Map<String, String> logParams = new HashMap<String, String>();
        logParams.put("d_giftid", info.id);
        logParams.put("d_giftname", info.name);
        if (info.isMoneyType()) {
            logParams.put("d_pricetype", "1");
            logParams.put("d_price", String.valueOf(info.price));
        } else if (info.isCoinType()) {
            logParams.put("d_pricetype", "2");
            logParams.put("d_price", String.valueOf(info.coin));
        }
        MvStatsHelper.onOptMvRingEvent("FT11002", mDetail, mSortNo,
                mLocPage, mLocName, mLocId, mSsid, mEntryInfo, logParams);
    }

    /**
     * Package-private and also called from the dialog's close button with a null info; in that
     * case only d_result and d_reason are sent. Result codes passed in this code are 0 for
     * success, 1 for failure and 2 for cancellation.
     */
    void optSendPresentResultEvent(String result, String reason, MVPresentInfo info) {
        Map<String, String> logParams = new HashMap<String, String>();
        logParams.put("d_result", result);
        logParams.put("d_reason", reason);
        if (info != null) {
            logParams.put("d_giftid", info.id);
            logParams.put("d_giftname", info.name);
            if (info.isMoneyType()) {
                logParams.put("d_pricetype", "1");
                logParams.put("d_price", String.valueOf(info.price));
            } else if (info.isCoinType()) {
                logParams.put("d_pricetype", "2");
                logParams.put("d_price", String.valueOf(info.coin));
            }
        }
        MvStatsHelper.onOptMvRingEvent("FT11011", mDetail, mSortNo,
                mLocPage, mLocName, mLocId, mSsid, mEntryInfo, logParams);
    }
}
