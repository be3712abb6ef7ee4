package com.iflytek.lib.permission;

import java.util.List;

public interface OnPermissionListener {
    void onPermGranted(int requestCode, List<String> perms);

    void onPermDenied(int requestCode, List<String> deniedPerms);

    /**
     * Back from the system settings screen that gotoSettingActivity opened.
     */
    void onPermSystemSettingResult(int requestCode);
}
