/*
 * Maps an MV list item from its protobuf message into serializable fields and exposes it to MV
 * lists through IMvResourceItem with fixed type, position and stream values. The author, when the
 * message carries one, supplies the first displayable tag.
 */
package com.iflytek.corebusiness.model.mv;

import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频铃声（MV）列表项
 */
public class MVSimple implements IMvResourceItem, Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String desc;
    public String simg;
    public int srcType; // 1 视频，其余为图片秀
    public List<String> picUrls;
    public String url;
    public String audiourl;
    public long playcnt;
    public long commentcnt;
    public String createtime;
    public boolean isPrivate;
    public int videoType;
    public User user;
    public boolean showRefresh;

    /**
     * The no-arg constructor leaves every field at its default, so picUrls and user stay null
     * until set by hand.
     */
    public MVSimple() {
    }

    public MVSimple(MVSimpleProtobuf.MVSimple proto) {
        id = proto.getId();
        name = proto.getNm();
        desc = proto.getDesc();
        simg = proto.getSimg();
        srcType = proto.getSrctype();
        // Copies the repeated field into a new mutable list instead of keeping the protobuf list.
        picUrls = new ArrayList<>(proto.getPicurlsList());
        url = proto.getUrl();
        audiourl = proto.getAudiourl();
        playcnt = proto.getPlaycnt();
        commentcnt = proto.getCommentcnt();
        createtime = proto.getCreatetime();
        // The message carries isprivate as an int; only 1 maps to true, and any other value means
        // public.
        isPrivate = proto.getIsprivate() == 1;
        videoType = proto.getVideotype();
        // user is only built when the message has an author, so it stays null otherwise and
        // getFirstValidTag then returns null.
        if (proto.hasUser()) {
            user = new User(proto.getUser());
        }
    }

    /**
     * 作者的第一个能展示的标签
     */
    public TagIcon getFirstValidTag() {
        return user == null ? null : user.getFirstValidTag();
    }

    /**
     * 7: a single MV cell in the MV column lists (3 words, 4 users, 5 and 6 albums and activities).
     */
    @Override
    public int getResourceType() {
        return 7;
    }

    @Override
    public int getInsertPosition() {
        return -1;
    }

    @Override
    public int getInfoStreamType() {
        return 0;
    }

    @Override
    public String getId() {
        return id;
    }
}
