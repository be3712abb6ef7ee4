/*
 * Robolectric tests drive the MV pages, either started through the router's MVRing implementation
 * that MVRingInter registers or hosted by class name in BaseFragmentActivity, and check which
 * titles those pages show once the local Kuyin server started in setUp has answered. The tests
 * wait with waitUntil, which turns the main looper and advances the shadow clock in 20 ms steps
 * until a condition holds or StartExample.HANG_MS of wall time has passed. open runs a step that
 * starts an activity and then builds the activity the caller started. texts gathers the text of
 * every shown TextView, so the assertions match what a user would see. The user, the global config
 * and the base URL property are process-wide, so tearDown resets them after every test.
 */
package com.iflytek.kuyin.bizmvring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizmine.minetab.MineTabPresenter;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.StoreMvParams;
import com.iflytek.kuyin.bizmvbase.http.setmvshow.SetMvParams;
import com.iflytek.kuyin.bizmvring.inter.MVRingInter;
import com.iflytek.kuyin.bizmvring.minepreview.SimpleShowPreviewFragment;
import com.iflytek.kuyin.bizmvring.mvringhome.MVRingHomeFragment;
import com.iflytek.kuyin.bizmvring.mvringhome.infostream.InfoStreamFragment;
import com.iflytek.kuyin.bizuser.inter.UserInter;
import com.iflytek.kuyin.bizuser.vip.vipcenter.NewVipCenterFragment;
import com.iflytek.kuyin.service.entity.QueryMVGrandsonColResponseProtobuf;
import com.iflytek.kuyin.service.entity.RingResProtobuf;
import com.iflytek.kuyin.service.entity.SetMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.StoreMVRequestProtobuf;
import com.iflytek.kuyin.videoplayer.KYMediaManager;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.dialog.KuyinWaitingDialog;
import com.iflytek.ringdiyclient.splash.SplashActivity;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MV module: its pages opened through the router's MVRing (as MVRingInter registers it) or
 * hosted as the home tab, each filled from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MvRingJobsTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown, so data that a test rewrites
     * (the mvcols rows, uploaded files) does not reach the next test.
     */
    private KuyinServer mServer;
    private Application mApp;
    /**
     * A bare activity taken through its full lifecycle. Router and presenter calls start their
     * pages from it, and open() reads the next started intent from it.
     */
    private Activity mCaller;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = StartExample.startKuyinServer();
        // Without this registration, Router.getInstance().getMVRingImpl() would not reach this
        // module's pages.
        new MVRingInter().register();
        mCaller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
        // The base URL property, the logged-in user and the config centre outlive the test, so
        // they are cleared here, together with stopping the server.
        System.clearProperty("kuyin_api_base_url");
        UserMgr.getInstance().setUser(null);
        GlobalConfigCenter.getInstance().clearConfig();
    }

    @Test
    public void diyListOfTheLoggedInUserShowsTheirMvs() throws Exception {
        User user = new User();
        user.usid = "u2";
        UserMgr.getInstance().setUser(user);
        // Asks for type 5 with user id u2. The assertions expect only u2's MVs: Rain Piano and
        // Golden Stage, but not City Lights.
        Activity list = open(() -> Router.getInstance().getMVRingImpl()
                .goMVListFragment(mCaller, 5, "u2", new StatsEntryInfo()));
        waitUntil(() -> texts(list).contains("Rain Piano"));
        assertTrue(texts(list).contains("Golden Stage"));
        assertFalse(texts(list).contains("City Lights"));
    }

    @Test
    public void mineTabOpensCollectedAndSetHistoryMvs() throws Exception {
        User user = new User();
        user.usid = "u1";
        user.phone = "13800000001";
        UserMgr.getInstance().setUser(user);
        // u1 collects Rain Piano and sets City Lights as its phone show, as the MV detail and preview do.
        send(new StoreMvParams(StoreMVRequestProtobuf.StoreMVRequest.newBuilder()
                .setBreq(ApiBaseRequestParams.initApiBaseReqParams()).setId("mv2").setTp(0).build()));
        send(new SetMvParams(SetMVRequestProtobuf.SetMVRequest.newBuilder()
                .setBreq(ApiBaseRequestParams.initApiBaseReqParams()).setType(0).setId("mv1")
                .setPhoneNo("13800000001").build()));
        // Each click method of this presenter starts a page from mCaller, which open() then brings
        // up. The handler is on the main looper, so idle() runs anything the presenter posts.
        MineTabPresenter mine = new MineTabPresenter(mCaller, new Handler(Looper.getMainLooper()));

        // The collection page must list the stored mv2 (Rain Piano) but not mv1 (City Lights),
        // which was only set as the call show.
        Activity collected = open(mine::clickMyMvStore);
        waitUntil(() -> texts(collected).contains("Rain Piano"));
        assertFalse(texts(collected).contains("City Lights"));

        // The history page is the reverse case: it lists the set mv1 and not the collected mv2.
        Activity history = open(mine::clickMyMvHistory);
        waitUntil(() -> texts(history).contains("City Lights"));
        assertFalse(texts(history).contains("Rain Piano"));
    }

    @Test
    public void mineTabChangeCallShowListsTheConfiguredColumnBehindTheVipBanner() throws Exception {
        User user = new User();
        user.usid = "u1";
        user.phone = "13800000001";
        UserMgr.getInstance().setUser(user);
        // Registers the user module, whose VIP page the banner starts below.
        new UserInter().register();
        // The runtime config the splash asks for names the column of the recommended tab.
        GlobalConfigCenter.getInstance().queryRuntimeConfig(mApp, GlobalConfigCenter.getInstance().getStartClientConfigKeys());
        // The change page reads its column id from this config, so the test waits until the
        // queried config gives mv_recm before it opens the page.
        waitUntil(() -> "mv_recm".equals(GlobalConfigCenter.getInstance().getChangeMVRecomId()));

        Activity change = open(new MineTabPresenter(mCaller, new Handler(Looper.getMainLooper()))::clickSetOrChangeCallShow);
        waitUntil(() -> texts(change).contains("City Lights"));
        assertTrue(texts(change).contains("Rain Piano"));
        assertFalse(texts(change).contains("Golden Stage"));
        // Not an MV VIP: the banner stays and leads to the VIP page.
        change.findViewById(R.id.open_gtv).performClick();
        assertTrue(change.findViewById(R.id.open_rl).isShown());
        // Pages are hosted by class name, so the fragment_class_name extra of the started intent
        // identifies the VIP page.
        assertEquals(NewVipCenterFragment.class.getName(),
                shadowOf(change).getNextStartedActivity().getStringExtra("fragment_class_name"));
    }

    @Test
    public void mineTabPreviewsTheCallShowTheServerKeeps() throws Exception {
        User user = new User();
        user.usid = "u2";
        user.phone = "13800000002";
        UserMgr.getInstance().setUser(user);
        // Registers every router entry, which the mine tab's rows need in order to start their
        // pages.
        RouterRegisterMgr.registerRouter(mApp);
        Activity mine = host(MineTabFragment.class);
        RecyclerView list = mine.findViewById(R.id.mine_tab_rv);
        String change = mine.getString(R.string.biz_mine_item_change);
        // The server keeps City Lights as u2's call show: the tab's call show row turns to "change".
        waitUntil(() -> {
            // A RecyclerView only binds the rows it lays out, so the list is scrolled row by row
            // until the call-show row's view exists. The loop stops early once that row has been
            // found.
            for (int i = 0; i < list.getAdapter().getItemCount() && mine.findViewById(R.id.mine_callshow_sdv) == null; i++) {
                list.scrollToPosition(i);
                idle();
            }
            TextView tv = mine.findViewById(R.id.mine_callshow_change_tv);
            // The row only reads "change" after the server's reply about u2's current call show
            // has arrived. Before that, the check keeps failing and waitUntil tries again.
            return tv != null && change.equals(tv.getText().toString());
        });
        mine.findViewById(R.id.mine_callshow_sdv).performClick();
        idle();
        // The preview is a dialog fragment added under the tag mine_show_preview. Its arguments
        // carry the MvDetail that it plays.
        SimpleShowPreviewFragment preview = (SimpleShowPreviewFragment) ((FragmentActivity) mine)
                .getSupportFragmentManager().findFragmentByTag("mine_show_preview");
        // mv1 is the MV whose title, City Lights, made the row turn to "change".
        assertEquals("mv1", ((MvDetail) preview.getArguments().getSerializable("bundle_argument_mv_detail")).id);
        assertTrue(preview.getDialog().isShowing());
        assertTrue(preview.getView().findViewById(R.id.preview_video_player).isShown());
        assertEquals("TA的名字", ((TextView) preview.getView().findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void mvHomeShowsTheFirstCategoryAndTheRankTop() throws Exception {
        Activity home = host(MVRingHomeFragment.class);
        waitUntil(() -> texts(home).contains("City Lights"));
        // The category tabs come from the menu column, the first one's MVs below them.
        List<String> shown = texts(home);
        // Takes the two texts starting at "Hot". This checks that the tabs appear in menu order,
        // because collect walks the views depth first.
        assertEquals(Arrays.asList("Hot", "Calm"), shown.subList(shown.indexOf("Hot"), shown.indexOf("Hot") + 2));
        assertTrue(shown.contains("Rain Piano"));
        assertFalse(shown.contains("Golden Stage"));

        // The rank tab replaces the category list with the ranking. Its heading "Hot this week"
        // and Golden Stage appear, and City Lights goes away.
        home.findViewById(R.id.navigation_rank_top_rb).performClick();
        waitUntil(() -> texts(home).contains("Golden Stage"));
        assertTrue(texts(home).contains("Hot this week"));
        assertTrue(texts(home).contains("Rain Piano"));
        assertFalse(texts(home).contains("City Lights"));
    }

    @Test
    public void mvHomeAlbumOpensItsDetailWithItsMvs() throws Exception {
        // The first category carries an album among its MVs.
        for (JSONObject col : mServer.getStore().rows("mvcols")) {
            // Rewrites the stored mvc_hot row in place so its only child is the album card. This
            // happens before the home is hosted, so the page's first query already sees the album.
            if ("mvc_hot".equals(col.getString("id"))) {
                col.put("cols", Arrays.asList("mva_rain_card"));
            }
        }
        Activity home = host(MVRingHomeFragment.class);
        waitUntil(() -> texts(home).contains("Rainy Days"));
        StartExample.row(home, "Rainy Days").performClick();
        // No step is passed: the row click above has already started the album page from home, so
        // open only idles the looper and brings that page up.
        Activity album = open(null, home);
        waitUntil(() -> texts(album).contains("Golden Stage"));
        assertTrue(texts(album).contains("Clips for grey weather"));
        assertTrue(texts(album).contains("Rain Piano"));
        assertFalse(texts(album).contains("City Lights"));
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
        // Position 1 is the second cell of the grid. Its detail is expected to show the author Mo
        // and the title Rain Piano.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = open(null, stream);
        // The tapped video's detail comes from the server: its author and title.
        waitUntil(() -> texts(detail).contains("Mo"));
        assertTrue(texts(detail).contains("Rain Piano"));
    }

    @Test
    public void mvOpenedFromTheVideoRingTabPlaysAndPausesWithItsPage() throws Exception {
        Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
        ((ViewGroup) home.findViewById(R.id.llyt_bottom_tab)).getChildAt(1).performClick();
        // The list's second row: the detail's pager opens on its second page.
        waitUntil(() -> texts(home).contains("Rain Piano"));
        StartExample.row(home, "Rain Piano").performClick();
        // 150 rounds of idle() give the app three seconds of its own time, as open() does, before
        // the started detail is read.
        for (int i = 0; i < 150; i++) {
            idle();
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        // Loads the started activity's class by the name in the intent and sets it up with that
        // intent, so the page gets the extras the list gave it.
        ActivityController<? extends Activity> page = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        // Its video, downloaded from the server, plays; leaving the page pauses it, coming back resumes it.
        VideoView[] video = new VideoView[1];
        // The one-element array lets the lambda keep the VideoView it finds. The wait also needs
        // the media manager to hold that same player and report that it is playing.
        waitUntil(() -> (video[0] = find(page.get().getWindow().getDecorView(), VideoView.class)) != null
                && KYMediaManager.instance().mediaPlayer == video[0] && KYMediaManager.instance().isPlaying());
        // A non-empty file at the video's path shows that the video was downloaded from the server
        // before it was played.
        assertTrue(new java.io.File(shadowOf(video[0]).getVideoPath()).length() > 0);
        page.pause();
        assertFalse(KYMediaManager.instance().isPlaying());
        page.resume();
        assertTrue(KYMediaManager.instance().isPlaying());
        // The back key stops it and hands the list its page.
        page.get().onBackPressed();
        assertFalse(KYMediaManager.instance().isPlaying());
        // Position 1 is the pager page that the list's second row opened, returned to the list
        // under mvsimple_position.
        assertEquals(1, shadowOf(page.get()).getResultIntent().getIntExtra("mvsimple_position", -1));
    }

    @Test
    public void videoRingTabWithNoMenuShowsItsTipFromTheMainThread() throws Exception {
        // No MV menu: the tab falls back to the CDN copy, at the stand-in, which serves none.
        for (JSONObject col : mServer.getStore().rows("mvcols")) {
            // Empties the children of every stored column, so the server's MV menu has no
            // categories.
            col.put("cols", new ArrayList<String>());
        }
        // Points the CDN menu key at a path on the local server that has no file behind it, so the
        // fallback request also fails.
        GlobalConfigCenter.getInstance().putConfig(GlobalConfigCenter.KEY_MV_CATEGORY_CDN,
                mServer.getBaseUrl() + "/cdn/mvcategory");
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread instead of letting them end the run, so a
        // crash off the main thread shows up in the assertion below. The handler that was there
        // before is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
            View tab = ((ViewGroup) home.findViewById(R.id.llyt_bottom_tab)).getChildAt(1);
            assertTrue(tab.isShown());
            tab.performClick();
            String tip = home.getString(com.iflytek.lib.view.R.string.lib_view_res_empty_tip);
            // Stops waiting at the first exception as well as at the tip, so a crash ends the test
            // quickly instead of waiting out the timeout.
            waitUntil(() -> !thrown.isEmpty() || texts(home).contains(tip));
            // Compares the list as a string so that a failure message shows the exceptions that
            // were caught.
            assertEquals("[]", thrown.toString());
            // The tip is the category page's, in place of its pager.
            View page = (View) home.findViewById(R.id.biz_mv_category_view_pager).getParent().getParent();
            View tipView = StartExample.findText(page, tip);
            assertTrue(tipView != null && tipView.isShown());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void videoRingTabWithAnEmptyCdnMenuShowsItsTipAndClosesTheWait() throws Exception {
        // No MV menu: the tab falls back to the CDN copy, a successful menu reply with no columns.
        for (JSONObject col : mServer.getStore().rows("mvcols")) {
            col.put("cols", new ArrayList<String>());
        }
        // Stores a menu reply on the server with PUT: a protobuf QueryMVGrandsonColResponse with
        // retcode 0000 and no columns.
        HttpURLConnection put = (HttpURLConnection) new URL(mServer.getBaseUrl() + "/files/mvcategory").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(QueryMVGrandsonColResponseProtobuf.QueryMVGrandsonColResponse.newBuilder()
                    .setRetcode("0000").build().toByteArray());
        }
        // A 200 status confirms the file was stored before the CDN key is pointed at it.
        assertEquals(200, put.getResponseCode());
        GlobalConfigCenter.getInstance().putConfig(GlobalConfigCenter.KEY_MV_CATEGORY_CDN,
                mServer.getBaseUrl() + "/files/mvcategory");

        Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
        View tab = ((ViewGroup) home.findViewById(R.id.llyt_bottom_tab)).getChildAt(1);
        assertTrue(tab.isShown());
        tab.performClick();
        String tip = home.getString(com.iflytek.lib.view.R.string.lib_view_res_empty_tip);
        waitUntil(() -> texts(home).contains(tip));
        // The category page shows the empty tip in place of its pager, and its waiting dialog is closed.
        View page = (View) home.findViewById(R.id.biz_mv_category_view_pager).getParent().getParent();
        View tipView = StartExample.findText(page, tip);
        assertTrue(tipView != null && tipView.isShown());
        // No KuyinWaitingDialog may still be showing: the empty but successful reply has to close
        // the wait as well as show the tip.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof KuyinWaitingDialog && dialog.isShowing());
        }
    }

    // ---- host helpers

    /** Sends one of the program's requests and waits for its reply. */
    private static void send(AbsPBRequestParams params) throws Exception {
        // A one-element array, so that the listener can set the flag that the lambda reads.
        boolean[] done = {false};
        KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // Only a non-null result that reports success ends the wait. A failure leaves the
                // flag false, and waitUntil then fails with "timed out".
                done[0] = result != null && result.requestSuccess();
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        });
        waitUntil(() -> done[0]);
    }

    /**
     * Lets steps passed as lambdas or method references throw checked exceptions.
     */
    private interface Step {
        void run() throws Exception;
    }

    /**
     * A condition for waitUntil. Like Step, it may throw.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    private Activity open(Step step) throws Exception {
        return open(step, mCaller);
    }

    /** Runs a step and brings up the activity that the caller starts. */
    private Activity open(Step step, Activity caller) throws Exception {
        // A null step means the caller has already started the page, and only the wait and the
        // hand-over below are needed.
        if (step != null) {
            step.run();
        }
        // Three seconds of the app's time, so that the pull-to-refresh header's closing scroll has
        // ended before the next activity's setup runs the looper on its own.
        for (int i = 0; i < 150; i++) {
            idle();
        }
        // Builds the activity whose start the caller recorded, using StartExample.next.
        return StartExample.next(caller);
    }

    /** Hosts a page as the newer program's BaseFragmentActivity does, by its class name. */
    private Activity host(Class<?> page) {
        // The fragment's class name goes in the fragment_class_name extra, and setup() takes the
        // activity through create, start and resume.
        Intent intent = new Intent(mApp, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", page.getName());
        return Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
    }

    /**
     * The texts come in depth-first order over the decor view, and the home test relies on that
     * order.
     */
    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view ends the walk for its whole subtree, so texts of hidden pages or tabs are
        // never collected.
        if (!view.isShown()) {
            return;
        }
        // A TextView is collected as a leaf; subclasses such as Button are collected too.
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
        // At most 500 tasks per call, so a task that keeps posting itself while the clock stands
        // still cannot spin forever. The 20 ms advance afterwards lets delayed tasks come due on
        // the next call.
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
    }

    private static void waitUntil(Check check) throws Exception {
        // The deadline is wall-clock time, and each round sleeps 20 ms, so the server and network
        // threads get real time to answer between looper turns.
        for (long end = System.currentTimeMillis() + StartExample.HANG_MS; System.currentTimeMillis() < end; ) {
            idle();
            if (check.ok()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
