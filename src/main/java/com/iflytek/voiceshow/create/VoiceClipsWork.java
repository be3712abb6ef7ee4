/*
 * Concatenates the PCM data of an ordered list of clips into one output file on a background
 * thread. addClip() accepts only clips that are valid at that moment and keeps a running total of
 * their durations. buildWork() rechecks every clip, then WorkBuildThread opens, drains and closes
 * each clip in list order, appending to mWorkPath plus ".pcm". cancelBuild() sets a flag that the
 * thread checks between reads.
 */
package com.iflytek.voiceshow.create;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceClipsWork {

	private List<VoiceClip> mClipsList = new ArrayList<VoiceClip>();
	private String mWorkPath;
	private WorkBuildThread mBuildThread;
	private int mDuration = 0;
	private volatile boolean mCancel = false;
	
	public VoiceClipsWork(Context context) {
		if(!checkClipsValid()) {
		}
		
	}
	
	public int getClipsCount() {
		return mClipsList.size();
	}

	public void addClip(VoiceClip clip) {
		if(null == clip || !clip.isValid()) {
			return;
		}
		mClipsList.add(clip);
		// Clips are never removed, so the total duration in milliseconds only grows.
		mDuration += clip.getDuration();
	}
	
	public void buildWork() {
		// A clip can become invalid after it was added, for example if its file is removed, so
		// validity is checked again before building.
		if(!checkClipsValid()) {
			return;
		}
		
		mCancel = false;
		mBuildThread = new WorkBuildThread();
		mBuildThread.start();
			
	}
	
	public void cancelBuild() {
		mCancel = true;
	}
	
	public String getWorkFilePath() {
		return mWorkPath;
	}
	
	public int getDuration() {
		return mDuration;
	}
	
	private boolean checkClipsValid() {
		boolean bRet = true;
		for(VoiceClip clip : mClipsList) {
			if(!clip.isValid()) {
				bRet = false;
				break;
			}
		}
		
		return bRet;
	}
	
	private void onBuildError(int errCode) {
	}
	
	private void onBuildComplete() {
	}
	
	private class WorkBuildThread extends Thread {
		
		private void closeClipsList() throws IOException {
			for(VoiceClip clip : mClipsList) {
				clip.close();
			}
		}
		
		@Override
		public void run() {
			FileOutputStream fos = null;
			try{
				String fileName = mWorkPath + ".pcm";
				fos = new FileOutputStream(fileName);
				byte[] buffer = new byte[1024];
				for(VoiceClip clip : mClipsList) {
					clip.open();
					
					while(!mCancel) {
						int readLen = clip.readPCM(buffer);
						// A negative value ends this clip: -1 at end of file, or -3 from a
						// PCMVoiceClip that was not opened.
						if(readLen < 0) {
							break;
						}
						fos.write(buffer, 0, readLen);
					}
					
					clip.close();
					
					if(mCancel) {
						break;
					}
				}
				
				if(!mCancel) {
					fos.close();
					onBuildComplete();
				} else {
					// Clips are closed again because the loop may have stopped while one was open;
					// PCMVoiceClip.close() does nothing when it is already closed.
					closeClipsList();
					if(null != fos) {
						fos.close();
					}					
					onBuildError(-1);
				}
				
			} catch(Exception ex) {
				try {
					closeClipsList();
				} catch(IOException e) {
				}
				try {
					if(null != fos) {
						fos.close();
					}
				} catch(IOException e) {
				}
				onBuildError(-1);
			}
		}
	}
	
}
