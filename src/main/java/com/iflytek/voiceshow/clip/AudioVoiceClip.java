/*
 * Decodes a compressed audio file or asset into raw PCM on a background thread. Once decoding
 * succeeds, it serves playback through a PCMVoiceClip that reads the decoded file. create starts
 * the thread. run decodes 4096-byte input chunks with the decoder chosen for mFormat and appends
 * the output to mPCMPath. The result is posted to a Handler, so the completion or error callback
 * runs on the thread that built this clip. open, close and readPCM throw IOException until
 * decoding has completed.
 */
package com.iflytek.voiceshow.clip;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.player.streamplayer.AudioFormatFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioVoiceClip extends BaseVoiceClipImp implements Runnable {
    /**
     * The source type decides whether mAudioPath is a file-system path or a path inside the app's
     * assets.
     */
    public static final int AUDIO_SRC_TYPE_NORMAL = 0;
    public static final int AUDIO_SRC_TYPE_ASSETS = 1;


    private Context mContext;
    private String mAudioPath;
    private String mFormat;
    private Thread mDecodeThread;
    private boolean mCancelDecode;
    private String mPCMPath;
    private MyHandler mHandler;
    /**
     * Stays null until decoding succeeds. Every playback method delegates to it.
     */
    private PCMVoiceClip mVoiceClip;
    private int mSrcType = AUDIO_SRC_TYPE_NORMAL;

    public AudioVoiceClip(Context context, String path, String format, int srcType, int type) {
        super(type);
        mCancelDecode = false;
        // A Handler built with no arguments binds to the constructing thread's Looper. That thread
        // must therefore have one, and all decode callbacks are delivered on it.
        mHandler = new MyHandler();
        mContext = context;
        mAudioPath = path;
        // Example: "a/b.mp3" is decoded into "a/b.mp3.pcm"; an asset "a/b.mp3" is decoded into
        // "a_b.mp3.pcm" in the cache directory.
        mPCMPath = (srcType == AUDIO_SRC_TYPE_ASSETS
                ? new File(context.getCacheDir(), path.replace('/', '_')).getPath() : mAudioPath) + ".pcm";
        mFormat = format;
        mSrcType = srcType;
    }

    @Override
    public void cancel() {
        // The flag is set before interrupting so the loop stops even if the decoder never checks
        // for interrupts. join blocks the caller until run returns.
        mCancelDecode = true;
        if (mDecodeThread != null) {
            mDecodeThread.interrupt();
            try {
                mDecodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                mDecodeThread = null;
            }

        }
    }

    @Override
    public void create(Context context) {
        if (mAudioPath != null) {
            // The flag is reset so the clip can be decoded again after a cancel. A null path
            // starts nothing and triggers no callback.
            mCancelDecode = false;
            mDecodeThread = new Thread(this);
            mDecodeThread.start();
        }
    }

    @Override
    public boolean isValid() {
        // Returns false until decoding succeeds and the PCM file exists.
        return mVoiceClip != null && mVoiceClip.isValid();
    }

    @Override
    public void open() throws IOException {
        if (mVoiceClip == null) {
            throw new IOException();
        }
        mVoiceClip.open();
    }

    @Override
    public void close() throws IOException {
        if (mVoiceClip == null) {
            throw new IOException();
        }
        mVoiceClip.close();
    }

    @Override
    public int readPCM(byte[] buffer) throws IOException {
        if (mVoiceClip == null) {
            throw new IOException();
        }
        return mVoiceClip.readPCM(buffer);
    }

    @Override
    public float getPower() {
        return mVoiceClip == null ? 0 : mVoiceClip.getPower();
    }

    @Override
    public void run() {
        // Only plain files are checked up front. A missing asset fails later, when its stream is
        // opened, and reports -1.
        if (mSrcType == AUDIO_SRC_TYPE_NORMAL) {
            File file = new File(mAudioPath);
            if (!file.exists()) {
                sendErrorMessage(-1);
                return;
            }
        }
        
        AudioFormatFactory.AudioFormatItem item = AudioFormatFactory.getInstance().getFormatInfo(mFormat);
        // An unknown format reports error -2 before any stream is opened.
        if (item == null) {
            sendErrorMessage(-2);
            return;
        }
        BaseAudioDecoder decoder = item.generate();

        InputStream is = null;
        int inputStreamSize;
        FileOutputStream output;
        int inputBufferSize = 4096;
        // The output buffer is sized by the decoder for one 4096-byte input chunk.
        int outputBufferSize = decoder.getRecommandedOutputBufferSize(inputBufferSize);
        try {

            if (mSrcType == AUDIO_SRC_TYPE_NORMAL) {
                is = new FileInputStream(mAudioPath);
            } else {
                is = mContext.getAssets().open(mAudioPath);
            }

            // available() is taken as the total input size. Example: for 10000 bytes read in full
            // chunks, the running totals are 4096, 8192 and 10000, so the third chunk is flagged
            // as last. If available() is 0, no chunk is flagged and the loop ends at end of
            // stream.
            inputStreamSize = is.available();
            // Any earlier PCM output at this path is overwritten.
            output = new FileOutputStream(mPCMPath);
        } catch (IOException e) {
            e.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            sendErrorMessage(-1);
            return;
        }

        byte[] outputBuffer = new byte[outputBufferSize];
        byte[] inputBuffer = new byte[inputBufferSize];

        boolean decodeError = false;
        int alreadyReadSize = 0;
        while (!mCancelDecode && !Thread.interrupted()) {
            int inputLen;
            boolean lastBuffer;
            try {
                inputLen = is.read(inputBuffer);
                // At end of stream the loop exits without another decode call.
                if (inputLen <= 0) {
                    break;
                }
                alreadyReadSize += inputLen;
                if (inputStreamSize > 0) {
                    lastBuffer = alreadyReadSize >= inputStreamSize ? true : false;
                } else {
                    lastBuffer = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                sendErrorMessage(-1);
                decodeError = true;
                break;
            }

            int outLen = decoder.decode(inputBuffer, inputLen, outputBuffer, lastBuffer);
            try {
                output.write(outputBuffer, 0, outLen);
            } catch (IOException e) {
                e.printStackTrace();
                sendErrorMessage(-1);
                decodeError = true;
                break;
            }

            if (lastBuffer) {
                break;
            }

            try {
                // The zero-length sleep is a point where an interrupt can end the loop.
                Thread.sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }

        try {
            is.close();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        decoder.release();
        // Success is posted only with no error, no cancel and no pending interrupt. A cancelled
        // decode posts nothing and leaves the partial PCM file in place.
        if (!decodeError && !mCancelDecode && !Thread.interrupted()) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Message what 1 carries the error code in arg1: -1 for a missing file or I/O failure, -2 for
     * an unknown format.
     */
    private void sendErrorMessage(int err) {
        Message message;
        message = mHandler.obtainMessage();
        message.what = 1;
        message.arg1 = err;
        mHandler.sendMessage(message);
    }

    private void onDecodeComplete() {
        // The decoded file is read as 16-bit PCM with clip type 0. This clip's own type is not
        // passed on.
        mVoiceClip = new PCMVoiceClip(mPCMPath, 0, true);
        notifyOnCreateComplete();
    }
    
    private void onDecodeError(int err) {
        notifyOnCreateError(err);
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 means decoding succeeded and what 1 means it failed.
            switch (msg.what) {
            case 0:
                onDecodeComplete();
                break;
            case 1:
                int err = msg.arg1;
                onDecodeError(err);
                break;
            default:
                break;
            }
        }

    }

}
