/*
 * Abstract audio clip that produces raw PCM bytes. It holds a type fixed at construction, an
 * optional name and tag, and one creation listener. Subclasses begin creation in create and report
 * the outcome through notifyOnCreateComplete or notifyOnCreateError. Callers then call open, call
 * readPCM repeatedly, and finally call close.
 */
package com.iflytek.voiceshow.clip;

import android.content.Context;

import java.io.IOException;

public abstract class BaseVoiceClip {
    public interface OnCreateVoiceClipListener {
        public void onCreateComplete(BaseVoiceClip clip);
        public void onCreateError(BaseVoiceClip clip, int err);
    }

    private int mType;
    private String mName;
    /**
     * Only one listener is held. Setting a new one replaces the previous one.
     */
    private OnCreateVoiceClipListener mCreateListener;
    
    private Object mTag;
    
    public BaseVoiceClip(int type) {
        mType = type;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
    
    public int getType() {
        
        return mType;
    }
    
    public void setTag(Object tag) {
        mTag = tag;
    }
    
    public Object getTag() {
        return mTag;
    }
    
    public void setOnCreateListener(OnCreateVoiceClipListener l) {
        mCreateListener = l;
    }
    
    /**
     * Without a listener, both notify methods do nothing.
     */
    public void notifyOnCreateComplete() {
        if (mCreateListener != null) {
            mCreateListener.onCreateComplete(this);
        }
    }
    
    public abstract boolean isValid();
    public abstract void cancel();
    public abstract void create(Context context);
    
    public abstract void open() throws IOException;
    public abstract void close() throws IOException;
    
    /**
     * VoiceClipWork keeps reading while the return value is positive, so 0 or -1 ends a clip.
     */
    public abstract int readPCM(byte[] buffer) throws IOException;
    public abstract float getPower();
    
    public void notifyOnCreateError(int err) {
        if(mCreateListener != null) {
            mCreateListener.onCreateError(this, err);
        }
    } 
}
