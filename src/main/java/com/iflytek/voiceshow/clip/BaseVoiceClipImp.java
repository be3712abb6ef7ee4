/*
 * Abstract intermediate that only forwards the clip type to BaseVoiceClip.
 */
package com.iflytek.voiceshow.clip;

public abstract class BaseVoiceClipImp extends BaseVoiceClip {
    public BaseVoiceClipImp(int type) {
        super(type);
    }
}
