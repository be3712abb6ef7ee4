package com.iflytek.bli;

import com.iflytek.utility.ApnUtil;

/**
 * The APN of the active network, as ApnUtil.getApn tells it.
 */
public class ApnHelper extends ApnUtil {
}
