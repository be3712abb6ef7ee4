/*
 * Turns an MP3 file into a playable PCM clip by decoding it on a background thread into a file
 * with the same path plus ".pcm". Every read and query is then passed to a PCMVoiceClip built over
 * that file. After create(), the listener hears onCreateComplete or onCreateError(-1) from the
 * decode thread, not the caller's thread. Until decoding finishes, open, close and readPCM throw
 * IOException, and getDuration and isValid report 0 and false. cancel() sets a flag that the
 * decode loop checks after every read, decode and write.
 */
package com.iflytek.voiceshow.create;

import android.content.Context;

import com.iflytek.codec.MP3DecoderWrapper;
import com.iflytek.lib.utility.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioVoiceClip extends VoiceClip {
	
	private PCMVoiceClip mRawClip;
	private DecodeThread mDecodeThread;
	
	/**
	 * Volatile because cancel() writes it on the caller's thread while DecodeThread reads it.
	 */
	private volatile boolean mCancel = false;
	
	public AudioVoiceClip(Context context, String audioPath, int type) {
		super(type);
		mRawClip = null;
		mMP3FilePath = audioPath;
	}
	
	@Override
	public void create() {
		// A null path or a missing file starts nothing, so no listener callback ever fires.
		if(null != mMP3FilePath) {
			File mp3 = new File(mMP3FilePath);
			if(mp3.exists()) {
				mDecodeThread = new DecodeThread();
				mDecodeThread.start();
			}
		}
	}
	
	@Override
	public void cancel() {
		mCancel = true;
		// Before decoding has completed there is no raw clip, so only the flag stops the work.
		if(null != mRawClip) {
			mRawClip.cancel();
		}
	}

	@Override
	public void close() throws IOException {
		if(null == mRawClip) {
			throw new IOException("请先调用create()方法");
		}
		mRawClip.close();
	}

	@Override
	public void open() throws IOException 
	{
		if(null == mRawClip) {
			throw new IOException("请先调用create()方法");
		}
		mRawClip.open();
	}

	@Override
	public int readPCM(byte[] buffer) throws IOException 
	{
		if(null == mRawClip) {
			throw new IOException("请先调用create()方法");
		}
		return mRawClip.readPCM(buffer);
	}
	
	@Override
	public int getDuration() {
		return (null != mRawClip) ? mRawClip.getDuration() : 0;
	}

	@Override
	public boolean isValid() {
		return (null != mRawClip) ? mRawClip.isValid() : false;
	}

	private void onDecodeComplete() {
		// The wrapped clip has no listener of its own, so its create() only computes the duration;
		// this clip's listener is told afterwards even if create() threw.
		mRawClip = new PCMVoiceClip(getType(), mMP3FilePath + ".pcm");
		try{
			mRawClip.create();
		}catch(IOException ex) {
			ex.printStackTrace();
		}
		if(null != mListener) {
			mListener.onCreateComplete();
		}
	}
	
	private void onDecodeError() {
		if(null != mListener) {
			mListener.onCreateError(-1);
		}
	}
	
	private class DecodeThread extends Thread {
		
		@Override
		public void run() {
			MP3DecoderWrapper decoder = null;
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				String targetFileName = mMP3FilePath + ".pcm";
				
				decoder = new MP3DecoderWrapper();
				fis = new FileInputStream(mMP3FilePath);
				fos = new FileOutputStream(targetFileName);
								
				if(!mCancel) {
					byte[] mp3Buffer = new byte[4096];
					
					//MP3格式解码后的最大长度
					byte[] pcmBuffer = new byte[1024*30*4]; 
						
					int readedBytes = fis.read(mp3Buffer);
					// A read of 0, or -1 at end of file, ends the loop.
					while(readedBytes > 0 && !mCancel) {
						
						int writeBytes = decoder.decode(mp3Buffer, readedBytes, pcmBuffer, false);
						if(mCancel) {
							break;
						}
						
						fos.write(pcmBuffer, 0, writeBytes);
						if(mCancel) {
							break;
						}
						
						readedBytes = fis.read(mp3Buffer);
					}
				}
				
				// Streams are closed before onDecodeComplete so the output file is complete when
				// PCMVoiceClip reads its length.
				if(!mCancel) { //decode completed
					if(null != decoder) {
						decoder.release();
						decoder = null;
					}
					if(null != fis) {
						fis.close();
					}
					if(null != fos) {
						fos.close();
					}
					
					onDecodeComplete();				
				} else {
					if(null != decoder) {
						decoder.release();
						decoder = null;
					}
					if(null != fis) {
						fis.close();
					}
					if(null != fos) {
						fos.close();
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				if(null != decoder) {
					decoder.release();
				}
				FileHelper.closeObjectSilent(fis);
				FileHelper.closeObjectSilent(fos);
				onDecodeError();
			}
			
		}
	}

}
