/*
 * Carries the audio download URL from a sing-TTS ring reply, next to the status fields of the base
 * class; DiyRingSingTTSParser fills it in.
 */
package com.iflytek.http.protocol.diyringbysingtts;

import com.iflytek.http.protocol.BaseAudioUrlRequestResult;

/**
 * 语音朗读-唱出来返回类
 *
 */
public class DiyRingSingTTSResult extends BaseAudioUrlRequestResult {
    private String mAudioUrl = null;

    /**
     * 设置彩铃音频的下载地址
     */
    public void setAudioUrl(String mDiyRingUrl) {
        this.mAudioUrl = mDiyRingUrl;
    }

    /**
     * 获取彩铃音频的下载地址
     */
    @Override
    public String getAudioUrl() {
        return mAudioUrl;
    }
}
