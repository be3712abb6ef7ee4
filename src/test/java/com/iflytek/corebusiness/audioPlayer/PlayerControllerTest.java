/*
 * Robolectric tests of the ring player controller against a local stub server. The first test
 * drives the app from its splash screen and plays, then pauses, a ring of the recommend tab. The
 * other two call PlayerController directly and watch the play states and stop reports it sends.
 * ShadowMediaPlayer is told that each ring address lasts 3000 ms, and the tests advance the shadow
 * clock and idle the main looper so playback can progress.
 */
package com.iflytek.corebusiness.audioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.R;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.ringdiyclient.splash.SplashActivity;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {

    /** From the program's start: a tap on a ring row of 推荐 plays the ring, its play button pauses it. */
    @Test
    @Config(shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class})
    public void aRingOfTheRecommendTabPlaysAndPauses() throws Exception {
        KuyinServer server = StartExample.startKuyinServer();
        try {
            // Launches the splash activity and follows the app from it to the activity that is
            // used as home below.
            Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
            // the pull-to-refresh header scrolls back only while the clock moves
            StartExample.run(2000);
            // The device's media server knows the ring's address as a 3 s sound.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, Uri.parse(server.getBaseUrl() + "/files/r2.mp3")),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
            // Finds the view that shows the ring title, then climbs its parents to the first one
            // with a click listener, which is taken as the row.
            View row = StartExample.findText(home.getWindow().getDecorView(), "Rain on Glass");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            // Waiting for PLAYING and then checking the id shows that the tap started r2, the ring
            // whose address was registered above.
            StartExample.waitUntil(() -> PlayerController.getInstance().getCurPlayResItem().getPlayState() == PlayState.PLAYING);
            assertEquals("r2", PlayerController.getInstance().getCurPlayResItem().getResId());
            // The play button is found by climbing again from the clicked row, to the first
            // ancestor that contains a play_rlyt view.
            while (row.findViewById(R.id.play_rlyt) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.play_rlyt).performClick();
            StartExample.waitUntil(() -> PlayerController.getInstance().getCurPlayResItem().getPlayState() == PlayState.PAUSED);
        } finally {
            server.stop();
            // The property is cleared so that a base URL from this test does not reach later tests
            // in the same JVM.
            System.clearProperty("kuyin_api_base_url");
        }
    }

    /** A ring whose address is on the server plays through the controller (ExoPlayer path) to its end. */
    @Test
    public void playsARingFromTheServerToItsEnd() throws Exception {
        KuyinServer server = new KuyinServer(0).start();
        try {
            // Uploads 2048 zero bytes to the ring's address with a PUT so the server has a file
            // there, and checks that it answered 200 before playing.
            String url = server.getBaseUrl() + "/oss/play/r1.mp3";
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.getOutputStream().write(new byte[2048]);
            assertEquals(200, c.getResponseCode());
            Application app = RuntimeEnvironment.getApplication();
            // The device's media server: it knows this address as a 3 s sound.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(3000, 0));

            RingResItem ring = new RingResItem();
            ring.id = "r1";
            ring.url = url;
            ring.urls = new ArrayList<>(Collections.singletonList(url));
            final List<PlayState> states = new ArrayList<>();
            PlayerController.getInstance().init(app);
            int code = PlayerController.getInstance().play(Collections.singletonList(ring), 0, null, new IPlayStatusChange() {
                @Override
                public void updatePlayState(int index, PlayState state) {
                    // Only a state that differs from the last one recorded is added, so repeats
                    // collapse. For example, OPENING, OPENING, PLAYING is recorded as OPENING,
                    // PLAYING.
                    if (states.isEmpty() || states.get(states.size() - 1) != state) {
                        states.add(state);
                    }
                }

                @Override
                public void updatePlayProgress(int index, int progress) {
                }

                @Override
                public void refreshPlayItem(int index) {
                }
            });
            // play returns its code at once. The states arrive later, as the loop below drives the
            // clock and the main looper.
            assertEquals(PlayerController.PLAY_CODE_PLAY, code);
            // Each round sleeps 20 ms of real time, moves the shadow clock on 200 ms and runs what
            // is due on the main looper. It stops when READY is seen or HANG_MS of real time has
            // passed; a 3000 ms ring needs at least 15 rounds to reach its end.
            for (long end = System.currentTimeMillis() + StartExample.HANG_MS; !states.contains(PlayState.READY) && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                ShadowSystemClock.advanceBy(Duration.ofMillis(200));
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            // The expected order is OPENING first, PLAYING somewhere after it, and READY as the
            // last state recorded. The message shows the whole sequence on failure.
            assertEquals(states.toString(), PlayState.OPENING, states.get(0));
            assertTrue(states.toString(), states.indexOf(PlayState.PLAYING) > 0);
            assertEquals(states.toString(), PlayState.READY, states.get(states.size() - 1));
        } finally {
            server.stop();
        }
    }

    /** A ring stopped before its first progress is reported to the listener as played 0 of 0, not with the times of the ring before it. */
    @Test
    public void aRingStoppedBeforeItsFirstProgressReportsNoPlayedTime() throws Exception {
        KuyinServer server = new KuyinServer(0).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            List<RingResItem> rings = new ArrayList<>();
            // Each ring gets the same set-up as the single ring above: an uploaded 2048-byte file,
            // a 3000 ms media entry, and a RingResItem pointing at that address.
            for (String id : new String[] {"r1", "r2"}) {
                String url = server.getBaseUrl() + "/oss/play/" + id + ".mp3";
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod("PUT");
                c.setDoOutput(true);
                c.getOutputStream().write(new byte[2048]);
                assertEquals(200, c.getResponseCode());
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(3000, 0));
                RingResItem ring = new RingResItem();
                ring.id = id;
                ring.url = url;
                ring.urls = new ArrayList<>(Collections.singletonList(url));
                rings.add(ring);
            }
            final List<String> stops = new ArrayList<>();
            OnPlayerControllerListener listener = new OnPlayerControllerListener() {
                @Override
                public void restorePlayListStatus() {
                }

                @Override
                public void onPlayIndexChanged(IPlayResItem item, int index, boolean userClickedPlay) {
                }

                @Override
                public void onAskIsContinuallyPlayAtPhoneNet() {
                }

                @Override
                public boolean canPlayNext(int nextIndex) {
                    // Returning false declines the next index, and the test expects only one stop
                    // report after the first play, for r1.
                    return false;
                }

                @Override
                public void onPlayerStop(IPlayResItem item, int index, int curPlayTime, int duration, boolean userClickedPlay) {
                    // Each report is kept as the id followed by played/duration, such as r1
                    // 2800/3000.
                    stops.add(item.getResId() + " " + curPlayTime + "/" + duration);
                }
            };
            final List<PlayState> states = new ArrayList<>();
            IPlayStatusChange change = new IPlayStatusChange() {
                @Override
                public void updatePlayState(int index, PlayState state) {
                    states.add(state);
                }

                @Override
                public void updatePlayProgress(int index, int progress) {
                }

                @Override
                public void refreshPlayItem(int index) {
                }
            };
            PlayerController.getInstance().init(app);
            assertEquals(PlayerController.PLAY_CODE_PLAY, PlayerController.getInstance().play(rings, 0, listener, change));
            // Drives the clock as in the test above until the first stop report arrives or HANG_MS
            // passes.
            for (long end = System.currentTimeMillis() + StartExample.HANG_MS; stops.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                ShadowSystemClock.advanceBy(Duration.ofMillis(200));
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            // r1 played to its end: its report carries how far it played.
            assertEquals(stops.toString(), 1, stops.size());
            // The pattern requires a played time of at least 1 ms and a duration of exactly 3000,
            // so r1 had been playing when it stopped.
            assertTrue(stops.toString(), stops.get(0).matches("r1 [1-9]\\d*/3000"));

            // The states are cleared so that the wait below sees only the OPENING of the second
            // play.
            states.clear();
            assertEquals(PlayerController.PLAY_CODE_PLAY, PlayerController.getInstance().play(rings, 1, listener, change));
            StartExample.waitUntil(() -> states.contains(PlayState.OPENING));
            // Stops r2 while it is still opening, before any progress has been reported for it.
            // Its report must then read 0/0 rather than carry r1's times.
            PlayerController.getInstance().forceStopPlayer();
            assertEquals(stops.toString(), 2, stops.size());
            assertEquals("r2 0/0", stops.get(1));
        } finally {
            server.stop();
        }
    }
}
