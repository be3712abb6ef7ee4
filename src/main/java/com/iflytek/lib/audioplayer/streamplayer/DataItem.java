package com.iflytek.lib.audioplayer.streamplayer;

/**
 * A block of decoded audio data: the same as the older player's DataItem.
 */
public class DataItem extends com.iflytek.player.streamplayer.DataItem {

    public DataItem(byte[] data, int offset, int length) {
        super(data, offset, length);
    }
}
