/*
 * Defines the integer codes that tag each kind of HTTP protocol request; a request subclass stores
 * one in its type field when it is built, as QueryAboutRequest does with QUERYABOUT. The constants
 * are compile-time ints, so Java copies their values into any class that uses them, and such
 * classes must be recompiled if a number here changes. Values run from 0 to 121, some numbers are
 * skipped, and the listing order does not always follow numeric order.
 */
package com.iflytek.http.protocol;

/**
 * Holds only static constants and no instance state, so it is never used as an object; each
 * request class reads one value from it in its constructor.
 */
public class RequestTypeId
{
    /**
     * Zero is the lowest code; a request whose constructor never sets a type would most likely
     * carry this value if the base field defaults to zero.
     */
    public static final int DEFAULT_REQUEST_ID = 0;
    public static final int CACHE_REQUEST_ID = 1;
    public static final int CHALLENGE_CATEGORY_REQUEST_ID = 2;
    public static final int COLORRING_REQUEST_ID = 3;
    public static final int CONTENT_REQUEST_ID = 4;
    public static final int HOMEPAGE_REQUEST_ID = 5;
    public static final int LTOPENCOLORRING_REQUEST_ID = 6;
    public static final int LTSONGINTERFACE_REQUEST_ID = 7;
    public static final int LTSONGRESOURCE_REQUEST_ID = 8;
    public static final int RECOMMENDCONTENT_REQUEST_ID = 9;
    public static final int REGISTER_REQUEST_ID = 10;
    public static final int SONGRESOURCE_REQUEST_ID = 11;
    public static final int TEXTSEARCH_REQUEST_ID = 12;
    public static final int USERCANCEL_REQUEST_ID = 13;
    public static final int USERINFO_REQUEST_ID = 14;
    public static final int YDCOLORRING_REQUEST_ID = 15;
    public static final int YDRINGING_REQUEST_ID = 16;
    public static final int YDSONGINFO_REQUEST_ID = 17;
    public static final int DOWN_CHALLENGE_SONGS_REQUEST_ID = 18;
    public static final int QUERY_CHALLENGE_SONGS_FOR_SING_REQUEST_ID = 19;
    public static final int DOWN_CHALLENGE_LRC_REQUEST_ID = 20;
    public static final int QUERY_CHALLENGE_CHART_REQUEST_ID = 21;
    /**
     * The sequence jumps from 21 to 23, and 22, 24 and 25 are not assigned anywhere in this class,
     * so code must not assume the IDs are contiguous.
     */
    public static final int QUERY_CHALLENGE_SONGS_FOR_LISTEN_REQUEST_ID = 23;
    public static final int QUERY_CHALLENGE_RECORD_REQUEST_ID = 26;
    public static final int SUBJECT_RECOMMEND_CATEGORY_REQUEST_ID = 27;
    public static final int QUERY_COLORRING_REQUEST_ID = 28;
    public static final int QUERY_RINGORFULL_REQUEST_ID = 29;
    public static final int QUERY_UPDATE_REQUEST_ID = 30;
    public static final int QUERY_CONFIG_REQUEST_ID = 31;
    public static final int QUERY_COLORRINGCONFIRM_REQUEST_ID = 32;
    public static final int QUERY_RANDOMCODE_REQUEST_ID = 33;
    /**
     * From here several names drop the _REQUEST_ID suffix, but the value is still a request type
     * code like the others; QueryAboutRequest uses the next one, 35.
     */
    public static final int QUERYHELP = 34;
    public static final int QUERYABOUT = 35;
    public static final int PASSWORDMODIFY = 36;
    public static final int USERMODIFY = 37;
    public static final int SELECTUSERMESSAGE = 38;
    public static final int SUBMITSCORE = 39;
    public static final int GETRECOMMEND = 40;
    /**
     * CACHERESULT is 41 while CACHE_REQUEST_ID is 1; the two names are close but the codes differ,
     * so pick by value, not by name.
     */
    public static final int CACHERESULT = 41;
    public static final int QUERY_RETURNCLIENTOPINION_ID = 42;
    public static final int QUERY_RELATERES = 43;
    public static final int MUSIC_NEWS_REQUEST_ID = 44;
    public static final int RESOURCE_REQUEST_ID = 45;
    public static final int ADVERTISING_REQUEST_ID = 46;
    public static final int LYRIC_REQUEST_ID = 47;
    public static final int OPEN_COLORRING_REQUEST_ID = 48;
    public static final int DOWNLOAD_INFO_REQUEST_ID = 49;
    public static final int COMMENTLIST_REQUEST_ID = 50;
    public static final int SUBMIT_COMMENT_REQUEST_ID = 51;
    public static final int FOCUSLIST_REQUEST_ID = 52;
    public static final int EDIT_FOCUS_REQUEST_ID = 53;
    public static final int SUBSCRIBE_REQUEST_ID = 54;
    public static final int QUERY_CLUBUSER_REQUEST_ID = 55;
    public static final int LOGIN_MUSIC_CLUB_REQUEST_ID = 56;
    public static final int GET_USERPWD_REQUEST_ID = 57;
    public static final int USER_SUBSCRIBE_REQUEST_ID = 58;
    public static final int QUERY_ABLUM_REQUEST_ID = 59;
    public static final int QUERY_MUSIC_TOPIC_REQUEST_ID = 60;
    public static final int QUERY_RADIO_REQUEST_ID = 61;
    public static final int QUERY_RECOMMEND_REQUEST_ID = 62;
    public static final int CHECK_VERSION_REQUEST_ID = 63;
    public static final int USER_ADVICE_REQUEST_ID = 64;
    public static final int ADINFO_REQUEST_ID = 65;
    
    /**
     * The name is used as it stands by any caller, so renaming it means changing every reference
     * as well.
     */
    public static final int GET_TIEM_REQUEST_ID = 66;
    public static final int BIND_ACCOUNT_ID=67;
    
    /**
     * 新彩铃接口请求ID
     */
    public static final int QUERY_SKIN_LIST 	       			= 69;		// 获取皮肤列表
    public static final int QUERY_USER_ZONE 	       			= 68;		// 获取用户空间
    public static final int QUERY_ANCHOR_LIST_RING 	       		= 71;		// 查询名人彩铃列表
    public static final int QUERY_BGMUSIC_LIST_RING 	       	= 72;		// 查询背景音乐列表
    public static final int QUERY_TEXT_CATEGORY_LIST_RING 	    = 73;		// 查询主播文本类型列表
    public static final int QUERY_TEXT_CONTENT_LIST_RING 	    = 74;		// 查询主播文本内容列表
    public static final int QUERY_DEFAULT_TEXT_LIST_RING 	    = 75;		// 查询默认文本列表
    public static final int DIY_RING_BY_TTS       				= 76;		// 语音生成彩铃
    public static final int SAVE_USER_RING_DIY    				= 77;		// 保存彩铃定制结果
    
    public static final int GET_SYSTEM_TIME    	  				= 78;		// 获取系统时间
    public static final int SET_USER_WEB_RING   	  			= 79;		// 设置WEB彩铃
    public static final int GET_RING_PASSWORD						= 80;		//获取口令
    public static final int QUERY_VOICESHOW_CATEGORY_REQUEST_ID 	= 81;   	// 查询发声类型列表
    /**
     * Value 70 sits here among the 80s; it fills the gap between 69 and 71 left by the block
     * above.
     */
    public static final int QUERY_DEFAULT_RING                      = 70;       //查询默认铃音列表
    public static final int QUERY_SCRIPT_LIST_REQUEST_ID			= 82;		// 查询隐形剧本列表
    public static final int OPERATING_SCRIPT_REQUEST_ID				= 83;		// 剧本操作功能
    public static final int RELEASE_SCRIPT_REQUEST_ID				= 84;		// 发布剧本
    public static final int RELEASE_TEXT_REQUEST_ID                 = 85;       // 上传文本
    public static final int RELEASE_SINGTEXT_REQUEST_ID             = 86;       // 求唱
    /**
     * 87 is skipped, so the set-colorring codes start at 88.
     */
    public static final int SET_COLORRING_BY_ID_REQUEST_ID          = 88;       // 按铃音ID设置当前彩铃
    public static final int SET_COLORRING_BY_TEXT_REQUEST_ID        = 89;       // 按TTS设置当前彩铃
    public static final int SET_COLORRING_BY_SINGTTS_REQUEST_ID     = 90;       // 按唱设置当前彩铃
    /**
     * 91 is skipped between 90 and 92.
     */
    public static final int SET_RINGRING_BY_TEXT_REQUEST_ID         = 92;       // 按TTS设置当前铃音
    public static final int QUERY_VOICE_SKIN_LIST_REQUEST_ID        = 93;       // 查询语音皮肤列表
    public static final int MODIFY_USER_INFO_REQUEST_ID             = 94;       // 编辑用户数据
    public static final int QUERY_USER_INFO_REQUEST_ID              = 95;       // 查询用户信息
    public static final int OPERATE_SCRIPT_REQUEST_ID               = 96;       // 剧本管理
    public static final int DIY_RING_BY_SINGTTS                     = 97;       // 唱生成彩铃
    public static final int SET_RINGRING_BY_SINGTTS                 = 98;       // 唱设置铃音
    public static final int QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID  = 99;       // 查询唱模板列表   
    public static final int QUERY_PUSH_INFO                         = 100;      // 查询推送
    public static final int DELETE_WORK_REQUEST_ID                  = 101;      // 删除作品
    public static final int UPLOAD_EXCEPTION_LOG_REQUEST_ID         = 102;      // 上传异常信息
    public static final int QUERY_SCRIPT_INFO_REQUEST_ID            = 103;      // 查询剧本
    public static final int QUERY_BUSSNESS_INTRO                    = 104;      // 询问提醒
    public static final int QUERY_RING_TAOBRES_LIST                 = 105;      // 淘宝馆
    public static final int SET_COLORRING_BY_TAOBRES_ID             = 106;      // 按淘宝馆设置当前彩铃
    public static final int SET_RINGRING_BY_TAOBRES_ID              = 107;      // 按淘宝馆设置当前铃音
    public static final int QUERY_KAIXIN_TEMPLATE                   = 108;      // 查询开心模板
    public static final int SET_COLORRING_BY_KAIXINRES_ID           = 109;      // 按开心铃音ID设置当前彩铃
    public static final int SET_RINGRING_BY_KAIXINRES_ID            = 110;      // 按开心铃音ID设置当前铃音
    public static final int QUERY_KAIXINRES_DIYRING_URL             = 111;      // 开心制作彩铃url
    public static final int QUERY_SCRIPT_LIST_REQUESTV2_ID          = 112;      // 查询隐形剧本列表
    public static final int REFRESH_SCRIPT_LIST_REQUESTV2_ID        = 113;      // 刷新隐形剧本列表
    public static final int QUERY_WORK_LIST_REQUESTV2_ID            = 114;      // 查询作品列表
    public static final int REFRESH_WORK_LIST_REQUESTV2_ID          = 115;      // 刷新作品列表
    public static final int SHARE_SCRIPT_REQUEST_ID                 = 116;      // 分享打赏和点赞提交（作品、剧本）
    public static final int SET_COLORRING_BY_SCRIPT                 = 117;      // 剧本设置当前彩铃
    public static final int SET_RINGRING_BY_SCRIPT                  = 118;      // 剧本设置当前铃音
    public static final int RELEASE_SCRIPT_REQUESTV2_ID             = 119;      // 发布剧本V2
    
    //发声相关
    public static final int QUERY_SOUND_CATEGORY_REQUEST_ID         = 120;      // 查询发声类型列表
    /**
     * This is the highest code in the class; a table indexed directly by these IDs would need 122
     * slots, most of them filled and five of them, for 22, 24, 25, 87 and 91, left empty.
     */
    public static final int QUERY_SOUND_LIST_REQUEST_ID             = 121;      // 查询发声列表
}
