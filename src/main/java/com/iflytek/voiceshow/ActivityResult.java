package com.iflytek.voiceshow;

import android.content.Intent;

/**
 * Activity结果
 */
public class ActivityResult {
    /**
     * 返回码
     */
    public int mReturnCode;
    /**
     * 请求码
     */
    public int mRequestCode;
    /**
     * 结果
     */
    public Intent mResult;
}
