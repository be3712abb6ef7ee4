/*
 * Stand-in for the native FFmpeg video joiner (com.iflytek.codec.ffmpeg): joins the recorded
 * segments, in order, into one file by appending their frames (the stand-in recorder's segments
 * are plain runs of frames, see CameraCaptureView).
 */
package com.iflytek.codec.ffmpeg.recorder.video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

public class VideoComposer
{
	private final List<String> mPaths;
	private final String mOutput;

	public VideoComposer(List<String> paths, String output)
	{
		mPaths = paths;
		mOutput = output;
	}

	/** @return false when there is no segment, one is missing or the output can't be written */
	public boolean joinVideo()
	{
		if (mPaths == null || mPaths.isEmpty())
		{
			return false;
		}
		try (OutputStream out = new FileOutputStream(mOutput))
		{
			for (String path : mPaths)
			{
				out.write(Files.readAllBytes(new File(path).toPath()));
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
