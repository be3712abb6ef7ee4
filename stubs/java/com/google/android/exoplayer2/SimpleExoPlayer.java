/* Stand-in for ExoPlayer 2.9 (not served): only the members the app calls; playback goes through the host's MediaPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in: plays the source's Uri with a MediaPlayer and reports its states as ExoPlayer's
 * (buffering while preparing or stalled, ready, ended) to the listeners.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private int bufferedPercent;
    private PlaybackParameters playbackParameters;
    private AudioAttributes audioAttributes;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        // These attributes only take effect on the next prepare, which builds a new MediaPlayer,
        // whereas ExoPlayer applies them at once.
        this.audioAttributes = audioAttributes;
    }

    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                bufferedPercent = 100;
                applyPlaybackParameters();
                if (playWhenReady) {
                    mp.start();
                }
                for (Player.EventListener l : listeners) {
                    l.onTimelineChanged(getCurrentTimeline(), null, 0);
                }
                setState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IOException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(STATE_READY);
                }
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercent = percent;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                for (Player.EventListener l : listeners) {
                    l.onSeekProcessed();
                }
            }
        });
        try {
            if (audioAttributes != null) {
                mediaPlayer.setAudioAttributes(new android.media.AudioAttributes.Builder()
                        .setContentType(audioAttributes.contentType).setUsage(audioAttributes.usage).build());
            }
            // Only a BaseMediaSource with a Uri can play here. Any other source fails the cast and
            // is reported as a source error, whereas ExoPlayer accepts any MediaSource.
            mediaPlayer.setDataSource(context, ((BaseMediaSource) mediaSource).getUri());
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
            mediaPlayer.prepareAsync();
            setState(STATE_BUFFERING);
        } catch (IOException | RuntimeException e) {
            fail(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    private void fail(IOException cause) {
        prepared = false;
        playbackState = STATE_IDLE;
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        for (Player.EventListener l : listeners) {
            l.onPlayerError(error);
        }
    }

    private void setState(int state) {
        playbackState = state;
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Listeners are told only once the player is prepared and ready, and then even when the
        // flag is unchanged. ExoPlayer reports every change of playWhenReady, in any state.
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            setState(playbackState);
        }
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        if (prepared) {
            applyPlaybackParameters();
        }
        for (Player.EventListener l : listeners) {
            l.onPlaybackParametersChanged(playbackParameters);
        }
    }

    private void applyPlaybackParameters() {
        PlaybackParameters p = playbackParameters;
        if (p == null || (p.speed == 1f && p.pitch == 1f)) {
            return;
        }
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(p.speed).setPitch(p.pitch));
        } catch (RuntimeException ignored) {
            // the device's player does not take these
        }
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        }
        for (Player.EventListener l : listeners) {
            l.onRepeatModeChanged(repeatMode);
        }
    }

    public void setVolume(float volume) {
        // With no MediaPlayer the volume is dropped, and each prepare starts a new MediaPlayer at
        // its default volume. ExoPlayer keeps the volume and applies it to later playback.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void seekTo(long positionMs) {
        // A seek before preparation is ignored, whereas ExoPlayer keeps a seek made while idle and
        // applies it once the media is prepared.
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : C.TIME_UNSET;
    }

    public long getBufferedPosition() {
        return prepared ? mediaPlayer.getDuration() * (long) bufferedPercent / 100 : 0;
    }

    public Timeline getCurrentTimeline() {
        long durationMs = getDuration();
        return new Timeline(durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs * 1000);
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public boolean isPlayingAd() {
        return false;
    }

    public void stop() {
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        if (playbackState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    public void release() {
        releasePlayer();
        listeners.clear();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playbackState = STATE_IDLE;
    }
}
