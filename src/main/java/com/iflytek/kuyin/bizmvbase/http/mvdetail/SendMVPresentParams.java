/*
 * Sends a typed SendMVPresentRequest by POST to SendMVPresentApiService with domain key 5. The
 * reply is parsed into a SendMVPresentResult that carries the wealth value it returns. The
 * PAY_TYPE constants give the integer codes 0 to 3 for the pay channels; this class does not read
 * them itself.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.SendMVPresentRequestProtobuf;
import com.iflytek.kuyin.service.entity.SendMVPresentResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public class SendMVPresentParams extends AbsPBRequestParams<SendMVPresentRequestProtobuf.SendMVPresentRequest> {

    public static final int PAY_TYPE_GOLDCOIN = 0;
    public static final int PAY_TYPE_ALI = 1;
    public static final int PAY_TYPE_WEIXIN = 2;
    public static final int PAY_TYPE_QQ = 3;

    public SendMVPresentParams(SendMVPresentRequestProtobuf.SendMVPresentRequest requestParams) {
        super(requestParams);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.pay.api.SendMVPresentApiService";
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
        SendMVPresentResult result = null;
        try {
            SendMVPresentResponseProtobuf.SendMVPresentResponse protoResult =
                    SendMVPresentResponseProtobuf.SendMVPresentResponse.parseFrom(bytes);
            result = new SendMVPresentResult();
            result.retcode = protoResult.getRetcode();
            result.retdesc = protoResult.getRetdesc();
            result.tc = protoResult.getTc();
            // Copied as a long. SendMVPresentResult.isValidCoin later treats a negative value as
            // invalid.
            result.wealth = protoResult.getWealth();
        } catch (InvalidProtocolBufferException e) {
            // A reply that parseFrom rejects returns null, so callers must check the result before
            // reading wealth.
            e.printStackTrace();
        }
        return result;
    }

}
