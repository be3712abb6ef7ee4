/*
 * Contract for reading AudioParam from raw bytes and computing play duration.
 */
package com.iflytek.player.streamplayer;

public abstract class BaseAudioParser
{
    public abstract AudioParam parseAudioData(byte[] data);
    public abstract int parsePlayDuration(AudioParam param,long mediaLength);
}
