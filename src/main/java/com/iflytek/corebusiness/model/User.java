/*
 * User profile, built empty or from a protobuf UserSimple. The protobuf path fills identity, sign,
 * tags and the two VIP flags; the counts, coins, liked state and account fields keep their
 * defaults. Tag selection goes through the static firstValidTag, so callers holding only a tag
 * list apply the same rule.
 */
package com.iflytek.corebusiness.model;

import com.iflytek.kuyin.service.entity.IconProtobuf;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    public String usid;
    public String usrName;
    public String usrPic;
    public int sex;
    public String userSign;
    public int diyRingCount;
    public int diyMVCount;
    public int fansCount;
    public ArrayList<TagIcon> tagIcons;
    public boolean diyvip;
    public boolean mvvip;
    public boolean isLiked;
    public long goldCoin;
    public String phone;
    public String qq;
    public String wx;
    public String sina;

    public User() {
    }

    public User(UserSimpleProtobuf.UserSimple simple) {
        usid = simple.getUsid();
        usrName = simple.getUsrname();
        usrPic = simple.getUsrpic();
        sex = simple.getSex();
        userSign = simple.getSign();
        // A fresh list is created here, so tagIcons is non-null for protobuf-built users but null
        // after the no-arg constructor.
        tagIcons = new ArrayList<>();
        for (IconProtobuf.Icon icon : simple.getIconsList()) {
            tagIcons.add(new TagIcon(icon));
        }
        // Only the value 1 means member; 0 or any other value gives false.
        diyvip = simple.getDiyvip() == 1;
        mvvip = simple.getMvvip() == 1;
    }

    /**
     * DIY 会员和视频会员都是
     */
    public boolean isSuperVip() {
        // Example: diyvip true and mvvip false gives false.
        return diyvip && mvvip;
    }

    /**
     * 第一个能展示的标签（文本标签且有内容）
     */
    public TagIcon getFirstValidTag() {
        return firstValidTag(tagIcons);
    }

    /**
     * Skips null entries, image tags and blank text tags. It returns null for a null list or when
     * no tag qualifies.
     */
    public static TagIcon firstValidTag(java.util.List<TagIcon> icons) {
        if (icons != null) {
            for (TagIcon tagIcon : icons) {
                if (tagIcon != null && tagIcon.isValid()) {
                    return tagIcon;
                }
            }
        }
        return null;
    }
}
