/*
 * Follows or unfollows a user optimistically. clickStore flips user.isLiked and tells the view
 * right away, then sends the protobuf request through KuYinRequestAPI. When the reply or failure
 * arrives, it reverts isLiked on failure and reports to the store or unstore result method,
 * whichever matches the direction taken. The nested StoreUserParams describes the remote call and
 * turns the reply into a plain BaseResult.
 */
package com.iflytek.corebusiness.store;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.StoreMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.StoreMVResponseProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 关注 / 取消关注用户：界面先切换状态，服务器失败时由 IStoreView 恢复
 */
public class StoreUserPresenter {
    /**
     * The values sent as the request's tp field; the direction is chosen from the user's state
     * before the click.
     */
    private static final int TP_STORE = 1;
    private static final int TP_UNSTORE = 0;

    public void clickStore(Context context, final User user, final IStoreView storeView) {
        // The direction comes from the current flag, so a second click before the first reply
        // answers toggles back and sends the opposite request.
        final boolean store = !user.isLiked;
        user.isLiked = store;
        // The view switches before the server answers, and a failure later reverts only the model
        // flag; it is up to the view's result callbacks to restore the button.
        storeView.onChangeStoreStatus(store);
        StoreMVRequestProtobuf.StoreMVRequest request = StoreMVRequestProtobuf.StoreMVRequest.newBuilder()
                .setBreq(ApiBaseRequestParams.initApiBaseReqParams())
                .setId(user.usid)
                .setTp(store ? TP_STORE : TP_UNSTORE)
                .build();
        KuYinRequestAPI.getInstance().request(new StoreUserParams(request)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // A null result, which parseResult returns for unreadable bytes, counts as a
                // failure with error code 0.
                boolean success = result != null && result.requestSuccess();
                onResult(success, 0);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                onResult(false, errorCode);
            }

            // Uses the captured direction, not user.isLiked, so a later click cannot change which
            // callback this reply reaches.
            private void onResult(boolean success, int errorCode) {
                if (!success) {
                    // On failure the flag is set back to its state before the click, for example
                    // true again after an unfollow that failed.
                    user.isLiked = !store;
                }
                if (store) {
                    storeView.onStoreResult(success, errorCode);
                } else {
                    storeView.onUnStoreResult(success, errorCode);
                }
            }
        });
    }

    private static class StoreUserParams extends AbsPBRequestParams {

        StoreUserParams(MessageLite body) {
            super(body);
        }

        @Override
        public String getRequestName() {
            return "com.iflytek.kuyin.service.api.user.business.api.StoreUserApiService";
        }

        @Override
        public int getKuyinDomainKey() {
            // The same domain key value as the ring-saving request uses.
            return 5;
        }

        @Override
        public String getRequestMethod() {
            return "POST";
        }

        @Override
        public BaseResult parseResult(byte[] bytes) {
            try {
                // The reply uses the stored-MV response message, and only its status fields are
                // copied into the result.
                StoreMVResponseProtobuf.StoreMVResponse response = StoreMVResponseProtobuf.StoreMVResponse.parseFrom(bytes);
                BaseResult result = new BaseResult();
                result.retcode = response.getRetcode();
                result.retdesc = response.getRetdesc();
                result.tc = response.getTc();
                return result;
            } catch (InvalidProtocolBufferException e) {
                // Unreadable reply bytes give null, which onResponse treats as failure.
                return null;
            }
        }
    }
}
