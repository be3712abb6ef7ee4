/*
 * Converts a raw PCM file into an MP3 file on a background thread and reports the result on the
 * thread that created the helper. start(pcm, mp3, tag) stores the paths, deletes any old output
 * and launches the thread. run reads the PCM in blocks, turns each block into 16-bit samples,
 * encodes them with Mp3Encoder and writes the bytes, then flushes the encoder and closes both
 * files. cancel sets mCancel and interrupts the thread, and every loop checks both. The cancel
 * flag, the error and the tag go to the listener's onExit once the work stops.
 */
package com.iflytek.voiceshow.bussness;

import android.os.Handler;

import com.iflytek.codec.Mp3Encoder;
import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3EncoderHelper extends Thread {

    public static interface OnThreadExitListener {
        public void onExit(boolean cancel, int error, int tag);
    }



    /**
     * The only values ever stored in mError; ERROR_NONE also serves as the zero in the length and
     * return checks.
     */
    public static final int ERROR_NONE      = 0;
    public static final int ERROR_IO        = -1; //IO操作异常
    public static final int ERROR_ENCODER   = -2; //编码失败

    /**
     * 编解码的默认设置
     */
    public static final int MP3_ENCODER_SAMPLE  = 8000;
    /**
     * Encoder input format: mono, 16 bits, at the 8000 sample rate above; nothing here resamples,
     * so the PCM file must already match it.
     */
    public static final int MP3_ENCODER_BITS    = 16;
    public static final int MP3_ENCODER_CHANNEL = 1;
    public static final int MP3_ENCODER_BUF_SIZE = 4096;

    //外界参数
    private String    mPCMFile;
    private String    mMP3File;

    //内部标志
    private boolean mCancel    = false;
    /**
     * mCancel blocks reuse, because once it is set start(pcm, mp3, tag) only logs. mIsRunning is
     * set in start() and cleared on the handler's thread after exit, and cancel acts only between
     * those two points.
     */
    private boolean mIsRunning = false;
    private int     mError;     //错误标识
    private int     mTag;       //tag可以传送和转换操作相关的其他数据

    private OnThreadExitListener mListener = null;

    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so the helper
     * must be created on a thread that has one, and onExit runs there.
     */
    private Handler          mUIHandler = new Handler();

    /**
     * 该线程只能使用一次，如果要多次使用，请多次new
     * @param pcm   源文件，原始数据
     * @param mp3   生成的mp3文件的路径
     */
    public void start (String pcm, String mp3, int tag) {
        if(!isAlive()){
            if(mCancel){
                IFlytekLog.e("devlog", "该线程已经用过，请重新new一个使用");
            }else{
                this.mPCMFile = pcm;
                this.mMP3File = mp3;

                this.mCancel = false;
                this.mError  = ERROR_NONE;
                this.mTag    = tag;

                File f = new File(mMP3File);
                if(f.exists()){
                    f.delete();//避免生产的Mp3文件时，按Mp3的格式进行追加
                }

                // Calls the overridden start() below, which checks the fields again before
                // launching the thread.
                start();
            }
        }

    }

    public void setListener(OnThreadExitListener listener){
        this.mListener = listener;
    }

    public synchronized void start() {
        // Throws on a missing path, after a cancel or after an error, on the caller's thread,
        // before any work starts.
        if(mPCMFile == null || mMP3File == null || mCancel || mError != ERROR_NONE)
            throw new IllegalArgumentException("参数错误");
        mIsRunning = true;
        super.start();
    }

    public void cancel(){
        // Does nothing unless start() has run and the exit callback has not yet cleared
        // mIsRunning.
        if(mIsRunning){
            mCancel = true;
            this.interrupt();
        }
    }

    public void run() {
        super.run();
        FileInputStream  pcmFile = null;
        FileOutputStream mp3File = null;
        int              ret     = ERROR_NONE;
        boolean          opened  = true;

        // If the input opens but the output fails, the input is closed in the catch; mError
        // becomes ERROR_IO, and run goes straight to posting onExit.
        try {
            pcmFile = new FileInputStream(mPCMFile);
            mp3File = new FileOutputStream(mMP3File);
        } catch (IOException e1) {
            // 找不到文件或IO异常
            if(pcmFile != null){
                try {
                    pcmFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mError = ERROR_IO;
            opened = false;
        }

        if(opened){
            // Any non-zero return from init counts as an encoder error and skips encoding, though
            // both files are still closed.
            ret = Mp3Encoder.init(MP3_ENCODER_CHANNEL, MP3_ENCODER_SAMPLE, MP3_ENCODER_BITS,
                    MP3_ENCODER_BUF_SIZE,
                    3);
            if(ret == ERROR_NONE){
                int pcmBybeBufferSize = Mp3Encoder.getPCMBufferSize();
                int mp3BybeBufferSize = Mp3Encoder.getMP3BufferSize();

                // The PCM buffer is twice the reported size in bytes; if it reports 1024, each
                // read takes up to 2048 bytes, which is 1024 samples.
                byte[] pcmBuffer = new byte[pcmBybeBufferSize * 2];
                byte[] mp3buf    = new byte[mp3BybeBufferSize];

                int len          = ERROR_NONE;

                len = read(pcmFile, pcmBuffer); // pcm的字节长度
                // The loop stops on end of file or read error (both -1), on a write error, on cancel,
                // or on interrupt. Thread.interrupted() also clears the interrupt flag.
                while (len > ERROR_NONE && mError == ERROR_NONE && !mCancel && !Thread.interrupted()) { // 只要没到文件尾端并且没报错，循环
                    short[] sline = byte2short(pcmBuffer, len); // 转换为short数组

                    // The return value is used as the number of MP3 bytes to write: a negative
                    // value aborts and zero writes nothing.
                    ret = Mp3Encoder.encodeBufferInterleaved(sline, sline.length, mp3buf);

                    if (ret < ERROR_NONE) {
                        // 输出转MP3格式失败
                        mError = ERROR_ENCODER;
                        break;
                    }
                    write(mp3File, mp3buf, ret);
                    len = read(pcmFile, pcmBuffer); // pcm的字节长度
                } // end while

                // 读取没有出错且未取消时，输出编码器剩余数据
                if (mError == ERROR_NONE && (!mCancel) && !Thread.interrupted()){
                    ret = Mp3Encoder.encodeFlush(mp3buf);

                    write(mp3File, mp3buf, ret);
                }
                // Runs after a normal end, an error or a cancel alike, so the encoder is released
                // on every path where init succeeded.
                Mp3Encoder.unInit();
                try {
                    pcmFile.close();
                    mp3File.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                // 输出转MP3格式失败
                mError = ERROR_ENCODER;
                try {
                    pcmFile.close();
                    mp3File.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The callback runs on the creating thread; mIsRunning is cleared there just before
        // onExit, after which cancel does nothing.
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                mIsRunning = false;
                if(mListener != null){
                    mListener.onExit(mCancel, mError, mTag);
                }
            }

        });
    }

    /**
     * 读取文件中的数据，内容被放入buffer中
     * @param file
     * @param buffer
     */
    private int read(FileInputStream file, byte[] buffer){
        // Returns -1 for a null stream or an IOException, the same value as end of file; an
        // IOException also sets mError.
        int len = -1;
        if(file != null){
            try {
                len =  file.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                mError = ERROR_IO;
            }

        }
        return len;
    }

    /**
     * 把byte数组按小端序转换为short数组
     * @param b
     * @param len
     * @return
     */
    public short[] byte2short(byte[] b, int len) {
        // Odd lengths drop the last byte, e.g. 7 bytes give 3 samples, and bytes 0x34, 0x12 become
        // 0x1234. On cancel the loop stops early and the remaining entries stay zero.
        int shortLenth = len / 2;
        short[] out = new short[shortLenth];
        for (int i = 0; i < shortLenth && (!mCancel && !Thread.interrupted()); i++) {
            byte b1 = b[i * 2];
            byte b2 = b[i * 2 + 1];
            // Masking b1 with 0xff keeps a negative byte from sign-extending into the high byte.
            short s = (short) (((b2 << 8) & 0xff00) + (b1 & 0xff));
            out[i] = s;
        }
        return out;
    }

    /**
     * 把byte数组写入文件中
     * @param file
     * @param buffer
     * @param len
     */
    private void write(FileOutputStream file, byte[] buffer, int len){
        if(len > 0){
            // Clamps len to the buffer so a larger count cannot overrun the array; a len of zero
            // or below writes nothing.
            int realLen = len > buffer.length ?  buffer.length:len;
            try {
                file.write(buffer, 0, realLen);
            } catch (IOException e) {
                e.printStackTrace();
                mError = ERROR_IO;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
