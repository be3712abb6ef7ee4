/*
 * Stand-in for the native FFmpeg MP4 encoder (com.iflytek.codec.ffmpeg): only the audio input
 * parameters that M4AEncoder takes are used by the app.
 */
package com.iflytek.codec.ffmpeg.encoder;

public class MP4EncoderSoftware
{
	/** Format of the PCM given to the audio encoder. */
	public static class AudioInitInputParams
	{
		public int bit;
		public int bitrate;
		public int channel;
		public int samplerate;
	}
}
