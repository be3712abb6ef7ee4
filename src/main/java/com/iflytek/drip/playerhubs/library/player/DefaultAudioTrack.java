/*
 * Plays raw PCM from a PcmSource through a streaming AudioTrack. From PAUSED, start resumes the
 * track. From any other state, it releases the old track, opens the source, derives the duration,
 * configures a new track and spawns a play thread that writes chunks until a read returns nothing.
 * Position is not read from the track: it advances by 10 ms on each periodic notification, and
 * near the end a delayed main-looper message runs onPlaybackComplete. seekTo and readChunk share
 * the object monitor, while pause and the play thread coordinate through the volatile paused flag.
 */
package com.iflytek.drip.playerhubs.library.player;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.drip.playerhubs.library.datasource.DataSource;
import com.iflytek.drip.playerhubs.library.datasource.PcmSource;
import com.iflytek.drip.playerhubs.library.event.OnPlayEventListener;
import com.iflytek.drip.playerhubs.library.utils.SimpleLogger;

import java.lang.ref.WeakReference;

/**
 * 默认AudioTrack播放实现
 */
@SuppressWarnings("unused")
public class DefaultAudioTrack implements IPlayer {
    /**
     * 默认缓冲区长度
     */
    private static final int DEFAULT_BUFFER_SIZE = 1280;
    /**
     * Spacing of the periodic position callbacks, and the amount added to position on each one; at
     * 16000 Hz that is 160 frames per notification.
     */
    private static final int NOTIFY_INTERVAL_MS = 10;

    private OnPlayEventListener playEventListener;
    AudioTrack audioTrack;
    /**
     * The current play thread. The runnable exits once this field no longer refers to it, so
     * replacing or nulling it retires an older thread; PositionListener also treats null as "not
     * playing" and resets position.
     */
    Thread playThread;
    /**
     * 播放位置计数回调
     */
    private AudioTrack.OnPlaybackPositionUpdateListener positionListener = new PositionListener(this);
    /**
     * 位置回调间隔帧数，对应10ms
     */
    private int notifyPeriodFrames;


    /**
     * Chunk buffer sized in configureTrack; it is filled both by the play thread and by seekTo
     * while paused.
     */
    byte[] buffer;
    /**
     * 标记播放是否完成
     */
    private boolean completed = false;
    /**
     * 当前歌曲是否循环播放
     */
    private boolean looping;
    /**
     * 当前播放状态位
     */
    PlayState state = PlayState.UNINIT;
    /**
     * 当前歌曲播放位置
     */
    int position = 0;
    /**
     * 当前歌曲总时长
     */
    int duration = 0;
    /**
     * 缓冲区长度，通过配置计算而来
     */
    private int bufferSize = 0;
    /**
     * pcm文件播放流类型
     */
    private int streamType;

    public void setStreamType(int type) {
        this.streamType = type;
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * 播放事件监听器设置
     *
     * @param playEventListener 事件监听器，可为空
     */
    @Override
    public void setPlayEventListener(OnPlayEventListener playEventListener) {
        this.playEventListener = playEventListener;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayState.PLAYING;
    }

    /**
     * 播放器暂停状态位，供播放线程检查
     */
    volatile boolean paused;

    @Override
    public void pause() {
        // Only acts while PLAYING. Setting paused before pausing the track makes the play thread
        // idle in its sleep loop instead of writing to a paused track.
        if (state == PlayState.PLAYING) {
            try {
                paused = true;
                audioTrack.pause();
                state = PlayState.PAUSED;
                SimpleLogger.logD("pause....");
            } catch (Exception e) {
                SimpleLogger.logE(e);
            }

            if (playEventListener != null) {
                playEventListener.onPaused();
            }
        }
    }

    /**
     * Synchronized with readChunk, so the play thread never reads the source in the middle of a
     * seek.
     */
    @Override
    public synchronized void seekTo(int msec) {
        if (audioTrack != null) {
            int posByte;
            int progress;
            // The byte offset is rounded down to a whole frame. For example, 16-bit stereo at
            // 22050 Hz and 7 ms gives 7*2*22050*2/1000 = 617 bytes, and 617 % 4 = 1, so the offset
            // is trimmed to 616.
            posByte = dataSource.getBitDepth() / 8;                 //量化位数转字节数  16bits = 2bytes； 8bits = 1byte
            progress = (int) ((long) msec * posByte * dataSource.getSampleRate() * dataSource.getChannelCount() / 1000);
            if (progress % (posByte * dataSource.getChannelCount()) != 0) {
                progress = progress - progress % (posByte * dataSource.getChannelCount());
            }
            int size = 0;
            try {
                if (msec - position < 0) {
                    dataSource.seek(0);
                }
                dataSource.seek(progress);
                position = msec;

                // While playing, the play thread reads on from the new position itself; reading
                // here would drop that chunk and overwrite the buffer it is writing.
                if (state == PlayState.PAUSED) {
                    size = dataSource.read(buffer);
                }
            } catch (Exception e) {
                SimpleLogger.logE(e);
            }
            if (state == PlayState.PAUSED) {
                // 暂停状态下若AudioTrack未初始化，则重新创建
                if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                    if (audioTrack != null) {
                        audioTrack.release();
                        audioTrack = null;
                    }
                    if (playThread != null) {
                        playThread.interrupt();
                        playThread = null;
                    }
                    state = PlayState.READY;
                    start();

                    try {
                        if (msec - position < 0) {
                            dataSource.seek(0);
                        }
                        dataSource.seek(progress);
                        position = msec;

                        size = dataSource.read(buffer);
                    } catch (Exception e) {
                        SimpleLogger.logE(e);
                    }
                }
                // Queues the chunk read at the new position into the track; size stays 0 if the
                // read failed.
                audioTrack.write(buffer, 0, size);
            }
        }
    }

    @Override
    public void setLooping(boolean loop) {
        this.looping = loop;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setVolume(float... volumes) {
        // One value sets both channels, and two or more use the first two as left and right. The
        // track must already exist, which means start has run.
        if (volumes == null || volumes.length == 0) {
            throw new NullPointerException("<DefaultAudioTrack> the player volume cannot be empty!");
        }

        if (volumes.length == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioTrack.setVolume(volumes[0]);
            } else {
                audioTrack.setStereoVolume(volumes[0], volumes[0]);
            }
        } else {
            audioTrack.setStereoVolume(volumes[0], volumes[1]);
        }
    }


    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void start() {
        paused = false;
        // Only PAUSED resumes; any other state, including PLAYING, restarts from the beginning of
        // the source.
        if (state == PlayState.PAUSED) {
            // 重新开始播放
            audioTrack.play();
            state = PlayState.PLAYING;
            if (playEventListener != null) {
                playEventListener.onResumed();
            }
        } else {
            // 从头开始播放
            releaseTrack();
            dataSource.open();
            completed = false;
            state = PlayState.OPENING;
            if (playEventListener != null) {
                playEventListener.onPrepareStart();
            }
            position = 0;
            // Only a channel count of exactly 2 halves the length; the result is ms =
            // bytes*8*1000/(bitDepth*rate). For 128000 bytes of 16-bit stereo at 16000 Hz:
            // 64000*8000/(16*16000) = 2000 ms.
            long length = dataSource.getLength();       //pcm文件字节数

            if (dataSource.getChannelCount() == 2) {          //双声道
                length = length / 2;
            }
            duration = (int) (length * 1000.0f * 8 / (dataSource.getBitDepth() * dataSource.getSampleRate()));    //计算播放总时长（毫秒）
            // With under one second of audio, completion is scheduled 1000 ms ahead right away.
            if (duration / 1000 <= 0) {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
            // Must follow the duration computation, because configureTrack places the end marker
            // from duration.
            this.configureTrack();
            state = PlayState.PLAYING;
            if (playEventListener != null) {
                playEventListener.onPrepared();
            }

            // 启动播放线程
            playThread = new Thread(playRunnable);
            playThread.start();
        }
    }

    /**
     * 播放线程
     */
    private Runnable playRunnable = new Runnable() {
        public void run() {
            try {
                int size;
                // The loop ends on a zero or negative read, on interrupt, or when this thread is
                // no longer the current playThread.
                while ((size = readChunk()) > 0) {
                    // 播放线程状态检查，中断或则停止则跳出循环
                    if (Thread.interrupted()) {
                        break;
                    } else if (playThread == null || Thread.currentThread() != playThread) {
                        break;
                    }

                    // 检测播放是否暂停状态，是则暂停循环
                    while (paused) {
                        Thread.sleep(10);
                    }
                    // 正常数据播放
                    audioTrack.write(buffer, 0, size);
                }
                // Only a clean zero-byte read stops the track here, which lets the buffered audio
                // drain; other exits leave the track to releaseTrack.
                if (size == 0) {
                    audioTrack.stop();
                }
                // 播放线程终止或则正常结束，都应该更新一次播放进度回调
                if (playEventListener != null) {
                    playEventListener.onProgress(getDuration(), getDuration());
                }
            } catch (Exception e) {
                SimpleLogger.logE(e);
            }
        }
    };

    /**
     * The play thread's read, under the same lock as seekTo.
     */
    synchronized int readChunk() {
        // Returns the number of bytes read into the shared buffer. Holding the monitor keeps
        // seekTo from moving the source in the middle of a read.
        return dataSource.read(buffer);
    }

    @Override
    public void stop() {
        // releaseTrack joins the play thread first. markReady then cancels any pending completion
        // message and marks the player completed, so onCompleted does not fire after a stop.
        releaseTrack();
        if (playEventListener != null) {
            playEventListener.onStopped();
        }
        markReady();
    }

    @Override
    public void release() {
        // The source is closed and dropped, so start cannot be called again until setDataSource
        // supplies a new one.
        stop();
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
    }

    /**
     * 原始播放器信息
     */
    private OriginalPlayerInfo playerInfo;

    @Override
    public OriginalPlayerInfo getPlayerInfo() {
        // A single info object is reused and refreshed with the current track, which is null
        // before start and after stop.
        if (playerInfo == null) {
            playerInfo = new OriginalPlayerInfo(EPlayerType.AUDIO_TRACK);
        }
        playerInfo.setObject(audioTrack);
        return playerInfo;
    }

    /**
     * pcm文件数据源
     */
    PcmSource dataSource;

    @Override
    public void setDataSource(DataSource dataSourceInterface) {
        // Any source that is not a PcmSource fails here with ClassCastException.
        this.dataSource = (PcmSource) dataSourceInterface;
    }

    /**
     * audioTrack播放参数配置
     */
    private void configureTrack() {
        int channelConfig;
        int encoding;
        // Any channel count other than 1 is treated as stereo, and any bit depth other than 8 as
        // 16-bit.
        if (dataSource.getChannelCount() == 1) {          //声道
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        } else {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        }
        if (dataSource.getBitDepth() == 8) {          //量化位数
            encoding = AudioFormat.ENCODING_PCM_8BIT;
        } else {
            encoding = AudioFormat.ENCODING_PCM_16BIT;
        }

        // 计算缓冲区大小
        bufferSize = AudioTrack.getMinBufferSize(dataSource.getSampleRate(), channelConfig, encoding);
        // getMinBufferSize returns negative error codes for unsupported parameters, so the fixed
        // default is used in that case.
        if (bufferSize <= 0) {
            bufferSize = DEFAULT_BUFFER_SIZE;
        }

        // 播放驱动对象构建
        buffer = new byte[bufferSize];
        // The track's internal buffer is twice the chunk size that is read and written per step.
        audioTrack = new AudioTrack(streamType, dataSource.getSampleRate(), channelConfig, encoding, bufferSize * 2, AudioTrack.MODE_STREAM);

        // 设置位置回调行为
        notifyPeriodFrames = dataSource.getSampleRate() * NOTIFY_INTERVAL_MS / 1000;
        audioTrack.setPositionNotificationPeriod(notifyPeriodFrames);
        // The marker sits at the last frame, for example 32000 frames for 2000 ms at 16000 Hz.
        // onMarkerReached is empty, so completion comes from the periodic notifications instead.
        int maxFrame = (int) (((long) dataSource.getSampleRate()) * duration / 1000);
        audioTrack.setNotificationMarkerPosition(maxFrame);
        audioTrack.setPlaybackPositionUpdateListener(positionListener);
    }

    /**
     * handle播放完毕事件
     */
    private void onPlaybackComplete() {
        state = PlayState.READY;
        // This runs on the main looper. The completed flag makes onCompleted fire once per start,
        // even though PositionListener may post many messages; removeMessages drops those still
        // queued.
        if (playEventListener != null && !completed) {
            playEventListener.onProgress(getDuration(), getDuration());
            completed = true;
            playEventListener.onCompleted();
        }
        handler.removeMessages(0);

        // 循环播放
        if (looping) {
            // state is READY at this point, so start reopens the source and plays from the
            // beginning.
            start();
        }
    }

    /**
     * 标记播放器状态完成
     */
    private void markReady() {
        state = PlayState.READY;
        if (playEventListener != null && !completed) {
            completed = true;
        }
        handler.removeMessages(0);
    }

    /**
     * 释放当前AudioTrack
     */
    private void releaseTrack() {
        try {
            // Resets the counters, interrupts the thread and stops the track if it is initialized,
            // because stop throws on an uninitialized track. Then it waits for the thread to exit.
            position = 0;
            duration = 0;
            if (playThread != null) {
                playThread.interrupt();
                if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.stop();
                }
                // Stopping the track releases a blocked write, so the play thread leaves before
                // the source is reopened.
                playThread.join();
                playThread = null;
            }
            if (audioTrack != null) {
                SimpleLogger.logD("stopPlay");
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        } catch (Exception e) {
            SimpleLogger.logE(e);
        }
        // Set even when teardown threw, so start always takes the full restart path afterwards.
        state = PlayState.READY;
    }

    /**
     * 播放位置回调
     */
    static class PositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {
        final DefaultAudioTrack owner;

        PositionListener(DefaultAudioTrack playAudioTrack) {
            this.owner = playAudioTrack;
        }

        @Override
        public void onMarkerReached(AudioTrack audioTrack) {

        }

        @Override
        public void onPeriodicNotification(AudioTrack audioTrack) {
            // Once within 1000 ms of the end, every notification posts another delayed message.
            // For a 2000 ms track that begins after 100 notifications, and the first message fires
            // near 2000 ms.
            if (owner.playThread != null) {
                owner.position += NOTIFY_INTERVAL_MS;
                // 回调延时1000ms通知完成事件
                if (owner.duration - owner.position <= 1000) {
                    owner.handler.sendEmptyMessageDelayed(0, 1000);
                }
            } else {
                owner.position = 0;
            }
        }
    }

    /**
     * 播放完成回调处理
     */
    static class PcmHandler extends Handler {
        private WeakReference<DefaultAudioTrack> weakReference;

        public PcmHandler(DefaultAudioTrack audioTrack) {
            // Bound to the main looper, so onPlaybackComplete and its listener calls run on the
            // main thread. The weak reference keeps queued messages from holding the player in
            // memory.
            super(Looper.getMainLooper());
            this.weakReference = new WeakReference<>(audioTrack);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                final DefaultAudioTrack player = weakReference.get();
                if (player != null) {
                    player.onPlaybackComplete();
                }
            }
        }
    }

    /**
     * 消息接收处理器
     */
    PcmHandler handler = new PcmHandler(this);
}
