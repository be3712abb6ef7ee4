/*
 * Hosts the ring list fragments in BaseFragmentActivity or BaseTitleFragmentActivity, or reaches
 * them from the splash, against a KuyinServer started in setUp and stopped in tearDown. Every
 * check reads the texts of shown views collected from the decor view, so the presence and order of
 * titles stand for what the lists display. waitUntil drives the main looper and the shadow clock
 * until a check passes, and click walks up from a text to the nearest ancestor with a click
 * listener. Moves between screens go through StartExample.next, and one test saves a ring through
 * KuYinRequestAPI before pulling to refresh.
 */
package com.iflytek.ringres;

import static com.iflytek.start.StartExample.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.savering.request.SaveRingRequestParams;
import com.iflytek.kuyin.service.entity.SaveRingRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.splash.SplashActivity;
import com.iflytek.ringres.category.CategoryListFragment;
import com.iflytek.ringres.ranktop.RingRankTopListFragment;
import com.iflytek.ringres.recommend.RecommendTabFragment;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ring pages of the newer program (recommend tab, categories, rank tops), each hosted as the
 * home tabs host them and filled from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RingResJobsTest {
    private KuyinServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = StartExample.startKuyinServer();
        // The request cache is shared across tests; clearing it keeps a response cached earlier
        // from being served in place of this server's.
        KuYinRequestAPI.getInstance().cleanAllRequestCache();
    }

    @After
    public void tearDown() {
        mServer.stop();
        // The base url property is cleared along with stopping the server, so the next test starts
        // without it.
        System.clearProperty("kuyin_api_base_url");
    }

    @Test
    @Config(qualifiers = "w360dp-h1800dp")
    public void recommendTabShowsTheRecommendedRingsHottestFirst() throws Exception {
        Activity home = host(BaseFragmentActivity.class, RecommendTabFragment.class);
        // The lambda re-reads the views each round, so it sees rows added after the data arrives.
        waitUntil(() -> texts(home).contains("Quiet Harbour") && texts(home).contains("harbour"));
        List<String> texts = texts(home);
        // indexOf follows view tree order, so a smaller index means shown earlier.
        assertTrue(texts.indexOf("Rain on Glass") < texts.indexOf("Sunrise Strings"));
        assertTrue(texts.indexOf("Sunrise Strings") < texts.indexOf("Morning Bell"));
        // the column's banner (2 items) and its word row (at loc 3, after the third ring)
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.banner_flipper)).getChildCount());
        assertTrue(texts.indexOf("Morning Bell") < texts.indexOf("piano"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1800dp")
    public void recommendTabFallsBackToTheBundledRingsWithoutAServer() throws Exception {
        // Stopped before the fragment loads, so every request to it fails.
        mServer.stop();
        Activity home = host(BaseFragmentActivity.class, RecommendTabFragment.class);
        waitUntil(() -> texts(home).contains("Morning Bell"));
        assertTrue(texts(home).contains("Rain on Glass"));
        // Sunrise Strings is absent without the server, which shows the list did not come from it.
        assertFalse(texts(home).contains("Sunrise Strings"));
    }

    @Test
    public void aCategoryOpensItsRings() throws Exception {
        Activity list = host(BaseTitleFragmentActivity.class, CategoryListFragment.class);
        waitUntil(() -> texts(list).contains("Beat"));
        // Clicks the row holding "Calm"; next then takes the activity that click started.
        click(list, "Calm");
        Activity detail = next(list);
        waitUntil(() -> texts(detail).contains("Quiet Harbour"));
        assertTrue(texts(detail).contains("Rain on Glass"));
        // Fast Lane is not among this category's rings, so its absence shows the list is filtered.
        assertFalse(texts(detail).contains("Fast Lane"));
    }

    @Test
    public void theMoreAlbumsEntryOpensAnAlbumsRings() throws Exception {
        Activity list = host(BaseTitleFragmentActivity.class, CategoryListFragment.class);
        waitUntil(() -> texts(list).contains("Beat"));
        // The entry is found by its string resource, so the check follows the current locale.
        click(list, list.getString(R.string.biz_ring_more_album));
        Activity albums = next(list);
        waitUntil(() -> texts(albums).contains("Morning"));
        click(albums, "Morning");
        Activity album = next(albums);
        waitUntil(() -> texts(album).contains("Sunrise Strings"));
        assertTrue(texts(album).contains("Quiet Harbour"));
        assertFalse(texts(album).contains("Rain on Glass"));
    }

    @Test
    public void aRankTopShowsItsRings() throws Exception {
        Activity rank = host(BaseFragmentActivity.class, RingRankTopListFragment.class);
        waitUntil(() -> texts(rank).contains("Morning Bell"));
        List<String> texts = texts(rank);
        assertTrue(texts.contains("Hot"));
        assertTrue(texts.contains("Rain on Glass"));
        assertFalse(texts.contains("Fast Lane"));
    }

    /** From the program's start: the 推荐 banners open the category's rings (tp 19) and the album's (tp 18). */
    @Test
    @Config(shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class})
    public void eachBannerOpensItsPage() throws Exception {
        Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
        EnViewFlipper banners = home.findViewById(R.id.banner_flipper);
        // Each pair is {text the opened page must show, text it must not}, one pair per banner
        // child index.
        String[][] shownHidden = {{"Rain on Glass", "Sunrise Strings"}, {"Sunrise Strings", "Rain on Glass"}};
        for (int i = 0; i < shownHidden.length; i++) {
            // Selecting the child first makes the click apply to that banner.
            banners.setDisplayedChild(i);
            banners.performClick();
            // the home page's pull-to-refresh header scrolls back only while the clock moves
            StartExample.run(2000);
            Activity page = next(home);
            String[] texts = shownHidden[i];
            // texts is declared per pass and never reassigned, so the lambda can capture it.
            waitUntil(() -> texts(page).contains(texts[0]));
            assertTrue(texts(page).contains("Quiet Harbour"));
            assertFalse(texts(page).contains(texts[1]));
        }
    }

    /** From the program's start: the 分类 entry lists a category the server holds no rings for, which opens on the empty tip. */
    @Test
    @Config(shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class})
    public void anEmptyCategoryShowsTheEmptyTip() throws Exception {
        Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
        // This entry leads to the category list that holds "Jazz".
        home.findViewById(R.id.ll_theme_2).performClick();
        StartExample.run(2000);
        Activity list = next(home);
        waitUntil(() -> texts(list).contains("Jazz"));
        click(list, "Jazz");
        Activity detail = next(list);
        // Only the empty tip string from resources is checked.
        waitUntil(() -> texts(detail).contains(mApp.getString(R.string.lib_view_res_empty_tip)));
    }

    /** From the program's start: a ring published on the server shows on 推荐 after a pull. */
    @Test
    @Config(qualifiers = "w360dp-h2400dp", shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class})
    public void aPullShowsARingNewlyAddedOnTheServer() throws Exception {
        Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
        assertTrue(texts(home).contains("Fast Lane"));
        BaseResult[] saved = new BaseResult[1];
        // Saves a ring named Night Bus with a file url on this server and visible set to 1.
        KuYinRequestAPI.getInstance().request(new SaveRingRequestParams(SaveRingRequestProtobuf.SaveRingRequest.newBuilder()
                .setName("Night Bus").setVisible(1).setUrl(mServer.getBaseUrl() + "/files/r9.mp3")
                .setBreq(ApiBaseRequestParams.initApiBaseReqParams()).build())).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                saved[0] = result;
            }

            @Override
            public void onRequestFailed(int code, String msg) {
            }
        }, null);
        // Waits only for the save's response; a failure leaves saved[0] null and ends in a
        // timeout.
        waitUntil(() -> saved[0] != null);
        // Not shown before the pull, so the list must reload for it to appear.
        assertFalse(texts(home).contains("Night Bus"));

        View pull = home.findViewById(R.id.ptrlayout);
        long t = SystemClock.uptimeMillis();
        // All events share time t; only the coordinates move, from y 100 down to 900 in 20-pixel
        // steps, an 800-pixel drag.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // After the release, waitUntil advances the clock so the header's animation can finish
        // while the reload runs.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        waitUntil(() -> texts(home).contains("Night Bus"));
    }

    // ---- host helpers

    private interface Check {
        /**
         * May throw, so a check can call code that throws checked exceptions.
         */
        boolean ok() throws Exception;
    }

    private Activity host(Class<? extends Activity> activity, Class<?> fragment) {
        Intent intent = new Intent(mApp, activity);
        // The host activity reads the fragment's class name from this extra.
        intent.putExtra("fragment_class_name", fragment.getName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void click(Activity activity, String text) {
        View view = StartExample.findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Climbs from the text view to the first ancestor with a click listener, so a click on a
        // row's label reaches the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false if the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // A TextView adds only its own text; other views are entered only when they are
            // ViewGroups.
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Runs the main looper while the clock moves on in 20 ms steps, so that animations which post
     * themselves until their time is up (the pull-to-refresh header) come to an end.
     */
    private static void waitUntil(Check check) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + StartExample.HANG_MS; System.currentTimeMillis() < end; ) {
            // At most 500 tasks per round, so a task that keeps posting itself cannot stall the
            // loop.
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // Checked after each round of tasks, before the clock moves on.
            if (check.ok()) {
                return;
            }
            // Moving the shadow clock lets delayed tasks and animations come due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // The real sleep gives background threads, such as network responses, time to post
            // their results.
            Thread.sleep(5);
        }
        // Reached after HANG_MS of wall time without a passing check.
        throw new AssertionError("timed out");
    }
}
