/*
 * Decoder factory registered for mp3; each call returns a new MP3DecoderWrapper.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.MP3DecoderWrapper;

/**
 * 生成mp3解码器
 * 
 */
public class MP3DecoderGenerator extends BaseDecoderGenerator
{

    @Override
    public BaseAudioDecoder newDecoder()
    {
        return new MP3DecoderWrapper();
    }

}
