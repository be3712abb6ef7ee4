package com.iflytek.lib.localringset.utility;

/**
 * A ring set on the phone: its title and file.
 */
public class RingInfo {
    public String mName;
    public String mPath;
}
