/*
 * Exercises DripPlayerHelper under Robolectric by writing a file to the app cache, taking a
 * DripPlayerProxy for it from the helper and starting it. Events reach a Recorder that appends
 * them as strings to a shared list. The tests move time forward by advancing the shadow clock and
 * idling the main looper, until an expected string appears or StartExample.HANG_MS of wall time
 * runs out. The MediaPlayer tests inject errors through the shadow of the proxy's underlying
 * MediaPlayer. The PCM test instead holds the audio writer on latches so that a seek lands between
 * two writes.
 */
package com.iflytek.drip.playerhubs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.iflytek.drip.playerhubs.library.event.OnPlayEventListener;
import com.iflytek.drip.playerhubs.library.player.EBitSize;
import com.iflytek.drip.playerhubs.library.player.PcmPlayerParams;
import com.iflytek.drip.playerhubs.library.player.UriParams;
import com.iflytek.drip.playerhubs.library.proxy.DripPlayerProxy;
import com.iflytek.start.StartExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DripPlayerHelperTest {

    /** A local file played through the helper's proxy reports prepare start, prepared, progress and completion in order. */
    @Test
    public void playsLocalFileAndReportsStateChanges() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The bytes are 1024 zeros; the media info registered below supplies the duration the
        // shadow player reports.
        File file = new File(app.getCacheDir(), "ring.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        // Registers a 3000 ms duration with zero preparation delay for this exact path, so the
        // shadow player can prepare the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        final List<String> events = new ArrayList<>();
        // A 1000 ms progress period against a 3000 ms track leaves room for progress callbacks
        // before completion.
        DripPlayerProxy player = DripPlayerHelper.instance(app)
                .setConfig(new DripPlayerConfig.Build().setPlayProgressPeriodTime(1000).build())
                .getPlayer(new UriParams(file.getAbsolutePath()));
        player.setPlayEventListener(new Recorder(events));
        player.start();

        // Each pass sleeps briefly, moves the shadow clock 200 ms and runs pending main-looper
        // work, so the 3000 ms track ends after about 15 passes.
        for (long end = System.currentTimeMillis() + StartExample.HANG_MS; !events.contains("completed") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("prepareStart", events.get(0));
        assertEquals("prepared", events.get(1));
        // The list is passed as the message so a failure shows every event that did arrive.
        assertTrue(events.toString(), events.contains("progress"));
        // Recorder keeps only the first progress event, so completion must be the last entry.
        assertEquals("completed", events.get(events.size() - 1));
    }

    /** When the media server dies the player reports the error, lets its player go, and plays again on the next start. */
    @Test
    public void recoversAfterMediaServerDied() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "ring2.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        // A 60000 ms duration keeps playback from completing before the error is injected.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<String> events = new ArrayList<>();
        DripPlayerProxy player = DripPlayerHelper.instance(app).getPlayer(new UriParams(file.getAbsolutePath()));
        player.setPlayEventListener(new Recorder(events));
        player.start();
        runUntil(events, "prepared");

        // Reaches the MediaPlayer behind the proxy so its shadow can fire the error listener.
        MediaPlayer mp = (MediaPlayer) player.getPlayer().getPlayerInfo().getObject();
        Shadows.shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // Waits for the code as Recorder formats it, "error " followed by the number the player
        // reports.
        runUntil(events, "error 32770");
        // Clearing the list lets get(0) below check only the second start.
        events.clear();
        player.start();
        // The second start must begin a fresh prepare, so prepareStart comes first.
        runUntil(events, "prepared");
        assertEquals("prepareStart", events.get(0));
    }

    /** A file played to its end plays again on the next start, and an IO error from the media server is then reported. */
    @Test
    public void playsAgainAfterCompletionAndReportsAnIoError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "ring3.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<String> events = new ArrayList<>();
        DripPlayerProxy player = DripPlayerHelper.instance(app).getPlayer(new UriParams(file.getAbsolutePath()));
        player.setPlayEventListener(new Recorder(events));
        player.start();
        // Plays the 3000 ms track through to completion before starting again.
        runUntil(events, "completed");
        events.clear();
        player.start();
        runUntil(events, "prepared");
        assertEquals("prepareStart", events.get(0));

        MediaPlayer mp = (MediaPlayer) player.getPlayer().getPlayerInfo().getObject();
        // The error is injected with what set to MEDIA_ERROR_UNKNOWN and extra set to
        // MEDIA_ERROR_IO.
        Shadows.shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        runUntil(events, "error 32772");
    }

    /** A PCM file sought while playing plays on from the sought position, none of it skipped. */
    @Test
    public void pcmSeekWhilePlayingPlaysOnFromTheNewPosition() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "ring.pcm");
        // 2 s of 16-bit mono at 16000 Hz; each sample holds its own index
        byte[] pcm = new byte[64000];
        // Little-endian samples: at i = 32000 the sample index is 16000 (0x3E80), so pcm[32000] is
        // 0x80 and pcm[32001] is 0x3E.
        for (int i = 0; i < pcm.length; i += 2) {
            pcm[i] = (byte) (i / 2);
            pcm[i + 1] = (byte) (i / 2 >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pcm);
        }
        // Synchronized because the listener adds from the audio-writing thread while the test
        // thread reads.
        List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch firstWrite = new CountDownLatch(1);
        CountDownLatch seekDone = new CountDownLatch(1);
        CountDownLatch secondWrite = new CountDownLatch(1);
        // The first write parks its writing thread until the seek is issued or HANG_MS passes, so
        // the second write is the first one made after the seek.
        ShadowAudioTrack.OnAudioDataWrittenListener track = (audioTrack, data, format) -> {
            written.add(data);
            if (written.size() == 1) {
                firstWrite.countDown();
                try {
                    seekDone.await(StartExample.HANG_MS, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                secondWrite.countDown();
            }
        };
        // The listener is static on the shadow, so the finally block removes it to keep it out of
        // other tests.
        ShadowAudioTrack.addAudioDataListener(track);
        DripPlayerProxy player = DripPlayerHelper.instance(app)
                .getPlayer(new PcmPlayerParams.Build(EBitSize._16BIT, 16000, 1, file.getAbsolutePath()).build());
        try {
            player.start();
            assertTrue(firstWrite.await(StartExample.HANG_MS, TimeUnit.MILLISECONDS));
            // 1000 ms lands at sample 16000, which is byte offset 32000.
            player.seekTo(1000);
            seekDone.countDown();
            assertTrue(secondWrite.await(StartExample.HANG_MS, TimeUnit.MILLISECONDS));
            byte[] next = written.get(1);
            // Decodes the first little-endian sample of the post-seek write; 16000 means playback
            // resumed exactly at the sought sample.
            assertEquals(16000, (next[0] & 0xff) | (next[1] & 0xff) << 8);
        } finally {
            // Releases the parked writer even when an assertion failed first; counting down a
            // latch already at zero does nothing.
            seekDone.countDown();
            ShadowAudioTrack.removeAudioDataListener(track);
            player.release();
        }
    }

    /**
     * Same pump as the first test, but with 100 ms clock steps, and it fails with the recorded
     * events if the event never arrives.
     */
    private static void runUntil(List<String> events, String event) throws InterruptedException {
        for (long end = System.currentTimeMillis() + StartExample.HANG_MS; !events.contains(event) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), events.contains(event));
    }

    /**
     * Turns each callback into a string on the shared list; buffering and seek callbacks are
     * ignored and never recorded.
     */
    private static final class Recorder implements OnPlayEventListener {
        private final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        private void add(String event) {
            // Only the first progress event is kept, so repeated ticks don't bury the events
            // around them.
            if (!event.equals("progress") || !events.contains(event)) {
                events.add(event);
            }
        }

        @Override public void onPrepareStart() { add("prepareStart"); }
        @Override public void onPrepared() { add("prepared"); }
        @Override public void onProgress(int currentPosition, int duration) { add("progress"); }
        @Override public void onCompleted() { add("completed"); }
        @Override public void onStopped() { add("stopped"); }
        @Override public void onRelease() { add("release"); }
        @Override public void onPaused() { add("paused"); }
        @Override public void onResumed() { add("resumed"); }
        @Override public void onError(int errorCode) { add("error " + errorCode); }
        @Override public void onBufferingStart() { }
        @Override public void onBufferingEnd() { }
        @Override public void onBufferingUpdate(int percent, int currentPosition, int remainTime, int totalTime) { }
        @Override public void onSeekComplete() { }
    }
}
