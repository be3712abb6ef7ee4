/*
 * Data for one row of the mine tab list. mItemId holds a MINE_TAB_ID_* value, which the fragment
 * turns into a list position through the adapter. Rows with sub-entries, such as the ring and
 * video managers, keep titles, icons, counts and red-point flags in parallel arrays, one slot per
 * sub-entry. The MANAGER_ITEM_ID values 0 to 3 match the four ring manager slots the fragment
 * fills.
 */
package com.iflytek.kuyin.bizmine.minetab;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MineTabItem {

    public static final int MINE_TAB_ID_HEADER = 0;
    public static final int MINE_TAB_ID_MEMBER_CENTER = 1;
    public static final int MINE_TAB_ID_PHONE_SHOW = 2;
    public static final int MINE_TAB_ID_COLOR_RING = 3;
    public static final int MINE_TAB_ID_RING_PHONE = 4;
    public static final int MINE_TAB_ID_RING_SMS = 5;
    public static final int MINE_TAB_ID_RING_SYSTEM_ALARM = 6;
    public static final int MINE_TAB_ID_RING_MANAGER = 7;
    public static final int MINE_TAB_ID_MV_MANAGER = 8;
    public static final int MINE_TAB_ID_GOLDCOIN = 9;
    public static final int MINE_TAB_ID_CONTACTS = 10;
    public static final int MINE_TAB_ID_FEEDBACK = 11;
    public static final int MINE_TAB_ID_RING_NOTIFICATION = 12;
    public static final int MINE_TAB_ID_VIEW = 13;
    public static final int MINE_TAB_ID_SHARE = 14;
    public static final int MINE_TAB_ID_SETTING = 15;


    public static final int MINE_TAB_MANAGER_ITEM_ID_CR = 0;
    public static final int MINE_TAB_MANAGER_ITEM_ID_DIY = 1;
    public static final int MINE_TAB_MANAGER_ITEM_ID_DOWNLOAD = 2;
    public static final int MINE_TAB_MANAGER_ITEM_ID_STORE = 3;
    public static final int MINE_TAB_MANAGER_ITEM_ID_HISTORE = 4;

    public static final int MINE_TAB_COUNT_TYPE_NONE = 0;
    public static final int MINE_TAB_COUNT_TYPE_UNKNOWN = 1;

    public  static final int MINE_TAB_MAMBER_TYPE_DIY=0;
    public  static final int MINE_TAB_MAMBER_TYPE_MV=1;
    public  static final int MINE_TAB_MAMBER_TYPE_DIY_MV=2;


    public final int mItemId;
    public String mItemTitle;
    public String mSubTitle;
    public Drawable mItemIcon;
    public String[] mItemSubTitle;
    public Drawable[] mItemSubIcon;
    public int[] mItemSubNum;
    public Boolean[] mItemRedPointVisibility;
    public int mMemberType=-1;

    /**
     * Starts at -1, outside the defined count types 0 and 1, as mMemberType does for the member
     * types.
     */
    public int mCountType=-1;
    public long mGoldCoinCount;


    /**
     * Only the id is set; title, icon and the arrays stay null until something fills them.
     */
    public MineTabItem(int id) {
        mItemId = id;
    }

    /**
     * Resolves the title string and icon drawable from resources as the row is built, so context
     * must be non-null.
     */
    public MineTabItem(Context context, int id, int iconId, int titleId) {
        mItemId = id;
        mItemTitle = context.getString(titleId);
        mItemIcon = context.getResources().getDrawable(iconId);
    }
}
