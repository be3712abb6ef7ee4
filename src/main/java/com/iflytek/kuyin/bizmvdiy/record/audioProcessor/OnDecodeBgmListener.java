package com.iflytek.kuyin.bizmvdiy.record.audioProcessor;

import com.iflytek.codec.AudioParam;

/**
 * Result of BgmDecoderThread: the PCM file cut or padded to the recorded length, and its format.
 */
public interface OnDecodeBgmListener {
    void onDecodeResult(boolean suc, String pcmPath, AudioParam audioParam);
}
