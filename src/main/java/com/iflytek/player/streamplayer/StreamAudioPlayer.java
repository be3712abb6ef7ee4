/*
 * Streams audio from a URL. prepare opens a data source whose callbacks feed a per-prepare
 * Session; the Session saves the raw bytes, finds the format, decodes to PCM and queues it. play
 * starts the Session's own thread, which writes that queue to an AudioTrack. Control methods lock
 * the player, source callbacks lock the Session, and the thread reads mState without a lock to
 * follow pause and resume. Every listener call is posted to the Handler, and each session-bound
 * post first checks that its session is still current, so events from a closed session are
 * dropped. Callers go prepare, wait for onPrepared, then play.
 */
package com.iflytek.player.streamplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.player.PlayState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 边下载边播放：数据源线程收到的数据先存入缓存文件（如有），再解码为PCM放入队列，播放线程把PCM写入AudioTrack。
 * 回调都经构造时传入的Handler发出。
 */
public class StreamAudioPlayer
{
    public interface OnBufferingUpdateListener
    {
        public void onBufferingUpdate(StreamAudioPlayer player, int percent);
    }

    public interface OnCompletionListener
    {
        public void onCompletion(StreamAudioPlayer player);
    }

    public interface OnErrorListener
    {
        public void onError(StreamAudioPlayer player, int status, int msg);
    }

    public interface OnPreparedListener
    {
        public void onPrepared(StreamAudioPlayer player);
    }

    public interface OnStartedListener
    {
        public void onStarted(StreamAudioPlayer player);
    }

    public interface OnStreamDataEndListener
    {
        public void onStreamDataEnd(StreamAudioPlayer player);
    }

    public interface OnStoppedListener
    {
        public void onStopped(StreamAudioPlayer player);
    }

    /**
     * Chunk size passed to the data source on open, and also the smallest AudioTrack buffer the
     * playback thread asks for.
     */
    public static final int BUFFER_SIZE = 4096;

    /**
     * 数据不是可解码的音频
     */
    public static final int ERROR_FORMAT = -2;

    // 找帧头时最多缓存的数据
    private static final int MAX_HEAD_SIZE = 256 * 1024;

    /**
     * Every listener callback runs on this Handler's thread.
     */
    private Handler mHandler;
    private String mUrl;
    private boolean mUseFragmentDownload;
    /**
     * Held only between setAudioSaver and the next prepare, which hands it to the new Session and
     * clears it here. release closes it if no prepare took it.
     */
    private OutputStream mSaver;
    /**
     * Kept so the playback thread can apply them to a track it creates later.
     */
    private float mLeftVolume = 1.0f;
    private float mRightVolume = 1.0f;
    /**
     * Volatile because the playback thread reads it without the player lock. It uses it to decide
     * whether to start the track and whether to hold off writing.
     */
    private volatile PlayState mState = PlayState.UNINIT;
    /**
     * The current session, or null; posted tasks compare against it to ignore events from a
     * session that was closed or replaced.
     */
    private Session mSession;

    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnPreparedListener mOnPreparedListener;
    private OnStartedListener mOnStartedListener;
    private OnStreamDataEndListener mOnStreamDataEndListener;
    private OnStoppedListener mOnStoppedListener;

    public StreamAudioPlayer(Handler handler)
    {
        mHandler = handler;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l)
    {
        mOnBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l)
    {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l)
    {
        mOnErrorListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l)
    {
        mOnPreparedListener = l;
    }

    public void setOnStartedListener(OnStartedListener l)
    {
        mOnStartedListener = l;
    }

    public void setOnStreamDataEndListener(OnStreamDataEndListener l)
    {
        mOnStreamDataEndListener = l;
    }

    public void setOnStoppedListener(OnStoppedListener l)
    {
        mOnStoppedListener = l;
    }

    public void setDataSource(String url)
    {
        mUrl = url;
    }

    public void setUseFragmentDownload(boolean use)
    {
        mUseFragmentDownload = use;
    }

    /**
     * 收到的原始数据同时写入该流，数据接收完或停止时关闭
     */
    public synchronized void setAudioSaver(OutputStream os)
    {
        mSaver = os;
    }

    public synchronized void setVolume(float left, float right)
    {
        mLeftVolume = left;
        mRightVolume = right;
        // A track exists only while the playback thread runs; otherwise the stored volume is
        // applied when the next track is made.
        AudioTrack track = mSession != null ? mSession.mTrack : null;
        if (track != null)
        {
            track.setStereoVolume(left, right);
        }
    }

    /**
     * 打开数据源并开始缓冲，缓冲出第一段PCM后回调onPrepared
     */
    public synchronized void prepare()
    {
        // Ends any earlier session first, so its thread, source and saver stop before a new one
        // starts.
        closeSession();
        BaseDataSource source = ProtocolFactory.getInstance().getProtocol(mUrl);
        if (source == null)
        {
            // With no source the saver would never be handed on, so it is closed here. postError
            // with a null session skips the current-session check and just sets READY.
            closeSaver(mSaver);
            mSaver = null;
            postError(null, -1);
            return;
        }
        // The Session now owns the saver; clearing the field keeps a later prepare or release from
        // closing the same stream.
        Session session = new Session(source, mSaver);
        mSaver = null;
        mSession = session;
        mState = PlayState.PREPARE;
        // The listener is set before open so no callback from open is missed.
        source.setOnDataSourceListener(session);
        try
        {
            source.open(mUrl, BUFFER_SIZE, mUseFragmentDownload);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // An open failure goes through the session, so the error is tied to it and ignored if
            // the session has since closed.
            session.onDataSourceError(source, -1);
        }
    }

    /**
     * 开始或继续播放，尚未缓冲好时返回false
     */
    public synchronized boolean play()
    {
        Session session = mSession;
        // A prepared session has a header and either queued PCM or an ended stream.
        if (session == null || !session.mPrepared)
        {
            return false;
        }
        // Resume: the playback thread is already running, and setting PLAYING ends its 50 ms pause
        // poll.
        if (mState == PlayState.PAUSED)
        {
            AudioTrack track = session.mTrack;
            if (track != null)
            {
                track.play();
            }
            mState = PlayState.PLAYING;
            return true;
        }
        // First play only. The state is set before the thread starts, so run() calls track.play on
        // the track it makes. A repeat call while playing just returns true.
        if (mState != PlayState.PLAYING)
        {
            mState = PlayState.PLAYING;
            session.start();
            final Session s = session;
            // onStarted is dropped if this session was closed or replaced before the post ran.
            mHandler.post(new Runnable()
            {
                public void run()
                {
                    if (mSession == s && mOnStartedListener != null)
                        mOnStartedListener.onStarted(StreamAudioPlayer.this);
                }
            });
        }
        return true;
    }

    public synchronized boolean pause()
    {
        // Only a playing session can pause; while the state stays PAUSED the playback thread
        // writes nothing more.
        if (mState != PlayState.PLAYING || mSession == null)
        {
            return false;
        }
        AudioTrack track = mSession.mTrack;
        if (track != null)
        {
            track.pause();
        }
        mState = PlayState.PAUSED;
        return true;
    }

    public synchronized void stop()
    {
        // Without a session nothing happens and no onStopped is sent.
        if (mSession == null)
        {
            return;
        }
        // Closing wakes and interrupts the playback thread, which then releases its track and
        // decoder and posts no completion.
        closeSession();
        mState = PlayState.READY;
        mHandler.post(new Runnable()
        {
            public void run()
            {
                if (mOnStoppedListener != null)
                    mOnStoppedListener.onStopped(StreamAudioPlayer.this);
            }
        });
    }

    /**
     * Like stop but silent: it also closes a saver set after the last prepare, and returns to
     * UNINIT.
     */
    public synchronized void release()
    {
        closeSession();
        closeSaver(mSaver);
        mSaver = null;
        mState = PlayState.UNINIT;
    }

    public PlayState getPlayState()
    {
        return mState;
    }

    public boolean isPlaying()
    {
        return mState == PlayState.PLAYING;
    }

    /**
     * 已播放时间，毫秒
     */
    public int getCurTime()
    {
        // Reads the volatile field once, so a concurrent closeSession cannot null it between the
        // check and the use.
        Session session = mSession;
        return session == null ? 0 : session.getPlayedTime();
    }

    /**
     * Every caller holds the player lock.
     */
    private void closeSession()
    {
        if (mSession != null)
        {
            mSession.close();
            mSession = null;
        }
    }

    private static void closeSaver(OutputStream saver)
    {
        if (saver != null)
        {
            try
            {
                saver.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * With a session, the error is ignored if that session is no longer current; otherwise the
     * session is closed first. Either way the state becomes READY before onError, whose third
     * argument is always 0.
     */
    private void postError(final Session session, final int status)
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                synchronized (StreamAudioPlayer.this)
                {
                    if (session != null)
                    {
                        if (mSession != session)
                            return;
                        closeSession();
                    }
                    mState = PlayState.READY;
                }
                if (mOnErrorListener != null)
                    mOnErrorListener.onError(StreamAudioPlayer.this, status, 0);
            }
        });
    }

    /**
     * 一次prepare到停止之间的数据源、解码器、PCM队列和播放线程
     */
    private class Session implements BaseDataSource.OnDataSourceListener, Runnable
    {
        private BaseDataSource mSource;
        private OutputStream mSaver;
        private BaseAudioDecoder mDecoder;
        private BaseAudioParser mParser;
        private AudioParam mParam;
        /**
         * Raw bytes kept until the parser finds a frame header; set to null once they are decoded
         * in one go.
         */
        private ByteArrayOutputStream mHead = new ByteArrayOutputStream();
        /**
         * PCM chunks passed from the source callbacks to the playback thread, guarded by the
         * Session lock with wait and notifyAll.
         */
        private DataBufferQueue mQueue = new DataBufferQueue();
        /**
         * Reused decode buffer, grown to the decoder's recommended size when too small.
         */
        private byte[] mPcm = new byte[0];
        /**
         * Total length reported by the source, 0 if unknown; together with mReceived it gives the
         * buffering percent.
         */
        private long mLength;
        private long mReceived;
        /**
         * PCM bytes handed to the track, written by the playback thread and read by getPlayedTime.
         */
        private long mWritten;
        /**
         * Lets an empty queue mean completion instead of a wait.
         */
        private boolean mDataEnd;
        private volatile boolean mPrepared;
        private volatile boolean mClosed;
        /**
         * Volatile: set by the playback thread and read by setVolume, play and pause on other
         * threads.
         */
        private volatile AudioTrack mTrack;
        /**
         * Null until play starts it; close uses it to decide who releases the decoder.
         */
        private Thread mThread;

        Session(BaseDataSource source, OutputStream saver)
        {
            mSource = source;
            mSaver = saver;
        }

        void start()
        {
            mThread = new Thread(this, "StreamAudioPlayer");
            mThread.start();
        }

        int getPlayedTime()
        {
            AudioParam p = mParam;
            if (p == null)
                return 0;
            // Bytes per second are rate times channels times 2 for 16-bit samples. At 44100 Hz
            // stereo that is 176400, so 352800 bytes give 2000 ms. The count covers bytes handed
            // to the track, which may still sit in its buffer.
            return (int) (mWritten * 1000 / ((long) p.mSampleRate * p.mChannel * 2));
        }

        void close()
        {
            // Under the lock, so callbacks see mClosed at once; notifyAll wakes a playback thread
            // waiting for data so it sees the flag and exits.
            synchronized (this)
            {
                if (mClosed)
                    return;
                mClosed = true;
                notifyAll();
                closeSaver(mSaver);
                mSaver = null;
            }
            try
            {
                // The flag is already set, so any callback the source still delivers returns
                // early.
                mSource.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // A running thread owns the decoder and releases it at the end of run; the interrupt
            // also breaks its pause sleep. Without a thread, nothing else would release it.
            if (mThread != null)
            {
                mThread.interrupt();
            }
            else
            {
                releaseDecoder();
            }
        }

        private synchronized void releaseDecoder()
        {
            if (mDecoder != null)
            {
                mDecoder.release();
                mDecoder = null;
            }
        }

        @Override
        public void onDataSourceOpened(BaseDataSource source)
        {
        }

        @Override
        public synchronized void onFormat(BaseDataSource source, String format)
        {
            // The first format wins, whether it comes from the source or from the null call in
            // onStreamData. Later calls, and calls after close, do nothing.
            if (mClosed || mDecoder != null)
                return;
            AudioFormatFactory.AudioFormatItem item = AudioFormatFactory.getInstance().getFormatInfo(format);
            if (item == null)
            {
                // a server may send audio under another content type: mp3 is the one format
                item = AudioFormatFactory.getInstance().getFormatInfo("mp3");
            }
            // Decoder and parser come from the same format entry, so the header parser matches the
            // decoder.
            mDecoder = item.generate();
            mParser = item.getParser();
        }

        @Override
        public synchronized void onDataSourceLength(BaseDataSource source, long length)
        {
            mLength = length;
        }

        @Override
        public void onStreamData(BaseDataSource source, byte[] data, int length)
        {
            // Stays -1 when the total length is unknown, and then no buffering update is posted.
            int percent = -1;
            synchronized (this)
            {
                if (mClosed)
                    return;
                if (mSaver != null)
                {
                    try
                    {
                        // A failed write only drops the saver; playback carries on.
                        mSaver.write(data, 0, length);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        closeSaver(mSaver);
                        mSaver = null;
                    }
                }
                mReceived += length;
                // For example, 250000 of 1000000 bytes gives 25.
                if (mLength > 0)
                    percent = (int) (mReceived * 100 / mLength);
                // If the source never reported a format, onFormat is called with null so that a
                // decoder and parser exist before parsing.
                if (mDecoder == null)
                    onFormat(source, null);

                byte[] input = data;
                int inputLen = length;
                if (mParam == null)
                {
                    // Each chunk is appended and the whole head parsed again from the start, since
                    // the header may straddle chunks or sit past an ID3 tag.
                    mHead.write(data, 0, length);
                    byte[] head = mHead.toByteArray();
                    mParam = mParser.parseAudioData(head);
                    if (mParam == null)
                    {
                        // Gives up with ERROR_FORMAT once more than MAX_HEAD_SIZE bytes hold no
                        // header; until a header is found nothing is decoded.
                        if (head.length > MAX_HEAD_SIZE)
                            postError(this, ERROR_FORMAT);
                        return;
                    }
                    // The first decode covers every byte buffered so far, not just this chunk.
                    input = head;
                    inputLen = head.length;
                    mHead = null;
                }
                int size = mDecoder.getRecommandedOutputBufferSize(inputLen);
                if (mPcm.length < size)
                    mPcm = new byte[size];
                // Only positive output is queued, and only then is the playback thread woken.
                int n = mDecoder.decode(input, inputLen, mPcm, false);
                if (n > 0)
                {
                    mQueue.addDataItem(new DataItem(mPcm, 0, n));
                    notifyAll();
                }
                // Checked after every chunk, including chunks that added no PCM.
                checkPrepared();
            }
            if (percent >= 0)
                postBuffering(percent);
        }

        private void postBuffering(final int percent)
        {
            mHandler.post(new Runnable()
            {
                public void run()
                {
                    if (mSession == Session.this && mOnBufferingUpdateListener != null)
                        mOnBufferingUpdateListener.onBufferingUpdate(StreamAudioPlayer.this, percent);
                }
            });
        }

        private void checkPrepared()
        {
            // Ready once the format is known and there is either PCM to play or no more data
            // coming. A stream that ends with an empty queue still prepares, and play then
            // completes at once.
            if (mPrepared || mParam == null || (mQueue.isEmpty() && !mDataEnd))
                return;
            // Set before the post, so onPrepared is sent at most once per session.
            mPrepared = true;
            mHandler.post(new Runnable()
            {
                public void run()
                {
                    synchronized (StreamAudioPlayer.this)
                    {
                        if (mSession != Session.this)
                            return;
                        // Moves only from PREPARE, so a play that already ran after mPrepared was
                        // set keeps PLAYING.
                        if (mState == PlayState.PREPARE)
                            mState = PlayState.READY;
                    }
                    if (mOnPreparedListener != null)
                        mOnPreparedListener.onPrepared(StreamAudioPlayer.this);
                }
            });
        }

        @Override
        public void onDataSourceEnd(BaseDataSource source)
        {
            synchronized (this)
            {
                // Runs once; repeated end reports, and reports after close, are ignored.
                if (mClosed || mDataEnd)
                    return;
                mDataEnd = true;
                // No more raw data will come, so the saver is closed now rather than at close.
                closeSaver(mSaver);
                mSaver = null;
                // Wakes a playback thread waiting on an empty queue so it can see the end and
                // finish.
                notifyAll();
                // Ending before any frame header was found means the data was not decodable audio.
                if (mParam == null)
                {
                    postError(this, ERROR_FORMAT);
                    return;
                }
                checkPrepared();
            }
            mHandler.post(new Runnable()
            {
                public void run()
                {
                    if (mSession == Session.this && mOnStreamDataEndListener != null)
                        mOnStreamDataEndListener.onStreamDataEnd(StreamAudioPlayer.this);
                }
            });
        }

        @Override
        public void onDataSourceError(BaseDataSource source, int error)
        {
            // mClosed is read without the lock; postError rechecks on the Handler that the session
            // is still current.
            if (!mClosed)
                postError(this, error);
        }

        @Override
        public void onDataSourceClosed(BaseDataSource source)
        {
        }

        /**
         * 播放线程：依次把PCM写入AudioTrack，数据全部写完即播放完成
         */
        @Override
        public void run()
        {
            // mParam is set here: start runs only after mPrepared, which requires it.
            AudioParam p = mParam;
            int channel = (p.mChannel == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            // The track buffer is the device minimum or BUFFER_SIZE, whichever is larger.
            int minSize = AudioTrack.getMinBufferSize(p.mSampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, p.mSampleRate, channel,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, BUFFER_SIZE), AudioTrack.MODE_STREAM);
            track.setStereoVolume(mLeftVolume, mRightVolume);
            mTrack = track;
            boolean complete = false;
            try
            {
                // Starts the track only if the state is still PLAYING when the thread gets here.
                if (mState == PlayState.PLAYING)
                    track.play();
                while (true)
                {
                    DataItem item;
                    synchronized (this)
                    {
                        // Waits until PCM arrives, the data ends or the session closes; each of
                        // those paths calls notifyAll.
                        while (mQueue.isEmpty() && !mDataEnd && !mClosed)
                            wait();
                        if (mClosed)
                            break;
                        // If the queue is empty at this point, the data has ended, and a null item
                        // is taken as normal completion.
                        item = mQueue.getAndRemoveDataItem();
                    }
                    if (item == null)
                    {
                        complete = true;
                        break;
                    }
                    // Polls every 50 ms instead of waiting, so resume needs no notify; close
                    // interrupts the sleep.
                    while (mState == PlayState.PAUSED && !mClosed)
                        Thread.sleep(50);
                    // Written outside the lock, so the source can keep queueing while a
                    // stream-mode write blocks.
                    track.write(item.getData(), 0, item.getLength());
                    mWritten += item.getLength();
                }
            }
            catch (InterruptedException e)
            {
                // closed
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            // Cleared before stop and release, so later setVolume, play and pause calls find no
            // track.
            mTrack = null;
            try
            {
                track.stop();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            track.release();
            // The thread owns the decoder once started, so it releases it here on every exit.
            releaseDecoder();
            // Only a full drain posts completion; a close or a track IllegalStateException ends
            // the thread silently.
            if (complete)
            {
                mHandler.post(new Runnable()
                {
                    public void run()
                    {
                        synchronized (StreamAudioPlayer.this)
                        {
                            // Ignored if the session was stopped or replaced meanwhile; otherwise
                            // the session closes and the state returns to READY before
                            // onCompletion.
                            if (mSession != Session.this)
                                return;
                            closeSession();
                            mState = PlayState.READY;
                        }
                        if (mOnCompletionListener != null)
                            mOnCompletionListener.onCompletion(StreamAudioPlayer.this);
                    }
                });
            }
        }
    }
}
