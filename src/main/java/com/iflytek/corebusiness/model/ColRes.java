package com.iflytek.corebusiness.model;

import android.text.TextUtils;
import android.view.View;

import com.iflytek.corebusiness.model.recommend.IRecommendData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.service.entity.ColumnDetailProtobuf;
import com.iflytek.kuyin.service.entity.ColumnResProtobuf;
import com.iflytek.kuyin.service.entity.IconProtobuf;
import com.iflytek.lib.utility.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A column or list entry used on recommendation screens. It is built from either a ColumnRes or a
 * ColumnDetail protobuf message, and child entries nest recursively in cols. The tp field decides
 * everything: the is*Type predicates, filterSupportType and getType all branch on it. Entries
 * built with the no-arg constructor have null lists until a caller fills them.
 */
public class ColRes implements IRecommendData, Serializable {
    /**
     * 列表条目类型定义
     */
    public static final int TYPE_COLUMN_CONTAINER = 1; // 容器

    /**
     * The type codes are not declared in numeric order; counting the groups below, each value from
     * 1 to 31 is used exactly once within this class.
     */
    public static final int TYPE_COLUMN_RANKTOP = 4;
    public static final int TYPE_COLUMN_BANNER = 5;
    public static final int TYPE_COLUMN_SHORTCUT = 6;
    public static final int TYPE_COLUMN_WEBURL = 7;
    public static final int TYPE_COLUMN_USER = 8;

    public static final int TYPE_COLUMN_RING_ALBUM = 2;
    public static final int TYPE_IMAGE_ALBUM = 3;
    public static final int TYPE_COLUMN_CATEGORY_THEME = 9;
    public static final int TYPE_COLUMN_CATEGORY = 10;
    public static final int TYPE_COLUMN_LINEAR_RANKTOP_CATEGORY = 11;
    public static final int TYPE_COLUMN_LINEAR_DOUBLE_ALBUM = 12;
    public static final int TYPE_COLUMN_RANKTOP_COLUMN = 13;
    public static final int TYPE_COLUMN_ALBUM_CATEGORY = 14;
    public static final int TYPE_COLUMN_RECOMMEND_WORD = 15;
    public static final int TYPE_COLUMN_RECOMMEND_USER = 16;
    public static final int TYPE_COLUMN_RECOMMEND_ALBUM = 17;
    public static final int TYPE_COLUMN_BANNER_LINK_ALBUM = 18;
    public static final int TYPE_COLUMN_BANNER_LINK_CATEGORY = 19;
    public static final int TYPE_COLUMN_BANNER_LINK_RANKTOP = 20;// banner连接到排行榜
    public static final int TYPE_DEFAULT_CATEGORY = 21;

    /**
     * 跳转到MV相关页面的列表条目类型
     */
    public static final int TYPE_RES_LINK_MV_DETAIL = 22;
    public static final int TYPE_RES_LINK_MV_ALBUM = 23;
    public static final int TYPE_RES_LINK_MV_RANKTOP = 24;
    public static final int TYPE_RES_LINK_MV_CATEGORY = 25;
    public static final int TYPE_RES_LINK_MV_ACT = 26;

    public static final int TYPE_DIY_MV_CATEGORY = 27;
    public static final int TYPE_MV_ALBUM = 28;// MV专辑
    public static final int TYPE_RECOMMEND_AD = 29;// 娱乐推荐-广告
    public static final int TYPE_RECOMMEND_MVVIP_OPEN = 30;// MVDIY-支持VIP开通
    public static final int TYPE_RECOMMEND_RINGLIST = 31;// 推荐铃声单

    // 列表条目的内部跳转类型
    // 0(默认)-外部浏览器、1或者空-内部浏览器
    public static final int OPEN_TYPE_INNER_BROWSER = 1;

    private static final long serialVersionUID = 6467430547155134082L;

    public String id;

    public String nm;

    public String desc;

    public String dimg; // 大图URL

    /**
     * Both protobuf constructors always give a non-null list here, possibly empty. The no-arg
     * constructor leaves it null, which hasCols handles.
     */
    public ArrayList<ColRes> cols; // 如果有更多的子内容，则通过此处的列表结构进行定义

    public ArrayList<TagIcon> icons; // 列表项上的标签列表

    public int lkbtp; // 列表条目的二级跳转类型

    public String lkurl; // 二级跳转的内容，视二级跳转类型决定格式

    public int loc; // 排序号

    public int rescnt; // 该项包含的资源个数

    public String simg; // 小图URL

    public String tgid; // 所属栏目（列表）标识符

    public int tp; // 列表条目类型

    public String utime; // 更新时间

    public String intr;

    /**
     * Only the protocol value 1 gives true; 0 and any other number mean visible.
     */
    public boolean hide; // 协议值 0:显示，1:隐藏

    public String shimg; // 分享大图
    /**
     * Only the ColumnRes constructor copies close. intr and shimg are filled only by the
     * ColumnDetail constructor, so each field stays default in the other case.
     */
    public int close;

    public ColRes() {
    }

    /**
     * Counts the web-URL entry (7) as an ad as well as the recommend-ad entry (29).
     */
    public boolean isRecommendAdType() {
        return TYPE_COLUMN_WEBURL == tp || TYPE_RECOMMEND_AD == tp;
    }

    public boolean isRecommendAlbumType() {
        return TYPE_COLUMN_RECOMMEND_ALBUM == tp;
    }

    public boolean isRecommendWordType() {
        return TYPE_COLUMN_RECOMMEND_WORD == tp;
    }

    public boolean isRecommendUserType() {
        return TYPE_COLUMN_RECOMMEND_USER == tp;
    }

    public boolean isRecommendRingListType() {
        return TYPE_RECOMMEND_RINGLIST == tp;
    }

    public boolean isRecommendShortcutType() {
        return TYPE_COLUMN_SHORTCUT == tp;
    }

    public boolean isRecommendRanktopCategoryType() {
        return TYPE_COLUMN_LINEAR_RANKTOP_CATEGORY == tp;
    }

    public boolean isRecommendBannerType() {
        return TYPE_COLUMN_BANNER == tp;
    }

    /**
     * Accepts eight codes: 7, 18, 19, 20, 23, 24, 25 and 26. The MV-detail link (22) is not among
     * them.
     */
    public boolean isValidShortcutType() {
        return (TYPE_COLUMN_WEBURL == tp)
                || (TYPE_COLUMN_BANNER_LINK_ALBUM == tp)
                || (TYPE_COLUMN_BANNER_LINK_CATEGORY == tp)
                || (TYPE_COLUMN_BANNER_LINK_RANKTOP == tp)
                || (TYPE_RES_LINK_MV_ALBUM == tp)
                || (TYPE_RES_LINK_MV_RANKTOP == tp)
                || (TYPE_RES_LINK_MV_CATEGORY == tp)
                || (TYPE_RES_LINK_MV_ACT == tp);
    }

    /**
     * 过滤掉不支持的类型
     */
    public void filterSupportType() {
        // Removes null and unsupported children from cols in place through the iterator, which is
        // required to delete during iteration. Only the direct children are checked; their own
        // cols are left as they are. A null or empty cols does nothing.
        if (ListUtils.isNotEmpty(cols)) {
            Iterator<ColRes> it = cols.iterator();
            while (it.hasNext()) {
                ColRes colRes = it.next();
                if (null == colRes || !colRes.isSupportType()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 是否是支持型的子项
     */
    public boolean isSupportType() {
        // Five child codes are kept: 7, 8, 18, 19 and 20. This is narrower than
        // isValidShortcutType, so MV link entries are dropped by filterSupportType.
        return (TYPE_COLUMN_WEBURL == tp)
                || (TYPE_COLUMN_USER == tp)
                || (TYPE_COLUMN_BANNER_LINK_ALBUM == tp)
                || (TYPE_COLUMN_BANNER_LINK_CATEGORY == tp)
                || (TYPE_COLUMN_BANNER_LINK_RANKTOP == tp);
    }

    /**
     * 协议构造
     */
    public ColRes(ColumnResProtobuf.ColumnRes colRes) {
        // colRes is read at once and must not be null.
        id = colRes.getId();
        nm = colRes.getNm();
        desc = colRes.getDesc();
        dimg = colRes.getDimg();

        cols = new ArrayList<ColRes>();
        List<ColumnResProtobuf.ColumnRes> colsList = colRes.getColsList();
        if (ListUtils.isNotEmpty(colRes.getColsList())) {
            for (ColumnResProtobuf.ColumnRes col : colsList) {
                // Each child goes through this same constructor, so nesting of any depth is copied
                // into ColRes objects.
                cols.add(new ColRes(col));
            }
        }

        icons = new ArrayList<TagIcon>();
        List<IconProtobuf.Icon> icsList = colRes.getIcsList();
        if (ListUtils.isNotEmpty(icsList)) {
            for (IconProtobuf.Icon ic : icsList) {
                icons.add(new TagIcon(ic));
            }
        }

        lkbtp = colRes.getLkbtp();
        lkurl = colRes.getLkurl();
        loc = colRes.getLoc();
        rescnt = colRes.getRescnt();

        simg = colRes.getSimg();
        tgid = colRes.getTgid();

        tp = colRes.getTp();
        utime = colRes.getUtime();

        close = colRes.getClose();

        hide = colRes.getHide() == 1;// 0:显示，1:隐藏
    }

    public ColRes(ColumnDetailProtobuf.ColumnDetail colDetail) {
        id = colDetail.getId();
        nm = colDetail.getNm();
        desc = colDetail.getDesc();
        dimg = colDetail.getDimg();

        cols = new ArrayList<ColRes>();
        // ColumnDetail children are ColumnRes messages, so they are built with the other
        // constructor and can carry close but not intr or shimg.
        List<ColumnResProtobuf.ColumnRes> colsList = colDetail.getColsList();
        if (ListUtils.isNotEmpty(colDetail.getColsList())) {
            for (ColumnResProtobuf.ColumnRes col : colsList) {
                cols.add(new ColRes(col));
            }
        }

        icons = new ArrayList<TagIcon>();
        List<IconProtobuf.Icon> icsList = colDetail.getIcsList();
        if (ListUtils.isNotEmpty(icsList)) {
            for (IconProtobuf.Icon ic : icsList) {
                icons.add(new TagIcon(ic));
            }
        }

        lkbtp = colDetail.getLkbtp();
        lkurl = colDetail.getLkurl();
        loc = colDetail.getLoc();
        rescnt = colDetail.getRescnt();

        simg = colDetail.getSimg();
        tgid = colDetail.getTgid();

        tp = colDetail.getTp();
        utime = colDetail.getUtime();

        intr = colDetail.getIntr();
        hide = colDetail.getHide() == 1;// 0:显示，1:隐藏
        shimg = colDetail.getShimg();
    }

    /**
     * Column entries carry no ad object, so both ad accessors of IRecommendData return null.
     */
    @Override
    public INativeAd getNativeAd() {
        return null;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public int getType() {
        // Maps tp to the number IRecommendData expects: tp 7 gives 6, tp 29 gives 5, and every
        // other tp gives 2.
        if (TYPE_COLUMN_WEBURL == tp) {
            return 6;
        } else if (TYPE_RECOMMEND_AD == tp) {
            return 5;
        } else {
            return 2;
        }
    }

    public boolean hasCols() {
        return cols != null && !cols.isEmpty();
    }

    /**
     * True for tp 17, 15, 16, 7, 29 or 31.
     */
    public boolean isRecommendType() {
        return isRecommendAlbumType() || isRecommendWordType()
                || isRecommendUserType() || isRecommendAdType()
                || isRecommendRingListType();
    }

    /**
     * 获取第一个文本类型的标签
     */
    public TagIcon getFirstTextTag() {
        // Returns the first tag, in list order, that is of text type and has non-empty content;
        // returns null when none qualifies or icons is null or empty.
        if (!ListUtils.isEmpty(icons)) {
            for (TagIcon tag : icons) {
                // 类型2为文本标签
                if (tag.type == TagIcon.TYPE_TEXT
                        && !TextUtils.isEmpty(tag.content)) {
                    return tag;
                }
            }
        }
        return null;
    }
}
