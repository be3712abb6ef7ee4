package com.iflytek.ringdiyclient.ui.helper;

import com.iflytek.ringdiyclient.R;

/**
 * Build-dependent art: the badge the splash shows on a channel's first release.
 */
public class BuildHelper {

    public static int getFirstReleaseIconId(String channel) {
        return R.mipmap.first_release_logo;
    }
}
