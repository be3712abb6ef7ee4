/*
 * Abstract factory that a subclass implements to supply a BaseAudioDecoder.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

/**
 * 生成某种格式的解码器
 */
public abstract class BaseDecoderGenerator
{
    public abstract BaseAudioDecoder newDecoder();
}
