/*
 * Runs the request API against a JDK HttpServer on a free port of 127.0.0.1. The server answers
 * every path with the same SetMV protobuf reply and records the path and body it last received.
 * Each test sets sBase and then calls params(), which resets the API singleton and initialises it
 * with a protocol that builds URLs from sBase. Outcome keeps the listener's result or error code,
 * and await idles the main looper until one of them arrives or HANG_MS passes.
 */
package com.iflytek.lib.http.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.iflytek.kuyin.bizmvbase.http.setmvshow.SetMvParams;
import com.iflytek.kuyin.bizmvbase.http.setmvshow.SetMvResult;
import com.iflytek.kuyin.service.entity.SetMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.SetMVResponseProtobuf;
import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.start.StartExample;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * A protobuf request of the newer program through KuYinRequestAPI and PostRequest, against a tiny
 * server on 127.0.0.1; and the failure paths when nothing listens or a connection's socket closes
 * under a request.
 */
@RunWith(RobolectricTestRunner.class)
public class KuYinRequestAPITest {
    private static HttpServer sServer;
    /**
     * These fields are volatile because they cross threads. The test writes sBase for the request
     * threads, and the server's handler thread writes the received path and body for the test.
     */
    private static volatile String sBase;
    private static volatile byte[] sReceived;
    private static volatile String sReceivedPath;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which the tests read back through getAddress.
        // Backlog 0 uses the system default.
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sServer.createContext("/", exchange -> {
            sReceivedPath = exchange.getRequestURI().getPath();
            sReceived = readAll(exchange.getRequestBody());
            byte[] reply = SetMVResponseProtobuf.SetMVResponse.newBuilder().setRetcode("0000")
                    .setRetdesc("ok").setTc("t1").setHasset(1).build().toByteArray();
            // The length is sent up front, so the body written below must be exactly reply.length
            // bytes.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        if (sServer != null) {
            sServer.stop(0);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Loops until read returns -1 at the end of the request body.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The test's protocol: every request goes to base URL + request name. */
    private static final IRequestProtocol PROTOCOL = new IRequestProtocol() {
        @Override
        public String generateUrl(IRequestParams params) {
            // The request name is appended straight to sBase, so every base the tests set ends
            // with "/".
            return sBase + params.getRequestName();
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Each request passes through unchanged.
            return chain.proceed(chain.request());
        }
    };

    private static final class Outcome implements OnRequestListener<BaseResult> {
        BaseResult result;
        Integer errorCode;

        @Override
        public void onResponse(BaseResult r) {
            result = r;
        }

        @Override
        public void onRequestFailed(int code, String msg) {
            errorCode = code;
        }

        /**
         * await returns without failing on timeout; callers then check which field was set.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + StartExample.HANG_MS;
            while (result == null && errorCode == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    private static SetMvParams params() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The API is a process-wide singleton that keeps its first protocol: start afresh.
        java.lang.reflect.Field instance = KuYinRequestAPI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field lets init install PROTOCOL and this cache dir again, for each
        // call of params().
        instance.set(null, null);
        KuYinRequestAPI.init(ctx, ctx.getCacheDir().getAbsolutePath(), PROTOCOL, null);
        return new SetMvParams(SetMVRequestProtobuf.SetMVRequest.newBuilder().setId("mv42")
                .setPhoneNo("13800000000").setType(1).build());
    }

    @Test
    public void postReachesServerAndReplyIsParsed() throws Exception {
        sBase = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
        SetMvParams params = params();
        Outcome outcome = new Outcome();
        KuYinRequestAPI.getInstance().request(params).enqueue(outcome);
        outcome.await();

        // The path shows that generateUrl built the URL, and the body comparison shows that
        // PostRequest sent the params' bytes unchanged.
        assertEquals("/" + params.getRequestName(), sReceivedPath);
        assertArrayEquals(params.getRequestBody(), sReceived);
        assertEquals(null, outcome.errorCode);
        assertNotNull(outcome.result);
        assertTrue(outcome.result.requestSuccess());
        // hasSet and tc come from the server's fixed reply, so they show the protobuf was decoded
        // into a SetMvResult.
        assertEquals(1, ((SetMvResult) outcome.result).hasSet);
        assertEquals("t1", outcome.result.tc);
    }

    @Test
    public void cacheModeTwoHandsStoredReplyToCacheListenerFirst() throws Exception {
        sBase = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
        SetMvParams first = params();
        // This first request with mode 2 stores the reply that the second request's cache listener
        // receives.
        first.setCacheMode(2);
        Outcome stored = new Outcome();
        KuYinRequestAPI.getInstance().request(first).enqueue(stored);
        stored.await();
        assertTrue(stored.result.requestSuccess());

        SetMvParams again = params();
        again.setCacheMode(2);
        final BaseResult[] cached = new BaseResult[1];
        Outcome fresh = new Outcome();
        // The cache listener gets the stored reply, marked useCache, while the normal listener
        // gets a fresh reply from the network.
        KuYinRequestAPI.getInstance().request(again).enqueue(fresh, new OnCacheListener<BaseResult>() {
            @Override
            public void onCacheResult(BaseResult result) {
                cached[0] = result;
            }
        });
        fresh.await();

        assertNotNull(cached[0]);
        assertTrue(cached[0].useCache());
        assertEquals(1, ((SetMvResult) cached[0]).hasSet);
        assertNotNull(fresh.result);
        assertEquals(false, fresh.result.useCache());
    }

    @Test
    public void serverDownReachesFailureListener() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port that nothing listens on, so
        // the connection is refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        sBase = "http://127.0.0.1:" + port + "/";
        Outcome outcome = new Outcome();
        KuYinRequestAPI.getInstance().request(params()).enqueue(outcome);
        outcome.await();

        assertEquals(null, outcome.result);
        // A refused connection is reported through onRequestFailed with BaseRequest.ERROR_NETWORK,
        // and no result is delivered.
        assertEquals(Integer.valueOf(BaseRequest.ERROR_NETWORK), outcome.errorCode);
    }

    /**
     * A socket closed under a request (as another call's cancel can close one) ends the request:
     * okhttp 3.14 kept retrying the same dead connection without end.
     */
    @Test
    public void socketClosedUnderRequestEndsIt() throws Exception {
        sBase = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
        SetMvParams params = params();
        KuYinRequestAPI api = KuYinRequestAPI.getInstance();
        // The array lets the anonymous listener set the flag. Only the first acquired connection
        // is closed, so a later connection is left alone.
        final boolean[] closed = new boolean[1];
        OkHttpClient client = api.getClient().newBuilder().eventListener(new EventListener() {
            @Override
            public void connectionAcquired(Call call, Connection connection) {
                if (!closed[0]) {
                    closed[0] = true;
                    try {
                        connection.socket().close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }).build();
        // The listener-equipped client is put into mClient by reflection so that request() uses
        // it; newBuilder keeps the original client's settings.
        java.lang.reflect.Field field = KuYinRequestAPI.class.getDeclaredField("mClient");
        field.setAccessible(true);
        field.set(api, client);
        Outcome outcome = new Outcome();
        api.request(params).enqueue(outcome);
        outcome.await();

        assertTrue(closed[0]);
        // Either outcome passes; the test needs only that the request finishes within HANG_MS
        // instead of hanging.
        assertTrue(outcome.result != null || outcome.errorCode != null);
    }
}
