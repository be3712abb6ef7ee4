/*
 * Mutable public-field holder for one string ID, two animation ints and an ActivityResult.
 */
package com.iflytek.voiceshow;

public class PageItemInfo {
    public String mActivityID;
    public int mFadeinAnim;
    public int mFadeoutAnim;
    public ActivityResult mRetResult;
}
