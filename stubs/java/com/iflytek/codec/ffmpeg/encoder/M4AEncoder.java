/*
 * Stand-in for the native FFmpeg AAC/M4A encoder (com.iflytek.codec.ffmpeg). AAC encoding is not
 * rebuilt: encode() writes the PCM samples it is given unchanged, behind a WAV header that states
 * their format, into the output file, and reports it as the encoded audio.
 */
package com.iflytek.codec.ffmpeg.encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class M4AEncoder
{
	public interface M4AEncoderListener
	{
		void onEncodeStart();

		/** @return true to stop encoding */
		boolean onEncodeProcessing(int curFrame);

		void onEncodeSuccess(File outPutFile);

		void onEncodeFailed(int reason);
	}

	private static final int FRAME_BYTES = 4096;

	private final String mPcmPath;
	private final MP4EncoderSoftware.AudioInitInputParams mParams;
	private final String mOutPath;

	/** @param startFrame first frame to encode (the app passes 0; the stand-in starts at 0) */
	public M4AEncoder(String pcmPath, MP4EncoderSoftware.AudioInitInputParams params, int startFrame, String outPath)
	{
		mPcmPath = pcmPath;
		mParams = params;
		mOutPath = outPath;
	}

	/** Runs on the calling thread; reason 1: the PCM can't be read or the output written, 2: stopped. */
	public void encode(M4AEncoderListener listener)
	{
		listener.onEncodeStart();
		File pcm = new File(mPcmPath);
		File out = new File(mOutPath);
		try (InputStream in = new FileInputStream(pcm); OutputStream os = new FileOutputStream(out))
		{
			int blockAlign = mParams.channel * mParams.bit / 8;
			int dataLen = (int) pcm.length();
			ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
			header.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataLen).put("WAVEfmt ".getBytes("US-ASCII"))
					.putInt(16).putShort((short) 1).putShort((short) mParams.channel).putInt(mParams.samplerate)
					.putInt(mParams.samplerate * blockAlign).putShort((short) blockAlign)
					.putShort((short) mParams.bit).put("data".getBytes("US-ASCII")).putInt(dataLen);
			os.write(header.array());
			byte[] buf = new byte[FRAME_BYTES];
			int frame = 0;
			for (int n = in.read(buf); n > 0; n = in.read(buf))
			{
				os.write(buf, 0, n);
				if (listener.onEncodeProcessing(frame++))
				{
					listener.onEncodeFailed(2);
					return;
				}
			}
		}
		catch (IOException e)
		{
			listener.onEncodeFailed(1);
			return;
		}
		listener.onEncodeSuccess(out);
	}
}
