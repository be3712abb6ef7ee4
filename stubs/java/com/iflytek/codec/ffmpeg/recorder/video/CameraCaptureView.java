/*
 * Stand-in for the native camera recorder view (com.iflytek.codec.ffmpeg): camera preview with a
 * GPU filter, recorded to a file. The camera is a device and is not rebuilt: the view shows a solid
 * colour for the chosen filter, and while recording it writes that picture, at the configured
 * record size, as one JPEG frame per progress interval into the output file.
 */
package com.iflytek.codec.ffmpeg.recorder.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUFilterType;

public class CameraCaptureView extends View
{
	public enum RecordQualityType
	{
		TYPE_HIGH
	}

	public interface OnRecordStatusChangedListener
	{
		void onRecordStart(CameraCaptureView view);

		void onRecordResume(CameraCaptureView view, long recordTime);

		/** @param recordTime ms recorded since this recording started */
		void onRecordProcessing(CameraCaptureView view, long recordTime);

		void onRecordPaused(CameraCaptureView view, long totalDuration);

		void onRecordStop(CameraCaptureView view, File outputFile, long recordTime);
	}

	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private int mRecordWidth = 720;
	private int mRecordHeight = 720;
	private int mInterval = 300;
	private GPUFilterType mFilter = GPUFilterType.FILTER_NONE;
	private boolean mPreviewing;
	private File mOutputFile;
	private FileOutputStream mOutput;
	private long mStartTime;
	private OnRecordStatusChangedListener mListener;

	private final Runnable mFrameTask = new Runnable()
	{
		@Override
		public void run()
		{
			writeFrame();
			if (mListener != null)
			{
				mListener.onRecordProcessing(CameraCaptureView.this, SystemClock.uptimeMillis() - mStartTime);
			}
			if (mOutput != null)
			{
				postDelayed(this, mInterval);
			}
		}
	};

	public CameraCaptureView(Context context)
	{
		super(context);
	}

	public CameraCaptureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public boolean hasCamera()
	{
		return Camera.getNumberOfCameras() > 0;
	}

	public void setCurrentCameraId(int cameraId)
	{
		mCameraId = cameraId;
	}

	public int getCurrentCameraId()
	{
		return mCameraId;
	}

	public void switchCameraToBack()
	{
		mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	}

	public void switchCameraToFront()
	{
		mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public void configRecordQualityType(RecordQualityType type)
	{
	}

	public void configRecordSize(int width, int height)
	{
		mRecordWidth = width;
		mRecordHeight = height;
	}

	public void configIntervalNotifyRecordProcessing(int intervalMs)
	{
		mInterval = intervalMs;
	}

	public void configOutputFile(File file)
	{
		mOutputFile = file;
	}

	public void setOnRecordStatusChangedListener(OnRecordStatusChangedListener listener)
	{
		mListener = listener;
	}

	public void setFilter(GPUFilterType filter)
	{
		mFilter = filter;
		invalidate();
	}

	public void onResume()
	{
		mPreviewing = true;
		invalidate();
	}

	public void onPause()
	{
		mPreviewing = false;
		invalidate();
	}

	public void releaseCamera()
	{
		onPause();
	}

	/** Starts a new recording into the configured output file, replacing what it held. */
	public void startRecord()
	{
		if (mOutput != null || mOutputFile == null)
		{
			return;
		}
		try
		{
			mOutput = new FileOutputStream(mOutputFile);
		}
		catch (IOException e)
		{
			return;
		}
		mStartTime = SystemClock.uptimeMillis();
		if (mListener != null)
		{
			mListener.onRecordStart(this);
		}
		postDelayed(mFrameTask, mInterval);
	}

	/** Ends the recording, if one runs, and reports its file and length. */
	public void stopRecord()
	{
		if (mOutput == null)
		{
			return;
		}
		removeCallbacks(mFrameTask);
		try
		{
			mOutput.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		mOutput = null;
		if (mListener != null)
		{
			mListener.onRecordStop(this, mOutputFile, SystemClock.uptimeMillis() - mStartTime);
		}
	}

	private int filterColor()
	{
		return mPreviewing ? Color.HSVToColor(new float[] {mFilter.ordinal() * 30f, 0.5f, 0.8f}) : Color.BLACK;
	}

	private void writeFrame()
	{
		Bitmap frame = Bitmap.createBitmap(mRecordWidth, mRecordHeight, Bitmap.Config.ARGB_8888);
		frame.eraseColor(filterColor());
		try
		{
			frame.compress(Bitmap.CompressFormat.JPEG, 80, mOutput);
		}
		finally
		{
			frame.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(filterColor());
	}
}
