package com.iflytek.voiceshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.cache.CacheRequest;
import com.iflytek.http.protocol.webring.SetUserWebRingRequest;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.old.OldServer;
import com.iflytek.upgrade.MyProgressDialog;
import com.iflytek.voiceshow.helper.PeriodicAction;
import com.iflytek.voiceshow.helper.RingRequestAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Request families of the server stand-in, through the program's screens or, where no screen reaches them, its request classes. */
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
     * Setting a web ring (WebViewActivity, which no screen opens) is a carrier order, sent as no other
     * command: refused until the number is subscribed. A request the server doesn't serve fails as a
     * network error.
     */
    @Test
    public void webRingIsAPurchaseAndAnUnservedRequestFails() throws Exception {
        SetUserWebRingRequest webRing = new SetUserWebRingRequest();
        webRing.setCaller("13800000001");
        webRing.setType("1");
        webRing.setRing("web1");
        webRing.setTime("2026-12-15 10:00:00");
        assertFalse(webRing.getPostContent().contains("useradvice"));
        assertEquals("7019", ((BaseResult) send(webRing)).getReturnCode());
        server.subscribe("13800000001");
        assertTrue(((BaseResult) send(webRing)).requestSuccess());
        assertTrue(send(new CacheRequest(CacheRequest.CacheType.Type_Anchor_List)) instanceof Integer);
    }

    /** A config fetch (ConfigRequestManager, which no screen uses) that the user retries while the server can't be reached fails again. */
    @Test
    public void retriedConfigFetchFailsWhileTheServerIsDown() throws Exception {
        BlockingQueue<Boolean> finished = new LinkedBlockingQueue<>();
        ConfigRequestManager manager = ConfigRequestManager.getInstance();
        manager.addListener("retry", new ConfigRequestManager.OnConfigRequestListener() {
            @Override
            public void onUpdate(boolean must) {
                finished.add(true);
            }

            @Override
            public void onConfigAuthFailed(String msg, boolean isCancel) {
                finished.add(false);
            }

            @Override
            public void onConfigRequestFinish(boolean success) {
                finished.add(success);
            }
        });
        server.stop();
        manager.requestConfig(frame);
        assertEquals(false, finished.poll(StartExample.HANG_MS, TimeUnit.MILLISECONDS));
        manager.requestConfig(frame);
        assertEquals(false, finished.poll(StartExample.HANG_MS, TimeUnit.MILLISECONDS));
        manager.removeistener("retry");
    }

    /** A periodic default-ring query (RingRequestAction, which no screen starts) gets the server's answer. */
    @Test
    public void periodicDefaultRingQueryGetsItsAnswer() throws Exception {
        List<Integer> answers = new ArrayList<>();
        RingRequestAction action = new RingRequestAction(frame, (resultOk, info) -> answers.add(resultOk));
        action.start(PeriodicAction.DEFAULT_TIME_INTERVAL, 0);
        settle();
        action.stop();
        assertEquals(Arrays.asList(0), answers);
    }

    /**
     * Started while the server can't be reached, the program fetches its config with the next request once the
     * server is back: an update type the server sends with spaces around it offers the update, and accepting it
     * starts the download.
     */
    @Test
    public void configFetchedAfterAnOfflineStartOffersTheUpdate() throws Exception {
        startWhileServerIsDown();
        server.setConfig("needupdate", " 1 ");
        assertTrue(frame.findViewById(R.id.title_refresh).isShown());
        click(frame, R.id.title_refresh);
        View accept = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(accept.isShown());
        accept.performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** After an offline start, "my works" fetches the config before the login screen: an update type with spaces opens it too. */
    @Test
    public void loginAfterAnOfflineStartTakesAnUpdateTypeWithSpaces() throws Exception {
        startWhileServerIsDown();
        server.setConfig("needupdate", " 1 ");
        assertTrue(frame.findViewById(R.id.tablayout_more).isShown());
        click(frame, R.id.tablayout_more);
        assertTrue(tab().findViewById(R.id.more_mywork).isShown());
        click(tab(), R.id.more_mywork);
        opened(ClientLoginActivity.class);
    }

    /** The user leaves the program and starts it again while the server can't be reached; then the server is back. */
    private void startWhileServerIsDown() throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(frame);
        int port = URI.create(server.getUrl()).getPort();
        server.stop();
        frame = (VoiceShowFrameworkActivityGroup) StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
        server = new OldServer(port).start();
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
