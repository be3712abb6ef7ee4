/*
 * Decides, from a bit mask of required permissions, whether the current user may go on, reading
 * login and subscription state from the app-wide ConfigInfo. checkPermission treats -1 and 0 as
 * special codes and tests each set bit against the config. The need* helpers only test bits and
 * read no state.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.voiceshow.App;

/**
 * <br>功能说明:权限解析辅助类<br>
 */
public class PermissionParser{
    /**
     * Single-bit flags that are combined with OR into one mask; for example, 0x05 means login plus
     * paid DIY ring.
     */
    public static final int PM_LOGIN = 0x01;
    public static final int PM_RINGTONE = 0x02;
    public static final int PM_DIYRING_FEE = 0x04;
    public static final int PM_DIYRING_FREE = 0x08;
    public static final int PM_DIYRING_BOTH = 0x04 | 0x08;
    
    /**
     * 判断是否有权限
     *  -1 时返回传入的默认值，0 时返回true；否则有权限返回true，没权限或未登录返回false
     * @param permission
     * @param defaultValue
     * @return
     */
    public static final boolean checkPermission(int permission,boolean defaultValue) {
        if (-1 == permission) {
        	return defaultValue;
        } else if (0 == permission) {
        	return true;
        }
        
        // Any other mask needs a loaded config with a logged-in user, or the answer is false
        // whatever bits are set.
        ConfigInfo config = App.getInstance().getConfig();
        if (config == null || config.isNotLogin()) {
        	return false;
        }
        
        boolean allow = true;
        // Checks stop at the first failing bit. Mask 0x05 passes only if a caller number is set
        // and the user has the paid DIY ring service. Mask 0x0C needs both the paid and the free
        // DIY ring flags.
        if ((permission & PM_LOGIN) != 0 && config.getCaller() == null) {
            allow = false;
        } else if ((permission & PM_RINGTONE) != 0 && !config.isRingtoneUser()) {
        	allow = false;
        } else if ((permission & PM_DIYRING_FEE) != 0 && !config.isPayDiyRingUser()){
            allow = false;
        } else if ((permission & PM_DIYRING_FREE) != 0 && !config.isDiyRingUser()){
            allow = false;
        }
        
        return allow;
    }

    /**
     * 给出权限信息，判断是否需要号码
     *
     * @param permission
     * @return
     */
    public static final boolean needCaller(int permission) {
        boolean need = false;
        if ((permission & PM_LOGIN) != 0) {
            need = true;
        }
        return need;
    }

    /**
     * 给出权限信息，判断是否需要来电铃声业务
     *
     * @param permission
     * @return
     */
    public static final boolean needRegisterRingtoneBli(int permission) {
        boolean need = false;
        if ((permission & PM_RINGTONE) != 0) {
            need = true;
        }
        return need;
    }

    /**
     * 给出权限信息，判断是否需要来电个性铃声业务
     *
     * @param permission
     * @return
     */
    public static final boolean needRegisterDiyRingBli(int permission) {
        boolean need = false;
        // True if either DIY ring bit is set, as with 0x04 or 0x08 alone.
        if ((permission & PM_DIYRING_BOTH) != 0) {
            need = true;
        }
        return need;
    }

}
