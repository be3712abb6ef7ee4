package com.iflytek.voiceshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.cache.CacheRequest;
import com.iflytek.http.protocol.webring.SetUserWebRingRequest;
import com.iflytek.start.StartExample;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Issue 4: request families of the server stand-in, through the program's screens or, where no screen reaches them, its request classes. */
public class RequestJobsTest extends OldJobs {

    /** A subscribed number orders a colour ring: the order goes out with the server's time and is taken. */
    @Test
    public void subscribedColourRingOrderTakesTheServerTime() throws Exception {
        server.subscribe("13800000001");
        login("13800000001");
        click(frame, R.id.tablayout_newest_list);
        row(tab(), R.id.base_pulllist, 0).findViewById(R.id.ringitem_order).performClick();
        settle();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Setting a web ring (WebViewActivity, which no screen opens) is a carrier order: refused until the
     * number is subscribed. A request the server doesn't serve fails as a network error.
     */
    @Test
    public void webRingIsAPurchaseAndAnUnservedRequestFails() throws Exception {
        SetUserWebRingRequest webRing = new SetUserWebRingRequest();
        webRing.setCaller("13800000001");
        webRing.setType("1");
        webRing.setRing("web1");
        webRing.setTime("2026-12-15 10:00:00");
        assertEquals("7019", ((BaseResult) send(webRing)).getReturnCode());
        server.subscribe("13800000001");
        assertTrue(((BaseResult) send(webRing)).requestSuccess());
        assertTrue(send(new CacheRequest(CacheRequest.CacheType.Type_Anchor_List)) instanceof Integer);
    }

    /** Sends a request as the program's screens do; the answer is the result, or the error code. */
    private Object send(BaseRequest request) throws Exception {
        BlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        HttpRequestInvoker.execute(request, new HttpRequestListener() {
            @Override
            public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
                answer.add(result);
            }

            @Override
            public void onHttpRequestError(int errorCode, int requestTypeId, String msg) {
                answer.add(errorCode);
            }
        }, request.getPostContent(), frame);
        return answer.poll(StartExample.HANG_MS, TimeUnit.MILLISECONDS);
    }
}
