package com.iflytek.kuyin.bizmvbase.http.setmvshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf;
import com.iflytek.kuyin.service.entity.SetMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.SetMVResponseProtobuf;

import org.junit.Test;

public class SetMvParamsTest {

    /**
     * Setting a net call show (ShowPreviewPresenter): the body sent holds every field the presenter
     * set, and the reply's retcode and hasset reach SetMvResult; bytes that don't parse give null.
     */
    @Test
    public void requestBodyCarriesFieldsAndReplyIsMapped() throws Exception {
        ApiBaseRequestProtobuf.ApiBaseRequest.Builder baseRequest = ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder();
        baseRequest.setV("7.1.0");
        baseRequest.setDi("android-id");
        baseRequest.setUsid("u1");
        SetMVRequestProtobuf.SetMVRequest.Builder builder = SetMVRequestProtobuf.SetMVRequest.newBuilder();
        builder.setBreq(baseRequest.build());
        builder.setType(0);
        builder.setId("mv1");
        builder.setPhoneNo("13800000000");
        SetMvParams params = new SetMvParams(builder.build());

        SetMVRequestProtobuf.SetMVRequest sent = SetMVRequestProtobuf.SetMVRequest.parseFrom(params.getRequestBody());
        assertEquals("mv1", sent.getId());
        assertEquals("13800000000", sent.getPhoneNo());
        assertEquals(0, sent.getType());
        assertEquals("u1", sent.getBreq().getUsid());
        assertEquals("7.1.0", sent.getBreq().getV());

        byte[] reply = SetMVResponseProtobuf.SetMVResponse.newBuilder()
                .setRetcode("4000").setRetdesc("vip").setTc("5").setHasset(1).build().toByteArray();
        SetMvResult result = (SetMvResult) params.parseResult(reply);
        assertEquals(1, result.hasSet);
        assertEquals("5", result.tc);
        assertTrue(result.needOpenMvVip());

        assertNull(params.parseResult(new byte[]{(byte) 0xff}));
    }
}
