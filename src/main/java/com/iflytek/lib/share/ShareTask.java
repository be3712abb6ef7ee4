/*
 * Holds the text, optional photo stream, context and callback for one queued share, and implements
 * ShareQueueTask so ShareQueueTaskPool can run it. getFilePath copies a photo stream into an
 * app-private file with a timestamped name and records that name, so clearPhotoFile can later
 * delete the same file. The shareContent* helpers forward events to the listener tagged with
 * mShareId. cancelTask only clears that listener, so any later event calls report nothing.
 */
package com.iflytek.lib.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.iflytek.lib.utility.FileHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public abstract class ShareTask implements ShareQueueTask
{
	protected String mShareId; //任务ID
	
	protected String mShareContent; //分享内容
	protected InputStream mPhotoInputStream;
	protected Context mContext; //上下文句柄
	protected ShareContentListener mShareContentListener; //分享回调接口
	
	protected String mPhotoFileName;
	
	public void setShareContent(String shareContent)
	{
		mShareContent = shareContent;
	}
	
	public void setPhotoInputStream(InputStream photoInputStream)
	{
		mPhotoInputStream = photoInputStream;
	}
	
	/**
	 * Encodes the whole bitmap to PNG in memory and replaces any stream set earlier. The quality
	 * value 100 has no effect on lossless PNG.
	 */
	public void setPhotoBitmap(Bitmap photoBitmap)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		mPhotoInputStream = new ByteArrayInputStream(baos.toByteArray());
	}

	public ShareTask(Context context)
	{
		mContext = context;
	}

	public void setShareContentListener(ShareContentListener shareContentListener)
	{
		mShareContentListener = shareContentListener;
	}
	
	/** 获取当前任务的任务ID  */
	public String getShareId()
	{
		return this.mShareId;
	}
	
	/** 将 InputStream 保存到本地文件 */
	protected String getFilePath(InputStream input, String file)
	{
		// Null input, a null file name or a blank file name returns null before any file is
		// created.
		if(null == input || null == file || "".equals(file.trim()))
		{
			return null;
		}
		
		// 获取文件名
		String fileNamePre = file.substring(0, file.lastIndexOf('.'));
		// The name is split at its last dot and the current millis are put in front of the
		// extension, so with a clock of 1000 "photo.png" becomes "photo_1000.png" and "a.b.jpg"
		// becomes "a.b_1000.jpg".
		String fileNamePost = file.substring(file.lastIndexOf('.'), file.length());
		StringBuilder sb = new StringBuilder(fileNamePre).append("_").append(System.currentTimeMillis()).append(fileNamePost);
		String fileName = sb.toString();
		// The name is stored before writing, so clearPhotoFile can still remove a partly written
		// file if the copy fails.
		mPhotoFileName = fileName;
		
		BufferedOutputStream output = null;
		try
		{
			// MODE_PRIVATE overwrites any existing file of the same name in the app's files
			// directory.
			output = new BufferedOutputStream(mContext.openFileOutput(fileName, Context.MODE_PRIVATE));
			byte buffer[] = new byte[1024];
			int readLen;
			while ((readLen = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, readLen);
			}
			
			// On success the caller's input stream is closed here as well as the output.
			input.close();
			output.close();
			
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
			FileHelper.closeObjectSilent(input);
			FileHelper.closeObjectSilent(output);
			return null;
		} catch (IOException e)
		{
			e.printStackTrace();
			FileHelper.closeObjectSilent(input);
			FileHelper.closeObjectSilent(output);
			return null;
		}
		
		// Joins getFilesDir with the generated name, which is the same place openFileOutput wrote
		// to.
		sb = new StringBuilder(mContext.getFilesDir().getAbsolutePath()).append("/").append(fileName);
		return sb.toString();
	}
	
	/** 清理本地文件 */
	protected void clearPhotoFile()
	{
		if(null != mPhotoFileName)
		{
			File file = mContext.getFileStreamPath(mPhotoFileName);
			if(null != file)
			{
				file.delete();
			}
			// The name is cleared, so a second call does nothing until getFilePath records a new
			// file.
			mPhotoFileName = null;
		}
	}
	
	/** 取消本次任务 */
	@Override
	public void cancelTask()
	{
		mShareContentListener = null;
	}
	
	/**
	 * Each notify helper passes mShareId and does nothing while the listener is null, for example
	 * after cancelTask.
	 */
	protected void shareContentStart()
	{
		if(null != mShareContentListener)
		{
			mShareContentListener.onShareContentStart(mShareId);
		}
	}
	
	protected void shareContentSuccess()
	{
		if(null != mShareContentListener)
		{
			mShareContentListener.onShareContentSuccess(mShareId);
		}
	}
	
	protected void shareContentFailed()
	{
		if(null != mShareContentListener)
		{
			mShareContentListener.onShareContentFailed(mShareId);
		}
	}
	
	protected void shareAccessTokenExpired()
	{
		if(null != mShareContentListener)
		{
			mShareContentListener.onShareAccessTokenExpired(mShareId);
		}
	}
	
	/* 分享回调接口 */
	public interface ShareContentListener 
	{
		void onShareContentStart(String shareId);
		void onShareContentSuccess(String shareId);
		void onShareContentFailed(String shareId);
		void onShareAccessTokenExpired(String shareId);
	}

}
