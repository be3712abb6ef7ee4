/*
 * A plain holder of one VIP right's icon resource id, name and description.
 */
package com.iflytek.kuyin.bizuser.vip.vipcenter;

/**
 * 会员权益：图标、名称与说明
 */
public class VipRights {
    public int mIconId;
    public String mName;
    public String mDesc;
}
