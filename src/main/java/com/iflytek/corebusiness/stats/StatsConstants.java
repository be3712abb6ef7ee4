/*
 * Holds only string constants, with no methods, no instance state and nothing that must be called
 * in order. Section banners split them into a few families: lowercase names with a d_ or i_
 * prefix, event codes made of capital letters plus five digits, four-digit page or location codes,
 * and a few one-character type and status values. Every field is public static final with a
 * literal initializer, so each is a compile-time constant that Java copies into any class that
 * reads it. Changing a value therefore needs those classes recompiled, or they keep the old
 * string.
 */
package com.iflytek.corebusiness.stats;

/**
 * The class has no declared constructor, so Java gives it a public no-argument one, and it is not
 * final. Callers may still create or extend it, but every member is static, so an instance adds
 * nothing.
 */
public class StatsConstants {
    /**
     * TC is the only name-style value here that has no d_ or i_ prefix. Compare it as a whole
     * string, not by prefix.
     */
    public static final String TC = "tc";

    /**
     * The values from here down to SEARCH_WORD are lowercase names with a d_ or i_ prefix. Only
     * SSID and HOTVALUE use i_. The Java field name does not always match the string it holds.
     * LOCTYPE holds "d_locpage", and SEARCH_WORD holds "d_word". Search the project by the string
     * value as well as by the field name when tracing where one of these ends up.
     */
    public static final String SRCENTRY = "d_srcentry";
    public static final String SRCENTRYID = "d_srcentryid";
    public static final String LOCTYPE = "d_locpage";
    public static final String LOCID = "d_locid";
    public static final String LOCNAME = "d_locname";
    public static final String SRCPAGE = "d_srcpage";
    public static final String TAGS = "d_tags";
    public static final String PAGE_NO = "d_pageno";
    public static final String RING_TYPE = "d_ringtype";
    public static final String RING_NAME = "d_ringname";
    public static final String RING_NO = "d_ringno";
    public static final String SSID = "i_ssid";
    public static final String SINGER = "d_singer";
    public static final String HOTVALUE = "i_hotvalue";
    public static final String ASSVIDEO = "d_assvideo";
    public static final String SORT_NO = "d_sortno";
    public static final String SORTSTG = "d_sortstg";
    public static final String AUTHOR_ID = "d_authorid";
    public static final String ISPRIV = "d_ispriv";
    public static final String ISHITCACHE = "d_ishitcache";
    public static final String SEARCH_WORD = "d_word";

    ///////////////////////////////////////////////////////////////////////////
    // 活动类
    ///////////////////////////////////////////////////////////////////////////
    public static final String COLRES_ID = "d_id";
    /**
     * COLRES_ID and COLRES_NAME hold the short generic strings "d_id" and "d_name". Any other
     * constant or literal elsewhere with the same text is indistinguishable from these at runtime.
     */
    public static final String COLRES_NAME = "d_name";

    ///////////////////////////////////////////////////////////////////////////
    // 首页点击类
    ///////////////////////////////////////////////////////////////////////////
    public static final String CLICK_VIP_CENTER = "FT33001";                    //会员中心
    /**
     * The codes in this block mostly share the FT33 prefix, but declaration order does not follow
     * numeric order. FT33029 sits between FT33012 and FT33013, and FT33022 is declared after the
     * FT37 codes. Scan the whole section before choosing a new FT33 number, so that no two fields
     * end up with the same value.
     */
    public static final String CLICK_MESSAGE_CENTER = "FT33002";                //消息中心
    public static final String CLICK_SETTING = "FT33003";                       //设置中心
    public static final String CLICK_MINE_MAINPAGE = "FT33004";                 //我的主页

    public static final String CLICK_CHANGE_PHONESHOW = "FT33005";              //更换手机秀
    public static final String CLICK_CHANGE_CALLSHOW = "FT33006";               //更换来电秀
    public static final String CLICK_CHANGE_COLORRING = "FT33007";              //更换彩铃
    public static final String CLICK_CHANGE_PHONERING = "FT33008";              //更换来电铃声
    public static final String CLICK_CHANGE_SMSRING = "FT33009";                //更换短信铃声
    public static final String CLICK_CHANGE_ALARMRING = "FT33010";              //更换闹钟铃声
    public static final String CLICK_CHANGE_NOTIFYRING = "FT33012";             //更换通知铃声
    public static final String CLICK_CHANGE_WALLPAPER = "FT33029";              //更换桌面壁纸
    public static final String CLICK_COLORRING_MANAGER = "FT33013";             //彩铃管理
    public static final String CLICK_MY_RING_DIY_PAGE = "FT33014";              //我的DIY录音
    public static final String CLICK_MY_RING_COLLECT_PAGE = "FT33015";          //我的彩铃收藏
    public static final String CLICK_MY_RING_DOWNLOAD_PAGE = "FT33016";         // 我的已下载
    public static final String CLICK_MY_MV_COLLECT = "FT33017";                 //我的视频收藏
    public static final String CLICK_MY_MV_SETHISTORY = "FT33018";              //我的视频设置记录
    public static final String CLICK_MY_MV_DIY = "FT33019";                     //我的视频DIY
    public static final String CLICK_GOLD_MARKET = "FT33021";                   //金币商城
    public static final String CLICK_HELP_FEEDBACK = "FT33023";                 //帮助反馈
    public static final String CLICK_MINE_JD="FT33025";                          // 京东

    /**
     * These two FT37 codes belong numerically with the membership section further down, where
     * FT37001, 37003 and 37005 through 37009 live. FT37002 sits next to OPEN_DIY_VIP_RESULT
     * (FT37003), and FT37004 next to OPEN_MV_VIP_RESULT (FT37005). Any FT37 change must be checked
     * against both places.
     */
    public static final String CLICK_OPEN_DIY_VIP = "FT37002";
    public static final String CLICK_OPEN_MV_VIP = "FT37004";

    /**
     * FT33022 is declared apart from the other FT33 codes above it.
     */
    public static final String CLICK_MY_CONTACTS = "FT33022";                    //联系人
/////////////////////////////////个人资源 start ///////////////////////////////////
    public static final String LOCTYPE_MINE_TAB = "0601";                       //我的
    /**
     * These four-digit codes fall in the 06xx range, which is shared by many later constants.
     * Examples are LOCTYPE_USER_MAIN_PAGE (0603), LOCTYPE_CONTACT_DETAIL (0616), the ring-change
     * codes 0620 to 0632, LOCTYPE_MV_RING_COLLECT (0629) and the wallpaper codes 0633 to 0636.
     * Check all of them before reusing a 06xx number.
     */
    public static final String SRCPAGE_FANS_AND_FRIENDS = "0608";               //粉丝好友
    public static final String SRCPAGE_MESSAGE_CENTER = "0606";                 //消息中心
    public static final String SRCPAGE_INTERACTIVE = "0607";                    //互动
    public static final String SRCPAGE_SETTING = "0612";                        //设置中心
    public static final String SRCPAGE_KU_EDITOR = "0610";                      //酷铃编辑推荐
    public static final String SRCPAGE_VIP = "0609";                            //vip开通页
    public static final String SRCPAGE_GOOD_THEME = "0611";                     // 优质主题包

/////////////////////////////////个人资源 end ///////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // DIY录音制作流程和图文DIY流程
    ///////////////////////////////////////////////////////////////////////////
    public static final String CLICK_GO_TO_CREATE = "FT48006";                  //去制作
    /**
     * FT48006 and FT48007 continue the FT48 series whose first five codes, FT48001 to FT48005, are
     * declared under the miscellaneous section as the RING_LINK_MV constants. The series is
     * therefore split across two places in this class.
     */
    public static final String CHOOSE_CREATE_TYPE = "FT48007";                  //选择制作类型

    ///////////////////////////////////////////////////////////////////////////
    // 广告统计
    ///////////////////////////////////////////////////////////////////////////
    public static final String REQUEST_BANNER_AD = "FT74001";                   // 星云广告请求
    /**
     * Each ad placement below uses its own five-digit series with the same ending. 001 is the
     * request, 002 is show and 003 is click: banner FT74, search FT77, splash FT73, ring list
     * FT75, tab list FT78 and exit FT76. For example, the splash codes run FT73001, FT73002,
     * FT73003. Only the exit series adds a fourth code, 004.
     */
    public static final String SHOW_BANNER_AD = "FT74002";                      // 星云广告show
    public static final String CLICK_BANNER_AD = "FT74003";                     // 星云广告点击
    public static final String REQUEST_SEARCH_AD = "FT77001";                   // 搜索广告请求(协作广告)
    public static final String SHOW_SEARCH_AD = "FT77002";                      // 搜索广告show(协作广告)
    public static final String CLICK_SEARCH_AD = "FT77003";                     // 搜索广告点击(协作广告)
    public static final String REQUEST_SPLASH_AD = "FT73001";                   // 开屏广告请求
    public static final String SHOW_SPLASH_AD = "FT73002";                      // 开屏广告show
    public static final String CLICK_SPLASH_AD = "FT73003";                     // 开屏广告点击
    public static final String REQUEST_RINGLIST_AD = "FT75001";                 // DIY彩铃列表广告请求(星云广告)
    public static final String SHOW_RINGLIST_AD = "FT75002";                    //DIY彩铃列表广告show(星云广告)
    public static final String CLICK_RINGLIST_AD = "FT75003";                   //DIY彩铃列表广告点击(星云广告)
    public static final String REQUEST_MVLIST_AD = "FT78001";                   // tab广告请求(协作广告)
    public static final String SHOW_MVLIST_AD = "FT78002";                      // tab广告show(协作广告)
    public static final String CLICK_MVLIST_AD = "FT78003";                     // tab广告点击(协作广告)
    public static final String REQUEST_EXIT_AD = "FT76001";                     //退出广告请求(协作广告)
    public static final String SHOW_EXIT_AD = "FT76002";                        //退出广告show(协作广告)
    public static final String CLICK_EXIT_AD = "FT76003";                       //退出广告点击(协作广告)
    public static final String CLICK_EXIT_AD_EXIT = "FT76004";                  // 你怎么忍心让我走
    /**
     * The FT60 pair breaks the ad pattern above. Click is 001 and show is 002, so the ending
     * digits alone do not tell click from show across series.
     */
    public static final String CLIENT_EXIT_AD_CLICK = "FT60001";                //客户端退出广告点击
    public static final String CLIENT_EXIT_AD_SHOW = "FT60002";                 //客户端退出广告show

    ///////////////////////////////////////////////////////////////////////////
    // 星云悬浮广告
    ///////////////////////////////////////////////////////////////////////////
    public static final String FLOAT_VIEW_START_SHOW = "FV10001";                         //入口展示
    /**
     * The FV prefix is used only by these three codes, numbered 10001 to 10003. Unlike the FT
     * codes, this family has just this one block.
     */
    public static final String FLOAT_VIEW_SHOWED = "FV10002";                         //FloatView真正show
    public static final String FLOAT_VIEW_SHOWED_ERROR = "FV10003";                         //FloatView真正show失败

    ///////////////////////////////////////////////////////////////////////////
    // 卡片
    ///////////////////////////////////////////////////////////////////////////
    public static final String SHOW_FIND_PAGE = "FT30001";          //点击发现页
    /**
     * The three push-message codes are declared out of numeric order: FT42003 first, then FT42001
     * and FT42002. Go by the value, not the position, when matching them to a step.
     */
    public static final String CLICK_PUSH_MESSAGE = "FT42003";           // 点击通知栏消息
    public static final String RECEIVE_PUSH_MESSAGE = "FT42001";             // 消息到达
    public static final String SHOW_PUSH_MESSAGE = "FT42002";             // 显示消息

    ///////////////////////////////////////////////////////////////////////////
    // 会员购买流程
    ///////////////////////////////////////////////////////////////////////////
    public static final String SHOW_VIPCENTER_PAGE = "FT37001";           //打开VIP中心
    /**
     * OPEN_DIY_VIP_RESULT (FT37003) directly follows CLICK_OPEN_DIY_VIP (FT37002), declared
     * earlier in the home-click section.
     */
    public static final String OPEN_DIY_VIP_RESULT =  "FT37003";
    public static final String SHOW_DIY_VIP_PRIVILEGE_PAGE = "FT37006";     //DIY会员特权页面展示
    public static final String UNSUBSCRIBE_DIY_VIP =  "FT37007";             //DIY会员解约
    /**
     * OPEN_MV_VIP_RESULT (FT37005) directly follows CLICK_OPEN_MV_VIP (FT37004) from the
     * home-click section.
     */
    public static final String OPEN_MV_VIP_RESULT =  "FT37005";
    public static final String SHOW_MV_VIP_PRIVILEGE_PAGE = "FT37008";      //视频会员特权页面展示
    public static final String UNSUBSCRIBE_MV_VIP =  "FT37009";             //视频会员解约

    ///////////////////////////////////////////////////////////////////////////
    // 资源详情页
    ///////////////////////////////////////////////////////////////////////////
    public static final String RING_OPT_LISTEN = "FT01001";                 //开始试听
    /**
     * The FT01 codes run consecutively from FT01001 to FT01021 in declaration order, then jump to
     * FT01024. Several actions use two neighbouring numbers, a click followed by a result. For
     * example, RING_OPT_COLLECT_CLICK is FT01012 and RING_OPT_COLLECT_RESULT is FT01013.
     */
    public static final String RING_OPT_STOP = "FT01002";                   //停止试听
    public static final String RING_OPT_SETCR_START = "FT01003";            //开始设置彩铃
    public static final String RING_OPT_SETCR_RESULT = "FT01004";           //结束设置彩铃
    public static final String RING_OPT_SETLR_CLICK = "FT01005";            //点击设置来电
    public static final String RING_OPT_SETLR_DOWNLOAD = "FT01006";         //开始下载来电
    public static final String RING_OPT_SETLR_SELECT = "FT01007";           //选择来电铃声类型
    public static final String RING_OPT_SETLR_RESULT = "FT01008";           //结束设置来电
    public static final String RING_OPT_SETLR_SUCCESS_DLG = "FT01009";      //显示来电设置成功弹窗
    public static final String RING_OPT_DOWNLOAD_CLICK = "FT01010";         //点击下载
    public static final String RING_OPT_DOWNLOAD_RESULT = "FT01011";        //结束下载
    public static final String RING_OPT_COLLECT_CLICK = "FT01012";          //点击收藏
    public static final String RING_OPT_COLLECT_RESULT = "FT01013";         //结束收藏
    public static final String RING_OPT_UNCOLLECT_CLICK = "FT01014";        //点击取消收藏
    public static final String RING_OPT_UNCOLLECT_RESULT = "FT01015";       //结束取消收藏
    public static final String RING_OPT_SHARE_CLICK = "FT01016";            //点击分享
    public static final String RING_OPT_SHARE_SELECT = "FT01017";           //选择分享方式
    public static final String RING_OPT_SHARE_RESULT = "FT01018";           //结束分享彩铃
    public static final String RING_OPT_MORE_CLICK = "FT01019";             //点击更多面板
    public static final String RING_OPT_MORE_CLOSE = "FT01020";             //关闭更多面板
    public static final String RING_OPT_COMMENT_CLICK = "FT01021";          //点击评论
    /**
     * FT01024 is the last FT01 code here. It is declared after FT01021, and no FT01022 or FT01023
     * field appears in this class.
     */
    public static final String RING_OPT_DIYRING_SETRESULT = "FT01024";      //当前场景下触发的彩铃设置彩铃成功

    /**
     * The FT09 pair is a separate series from RING_OPT_COMMENT_CLICK (FT01021). The comment click
     * and the comment result therefore use different prefixes.
     */
    public static final String RING_COMMENT_RESULT = "FT09002";             //评论上传结果
    public static final String RING_COMMENT_DELETE = "FT09003";             //点击删除自己评论

    ///////////////////////////////////////////////////////////////////////////
    // 灵动壁纸
    ///////////////////////////////////////////////////////////////////////////
    public static final String VIDEOWALLPAPER_SHARE_WAY = "FT55001";        //分享途径
    /**
     * The two FT55 codes are consecutive, 001 for the share way and 002 for the share result. Note
     * that no space surrounds the equals sign on this line.
     */
    public static final String VIDEOWALLPAPER_OPT_SHARE_RESULT="FT55002";   //分享结果
    ///////////////////////////////////////////////////////////////////////////
    // 其他场景：来电H5页
    ///////////////////////////////////////////////////////////////////////////
    public static final String RING_COPYRIGHT_DIALOG_SHOW = "FT57001";      //版权弹窗
    /**
     * FT57001 and FT57002 form the whole FT57 series in this class.
     */
    public static final String RING_COPYRIGHT_DIALOG_COLORRING_CLICK = "FT57002";      //版权弹窗 订彩铃按钮 或 通过版权

    ///////////////////////////////////////////////////////////////////////////
    // 其他场景：应用内引导分享统计
    ///////////////////////////////////////////////////////////////////////////
    public static final String APP_SHARE_DST_EVENT = "FT40013";
    /**
     * The FT40 codes are declared in the order 13, 14, 12, so CLICK_MINE_APP_SHARE has the lowest
     * number despite coming last.
     */
    public static final String SHARE_APP_RESULT = "FT40014";
    public static final String CLICK_MINE_APP_SHARE = "FT40012";

    ///////////////////////////////////////////////////////////////////////////
    // 应用内升级统计
    ///////////////////////////////////////////////////////////////////////////
    public static final String UPGRADE_DIALOG_CLICK_OK = "FT41003";
    /**
     * The two FT41 codes are consecutive, 003 then 004, with the result one after the click.
     */
    public static final String UPGRADE_DIALOG_CLICK_OK_RESULT = "FT41004";

    ///////////////////////////////////////////////////////////////////////////
    // 搜索页面
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 点击搜索
     */
    public static final String CLICK_SEARCH_EVENT = "SS01001";
    /**
     * The search codes use an SS prefix and the SS01 series, kept separate from every FT code. The
     * numbers rise in declaration order from SS01001.
     */
    public static final String CHANGE_SEARCH_TAB_EVENT = "SS01002";
    public static final String CLICK_HOT_WORD_EVENT = "SS01003";
    public static final String CLICK_ASSOCIATE_WORD_EVENT = "SS01004";
    public static final String SEARCH_RESULT_EVENT = "SS01005";
    public static final String SEARCH_NEXTPAGE = "SS01006";
    public static final String SEARCH_ERROR_EVENT = "SS01007";
    public static final String CLICK_CLEAN_SEARCH_HISTORY_EVENT = "SS01008";
    // 搜索反馈统计
    public static final String CLICK_FEED_BACK_EVENT = "SS01009";
    /**
     * These three codes continue the SS01 series after CLICK_FEED_BACK_EVENT (SS01009) and end at
     * SS01013.
     */
    public static final String CLICK_SEARCH_RECOM_BANNER = "SS01011";
    public static final String CLICK_SEARCH_MORE_RANKTOP = "SS01012";
    public static final String CLICK_SEARCH_RESULT_DIY_RING= "SS01013";



    /* 搜索页面来源 */
    public static final String SRCPAGE_SEARCH_HOME = "1101";                //搜索主页
    /**
     * The search page codes sit in the 11xx range, distinct from the 06xx and 03xx page codes
     * elsewhere in the class.
     */
    public static final String SRCPAGE_RINGSEARCH_RESULT = "1104";          //彩铃搜索结果
    public static final String SRCPAGE_MVSEARCH_RESULT = "1105";            //视频搜索结果
    public static final String SRCPAGE_SEARCH_RESULT_EMPTY = "1108";        // 搜索结果页为空

    ///////////////////////////////////////////////////////////////////////////
    // 视频轮播
    ///////////////////////////////////////////////////////////////////////////
    public static final String LOC_TYPE_MV_FULL_SCREEN_PLAY = "0307";                  //视频轮播全屏播放
    /**
     * The 03xx range is split. 0307 to 0309 are declared here, while 0301 to 0306 and 0310 are the
     * LOCTYPE_MV_RING constants further down. Check both blocks before adding a 03xx code.
     */
    public static final String LOC_TYPE_MV_FULL_SCREEN_PREVIEW = "0308";               //视频轮播全屏预览
    public static final String LOC_TYPE_OPEN_MV_VIP = "0309";                          //开通视频会员


    ///////////////////////////////////////////////////////////////////////////
    // 首页 推荐
    ///////////////////////////////////////////////////////////////////////////
    //曝光
    public static final String REC_OPT_USER_SHOW = "FT19001";                   //推荐用户曝光
    /**
     * Exposure codes end in 001, and the matching clicks below end in 002 within the same series.
     * For example, REC_OPT_WORD_SHOW is FT18001 and REC_OPT_WORD_CLICK is FT18002.
     */
    public static final String REC_OPT_WORD_SHOW = "FT18001";                   //推荐词曝光
    //点击
    public static final String REC_OPT_USER_CLICK = "FT19002";
    /**
     * REC_OPT_WORD_CLICK is FT18002, the click counterpart of REC_OPT_WORD_SHOW (FT18001).
     */
    public static final String REC_OPT_WORD_CLICK = "FT18002";
    /**
     * FT19003 and FT19004 extend the recommended-user series after the show (FT19001) and click
     * (FT19002) codes.
     */
    public static final String REC_OPT_USER_FOLLOW = "FT19003";                 //关注推荐用户
    public static final String REC_OPT_USER_NEW_BATCH = "FT19004";              //推荐用户换一批

    ///////////////////////////////////////////////////////////////////////////
    // 首页 Banner
    ///////////////////////////////////////////////////////////////////////////
    public static final String BROWSE_HOME_PAGE_EVENT = "FT02001";
    /**
     * The FT02 series runs from 001 to 007 here and jumps to 009 at RECOMMEND_REQ_FIRSTSHOW.
     * FT02008 is UPLOAD_LOCALAUDIO and 02010 is BROW_H5_GIFT_PAGE, both declared in the
     * local-audio section near the end of the class.
     */
    public static final String CLICK_BANNER_EVENT = "FT02002";
    public static final String CLICK_SHORTCUT_EVENT = "FT02003";
    public static final String CLICK_RANK_TOP_EVENT = "FT02004";
    public static final String CLICK_CATEGORY_EVENT = "FT02005";
    public static final String RECOMMEND_REQ_NEXT_PAGE_EVENT = "FT02006";
    public static final String CLICK_OPERATION_EVENT = "FT02007";
    public static final String RECOMMEND_REQ_FIRSTSHOW = "FT02009";

    ///////////////////////////////////////////////////////////////////////////
    // 榜单、分类、专辑浏览
    ///////////////////////////////////////////////////////////////////////////
    public static final String BROWSE_RANK_TOP_EVENT = "FT03001";
    /**
     * Each browse section has its own series: FT03 for the rank list, FT04 for categories, FT05
     * for category detail, FT06 for album lists and FT07 for album detail. Next-page and share
     * events take the following numbers within the same series.
     */
    public static final String RANK_TOP_REQ_NEXT_PAGE_EVENT = "FT03002";
    public static final String BROWSE_RANK_TOP_RULE_EVENT = "FT03003";
    public static final String BROWSE_CATEGORY_EVENT = "FT04001";
    public static final String BROWSE_CATEGORY_DETAIL_EVENT = "FT05001";
    public static final String CATEGORY_DETAIL_REQ_NEXT_PAGE_EVENT = "FT05002";
    public static final String BROWSE_ALBUM_LIST_EVENT = "FT06001";
    public static final String BROWSE_ALBUM_DETAIL_EVENT = "FT07001";
    public static final String CLICK_SHARE_ALBUM_EVENT = "FT07002";
    public static final String CLICK_SHARE_DST_EVENT = "FT07003";
    public static final String SHARE_ALBUM_RESULT = "FT07004";

    ///////////////////////////////////////////////////////////////////////////
    // 视频录制来源
    ///////////////////////////////////////////////////////////////////////////
    /*来源入口*/
    public static final String SRCPAGE_PUSH = "0101";                   //点击推送消息
    /**
     * These source codes use 01xx, 02xx, 04xx and 07xx ranges and are not in numeric order.
     * SRCPAGE_CATEGORYDETAIL (0205) comes before SRCPAGE_ALBUMLIST (0204). SRCPAGE_CREATEDLG
     * (0401) shares the 04xx range with the recording page codes 0402 to 0406 declared further
     * down.
     */
    public static final String SRCPAGE_H5 = "0102";                     //点击H5
    public static final String SRCPAGE_REC = "0201";                    //点击推荐
    public static final String SRCPAGE_RANKTOP = "0202";                // 点击榜单列表
    public static final String SRCPAGE_CATEGORY="0203";                 //点击分类
    public static final String SRCPAGE_CATEGORYDETAIL="0205";           //点击分类页分享
    public static final String SRCPAGE_ALBUMLIST="0204";                //点击榜单页分享
    public static final String SRCPAGE_ALBUMDETAIL_PIC="0206";         //点击榜单详情页分享，(分类)图片
    public static final String SRCPAGE_ALBUMDETAIL_VIDEO="0207";       //点击榜单详情页分享，(分类)视频
    public static final String SRCPAGE_CREATEDLG = "0401";            //点击拍一拍弹窗分享
    public static final String SRCPAGE_CREATEMV_SELECTMUSIC="0701";         //视频创作，选择音乐
    public static final String SRCPAGE_CREATEMV_CATEGORY="0702";        //视频创作，选择分类

    /*酷铃视频修改*/

    //修改视频属性
    public static final String MV_SHOW_OPT_SHOW = "FT31003";
    /**
     * The FT31 codes are declared in the order 3, 7, 4, 6, 8. Go by the string value when pairing
     * an action with its result, such as FT31004 and FT31006.
     */
    public static final String MV_SHOW_OPT_CLOSE_FLOAT_WINDOW = "FT31007";
    public static final String MV_SHOW_OPT_DOWNLOAD_REAL_TIME = "FT31004";
    public static final String MV_SHOW_OPT_DOWNLOAD_REAL_TIME_RESULT = "FT31006";
    public static final String MV_SHOW_OPT_MOVE_FLOAT_WINDOW = "FT31008";


    /*视频彩铃修改*/
    public static final String SRCPAGE_USER_RANKTOP = "0501";            // 个人榜单页
    /**
     * This block mixes naming prefixes. SRCPAGE_USER_RANKTOP holds a 05xx code, while the
     * LOCTYPE_MV_RING constants use 03xx and, for LOCTYPE_MV_RING_COLLECT, 0629. The prefix of the
     * field name does not decide the value range.
     */
    public static final String LOCTYPE_MV_RING_RANK_TOP = "0303";        // 榜单列表页
    public static final String LOCTYPE_MV_RING_HOME_TAB = "0301";        // 点击发现页面的彩铃tab
    public static final String LOCTYPE_MV_RING_CATEGROY = "0302";        // 彩铃分类列表页面
    public static final String LOCTYPE_MV_RING_ALBUM = "0304";           // 彩铃榜单详情页
    public static final String LOCTYPE_MV_RING_ACTIVITY = "0305";        // 视频彩铃活动获
    public static final String LOCTYPE_MV_RING_DETAIL = "0306";          // 视频彩铃详情页
    public static final String LOCTYPE_MV_RING_RING_LINK = "0310";          // 铃声联动视频
    /**
     * LOCTYPE_MV_RING_COLLECT takes 0629 from the 06xx range used by the personal-page codes,
     * rather than a 03xx value like its neighbours.
     */
    public static final String LOCTYPE_MV_RING_COLLECT =  "0629";          // 我的视频收藏

    /*墙纸自定义专用*/
    public static final  String LOCTYPE_WALLPAPER_CHANGE_RECOM = "0633";           //墙纸设置首页信息流
    /**
     * The wallpaper codes run 0633 to 0636 in order. The two LOCTYPE_MV_RING_CHANGE codes after
     * them drop back to 0618 and 0619.
     */
    public static final  String LOCTYPE_WALLPAPER_CHANGE_DIY = "0634";           //墙纸点击自定义图片进入
    public static final  String LOCTYPE_WALLPAPER_CHANGE_COLLECT = "0635";           //墙纸设置我的收藏
    public static final  String LOCTYPE_WALLPAPER_CHANGE_SETHISTORY = "0636";           //墙纸设置历史
    public static final String LOCTYPE_MV_RING_CHANGE_LOCAL_SHOW = "0618";           //更换本地
    public static final String LOCTYPE_MV_RING_CHANGE_NET_SHOW = "0619";           //更换网络

    /**
     * The ring-change codes fill 0620 to 0624. LOCTYPE_RING_CHANGE_CONTACTS jumps to 0632, after
     * the 0626 to 0631 codes used by the my-ring and my-video lists.
     */
    public static final String LOCTYPE_RING_CHANGE_CR= "0620";          //彩铃设置
    public static final String LOCTYPE_RING_CHANGE_PHONE= "0621";       //更换来电
    public static final String LOCTYPE_RING_CHANGE_SMS= "0622";         //更换短信
    public static final String LOCTYPE_RING_CHANGE_ALARM = "0623";      //更换闹钟
    public static final String LOCTYPE_RING_CHANGE_NOTIF= "0624";       //更换通知
    public static final String LOCTYPE_RING_CHANGE_CONTACTS = "0632";   //更换联系人铃声
    public static final String LOCTYPE_RING_MY_DIY = "0626";            //彩铃设置Diy
    public static final String LOCTYPE_RING_MY_DOWNLOAD = "0627";       //我的下载列表
    public static final String LOCTYPE_RING_MY_COLLECT = "0628";        //我的彩铃收藏
    public static final String LOCTYPE_MV_SET_HISTORY = "0630";           //我的视频设置记录

    /**
     * LOCTYPE_MV_DIY_LIST (0631) sits between LOCTYPE_MV_SET_HISTORY (0630) and
     * LOCTYPE_RING_CHANGE_CONTACTS (0632). LOCTYPE_USER_MAIN_PAGE returns to 0603, and the
     * info-stream codes start a new 14xx range.
     */
    public static final String LOCTYPE_MV_DIY_LIST = "0631";       //我的视频   图文diy进入
    public static final String LOCTYPE_USER_MAIN_PAGE = "0603";                // 个人主页
    public static final String LOCTYPE_INFOSTREAM_TAB = "1401";                 // 精选页
    public static final String LOCTYPE_SMALLVIDEO_DETAIL = "1402";           // 次消息详情页
    /**
     * FT58001 to FT58003 cover the info-stream page. The small-video steps that follow continue in
     * the FT59 series.
     */
    public static final String BROWSE_INFOSTREAM_TAB = "FT58001";       // 浏览次消息页面
    public static final String BROWSE_INFOSTREAM_LOAD_DATA = "FT58002";       // 次消息页面加载数据
    public static final String BROWSE_SMALLVIDEO_ITEM_CLICK = "FT58003";       // 点击小视频

    /**
     * The FT59 codes run 001 to 005 in declaration order.
     */
    public static final String BROWSE_SMALLVIDEO_PLAY_RESULT = "FT59001";       // 小视频播放结果
    public static final String BROWSE_SMALLVIDEO_DOWNLOAD_KUYIN = "FT59002";       // 下载酷音
    public static final String BROWSE_SMALLVIDEO_SHOW_DOWNLOAD_DIALOG = "FT59003";       // 显示下载弹窗
    public static final String BROWSE_SMALLVIDEO_DIALOG_CONFIRM_DOWNLOAD = "FT59004";       // 弹窗确认下载
    public static final String BROWSE_SMALLVIDEO_DOWNLOAD_RESULT = "FT59005";       // 下载结果




    ///////////////////////////////////////////////////////////////////////////
    // 本地音频及H5礼物页
    ///////////////////////////////////////////////////////////////////////////
    public static final String UPLOAD_LOCALAUDIO = "FT02008";                         //本地音频分享校验
    /**
     * UPLOAD_LOCALAUDIO and BROW_H5_GIFT_PAGE carry FT02 series numbers even though they are
     * declared far from the other FT02 codes in the home banner section.
     */
    public static final String BROW_H5_GIFT_PAGE = "ft02010";                         //h5礼物页

    ///////////////////////////////////////////////////////////////////////////
    // 其它
    ///////////////////////////////////////////////////////////////////////////
    public static final String BROWSE_SPLASH = "FT49001";                       // 启动图
    /**
     * The FT49 splash codes run 001 to 003 in order.
     */
    public static final String CLICK_SPLASH_SKIP = "FT49002";                   // 启动图-跳过
    public static final String CLICK_SPLASH_CONTENT = "FT49003";                // 启动图-点击
    public static final String CREATEDLG_BROWE = "FT20001";                     //(SHOW)打开拍一拍弹窗
    /**
     * The FT20 pair uses 001 for the dialog being shown and 002 for the click inside it.
     */
    public static final String CREATE_CLICK = "FT20002";                        //(CLICK)拍一拍弹窗分享
    /**
     * FT48001 to FT48005 are the first part of the FT48 series. The series continues at FT48006
     * and FT48007 in the DIY creation section.
     */
    public static final String RING_LINK_MV_OPT_CLICK_RING = "FT48001";        //铃声联动视频点击铃声进入
    public static final String RING_LINK_MV_PULL_REFRESH_START = "FT48002";    //铃声联动视频开始下拉刷新
    public static final String RING_LINK_MV_PULL_REFRESH_RESULT= "FT48003";    //铃声联动视频下拉刷新结果
    public static final String RING_LINK_MV_NEXT_START = "FT48004";    //铃声联动视频开始前滑
    public static final String RING_LINK_MV_NEXT_RESULT= "FT48005";    //铃声联动视频前滑结果

    /**
     * The FT10 series runs 001 to 010 in order. The last three are then declared as 014, 013, 012,
     * so declaration order again differs from numeric order.
     */
    public static final String MV_OPT_CLICK_MV_RING = "FT10001";            // 点击视频彩铃播放视频
    public static final String MV_OPT_LOAD_MV_RING = "FT10002";             // 结束视频彩铃加载
    public static final String MV_OPT_FULL_SCREEN_PREVIEW = "FT10003";      // 全屏预览
    public static final String MV_OPT_CLICK_SET_SHOW = "FT10004";         // 开启设置视频秀
    public static final String MV_OPT_CONFIRM_SET_SHOW = "FT10005";       // 点击二次确认设置视频秀
    public static final String MV_OPT_SET_SHOW_RESULT = "FT10006";        // 二次确认结果
    public static final String MV_OPT_SHARE_MV_RING = "FT10007";           // 点击分享视频彩铃
    public static final String MV_OPT_SELECT_SHARE_WAY = "FT10008";       // 选择分享途径
    public static final String MV_OPT_SHARE_RESULT = "FT10009";           // 分享结果
    public static final String MV_OPT_SAVE_TO_PHOTO_ALBUM = "FT10010";   //点击保存至相册
    public static final String MV_OPT_CLICK_SET_WALLPAPER_SUCCESS_DIALOG = "FT10014";
    public static final String MV_OPT_RESULT_SET_WALLPAPER = "FT10013";            // 视频壁纸设置结果
    public static final String MV_OPT_CLICK_SET_WALLPAPER = "FT10012";                     //点击壁纸设置



    /**
     * The FT11 to FT17 codes in this block are interleaved rather than grouped by series. For
     * example, FT15005 comes before FT15004, and FT11006 before FT11005. To find every code of one
     * series, search the whole block for its prefix.
     */
    public static final String MV_OPT_ACTIVITY_WORK_LOAD_MORE_RESULT = "FT15005";           // 参与活动用户作品加载更多结果
    public static final String MV_OPT_ACTIVITY_WORK_LOAD_MORE = "FT15004";           // 参与活动用户作品加载更多
    public static final String MV_OPT_ACT_SHARE = "FT15006";           // 活动作品分享
    public static final String MV_OPT_NEED_MORE_COINS = "FT11006";            // 金币不足
    public static final String MV_OPT_PAY_COINS = "FT11005";                  // 确认支付金币
    public static final String MV_OPT_PAY_RMB = "FT11008";                    // 获取金币 开吧酷铃会员
    public static final String MV_OPT_SEND_PRESENER_RESULT = "FT11011";        // 送礼结果
    public static final String MV_OPT_VIEW_RANK_TOP ="FT16001";                // 查看排行榜列表
    public static final String MV_OPT_REFRESH_RANK_RES="FT16002";              // 排行榜刷新
    public static final String MV_OPT_REFRESH_RANK_RES_RESULT="FT16003";              // 排行榜刷新结果
    public static final String MV_OPT_MV_LOAD_MORE_RANK_RES="FT16004";              // 进入排行榜详情后加载更多使用
    public static final String MV_OPT_LOAD_MORE_RANK_RES_RESULT ="FT16005";              // 进入排行榜详情后加载更多结果
    public static final String MV_OPT_COMMENT_MV_RING ="FT13003";              // 点击评论区
    public static final String MV_OPT_SEND_COMMENT_RESULT ="FT13004";              // 发送评论
    public static final String MV_OPT_DEL_MV_COMMENT ="FT13005";              // 删除评论
    public static final String MV_OPT_OPEN_VIP_RESULT ="FT12002";              // 开通酷铃会员
    public static final String MV_OPT_START_OPEN_VIP ="FT12001";             // 点击开通酷铃特权
    public static final String MV_OPT_JOIN_ACTIVITY ="FT15009";             // 参与活动
    public static final String MV_OPT_CLICK_RANK_TOP_RULE ="FT16009";          // 点击查看规则
    public static final String MV_OPT_COINS_PAY_DLG_SHOW ="FT11003";          //  支付弹窗show
    public static final String MV_OPT_NEVER_SHOW_COINS_CONFIRM_DLG ="FT11004";          //  不再弹出确认支付金币弹窗
    public static final String MV_OPT_REFRESH_RESULT ="FT14003";          //  刷新结果
    public static final String MV_OPT_PULL_REFRESH_ACT ="FT15002";          //  刷新
    public static final String MV_OPT_PULL_TO_REFRESH_ACT_RESULT ="FT15003";          //  刷新结果
    public static final String MV_OPT_PULL_TO_REFRESH_ALBUM ="FT14002";          //  刷新
    public static final String MV_OPT_CLICK_ACTIVITY ="FT15001";          //  点击活动
    public static final String MV_OPT_CLICK_ALBUM ="FT14001";          //  点击合集
    public static final String MV_OPT_ALBUM_WORK_LOAD_MORE ="FT14004";          //  加载更多合集页的作品
    public static final String MV_OPT_ALBUM_WORK_LOAD_MORE_RESULT ="FT14005";          //  加载更多合集页的作品结果
    public static final String MV_OPT_ALBUM_SHARE ="FT14006";          //  合集页作品分享
    public static final String MV_OPT_SEND_GIFT ="FT11001";          // 送礼
    public static final String MV_OPT_SELECT_GIFT ="FT11002";          //选择礼物
    public static final String MV_OPT_VIEW_CATEGORY_RES_LIST ="FT17001";          //点击视频彩铃分类
    public static final String MV_OPT_CATEGORY_REFRESH_LIST ="FT17002";          //刷新列表
    public static final String MV_OPT_CATEGORY_REFRESH_RESULT ="FT17003";          //刷新结果
    public static final String MV_OPT_CATEGORY_LOAD_MORE ="FT17004";          //加载更多
    public static final String MV_OPT_CATEGORY_LOAD_MORE_RESULT ="FT17005";          //加载更多结果


    ///////////////////////////////////////////////////////////////////////////
    // 视频秀设置类型
    ///////////////////////////////////////////////////////////////////////////
    public static final String MV_SHOW_SET_TYPE_LOCAL = "0";
    /**
     * These type values are one-character strings, not numbers, so they must be compared as
     * strings. The same strings "0" and "1" also appear as login status values below, so a value
     * alone does not show which set it belongs to.
     */
    public static final String MV_SHOW_SET_TYPE_NET = "1";

    ///////////////////////////////////////////////////////////////////////////
    //提交更新用户信息的服务
    ///////////////////////////////////////////////////////////////////////////
    public static final String REQUEST_UPDATE_USER_MV = "RS10001";


    ///////////////////////////////////////////////////////////////////////////
    // 联系人详情页打开时
    ///////////////////////////////////////////////////////////////////////////
    //联系人详情页,点击彩铃设置
    public static final String LOCTYPE_CONTACT_DETAIL = "0616";

    ///////////////////////////////////////////////////////////////////////////
    //登陆状态
    ///////////////////////////////////////////////////////////////////////////
    //未登录 且 未绑定手机号
    public static final String LOGIN_STATUS_NO_LOGIN = "0";
    //登录成功 且 绑定手机号
    public static final String LOGIN_STATUS_HAVE_PHONENUMBER = "1";
    //登录成功 且 未绑定手机号
    public static final String LOGIN_STATUS_LOGIN_NO_PHONENUMBER = "2";

    ///////////////////////////////////////////////////////////////////////////
    // 访问通讯录
    ///////////////////////////////////////////////////////////////////////////

    public static final String CONTACTS_CLICK = "FT08001";  //点击&打开通讯录统计
    /**
     * The two FT08 codes are consecutive: 001 for opening contacts and 002 for the one-step set
     * result.
     */
    public static final String CONTACTS_SETRESULT = "FT08002"; //一键设置结果统计


    ///////////////////////////////////////////////////////////////////////////
    // 录音流程
    ///////////////////////////////////////////////////////////////////////////
    public static final String RINGEDIT_NEXT_RESULT = "FT22006";
    /**
     * The recording flow uses four different series, FT22, FT23, FT24 and FT25, with one result
     * code in each and unrelated last digits.
     */
    public static final String RINGRECORD_NEXT_RESULT = "FT23010";
    public static final String RINGSAVE_POST_RESULT = "FT24004";
    public static final String RINGSAVE_POST_CONTINUE_RESULT = "FT25004";

    /* 录音流程页面来源 */
    public static final String SRCPAGE_RINGEDIT_SELECTAUDIO = "0402";   //选择音频
    /**
     * The recording page codes 0402 to 0406 continue the 04xx range that starts at
     * SRCPAGE_CREATEDLG (0401) in the video recording source section.
     */
    public static final String SRCPAGE_RINGEDIT = "0403";               //铃声编辑
    public static final String SRCPAGE_RINGRECORD = "0404";             //录音
    public static final String SRCPAGE_RINGPOST = "0405";               //铃声发布
    public static final String SRCPAGE_RINGPOST_CONTINUE = "0406";      //铃声继续发布


    ///////////////////////////////////////////////////////////////////////////
    // 本地视频
    ///////////////////////////////////////////////////////////////////////////

    public static final String LOCTYPE_SELECT_LOCALVIDEO = "1301";      //  首页点击录屏,选择本地视频界面
    /**
     * The local-video page codes use the 13xx range, 1301 and 1302, distinct from every other
     * four-digit range in the class.
     */
    public static final String LOCTYPE_PREVIEW_LOCALVIDEO = "1302";     // 本地视频预览界面


    /*视屏锁屏壁纸*/
    public static final String LOCALVIDEO_WALLPAPER_CLICK = "FT56001";                // 个人主页点击录屏
    /**
     * The FT56 codes run 001 to 005 in order across this block.
     */
    public static final String LOCALVIDEO_WALLPAPER_PAGE = "FT56002";                // 本地视频选择界面展示
    public static final String LOCALVIDEO_WALLPAPER_SELECT = "FT56003";                // 完成选择

    public static final String LOCALVIDEO_WALLPAPER_COURSE = "FT56004";                // 第一次使用教程
    public static final String LOCALVIDEO_WALLPAPER_CANCEL_PREVIEW = "FT56005";                // 取消预览

/*-----------------------------------------------------------------------------------------------------
                                          温度常量定义
  ---------------------------------------------------------------------------------------------------*/
    public static final String LOCTYPE_MVDIY_VIDEO_RECORD = "0801"; //拍视频

    /**
     * The video DIY codes sit in the 08xx range and rise 0801 to 0804 in declaration order.
     */
    public static final String LOCTYPE_MVDIY_FILTER_DIALOG = "0802"; //滤镜


    public static final String LOCTYPE_MVDIY_RELEASE = "0803"; //发布


    /**
     * LOCTYPE_MVDIY_VIDEO_LABEL ends the 08xx series. The picture DIY codes that follow use 09xx.
     */
    public static final String LOCTYPE_MVDIY_VIDEO_LABEL = "0804";/*标签*/

/*-----------------------------------------------------------------------------------------------------
                                          温度图文
  ---------------------------------------------------------------------------------------------------*/
    public static final String LOCTYPE_MVDIY_PIC_VIEW = "0901";/*选择图片界面*/

    /**
     * LOCTYPE_MVDIY_PIC_VIEW (0901), LOCTYPE_MVDIY_PIC_ALBUM_VIEW (0902) and
     * LOCTYPE_MVDIY_SELECTE_PICS_IEW (0906) carry the same trailing comment. Tell them apart by
     * field name and value.
     */
    public static final String LOCTYPE_MVDIY_PIC_ALBUM_VIEW = "0902";/*选择图片界面*/

    public static final String LOCTYPE_MVDIY_PIC_PREVIEW = "0903";/*预览图片界面*/
    /**
     * The 09xx codes rise in declaration order but skip from 0904 to 0906. No field in this class
     * holds 0905.
     */
    public static final String LOCTYPE_MVDIY_PIC_EDIT_IEW = "0904";/*编辑图片界面*/
    public static final String LOCTYPE_MVDIY_SELECTE_PICS_IEW = "0906";/*选择图片界面*/ //(选择音乐视频)
    public static final String LOCTYPE_MVDIY_PIC_RELEASE = "0907";/*发布*/
    /**
     * LOCTYPE_MVDIY_PIC_LABEL (0908) is the highest 09xx code and the last constant in the class.
     */
    public static final String LOCTYPE_MVDIY_PIC_LABEL = "0908";/*标签*/

}
