package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVDetailRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An MV's detail page loads it from the server: QueryMvDetailParams goes out through
 * KuYinRequestAPI (GET, the request in the query) to the server stand-in, and comes back parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class MvDetailRequestTest {

    @Test
    public void detailOfASeededMvComesBackParsed() throws Exception {
        final KuyinServer server = StartExample.startKuyinServer();
        try {
            QueryMVDetailRequestProtobuf.QueryMVDetailRequest request = QueryMVDetailRequestProtobuf.QueryMVDetailRequest
                    .newBuilder().setBreq(ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder().setUsid("u1")).setId("mv2").build();
            final BaseResult[] result = new BaseResult[1];
            KuYinRequestAPI.getInstance().request(new QueryMvDetailParams(request)).enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult r) {
                    result[0] = r;
                }

                @Override
                public void onRequestFailed(int code, String msg) {
                    result[0] = new BaseResult();
                    result[0].retcode = "HTTP " + code;
                }
            });
            for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull(result[0]);
            assertEquals("0000", result[0].retcode);
            assertEquals("Rain Piano", ((QueryMvDetailResult) result[0]).mvDetail.name);
        } finally {
            server.stop();
            System.clearProperty("kuyin_api_base_url");
        }
    }
}
