/*
 * Runs the search flow under Robolectric against the stub server started in setUp. The ring and
 * search modules are registered so that the home's search bar can start the search pages. Each
 * page is built from the intent that the previous click recorded. waitFor polls a view tree's
 * shown text while idling the main looper, because results arrive asynchronously. The later tests
 * start from the splash screen instead and use StartExample to follow activities and move the
 * clock. The paging test first saves 21 rings to the server and turns list ads on.
 */
package com.iflytek.kuyin.bizsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.model.ad.AdConfig;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.savering.request.SaveRingRequestParams;
import com.iflytek.kuyin.bizdiyring.editring.selectaudio.EditSelectLocalAudioFragment;
import com.iflytek.kuyin.bizsearch.inter.SearchInter;
import com.iflytek.kuyin.service.entity.SaveRingRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.ringdiyclient.splash.SplashActivity;
import com.iflytek.ringres.inter.RingInter;
import com.iflytek.ringres.recommend.RecommendCategoryFragment;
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
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search as the ring home's search bar opens it: the bar and the search page show the server's
 * hot words, a typed word opens the results page with the matching rings from the server (or the
 * empty tip when none matches), and an empty word is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class})
public class SearchTest {

    private KuyinServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // tearDown stops this server and clears the kuyin_api_base_url property, so no test talks
        // to another test's server.
        mServer = StartExample.startKuyinServer();
        mApp = RuntimeEnvironment.getApplication();
        AppConfig.init(mApp, "kuyin", AppConfig.BUILDTYPE_RELEASE);
        // Registering both modules lets the home fragment and the search bar reach the search
        // pages; the search_layout clicks depend on it.
        new RingInter().register();
        new SearchInter().register(mApp);
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("kuyin_api_base_url");
    }

    /** The ring home (the first home tab) with its search bar. */
    private BaseFragmentActivity openRingHome() {
        // BaseFragmentActivity hosts the fragment whose class name arrives in the
        // fragment_class_name extra, here the ring home.
        Intent intent = new Intent(mApp, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", RecommendCategoryFragment.class.getName());
        return Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
    }

    /** The search page as the ring home's search bar opens it. */
    private BaseSearchFragmentActivity openSearchPage() {
        openRingHome().findViewById(com.iflytek.ringres.R.id.search_layout).performClick();
        // The click only records an intent. Building the activity from that intent runs the page
        // the way the bar would start it.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        return Robolectric.buildActivity(BaseSearchFragmentActivity.class, intent).setup().get();
    }

    // Polls until text appears in root's shown text or HANG_MS passes. It returns quietly on
    // timeout, so callers assert afterwards.
    private static void waitFor(View root, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + StartExample.HANG_MS; !texts(root).contains(text) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    // Collects the text of every shown TextView under view, depth first. Hidden ones are skipped,
    // and an EditText counts, since it is a TextView.
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void ringHomeAndSearchPageShowTheHotWords() throws Exception {
        View bar = openRingHome().findViewById(com.iflytek.ringres.R.id.search_layout);
        // The bar's line joins a fixed prefix with the server's first hot word, Rain.
        waitFor(bar, "大家都在搜 Rain");
        assertTrue(texts(bar).contains("大家都在搜 Rain"));

        BaseSearchFragmentActivity search = openSearchPage();
        View hotWords = search.findViewById(R.id.biz_search_hot_words);
        waitFor(hotWords, "Studio");
        // One child per hot word from the server, three in all, with Rain first.
        assertEquals(3, ((ViewGroup) hotWords).getChildCount());
        assertEquals("Rain", ((TextView) ((ViewGroup) hotWords).getChildAt(0)).getText().toString());
    }

    /** Types a word on the search page and searches: the results page it opens. */
    private BaseSearchFragmentActivity searchFor(String word) {
        BaseSearchFragmentActivity search = openSearchPage();
        ((EditText) search.findViewById(R.id.biz_search_edit)).setText(word);
        search.findViewById(R.id.biz_search_btn).performClick();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        return Robolectric.buildActivity(BaseSearchFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void searchingAWordShowsTheMatchingRings() throws Exception {
        // The lower-case "rain" still finds "Rain on Glass", while the other ring, Morning Bell,
        // must not be listed.
        BaseSearchFragmentActivity result = searchFor("rain");
        View root = result.getWindow().getDecorView();
        waitFor(root, "Rain on Glass");
        assertTrue(texts(root).contains("Rain on Glass"));
        assertFalse(texts(root).contains("Morning Bell"));
        // The word joins the search history.
        result.finish();
        // Finishing the results page and opening a fresh search page shows whether the word was
        // saved to the history.
        assertTrue(texts(openSearchPage().findViewById(R.id.biz_search_history)).contains("rain"));
    }

    @Test
    public void aWordWithNoMatchShowsTheEmptyTip() throws Exception {
        View root = searchFor("trumpet").getWindow().getDecorView();
        String empty = mApp.getString(R.string.lib_view_res_empty_tip);
        waitFor(root, empty);
        assertTrue(texts(root).contains(empty));
    }

    @Test
    public void anEmptyWordIsRefused() {
        BaseSearchFragmentActivity search = openSearchPage();
        ((EditText) search.findViewById(R.id.biz_search_edit)).setText("  ");
        search.findViewById(R.id.biz_search_btn).performClick();

        // openSearchPage already took the intent that opened this page, so any intent left here
        // could only come from the search click.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals(mApp.getString(R.string.lib_view_search_word_empty_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withListAdsOnTheNextPageIsAddedBelowTheFirst() throws Exception {
        // List ads are on; the ad SDK stand-in has no ad to give.
        GlobalConfigCenter.getInstance().putConfig("ad.sdk.rl", AdConfig.TYPE_GDT);
        try {
            // One ring more than the server's page of 20 holds, saved in turn.
            final int[] saved = {0};
            // The one-element array lets the anonymous listener count replies. Each save waits for
            // its own reply, so Echo 1 to Echo 21 are stored in order.
            for (int i = 1; i <= 21; i++) {
                KuYinRequestAPI.getInstance().request(new SaveRingRequestParams(SaveRingRequestProtobuf.SaveRingRequest.newBuilder()
                        .setName("Echo " + i).setVisible(1).setUrl(mServer.getBaseUrl() + "/files/r9.mp3")
                        .setBreq(ApiBaseRequestParams.initApiBaseReqParams()).build())).enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        saved[0]++;
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                    }
                }, null);
                // The lambda needs an effectively final copy of i.
                final int count = i;
                StartExample.waitUntil(() -> saved[0] == count);
            }
            BaseSearchFragmentActivity result = searchFor("echo");
            View root = result.getWindow().getDecorView();
            waitFor(root, "Echo 1");
            RecyclerView list = result.findViewById(R.id.xrecyclerview);
            // The loop below waits for this count to grow. The later check expects exactly one
            // more item, the 21st ring.
            int firstPage = list.getAdapter().getItemCount();
            // The user scrolls to the end of the list: the next page is asked for.
            list.smoothScrollToPosition(firstPage - 1);
            // The clock moves the scroll and the pull-to-refresh header on (an idle looper never comes).
            for (long end = System.currentTimeMillis() + StartExample.HANG_MS; list.getAdapter().getItemCount() == firstPage; ) {
                // Fails the test instead of looping forever if the next page never arrives.
                assertTrue("timed out", System.currentTimeMillis() < end);
                StartExample.run(200);
            }
            // Scrolling to the new last item lays it out, so its text is shown and texts can find
            // it.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            StartExample.run(200);
            assertTrue(texts(root).contains("Echo 21"));
            // The first page's rings are still listed above it.
            assertEquals(firstPage + 1, list.getAdapter().getItemCount());
            // Back at the top, Echo 1 must still be laid out, which confirms that the first page
            // was kept rather than replaced.
            list.scrollToPosition(0);
            StartExample.run(200);
            assertTrue(texts(root).contains("Echo 1"));
        } finally {
            // Clearing the ad setting in finally lets later tests run without list ads, even after
            // a failure.
            GlobalConfigCenter.getInstance().putConfig("ad.sdk.rl", null);
        }
    }

    // ---- from the program's start

    /** The activity the caller started, once the home page's pull-to-refresh header is back (it moves with the clock). */
    private static Activity next(Activity caller) throws Exception {
        StartExample.run(2000);
        return StartExample.next(caller);
    }

    /** From the program's start, the results page of a word typed in the 推荐 tab's search bar. */
    private static Activity searchFromHome(String word) throws Exception {
        Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
        home.findViewById(com.iflytek.ringres.R.id.search_layout).performClick();
        Activity search = next(home);
        ((EditText) search.findViewById(R.id.biz_search_edit)).setText(word);
        search.findViewById(R.id.biz_search_btn).performClick();
        return next(search);
    }

    @Test
    public void aNewWordWithNoMatchClearsTheRingsAndShowsTheEmptyTip() throws Exception {
        // Starting from the program's start keeps the same results page for the second word, so
        // that search must replace the old rings rather than add to them.
        Activity result = searchFromHome("rain");
        View root = result.getWindow().getDecorView();
        waitFor(root, "Rain on Glass");
        ((EditText) result.findViewById(R.id.biz_search_edit)).setText("trumpet");
        result.findViewById(R.id.biz_search_btn).performClick();
        String empty = mApp.getString(R.string.lib_view_res_empty_tip);
        waitFor(root, empty);
        assertTrue(texts(root).contains(empty));
        assertFalse(texts(root).contains("Rain on Glass"));
    }

    @Test
    public void theEmptyResultsDiyLinkOpensTheLocalAudioPicker() throws Exception {
        Activity result = searchFromHome("trumpet");
        View root = result.getWindow().getDecorView();
        String diy = mApp.getString(com.iflytek.ringres.R.string.biz_ring_search_go_diy);
        waitFor(root, diy);
        // btn_empty is the empty state's DIY link; the page it starts must host
        // EditSelectLocalAudioFragment.
        result.findViewById(R.id.btn_empty).performClick();
        assertEquals(EditSelectLocalAudioFragment.class, ((BaseFragmentActivity) next(result)).getFragment().getClass());
    }

    @Test
    public void aPhraseTheRecognizerHearsOpensItsResults() throws Exception {
        Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
        home.findViewById(com.iflytek.ringres.R.id.iv_voice_search).performClick();
        Activity voice = next(home);
        // The user allows recording when asked.
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        voice.findViewById(R.id.biz_search_voice_btn).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("rain")));
        // The shadow recognizer hands this bundle to the page's listener as if "rain" had been
        // heard. The page then searches the phrase like a typed word.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        View root = next(voice).getWindow().getDecorView();
        waitFor(root, "Rain on Glass");
        assertTrue(texts(root).contains("Rain on Glass"));
        assertFalse(texts(root).contains("Morning Bell"));
    }
}
