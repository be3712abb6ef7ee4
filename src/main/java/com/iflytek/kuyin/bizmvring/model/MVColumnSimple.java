/*
 * Holds a serializable MV list column built from its protobuf form; it implements IMvResourceItem
 * so it can share a list with other item types. The constructor copies the scalar fields and
 * converts icons to TagIcon. It builds child columns recursively: tp 4 becomes RecmUserColumn, tp
 * 3 becomes RecmWordColumn, and anything else becomes MVColumnSimple, with children then sorted by
 * insert position. getResourceType and getInfoStreamType both return type, while
 * isRefreshLoadMoreType checks resType instead.
 */
package com.iflytek.kuyin.bizmvring.model;

import android.text.TextUtils;

import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.service.entity.IconProtobuf;
import com.iflytek.kuyin.service.entity.MVColumnSimpleProtobuf;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.lib.utility.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * MV彩铃列表
 *
 */
public class MVColumnSimple implements IMvResourceItem, Serializable {
    private static final long serialVersionUID = 1030601679957528044L;

    /**
     * These codes are compared against the proto tp when children are built, and against resType
     * in isRefreshLoadMoreType.
     */
    public static final int MV_SIMPLE_TYPE_RECM = 1;
    public static final int MV_SIMPLE_TYPE_NORMAL = 2;
    public static final int MV_SIMPLE_TYPE_FIRE_RANK_TOP = 3;
    public static final int MV_SIMPLE_TYPE_UP_RANK_TOP = 4;
    public static final int MV_SIMPLE_TYPE_ALBUM = 5;
    public static final int MV_SIMPLE_TYPE_HOT_ACT = 6;
    public static final int MV_SIMPLE_TYPE_NEW_ACT = 7;
    public static final int MV_SIMPLE_TYPE_RES_RANDOM = 8;


    public String id;
    public String name;
    public int type;
    public String desc;
    /**
     * 插入位置
     */
    public int insertPosition;

    /**
     * 插入mv的个数
     */
    public int insertCount;

    public String simg;
    public String rv;
    public String tgid;
    public String leastUpdateDate;

    /**
     * Left null, not empty, when the proto carries no icons; the same holds for childColumnList.
     */
    public List<TagIcon> iconList;
    public List<IMvResourceItem> childColumnList;
    public MVSimple mv;
    public int resType;

    public MVColumnSimple() {
    }

    /**
     * The children are sorted before rv, the update time, tgid and mv are read.
     */
    public MVColumnSimple(MVColumnSimpleProtobuf.MVColumnSimple proto) {
        id = proto.getId();
        name = proto.getNm();
        desc = proto.getDesc();
        type = proto.getTp();
        insertPosition = proto.getLoc();
        insertCount = proto.getMrescnt();
        simg = proto.getSimg();
        resType = proto.getRestype();
        List<IconProtobuf.Icon> icons = proto.getIconsList();
        if (!ListUtils.isEmpty(icons)) {
            iconList = new ArrayList<TagIcon>(icons.size());
            for (IconProtobuf.Icon icon : icons) {
                iconList.add(new TagIcon(icon));
            }
        }
        List<MVColumnSimpleProtobuf.MVColumnSimple> childColumns = proto.getColsList();
        if (!ListUtils.isEmpty(childColumns)) {
            childColumnList = new ArrayList<IMvResourceItem>(childColumns.size());
            for (MVColumnSimpleProtobuf.MVColumnSimple column : childColumns) {
                // Child type decides the concrete class, so a caller can tell the two ranking
                // columns apart by instance type.
                if (column.getTp() == MV_SIMPLE_TYPE_UP_RANK_TOP) {
                    childColumnList.add(new RecmUserColumn(column));
                } else if (column.getTp() == MV_SIMPLE_TYPE_FIRE_RANK_TOP) {
                    childColumnList.add(new RecmWordColumn(column));
                } else {
                    childColumnList.add(new MVColumnSimple(column));
                }
            }

            // Sorts the children ascending by insertPosition. Collections.sort is stable, so
            // positions 5, 2, 5 become 2, 5, 5 with the two 5s kept in proto order.
            Collections.sort(childColumnList, new Comparator<IMvResourceItem>() {
                @Override
                public int compare(IMvResourceItem i, IMvResourceItem another) {
                    // Uses comparisons rather than subtracting positions, so large or negative
                    // positions cannot overflow the result.
                    return i.getInsertPosition() > another.getInsertPosition() ? 1 : i.getInsertPosition() < another
                            .getInsertPosition() ? -1 : 0;
                }
            });
        }

        rv = proto.getRv();
        leastUpdateDate = proto.getUtime();
        tgid = proto.getTgid();
        MVSimpleProtobuf.MVSimple mvSimpleProto = proto.getMv();
        // mv is built only when the proto returns a message; otherwise it stays null.
        if (mvSimpleProto != null) {
            mv = new MVSimple(mvSimpleProto);
        }
    }

    @Override
    public int getResourceType() {
        return type;
    }

    @Override
    public int getInsertPosition() {
        return insertPosition;
    }

    @Override
    public int getInfoStreamType() {
        return type;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * 获取能展示的标签（第一个能展示的标签）
     */
    public TagIcon getFirstValidTag() {
        // Returns the first icon with type 2 and non-empty content in list order, and null when
        // none qualifies or the list is null or empty.
        if (!ListUtils.isEmpty(iconList)) {
            for (TagIcon tagIcon : iconList) {
                if (tagIcon.type == 2 && !TextUtils.isEmpty(tagIcon.content)) {
                    return tagIcon;
                }
            }
        }
        return null;
    }

    public boolean isRefreshLoadMoreType() {
        // Checks resType, not type, against code 8.
        return resType == MV_SIMPLE_TYPE_RES_RANDOM;
    }
}
