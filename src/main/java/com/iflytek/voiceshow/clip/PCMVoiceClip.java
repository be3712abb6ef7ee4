/*
 * Serves an existing raw PCM file as a clip with no creation work. open lazily opens a single
 * stream, and readPCM reads from it. Power is computed by PCMUtil over the whole file and cached.
 */
package com.iflytek.voiceshow.clip;

import android.content.Context;

import com.iflytek.pcm.PCMUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PCMVoiceClip extends BaseVoiceClipImp {
    private String mPath;
    private FileInputStream mInputStream;
    private boolean mIs16Bit;
    /**
     * -1 means not yet computed. Because the cache check is > 0, a computed value of 0 or below is
     * recomputed on every call.
     */
    private float mPower = -1f;

    public PCMVoiceClip(String path, int type, boolean is16bit) {
        super(type);
        mPath = path;
        mIs16Bit = is16bit;
    }

    @Override
    public boolean isValid() {
        return mPath != null && new File(mPath).exists();
    }

    @Override
    public void cancel() {

    }

    @Override
    public void create(Context context) {
        // Completion is reported synchronously, inside this call.
        notifyOnCreateComplete();
    }

    @Override
    public void open() throws IOException {
        // Calling open again keeps the same stream and its read position.
        if (mInputStream == null) {
            mInputStream = new FileInputStream(mPath);
        }
    }

    @Override
    public void close() throws IOException {
        if (mInputStream != null) {
            // The field is cleared before closing, so a failed close still lets the clip be opened
            // again.
            FileInputStream tmp = mInputStream;
            mInputStream = null;
            tmp.close();
        }
    }

    @Override
    public int readPCM(byte[] buffer) throws IOException {
        // Returns 0 when the clip is not open, which readers treat as the end of the clip.
        return mInputStream != null ? mInputStream.read(buffer) : 0;
    }

    @Override
    public float getPower() {
        if (mPower > 0) {
            return mPower;
        }
        try {
            if (mIs16Bit) {
                mPower = PCMUtil.calcMeanEnergy16(mPath);
            } else {
                mPower = PCMUtil.calcMeanEnergy8(mPath);
            }
            return mPower;
        } catch (IOException e) {
            e.printStackTrace();
            // On error, 0 is returned and nothing is cached.
            return 0;
        }
    }

}
