/*
 * Plays items through a PlayerService obtained from its local binder and records, per broadcast,
 * what a list screen would see. setUp binds the service and registers a receiver that reads the
 * service's current item and state when each broadcast is handled, then appends entries such as
 * "playbackcomplete" or "playstatechanged:playing" to mEvents. runUntil drives the main looper,
 * where those broadcasts are delivered, until an expected entry appears or StartExample.HANG_MS
 * passes. One test serves an MP3 from a local HTTP server and captures the PCM that reaches the
 * shadow AudioTrack; the other plays a PCM file and stops it. mItem must be set before play so the
 * receiver can recognise its own item.
 */
package com.iflytek.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.iflytek.codec.Mp3Encoder;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.PcmMusicItem;
import com.iflytek.start.StartExample;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Items played through the bound PlayerService reach the lists as the old screens read them: a
 * broadcast per event, with the service's state and current item read when it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Filled only by the receiver, in arrival order; tests search it with contains, so repeats of
	 * an event do not matter.
	 */
	private final List<String> mEvents = new ArrayList<String>();
	private PlayerService mPlayer;
	/**
	 * The item under test; while it is null, no event gets the ":playing" suffix.
	 */
	private PlayableItem mItem;
	private BroadcastReceiver mReceiver;
	/**
	 * Created only by the URL test; tearDown stops it when present.
	 */
	private HttpServer mServer;

	@Before
	public void setUp()
	{
		PlayerService.LocalPlayerServiceBinder binder = (PlayerService.LocalPlayerServiceBinder) Robolectric
				.buildService(PlayerService.class).create().get().onBind(new Intent());
		mPlayer = binder.getPlayerService();
		// what a list keeps of each broadcast: the action, and whether its own item plays
		mReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Drops the shared action prefix by its length, so the action ending in
				// "playbackcomplete" is kept as just "playbackcomplete".
				String action = intent.getAction().substring("com.iflytek.ringdiy.".length());
				// The current item is read when the broadcast is handled, not when it was sent, so
				// a state change that lands before delivery shows here.
				boolean mine = mItem != null && mItem.isTheSameItem(mPlayer.getCurrentItem());
				mEvents.add(action + (mine && mPlayer.getPlayState() == PlayState.PLAYING ? ":playing" : ""));
			}
		};
		IntentFilter filter = new IntentFilter();
		for (String a : new String[] { "playstatechanged", "playbackcomplete", "playbackprepare", "playbackerror",
				"streamdata_end" })
		{
			filter.addAction("com.iflytek.ringdiy." + a);
		}
		// Registered on the application context; delivery happens on the main looper, which
		// runUntil idles by hand.
		RuntimeEnvironment.getApplication().registerReceiver(mReceiver, filter);
	}

	@After
	public void tearDown()
	{
		if (mServer != null)
		{
			// A delay of 0 stops the server at once, so its port is released before the next test.
			mServer.stop(0);
		}
	}

	private void runUntil(String event) throws InterruptedException
	{
		// A wall-clock deadline; because the looper is idled by hand, the loop also sleeps to give
		// the player's own threads time.
		long deadline = System.currentTimeMillis() + StartExample.HANG_MS;
		while (!mEvents.contains(event) && System.currentTimeMillis() < deadline)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// On timeout the message lists every event seen, which shows how far playback got.
		assertTrue(mEvents.toString(), mEvents.contains(event));
	}

	/** A ring preview: an MP3 url is streamed, decoded and played to the end. */
	@Test
	public void urlItemStreamsToTheEnd() throws Exception
	{
		short[] tone = new short[16000]; // 1 s at 8 kHz, written as interleaved pairs
		for (int i = 0; i < tone.length; i++)
		{
			// A 440 Hz sine at amplitude 8000, with the phase stepped by 1/16000 per array
			// element.
			tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
		}
		assertEquals(0, Mp3Encoder.init(1, 8000, 16, tone.length, 3));
		byte[] buf = new byte[Mp3Encoder.getMP3BufferSize()];
		ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
		// tone.length / 2 = 8000 frames are passed, each a pair of shorts from the array.
		mp3.write(buf, 0, Mp3Encoder.encodeBufferInterleaved(tone, tone.length / 2, buf));
		// The flush writes the last buffered frames; without it the file would end short of the
		// full tone.
		mp3.write(buf, 0, Mp3Encoder.encodeFlush(buf));
		Mp3Encoder.unInit();
		final byte[] body = mp3.toByteArray();

		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/ring.mp3", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				// With no Range header the whole body is sent, from 0 to body.length - 1.
				int from = 0;
				int to = body.length - 1;
				String range = ex.getRequestHeaders().getFirst("Range");
				if (range != null && range.startsWith("bytes="))
				{
					String[] r = range.substring(6).split("-");
					// For "bytes=100-" only the start is given, so to stays at the last byte; for
					// "bytes=100-199" to becomes min(last, 199).
					from = Integer.parseInt(r[0]);
					if (r.length > 1 && r[1].length() > 0)
					{
						to = Math.min(to, Integer.parseInt(r[1]));
					}
					ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
				}
				ex.getResponseHeaders().add("Content-Type", "audio/mpeg");
				// The length is inclusive: bytes 100-199 give 100 bytes. A Range header also
				// switches the status from 200 to 206.
				ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
				OutputStream os = ex.getResponseBody();
				os.write(body, from, to - from + 1);
				os.close();
			}
		});
		mServer.start();

		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.OnAudioDataWrittenListener sink = new ShadowAudioTrack.OnAudioDataWrittenListener()
		{
			public void onAudioDataWritten(android.media.AudioTrack track, byte[] data, android.media.AudioFormat format)
			{
				synchronized (played)
				{
					// Synchronized because the shadow may report writes from the player's audio
					// thread while the test thread reads the size later.
					played.write(data, 0, data.length);
				}
			}
		};
		// The listener is static on the shadow class, so it is removed in finally even when
		// runUntil fails.
		ShadowAudioTrack.addAudioDataListener(sink);
		try
		{
			String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/ring.mp3";
			// Assigned before play so the first broadcasts already count as this item's.
			mItem = new NetUrlItem(url, 1, null);
			assertEquals(0, mPlayer.play(mItem));
			runUntil("playbackcomplete");
		}
		finally
		{
			ShadowAudioTrack.removeAudioDataListener(sink);
		}

		assertTrue(mEvents.toString(), mEvents.contains("playstatechanged:playing"));
		assertTrue(mEvents.toString(), mEvents.contains("streamdata_end:playing"));
		assertFalse(mEvents.contains("playbackerror"));
		assertEquals(PlayState.READY, mPlayer.getPlayState());
		// the whole second of the tone came out as 8 kHz mono PCM
		int samples = played.size() / 2;
		// 16-bit PCM, so bytes / 2 gives samples; the band around 8000 allows for encoder delay
		// and padding.
		assertTrue("samples " + samples, samples >= 7600 && samples <= 9800);
	}

	/** The recording preview: a PCM item plays until the screen stops it. */
	@Test
	public void pcmItemPlaysUntilStopped() throws Exception
	{
		File pcm = mFolder.newFile("record.pcm");
		FileOutputStream os = new FileOutputStream(pcm);
		os.write(new byte[64000]); // 2 s at 16 kHz
		os.close();
		PcmMusicItem item = new PcmMusicItem();
		item.setItemID("record_pcm");
		item.setPcmData(pcm.getPath());
		item.setBitsPerSample(16);
		item.setChannelCount(1);
		item.setSampleRate(16000);
		mItem = item;

		assertEquals(0, mPlayer.play(item));
		// Already true right after play, before any event has been delivered.
		assertTrue(mPlayer.getMediaPlayState());
		// 64000 bytes / (16000 Hz × 2 bytes × 1 channel) = 2 s, reported as 2000 ms.
		assertEquals(2000, mPlayer.getDuration());
		runUntil("playstatechanged:playing");

		mPlayer.stop();
		// stop switches to READY at once; the completion broadcast comes later and runUntil waits
		// for it.
		assertEquals(PlayState.READY, mPlayer.getPlayState());
		runUntil("playbackcomplete");
		assertFalse(mPlayer.getMediaPlayState());
	}
}
