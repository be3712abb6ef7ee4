/*
 * Toggles a ring's favourite state before the server answers. clickStore flips RingResItem.liked,
 * tells the view at once, then queues a protobuf store request through KuYinRequestAPI. The
 * anonymous listener sends both a parsed reply and a network failure into one onResult. On
 * failure, onResult rolls liked back. On success, it updates the red-point counters when enabled.
 * Either way it reports to the view through the store or unstore callback. StoreRingParams names
 * the service and turns the reply bytes into a plain BaseResult.
 */
package com.iflytek.kuyin.bizringbase.store;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.kuyin.service.entity.StoreMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.StoreMVResponseProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 收藏 / 取消收藏铃声：界面先切换状态，服务器失败时由 IStoreView 恢复。
 * 收藏成功时更新“我的”页的收藏铃声数与红点（可关闭）。
 */
public class RingStorePresenter {
    /**
     * Values sent in the request's tp field: 1 asks the server to store the ring, 0 to remove it.
     */
    private static final int TP_STORE = 1;
    private static final int TP_UNSTORE = 0;

    /**
     * When set to false, a successful request leaves RedPointManager untouched; the view callbacks
     * below still fire.
     */
    private boolean mUpdateRedpoint = true;

    public void setUpdateRedpoint(boolean updateRedpoint) {
        mUpdateRedpoint = updateRedpoint;
    }

    /**
     * Each call captures its own target state, so two quick taps send two requests. For example,
     * liked false gives a first request with store true, and the second tap reads the
     * already-flipped value and sends store false. Each reply rolls back only to its own starting
     * value.
     */
    public void clickStore(Context context, final RingResItem ringResItem, final IStoreView storeView) {
        // The target is the opposite of the current flag; for example, liked false gives store
        // true and a tp of 1.
        final boolean store = !ringResItem.liked;
        ringResItem.liked = store;
        // The view is switched before the request goes out, so a failed request is reported to it
        // only through the result callbacks below.
        storeView.onChangeStoreStatus(store);
        StoreMVRequestProtobuf.StoreMVRequest request = StoreMVRequestProtobuf.StoreMVRequest.newBuilder()
                .setBreq(ApiBaseRequestParams.initApiBaseReqParams())
                .setId(ringResItem.id)
                .setTp(store ? TP_STORE : TP_UNSTORE)
                .build();
        KuYinRequestAPI.getInstance().request(new StoreRingParams(request)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // A null result, which parseResult returns for unreadable bytes, or a non-success
                // code counts as a failure with error code 0.
                onResult(result != null && result.requestSuccess(), 0);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                onResult(false, errorCode);
            }

            private void onResult(boolean success, int errorCode) {
                if (!success) {
                    // Restores the value the item had before the click; the view is not switched
                    // back here.
                    ringResItem.liked = !store;
                } else if (mUpdateRedpoint) {
                    // Passes the direction so the count follows both a store and an unstore; only
                    // a store also raises the new-ring red point.
                    RedPointManager.getInstance().updateEnjoyRingCount(store);
                    if (store) {
                        RedPointManager.getInstance().setHasNewEnjoyRing();
                    }
                }
                // The callback is chosen by direction, not by outcome; the success flag and error
                // code tell the view how it went.
                if (store) {
                    storeView.onStoreResult(success, errorCode);
                } else {
                    storeView.onUnStoreResult(success, errorCode);
                }
            }
        });
    }

    private static class StoreRingParams extends AbsPBRequestParams {

        StoreRingParams(MessageLite body) {
            super(body);
        }

        @Override
        public String getRequestName() {
            return "com.iflytek.kuyin.service.api.ring.business.api.StoreRingApiService";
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
            try {
                // Only the three header fields are copied; the result carries no payload beyond
                // them.
                StoreMVResponseProtobuf.StoreMVResponse response = StoreMVResponseProtobuf.StoreMVResponse.parseFrom(bytes);
                BaseResult result = new BaseResult();
                result.retcode = response.getRetcode();
                result.retdesc = response.getRetdesc();
                result.tc = response.getTc();
                return result;
            } catch (InvalidProtocolBufferException e) {
                // Returning null makes the listener's onResponse treat the reply as a failure with
                // error code 0.
                return null;
            }
        }
    }
}
