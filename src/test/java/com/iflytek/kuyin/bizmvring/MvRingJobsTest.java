package com.iflytek.kuyin.bizmvring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvring.inter.MVRingInter;
import com.iflytek.kuyin.bizmvring.mvringhome.MVRingHomeFragment;
import com.iflytek.kuyin.bizmvring.mvringhome.infostream.InfoStreamFragment;
import com.iflytek.kuyin.service.entity.RingResProtobuf;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.ringdiyclient.RequestProtocol;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The MV module: its pages opened through the router's MVRing (as MVRingInter registers it) or
 * hosted as the home tab, each filled from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MvRingJobsTest {
    private KuyinServer mServer;
    private Application mApp;
    private Activity mCaller;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = new KuyinServer(0).start();
        Field instance = KuYinRequestAPI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.setProperty("kuyin_api_base_url", mServer.getBaseUrl());
        KuYinRequestAPI.init(mApp, mApp.getCacheDir().getAbsolutePath(), new RequestProtocol(mApp), null);
        new MVRingInter().register();
        mCaller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("kuyin_api_base_url");
        UserMgr.getInstance().setUser(null);
    }

    @Test
    public void diyListOfTheLoggedInUserShowsTheirMvs() throws Exception {
        User user = new User();
        user.usid = "u2";
        UserMgr.getInstance().setUser(user);
        Activity list = open(() -> Router.getInstance().getMVRingImpl()
                .goMVListFragment(mCaller, 5, "u2", new StatsEntryInfo()));
        waitUntil(() -> texts(list).contains("Rain Piano"));
        assertTrue(texts(list).contains("Golden Stage"));
        assertFalse(texts(list).contains("City Lights"));
    }

    @Test
    public void mvHomeShowsTheFirstCategoryAndTheRankTop() throws Exception {
        Activity home = host(MVRingHomeFragment.class);
        waitUntil(() -> texts(home).contains("City Lights"));
        // The category tabs come from the menu column, the first one's MVs below them.
        List<String> shown = texts(home);
        assertEquals(Arrays.asList("Hot", "Calm"), shown.subList(shown.indexOf("Hot"), shown.indexOf("Hot") + 2));
        assertTrue(shown.contains("Rain Piano"));
        assertFalse(shown.contains("Golden Stage"));

        home.findViewById(R.id.navigation_rank_top_rb).performClick();
        waitUntil(() -> texts(home).contains("Golden Stage"));
        assertTrue(texts(home).contains("Hot this week"));
        assertTrue(texts(home).contains("Rain Piano"));
        assertFalse(texts(home).contains("City Lights"));
    }

    @Test
    public void linkedMvsOfARingAreListed() throws Exception {
        RingResItem ring = new RingResItem(RingResProtobuf.RingRes.newBuilder().setId("r2")
                .setTitle("Rain on Glass").setSinger("Mo").build());
        Activity link = open(() -> Router.getInstance().getMVRingImpl()
                .goLinkMv(mCaller, ring, 0, "0301", "", "", null));
        waitUntil(() -> texts(link).contains("Golden Stage"));
        assertTrue(texts(link).contains("Rain on Glass"));
        assertTrue(texts(link).contains("Rain Piano"));
        assertFalse(texts(link).contains("City Lights"));
    }

    @Test
    public void smallVideoTabOpensTheTappedVideosDetail() throws Exception {
        AppConfig.mApplictaionContext = mApp;
        Activity stream = host(InfoStreamFragment.class);
        waitUntil(() -> texts(stream).contains("Rain Piano"));
        RecyclerView grid = stream.findViewById(R.id.xrecyclerview);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = open(null, stream);
        // The tapped video's detail comes from the server: its author and title.
        waitUntil(() -> texts(detail).contains("Mo"));
        assertTrue(texts(detail).contains("Rain Piano"));
    }

    // ---- host helpers

    private interface Step {
        void run() throws Exception;
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    private Activity open(Step step) throws Exception {
        return open(step, mCaller);
    }

    /** Runs a step and brings up the activity that the caller starts. */
    private Activity open(Step step, Activity caller) throws Exception {
        if (step != null) {
            step.run();
        }
        // Three seconds of the app's time, so that the pull-to-refresh header's closing scroll has
        // ended before the next activity's setup runs the looper on its own.
        for (int i = 0; i < 150; i++) {
            idle();
        }
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull(next);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Hosts a page as the newer program's BaseFragmentActivity does, by its class name. */
    private Activity host(Class<?> page) {
        Intent intent = new Intent(mApp, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", page.getName());
        return Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Runs the main looper's due tasks, then lets 20 ms pass, so that a task which posts itself
     * until its time is up (the pull-to-refresh header's scroll) comes to an end.
     */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
    }

    private static void waitUntil(Check check) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            idle();
            if (check.ok()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
