/*
 * Exercises the MV comment requests against a freshly started server by sending them through
 * KuYinRequestAPI and blocking until each one answers. A comment added as u1 comes back with an
 * id. u2's delete of it is refused and leaves it in the list, while u1's own delete returns "0000"
 * and removes it. call() is the shared bridge: it enqueues the request, spins the main looper
 * until a callback fills the result, and turns a transport failure into a BaseResult with an "HTTP
 * <code>" retcode, so every check can read retcode.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.corebusiness.model.ring.Commentary;
import com.iflytek.kuyin.service.entity.AddMVCommentInfoRequestProtobuf;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf;
import com.iflytek.kuyin.service.entity.DelMVCommentInfoRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVCommentInfoRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Comments on an MV's detail page: a new comment comes back with its server id (AddCommentResult),
 * only its writer may delete it, and once deleted the comment list no longer holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class MvCommentRequestTest {
    private KuyinServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StartExample.startKuyinServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("kuyin_api_base_url");
    }

    @Test
    public void onlyTheWriterDeletesANewComment() throws Exception {
        // The add request is sent through QueryCommentRequestParams, and the reply is cast to
        // AddCommentResult to reach its id.
        AddCommentResult added = (AddCommentResult) call(new QueryCommentRequestParams(AddMVCommentInfoRequestProtobuf
                .AddMVCommentInfoRequest.newBuilder().setBreq(user("u1")).setId("mv2").setContent("nice").setTp(1).build()));
        assertEquals("0000", added.retcode);
        assertNotNull(added.id);

        // u2 is not the writer, so this delete must fail.
        BaseResult other = call(new DelMvCommentParams(DelMVCommentInfoRequestProtobuf.DelMVCommentInfoRequest
                .newBuilder().setBreq(user("u2")).setCommentid(added.id).build()));
        assertFalse(other.requestSuccess());
        // The refused delete leaves the comment in place; it is the list's only comment, so it is
        // still first.
        assertEquals(added.id, comments().commentaries.get(0).id);

        BaseResult own = call(new DelMvCommentParams(DelMVCommentInfoRequestProtobuf.DelMVCommentInfoRequest
                .newBuilder().setBreq(user("u1")).setCommentid(added.id).build()));
        assertEquals("0000", own.retcode);
        QueryMvCommentResult left = comments();
        // Once the only comment is gone the list may come back as null, which counts as empty
        // here.
        if (left.commentaries != null) {
            for (Commentary c : left.commentaries) {
                assertFalse(added.id.equals(c.id));
            }
        }
    }

    /**
     * The base request carries only the user id.
     */
    private static ApiBaseRequestProtobuf.ApiBaseRequest user(String usid) {
        return ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder().setUsid(usid).build();
    }

    /**
     * First page of up to 20 comments on mv2, asked as u1.
     */
    private QueryMvCommentResult comments() throws Exception {
        QueryMvCommentParams params = new QueryMvCommentParams(QueryMVCommentInfoRequestProtobuf.QueryMVCommentInfoRequest
                .newBuilder().setBreq(user("u1")).setId("mv2").setPs(20).build());
        // As the detail page asks: never from the cache.
        params.setCacheMode(0);
        return (QueryMvCommentResult) call(params);
    }

    private BaseResult call(IRequestParams params) throws Exception {
        // A one-slot array lets the anonymous listener store its result in a variable that stays
        // effectively final.
        final BaseResult[] result = new BaseResult[1];
        KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult r) {
                result[0] = r;
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                // Transport failures become a result too, so the wait loop ends and the caller
                // sees "HTTP " plus the code in retcode.
                result[0] = new BaseResult();
                result[0].retcode = "HTTP " + code;
            }
        });
        // Ends as soon as a callback fires, or after HANG_MS; on timeout the assertNotNull below
        // fails the test.
        for (long end = System.currentTimeMillis() + StartExample.HANG_MS; result[0] == null && System.currentTimeMillis() < end; ) {
            // Callbacks are delivered on the main looper, which Robolectric runs only when it is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(result[0]);
        return result[0];
    }
}
