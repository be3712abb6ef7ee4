/*
 * Copies one comment, and the comment it replies to, from the protobuf message, and turns each
 * icon into a TagIcon. The VIP checks treat only the value 1 as a member. The first displayable
 * tag is chosen by User.firstValidTag over the icon list.
 */
package com.iflytek.corebusiness.model.ring;

import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.service.entity.IconProtobuf;
import com.iflytek.kuyin.service.entity.MVCommentProtobuf;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论；reid/reusid/reusername/recontent 为被回复的评论，restatus 0 表示被回复的评论已删除
 */
public class Commentary implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String usid;
    public String usrName;
    public String usrPic;
    public String content;
    public String createTime;
    public String reid;
    public String reusid;
    public String reusername;
    public String recontent;
    public int restatus;
    public ArrayList<TagIcon> tagIcons;
    public int diyvip;
    public int mvvip;

    public Commentary() {
    }

    public Commentary(MVCommentProtobuf.MVComment comment) {
        id = comment.getId();
        usid = comment.getUsid();
        usrName = comment.getUsrname();
        usrPic = comment.getUsrpic();
        content = comment.getContent();
        createTime = comment.getCreatetime();
        reid = comment.getReid();
        reusid = comment.getReusid();
        reusername = comment.getReusername();
        recontent = comment.getRecontent();
        restatus = comment.getRestatus();
        // After this constructor tagIcons is always a non-null list, empty when the message has no
        // icons; the no-arg constructor leaves it null.
        tagIcons = new ArrayList<>();
        for (IconProtobuf.Icon icon : comment.getIconsList()) {
            tagIcons.add(new TagIcon(icon));
        }
        diyvip = comment.getDiyvip();
        mvvip = comment.getMvvip();
    }

    public boolean isMvVipUser() {
        return mvvip == 1;
    }

    public boolean isRingVipUser() {
        return diyvip == 1;
    }

    /**
     * Passes tagIcons as it is, which is null for an object built with the no-arg constructor.
     */
    public TagIcon getFirstValidTag() {
        return User.firstValidTag(tagIcons);
    }
}
