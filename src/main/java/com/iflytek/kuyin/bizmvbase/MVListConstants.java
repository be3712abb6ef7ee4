/*
 * Holds shared string keys for extras passed between list screens, and integer codes that tell
 * which page a list was opened from.
 */
package com.iflytek.kuyin.bizmvbase;

public class MVListConstants {

    /**
     * Each key text is distinct. Two extras stored under the same text in one bundle would
     * overwrite each other, so a new key needs text not already used.
     */
    public static final String EXTRA_CDNURL_MVLIST = "cdnurl_mvlist";
    public static final String EXTRA_CHANGE_IS_SET = "change_is_set";
    public static final String EXTRA_CHANGE_SHOW_MODE = "change_show_mode";
    public static final String EXTRA_CHANGE_IS_WALLPAPER = "change_is_wallpaper";
    public static final String EXTRA_MV_COLUMNDETAIL = "mv_columndetail";
    public static final String EXTRA_MV_COLUMNSIMPLE = "mv_columnsimple";
    public static final String EXTRA_MV_SEARCH_TYPE = "mv_search_type";
    public static final String EXTRA_FROM_PAGE = "from_page";
    public static final String EXTRA_RING_LINK_MV = "ring_link_mv";
    public static final String EXTRA_RING_LINK_MV_POSITION = "ring_link_mv_pos";
    public static final String EXTRA_QUERYED_USERID = "queryed_userid";

    /**
     * The page codes are distinct integers from 1 to 11, so each source page can be told apart by
     * value alone. A new page needs a number not already taken.
     */
    public static final int FROM_PAGE_CHANGE_RECOMMEND = 1;
    public static final int FROM_PAGE_CHANGE_DIY = 2;
    public static final int FROM_PAGE_CHANGE_COLLECT = 3;
    public static final int FROM_PAGE_CHANGE_HISTORY = 4;
    public static final int FROM_PAGE_MINE_DIY = 5;
    public static final int FROM_PAGE_MINE_COLLECT = 6;
    public static final int FROM_PAGE_MINE_HISTORY = 7;
    public static final int FROM_PAGE_RING_LINKMV = 8;
    public static final int FROM_PAGE_MAINPAGE_MVLIST = 9;
    public static final int FROM_PAGE_SEARCH_MVLIST = 10;
    public static final int FROM_PAGE_MV_ALBUM_MVLIST = 11;
}
