/*
 * Decodes a background-music file into a raw PCM file beside it, named path plus ".pcm", whose
 * length matches a requested duration. The constructor opens both files. run() picks a decoder
 * from the detected format and hands it the input stream, and the decoder pushes PCM buffers into
 * the inner output stream, which stops writing at the needed byte count. Each buffer also restarts
 * a 50 ms timer on a Handler. When output stays still across two timer checks, compareDecodeSize
 * pads the rest with zeros.
 */
package com.iflytek.kuyin.bizmvdiy.record.audioProcessor;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.codec.AudioParam;
import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.FaadAdtsDecoderWrapper;
import com.iflytek.codec.M4ADecoderWrapper;
import com.iflytek.codec.MP3PullDecoderWrapper;
import com.iflytek.player.streamplayer.DataItem;
import com.iflytek.lib.audioprocessor.PCMUtil;
import com.iflytek.lib.audioprocessor.parser.AudioValidChecker;
import com.iflytek.lib.audioprocessor.parser.MP3FileParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将m4a/mp3/aac格式的背景音乐解码为pcm文件（path + ".pcm"），长度按mDuration截取或补零
 */
public class BgmDecoderThread extends Thread {

    /**
     * Bytes written to the output so far; the decoder's write callback and the Handler's checks
     * both read and update it.
     */
    private long mWriteSize;
    /**
     * Target PCM size for mDuration; stays 0 until the first decoded buffer supplies the audio
     * parameters.
     */
    private long mNeedSize;
    private String mPath;
    private String mOutPath;
    private FileInputStream mFileIs;
    private FileOutputStream mFileOs;
    private BaseAudioDecoder mDecoder;
    private OnDecodeBgmListener mListener;
    private boolean mCancel;
    private long mDuration;
    private long mAudioDuration;
    private int mFormat;
    private long mDecodeSize;
    /**
     * mWriteSize as recorded at the previous timer check; the same value on two checks means the
     * decoder has stopped producing data.
     */
    private long mLastWriteSize;
    private AudioParam mAudioParam;
    /**
     * Built with the constructing thread's Looper, so compareDecodeSize runs on that thread, not
     * on this decoder thread.
     */
    private ProcessHandler mHandler = new ProcessHandler();

    public BgmDecoderThread(String path, long duration, OnDecodeBgmListener listener) {
        mPath = path;
        mDuration = duration;
        mListener = listener;
        mOutPath = path + ".pcm";
        // If either file cannot be opened, the listener hears a failure at once, and mCancel makes
        // run() return immediately.
        try {
            mFileIs = new FileInputStream(mPath);
            mFileOs = new FileOutputStream(mOutPath);
        } catch (FileNotFoundException e) {
            finish();
            mCancel = true;
            mListener.onDecodeResult(false, null, null);
        }
    }

    private class ProcessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            compareDecodeSize();
        }
    }

    /**
     * Each stream is set to null after closing, so this can run more than once without closing a
     * stream twice.
     */
    private void finish() {
        if (mFileIs != null) {
            try {
                mFileIs.close();
                mFileIs = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mFileOs != null) {
            try {
                mFileOs.close();
                mFileOs = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解码停止输出后（两次检查之间mWriteSize未变化），不足mNeedSize的部分补零并结束；
     * 否则50ms后再次检查
     */
    private void compareDecodeSize() {
        if (!mCancel) {
            Log.e("bgm_decode", "mWriteSize， 填充");
            Log.e("bgm_decode", "mWriteSize:" + mWriteSize);
            Log.e("bgm_decode", "mLastWriteSize:" + mLastWriteSize);
            // Example: mNeedSize 4000 and the decoder stalls at 1000 bytes. One check records
            // 1000, and the next, 50 ms later, sees no change and writes 3000 zero bytes.
            if (mLastWriteSize == mWriteSize) {
                if (mWriteSize < mNeedSize) {
                    // The whole gap is written as one zero-filled array, so its length is cast to
                    // int.
                    byte[] buf = new byte[(int) (mNeedSize - mWriteSize)];
                    try {
                        mFileOs.write(buf);
                        mWriteSize = mNeedSize;
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (mListener != null) {
                            mListener.onDecodeResult(false, null, null);
                        }
                        mHandler.removeCallbacksAndMessages(null);
                        finish();
                        cancel();
                        return;
                    }
                }
                if (mListener != null) {
                    mListener.onDecodeResult(true, mOutPath, mAudioParam);
                }
                mHandler.removeCallbacksAndMessages(null);
                finish();
                cancel();
            } else {
                // The sizes differ, so decoding is still moving: remember the size and look again
                // in 50 ms.
                mHandler.sendEmptyMessageDelayed(0, 50);
                mLastWriteSize = mWriteSize;
            }
        }
    }

    @Override
    public void run() {
        super.run();
        if (mCancel) {
            return;
        }
        mFormat = AudioValidChecker.AudioFormatChecker(mPath);
        // The checker's result picks one of three decoder wrappers, and any other result leaves
        // mDecoder null. The MP3 path gets its audio parameters from a file parser up front; the
        // others read them from the decoder on the first buffer.
        if (mFormat == 4) {
            mDecoder = new M4ADecoderWrapper();
        } else if (mFormat == 1) {
            mDecoder = new MP3PullDecoderWrapper();
            mAudioParam = new MP3FileParser().parseAudioData(new File(mPath));
        } else if (mFormat == 3) {
            mDecoder = new FaadAdtsDecoderWrapper();
        }
        // 不支持的格式
        if (mDecoder == null) {
            if (mListener != null) {
                mListener.onDecodeResult(false, null, null);
            }
            finish();
            return;
        }
        mDecoder.registerDataSource(mFileIs);
        mDecoder.registerDataSkin(new DataBufferOutputStream());
        // Starts the decode loop; PCM data then arrives through
        // DataBufferOutputStream.write(byte[]).
        mDecoder.startDecoderLoop();
    }

    /**
     * Marks the thread cancelled, stops and releases the decoder if one exists, then interrupts
     * this thread.
     */
    public void cancel() {
        mCancel = true;
        if (mDecoder != null) {
            mDecoder.cancel();
            mDecoder.release();
        }
        interrupt();
    }

    class DataBufferInputStream extends InputStream {
        private int mPosition = 0;
        private DataItem mCurDataItem;

        @Override
        public int read(byte[] buffer) throws IOException {
            return mFileIs.read(buffer);
        }

        @Override
        public int read() throws IOException {
            return 0;
        }

        @Override
        public long skip(long n) throws IOException {
            return n;
        }
    }


    /**
     * Receives the decoder's PCM output and writes it to the file only up to mNeedSize bytes.
     */
    class DataBufferOutputStream extends OutputStream {
        @Override
        public void write(byte[] buffer) throws IOException {
            try {
                // Returns without writing when the current thread is interrupted (checking also
                // clears that flag) or when no decoder exists.
                if (Thread.interrupted() || mDecoder == null) {
                    return;
                }
                if (mAudioParam == null) {
                    mAudioParam = mDecoder.getAudioParamFromDecoder();
                }
                // Computed once, from the audio parameters available at the first buffer.
                if (mNeedSize == 0) {
                    int samplerate = mAudioParam.getSampleBit();
                    int channel = mAudioParam.getChannelCount();
                    int sampleBits = mAudioParam.getBitsPerSample();
                    mNeedSize = PCMUtil.needSizeByDur(mDuration, samplerate, channel, sampleBits);
                    mDecodeSize = PCMUtil.needSizeByDur(mAudioDuration, samplerate, channel, sampleBits);
                }
                Log.e("bgm_decode", "time:" + System.currentTimeMillis());
                int len = buffer.length;
                // Each buffer cancels the pending check and posts a new one, so compareDecodeSize
                // runs only after 50 ms with no output.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(0, 50);//持续发
                // 这一次小
                if (len < mNeedSize - mWriteSize) {
                    mFileOs.write(buffer);
                    mWriteSize = mWriteSize + len;
                } else {
                    // 只写入剩余所需的部分
                    long needLen = mNeedSize - mWriteSize;
                    mFileOs.write(buffer, 0, (int) needLen);
                    mWriteSize = mNeedSize;
                }
                Log.e("bgm_decode", "mWriteSize" + mWriteSize);
                Log.e("bgm_decode", "mNeedSize" + mNeedSize);
                // Reaching the target ends decoding with success, even if the source holds more
                // audio.
                if (mWriteSize == mNeedSize) {
                    if (mListener != null) {
                        mListener.onDecodeResult(true, mOutPath, mAudioParam);
                    }
                    mHandler.removeCallbacksAndMessages(null);
                    finish();
                    cancel();
                }
            } catch (Exception e) {
                mHandler.removeCallbacksAndMessages(null);
                if (mListener != null) {
                    mListener.onDecodeResult(false, mOutPath, mAudioParam);
                }
                finish();
                cancel();
            }
        }

        /**
         * Single-byte writes are ignored; only array writes carry data.
         */
        @Override
        public void write(int oneByte) throws IOException {

        }
    }
}
