/*
 * Stand-in for the native FFmpeg muxer (com.iflytek.codec.ffmpeg). Writing a real MP4 is not
 * rebuilt: the output holds the video stream and then the audio stream, each as a 4-byte tag
 * ("vide" / "soun"), a 4-byte big-endian length and the bytes of the given file.
 */
package com.iflytek.codec.ffmpeg.muxer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class FFmpegMuxer
{
	/**
	 * @param keepAudioOfVideo whether the video's own sound is kept (the app passes false; the
	 *                         stand-in's video has none)
	 * @return false when an input is missing or the output can't be written
	 */
	public static boolean muxerMP4(String videoPath, boolean keepAudioOfVideo, String audioPath, String outPath)
	{
		File video = new File(videoPath);
		File audio = new File(audioPath);
		if (!video.isFile() || !audio.isFile())
		{
			return false;
		}
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(outPath)))
		{
			byte[] v = Files.readAllBytes(video.toPath());
			out.writeBytes("vide");
			out.writeInt(v.length);
			out.write(v);
			byte[] a = Files.readAllBytes(audio.toPath());
			out.writeBytes("soun");
			out.writeInt(a.length);
			out.write(a);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
