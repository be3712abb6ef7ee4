/*
 * Represents a clip whose audio is already raw PCM in a file. Its duration comes from the file
 * size, and it reads the file through a FileInputStream that open() creates lazily and close()
 * releases.
 */
package com.iflytek.voiceshow.create;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PCMVoiceClip extends VoiceClip {
	public PCMVoiceClip(int type, String pcmAudioPath) {
		super(type);
		
		// -1 marks the duration as not yet computed; create() computes it only once.
		mDuration = -1;
		setPCMFilePath(pcmAudioPath);
	}
	
	private int mDuration;
	
	@Override
	public void create() throws IOException {
		if(mDuration < 0) {
			File pcm = new File(getPCMFilePath());
			long dataLen = pcm.length();
			int bitrate = SAMPLE_RATE_IN_HZ * BITS_PER_SAMPLE;
			// Bytes to milliseconds at 16000 Hz and 16 bits is 256000 bits/s, so a 64000-byte file
			// gives 1000*64000*8/256000 = 2000 ms; a missing file has length 0 and gives 0.
			mDuration = (int)(1000 * dataLen * 8 / bitrate);
		}
		
		if(null != mListener) {
			mListener.onCreateComplete();
		}
	}

	@Override
	public void cancel() {

	}
	
	private FileInputStream mPCMInputStream;

	@Override
	public void close() throws IOException {
		if(null != mPCMInputStream) {
			mPCMInputStream.close();
		}
		mPCMInputStream = null;
	}

	@Override
	public void open() throws IOException {
		if(null == mPCMInputStream) {
			mPCMInputStream = new FileInputStream(getPCMFilePath());
		}
	}

	@Override
	public int readPCM(byte[] buffer) throws IOException {
		//流未打开时返回-3
		return (null != mPCMInputStream) ? mPCMInputStream.read(buffer) : -3;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public boolean isValid() {
		File pcm = new File(mPCMFilePath);
		if(!pcm.exists()) {
			return false;
		}
		
		// Needs the file to exist and a positive duration, so create() must have run first.
		return (mDuration > 0) ? true : false;
	}

}
