/*
 * Server return codes that DiyRingtoneBussness compares, ignoring case, with a failed result's
 * return code.
 */
package com.iflytek.voiceshow.bussness;

public interface Const {
    static final String NEED_REG_RING = "7010"; // 未开通彩铃
    static final String NEED_REG_DIY_RING = "7011"; // 未开通个性铃音
    static final String NEED_REG_BOTH = "7019"; // 未开通彩铃和个性铃音
    static final String OPEN_DIY_WAIT = "5014"; // 等待系统开通
    static final String SCRIPT_REMOVED = "7023"; // 段子删除

}
