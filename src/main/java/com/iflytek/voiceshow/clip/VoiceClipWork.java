/*
 * Joins the PCM of an ordered list of clips into one file on a background thread started by build.
 * Clips are validated when added and closed when removed or cleared. run first calls getPower on
 * each clip, then opens, copies and closes each clip in order into the PCM file. Failing to open
 * or close a clip stops the copy at that clip. When encoding is requested, a second pass reads the
 * PCM file with Mp3Encoder initialized around it.
 */
package com.iflytek.voiceshow.clip;

import com.iflytek.codec.Mp3Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceClipWork implements Runnable {
    private List<BaseVoiceClip> mClipList; 
    private String mWorkFileName;
    private Thread mBuildThread;
    private boolean mEncode;
    private String mPCMFileName;

    public VoiceClipWork(String mp3FileName) {
        mClipList = new ArrayList<BaseVoiceClip>();
        mEncode = false;
        mWorkFileName = mp3FileName;
        // Example: "song.mp3" gives the working file "song.mp3.pcm".
        mPCMFileName = mp3FileName + ".pcm"; 
    }
    
    public String getMP3FileName() {
        return mWorkFileName;
    }
    
    public String getPCMFileName() {
        return mPCMFileName;
    }
    
    public void insertItem(BaseVoiceClip item, int index) {
        // AudioVoiceClip reports invalid until it has decoded, so only decoded clips can be added.
        checkItemValidOrThrow(item);
        // The index follows List.add rules, so an out-of-range index throws
        // IndexOutOfBoundsException.
        mClipList.add(index, item);
    }
    
    public void appendItem(BaseVoiceClip item) {
        checkItemValidOrThrow(item);
        mClipList.add(item);
    }
    
    public void clear() {
        int size = mClipList.size();
        BaseVoiceClip clip;
        for(int i=0; i<size; ++i) {
            clip = mClipList.get(i);
            try {
                // A close error is logged and clearing continues with the remaining clips.
                clip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mClipList.clear();
    }
    
    public void removeClip(int index) {
        final int size = mClipList.size();
        // An out-of-range index is ignored.
        if (index >= 0 && index < size) {
            BaseVoiceClip clip = mClipList.get(index);
            mClipList.remove(index);
            try {
                clip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
 
    public void build(boolean encode) {
        mEncode = encode;
        final int size = mClipList.size();
        // An empty list starts no thread and leaves both files untouched.
        if (size > 0) {
            mBuildThread = new Thread(this);
            mBuildThread.start();
        }
    }
    
    public void stopBuild() {
        
    }
    
    private void checkItemValidOrThrow(BaseVoiceClip item) {
        if (item == null || !item.isValid()) {
            throw new IllegalArgumentException("数据不对");
        }
    }

    @Override
    public void run() {
        File pcmFile = new File(mPCMFileName);
        // Any earlier PCM output is deleted before rebuilding.
        if (pcmFile.exists()) {
            pcmFile.delete();
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(pcmFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return;
        }
        final int size = mClipList.size();
        float[] powerArray = new float[size];
        for (int i = 0; i < size; i++) {
            // For a PCMVoiceClip, this reads the whole file once and caches the result before any
            // copying.
            powerArray[i] = mClipList.get(i).getPower();
        }
        
        byte[] buffer = new byte[4096];
        
        for (int i = 0; i < size; i++) {
            BaseVoiceClip clip = mClipList.get(i);
            try {
                clip.open();
            } catch (IOException e) {
                e.printStackTrace();
                // An open failure stops the build, leaving the file with the clips copied so far.
                break;
            }
            try {
                int readsize = clip.readPCM(buffer);
                while(readsize > 0) {
                    fos.write(buffer, 0, readsize);
                    readsize = clip.readPCM(buffer);
                }
            } catch (IOException e) {
                // A read or write error drops the rest of this clip, but the clip is still closed
                // and the next one is copied.
                e.printStackTrace();
            }
            try {
                clip.close();
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // The encoder is initialized before the second pass and uninitialized after it.
        if (mEncode) {
            Mp3Encoder.init(1, 16000, 16, 4096, 3);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(mPCMFileName);
                fos = new FileOutputStream(mWorkFileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                int readsize = fis.read(buffer);
                int mp3size = 0;
                byte[] mp3buffer = new byte[buffer.length];
                while(readsize > 0) {
                    fos.write(mp3buffer, 0, mp3size);
                    readsize = fis.read(buffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            Mp3Encoder.unInit();
        }
    }
}
