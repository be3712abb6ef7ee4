/*
 * Records a synthetic 440 Hz tone through PCMRecoder from a ShadowAudioRecord source, then runs
 * MyMP3ProcThread on the resulting PCM file and decodes the MP3 it writes to check length, format
 * and pitch. The second test mixes a silent recording with an MP3 made by Mp3Encoder, then checks
 * the mix length and the tone's pitch and loudness in the decoded output. decode feeds an MP3 in
 * 4096-byte chunks to the mp3 decoder from AudioFormatFactory, and crossings counts sign changes
 * to estimate frequency. Each thread's exit values are read only after join and an idle of the
 * main looper.
 */
package com.iflytek.recoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;
import android.os.Looper;

import com.iflytek.codec.AudioParam;
import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.Mp3Encoder;
import com.iflytek.player.streamplayer.AudioFormatFactory;
import com.iflytek.start.StartExample;
import com.iflytek.utility.MyMP3ProcThread;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Recording and encoding: the microphone is recorded as 16 kHz PCM and MyMP3ProcThread encodes it,
 * alone or mixed with background music, to an 8 kHz MP3 that decodes again.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordEncodeTest
{
	private static final int RECORD_BYTES = 32000; // 1 s of 16 kHz 16-bit mono

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@After
	public void tearDown()
	{
		// The source is static on the shadow, so it is cleared after each test to keep it from
		// reaching the next one.
		ShadowAudioRecord.clearSource();
	}

	/**
	 * The recording screen's job: the microphone, fed a 440 Hz tone, is recorded and encoded, and
	 * the MP3 decodes to the same tone.
	 */
	@Test
	public void recordingIsEncodedToMp3ThatDecodesToTheSameTone() throws Exception
	{
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			// Samples produced so far, kept across calls; it also caps the total output at
			// RECORD_BYTES.
			private int mSample = 0;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking)
			{
				if (mSample * 2 >= RECORD_BYTES)
				{
					// Once the 32000 bytes are out, every read fails, which ends the recording
					// from the source side.
					return AudioRecord.ERROR_INVALID_OPERATION;
				}
				// Whole samples only: a 4096-byte request at the start gives 2048 samples; with
				// 100 bytes left it gives 50.
				int n = Math.min(size, RECORD_BYTES - mSample * 2) / 2;
				for (int i = 0; i < n; i++, mSample++)
				{
					short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * mSample / 16000.0));
					// Little-endian 16-bit: the low byte first, then the high byte.
					data[offset + i * 2] = (byte) s;
					data[offset + i * 2 + 1] = (byte) (s >> 8);
				}
				return n * 2;
			}
		});

		final File pcm = new File(mFolder.getRoot(), "record.pcm");
		final File mp3 = new File(mFolder.getRoot(), "record.mp3");
		final FileOutputStream os = new FileOutputStream(pcm);
		// Arrays so the anonymous listener can set values the test reads afterwards.
		final boolean[] ended = { false };
		PCMRecoder recorder = new PCMRecoder();
		recorder.setOnRecodeEventListener(new PCMRecoder.OnPCMRecorderEventListener()
		{
			public void onRecordStart(PCMRecoder target)
			{
			}

			public void onRecordEnd(PCMRecoder target)
			{
				ended[0] = true;
			}

			public void onRecordData(PCMRecoder target, byte[] data, int bufSize)
			{
				try
				{
					// Writes straight to the file, so pcm.length() in the wait loop sees data as
					// it arrives.
					os.write(data, 0, bufSize);
				}
				catch (IOException e)
				{
					// The listener's signature cannot throw IOException, so it is rethrown
					// unchecked.
					throw new RuntimeException(e);
				}
			}

			public void onRecordError(PCMRecoder target, int code)
			{
			}
		});
		assertTrue(recorder.startRecord());
		long deadline = System.currentTimeMillis() + StartExample.HANG_MS;
		// Polls the file size rather than waiting on a callback; stops at one full second or at
		// HANG_MS.
		while (pcm.length() < RECORD_BYTES && System.currentTimeMillis() < deadline)
		{
			Thread.sleep(20);
		}
		recorder.stopRecord();
		// Closed only after stopRecord, since the listener may write until then.
		os.close();
		assertTrue(ended[0]);
		assertEquals(RECORD_BYTES, pcm.length());

		// Starts away from the expected 0 and 7, so if the listener never runs both asserts fail.
		final int[] exit = { 1, -1 };
		MyMP3ProcThread encoder = new MyMP3ProcThread();
		encoder.setListener(new MyMP3ProcThread.OnThreadExitListener()
		{
			public void onThreadExit(Thread thread, boolean cancel, int error, int tag)
			{
				exit[0] = error;
				exit[1] = tag;
			}
		});
		// the settings CreateRecordActivity encodes with: mono, 8000 Hz, 16 bits
		encoder.start(pcm.getPath(), null, null, null, mp3.getPath(), true, 0.5f, 1, 8000, 16, 7);
		encoder.join(StartExample.HANG_MS);
		// Idling the main looper lets any exit callback posted there run before exit is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, exit[0]);
		// The tag given as the last start argument comes back unchanged in the callback.
		assertEquals(7, exit[1]);

		AudioParam[] param = new AudioParam[1];
		byte[] p = decode(mp3, param);
		// getSampleBit is compared with the 8000 Hz encode rate.
		assertEquals(8000, param[0].getSampleBit());
		assertEquals(1, param[0].getChannelCount());
		int samples = p.length / 2;
		// one second, give or take the encoder's delay and padding frames
		assertTrue("samples " + samples, samples >= 7600 && samples <= 9800);
		// The first 8000 samples, one second at 8 kHz.
		int crossings = crossings(p, 0, 8000);
		// 440 Hz crosses zero 880 times a second
		assertTrue("crossings " + crossings, crossings > 830 && crossings < 930);
	}

	/**
	 * The ring recording screen's job: background music (an MP3) is decoded, mixed under the
	 * recording at the given level and the mix encoded. Over a silent recording the music is kept
	 * at that level of its own loudness.
	 */
	@Test
	public void backgroundMusicIsMixedUnderTheRecording() throws Exception
	{
		// the music: 440 Hz at 16 kHz mono, amplitude 8000, encoded through the same codec
		short[] stereo = new short[2 * 32000];
		// 32000 frames at 16 kHz, 2 s, with the same sample in both interleaved slots.
		for (int i = 0; i < 32000; i++)
		{
			stereo[2 * i] = stereo[2 * i + 1] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
		}
		assertEquals(0, Mp3Encoder.init(1, 16000, 16, stereo.length, 3));
		byte[] buf = new byte[Mp3Encoder.getMP3BufferSize()];
		File bgm = mFolder.newFile("bgm.mp3");
		FileOutputStream os = new FileOutputStream(bgm);
		// 32000 is the frame count, half of stereo.length.
		os.write(buf, 0, Mp3Encoder.encodeBufferInterleaved(stereo, 32000, buf));
		os.write(buf, 0, Mp3Encoder.encodeFlush(buf));
		os.close();
		Mp3Encoder.unInit();

		File record = mFolder.newFile("record.pcm");
		os = new FileOutputStream(record);
		// A silent second, so everything in the mix comes from the music.
		os.write(new byte[RECORD_BYTES]);
		os.close();
		File bgmPcm = new File(mFolder.getRoot(), "bgm.pcm");
		File mixPcm = new File(mFolder.getRoot(), "mix.pcm");
		File mp3 = new File(mFolder.getRoot(), "mix.mp3");

		final int[] exit = { 1 };
		MyMP3ProcThread mixer = new MyMP3ProcThread();
		mixer.setListener(new MyMP3ProcThread.OnThreadExitListener()
		{
			public void onThreadExit(Thread thread, boolean cancel, int error, int tag)
			{
				exit[0] = error;
			}
		});
		// bgmPcm and mixPcm receive the decoded music and the mix; the output is mono, 8000 Hz,
		// 16-bit as in the first test, with the music at level 0.4.
		mixer.start(record.getPath(), bgm.getPath(), bgmPcm.getPath(), mixPcm.getPath(), mp3.getPath(), true, 0.4f, 1,
				8000, 16, 0);
		mixer.join(StartExample.HANG_MS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, exit[0]);
		// The mix is exactly as long as the recording, though the music runs 2 s.
		assertEquals(RECORD_BYTES, mixPcm.length());

		// past the two coders' delays, 0.625 s of the 440 Hz music
		byte[] p = decode(mp3, new AudioParam[1]);
		// Samples 2000 to 7000 at 8 kHz are 0.625 s; 440 Hz gives 2 × 440 × 0.625 = 550 crossings,
		// accepted within 520–580.
		int crossings = crossings(p, 2000, 7000);
		assertTrue("crossings " + crossings, crossings > 520 && crossings < 580);
		int peak = 0;
		for (int i = 2000; i < 7000; i++)
		{
			// The low byte is masked to 0–255 and the high byte sign-extended by the shift, giving
			// the signed 16-bit sample.
			peak = Math.max(peak, Math.abs((short) ((p[i * 2] & 0xff) | (p[i * 2 + 1] << 8))));
		}
		// 0.4 of the music's 8000
		assertTrue("peak " + peak, peak > 2400 && peak < 4000);
	}

	/**
	 * Returns the decoded 16-bit PCM and stores the decoder's audio parameters in param[0], read
	 * only after the last chunk.
	 */
	private static byte[] decode(File mp3, AudioParam[] param) throws IOException
	{
		BaseAudioDecoder decoder = AudioFormatFactory.getInstance().getFormatInfo("mp3").generate();
		byte[] coded = readAll(mp3);
		byte[] out = new byte[decoder.getRecommandedOutputBufferSize(4096)];
		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		for (int off = 0; off < coded.length; off += 4096)
		{
			// A fresh zeroed array per chunk, so the final short chunk has zeros past len; len
			// tells the decoder how many bytes count.
			byte[] chunk = new byte[4096];
			int len = Math.min(4096, coded.length - off);
			System.arraycopy(coded, off, chunk, 0, len);
			// The last flag is true only for the chunk that reaches the end: for 10000 bytes, the
			// third chunk, off 8192, len 1808.
			int n = decoder.decode(chunk, len, out, off + len >= coded.length);
			assertTrue(n >= 0);
			decoded.write(out, 0, n);
		}
		param[0] = decoder.getAudioParamFromDecoder();
		// Released once decoding is done; param[0] has already been taken from it.
		decoder.release();
		assertNotNull(param[0]);
		return decoded.toByteArray();
	}

	private static int crossings(byte[] p, int from, int to)
	{
		int crossings = 0;
		// prev starts at 0, counted as non-negative, so a negative first sample adds one crossing.
		short prev = 0;
		for (int i = from; i < to; i++)
		{
			short s = (short) ((p[i * 2] & 0xff) | (p[i * 2 + 1] << 8));
			// Counts each change between negative and non-negative; a sine does this twice per
			// cycle.
			if ((s < 0) != (prev < 0))
			{
				crossings++;
			}
			prev = s;
		}
		return crossings;
	}

	private static byte[] readAll(File f) throws IOException
	{
		FileInputStream in = new FileInputStream(f);
		byte[] b = new byte[(int) f.length()];
		int n = 0;
		// read may return fewer bytes than asked, so it repeats until the array is full.
		while (n < b.length)
		{
			n += in.read(b, n, b.length - n);
		}
		in.close();
		return b;
	}
}
