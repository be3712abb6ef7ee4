/*
 * Collects the names shared by this package's database code: the database file name, a schema
 * version number, four table names, a string constant for the switch table, and column names. Most
 * are package-private, so only code in this package can refer to them.
 */
package com.iflytek.kuyin.bizmvbase.database;

public class DataBaseConfig {
    static final String DATABASE_NAME = "kuyin.db";

    static final int VERSION = 1;

    static final String PHONE_SHOW_TABLE_NAME = "phone_show";

    static final String PHONE_SHOW_SWITCH_TABLE_NAME = "switch_table";

    /**
     * Kept as a String, so any comparison with it is by text, not by number.
     */
    static final String SWITCH_COLUMN_ID = "1024";

    static final String KUYIN_CONTACTS_TABLE_NAME = "kuyin_contacts";

    static final String STRANGER_TABLE_NAME = "stranger_table";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_INDEX = "_index";
    static final String COLUM_ISSTORE = "_isstore";
    static final String COLUMN_TITLE = "_title";
    static final String COLUMN_FIREC = "_firec";
    static final String COLUMN_COMMENTCNT = "_commentcnt";
    static final String COLUMN_PICURLS = "_picurls";
    static final String CLOUMN_VIDEO_URL = "_videourl";
    static final String COLUMN_AUDIOURL = "_audiourl";
    static final String COLUMN_CREATETIME = "_createtime";
    static final String COLUMN_FLWCT = "_flwct";
    static final String COLUMN_REV_MV = "_rev_mv";
    static final String COLUMN_SIMG = "_simg";
    static final String COLUMN_USER_ID = "_userid";
    /**
     * Unlike the other constants, these four column names are public, so code outside this package
     * can refer to them.
     */
    public static final String COLUMN_LOCAL_SHOW_ID = "_local_show_id";
    public static final String COLUMN_MY_LOCAL_SHOW = "_my_local_show";
    public static final String COLUMN_MY_NET_SHOW = "_my_net_show";
    public static final String COLUMN_OTHER_NET_SHOW = "_other_net_show";
    static final String COLUMN_SHOW_ID = "_show_id";
    static final String COLUMN_TAG_ICON = "_tagicon";
    static final String COLUMN_SRC_TYPE = "_srctype";
    /**
     * Generic column names; nothing in this class fixes what they hold.
     */
    static final String COLUMN_EXTRA_1 = "_extra_1";
    static final String COLUMN_EXTRA_2 = "_extra_2";
    static final String COLUMN_EXTRA_3 = "_extra_3";
    /** 本地通讯录用的多手机号码 */
    static final String COLUMN_PHONE_NUMBERS = "_phone_numbers";
    static final String COLUMN_EXTRA_4 = "_extra_4";

}
