/*
 * Declares the search feature's contract: methods that open the text or voice search page, build
 * the text-search fragment, record history, start an MV DIY search, jump to the result page and
 * fetch a rotating hot word. It also declares the constant codes that travel with these calls. The
 * hot-word request returns its result through the nested listener, not as a return value. The
 * interface holds no state, so call order is left to whatever implements it.
 */
package com.iflytek.corebusiness.inter.search;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.stats.StatsEntryInfo;

/**
 * 搜索功能接口
 */
public interface ISearch {

    // 搜索响应方式：默认响应，容错响应
    public static final String UN_FAULT_TOLERANT = "0";
    /**
     * The two fault-tolerance codes are strings, "0" and "1", which fits the String
     * isFaultTolerant parameter of goSearchResultActivity.
     */
    public static final String FAULT_TOLERANT = "1";
    // 从歌曲搜索到结果页
    public static final int TARGET_RING_SEARCH_RESULT = 0;
    // 从MV搜索到结果页
    public static final int TARGET_MV_SEARCH_RESULT = 1;
    // 从用户搜索到结果页
    public static final int TARGET_USER_SEARCH_RESULT = 2;
    // 从MVDIY跳转到搜索标识
    public static final String KEY_FROM_MV_DIY = "key_from_mv_diy";
    public static final String KEY_MV_DIY_TYPE = "key_mv_diy_type";
    // 推荐搜索词 key
    public static final String KEY_RING_SEARCH_CONTENT_TYPE = "ring_search_content_type";
    /**
     * The search content-type codes are the strings "1" to "8", one per source of the search word.
     * Compare them as strings, not as numbers.
     */
    public static final String KEY_SEARCH_CONTENT_TYPE_USER_INPUT = "1";// 用户手动输入
    public static final String KEY_SEARCH_CONTENT_TYPE_PERSONAL_HOT_WORD = "2";// 个性化推荐热词
    public static final String KEY_SEARCH_CONTENT_TYPE_NO_PERSONAL_HOT_WORD = "3";// 非个性化推荐热词
    public static final String KEY_SEARCH_CONTENT_TYPE_HISTORY = "4";// 历史搜索
    public static final String KEY_SEARCH_CONTENT_TYPE_VOICE = "5";// 语音搜索
    public static final String KEY_SEARCH_CONTENT_TYPE_ASSOCIATION_WORD = "6";// 联想词
    public static final String KEY_SEARCH_CONTENT_TYPE_STILL_SEARCHING = "7";// 再次搜索
    public static final String KEY_SEARCH_CONTENT_TYPE_RECOMMEND = "8";// 用户推荐

    public static final int DIY_TYPE_ALBUM = 0;// 从相册
    public static final int DIY_TYPE_CAMERA = 1;// 照相

    /**
     * A bundle or intent key for the search word. No method of this interface reads it.
     */
    public static final String KEY_SEARCH_SEARCHWORD = "search_searchword";

    /**
     * 打开搜索输入页
     */
    void startTextSearch(Context context, StatsEntryInfo statsEntryInfo);

    /**
     * 获取搜索输入页
     */
    Fragment getTextSearchFragment(boolean isShowHot, int targetResult,
                                   StatsEntryInfo statsEntryInfo);

    /**
     * 添加历史搜索记录
     */
    void addToSearchHistory(Context context, SearchWord word);

    /**
     * 发起MVDIY搜索
     */
    void startSearchForMvDiy(Context context, int searchType,
                             StatsEntryInfo statsEntryInfo);

    /**
     * 打开语音搜索页
     */
    void startVoiceSearch(Context context, StatsEntryInfo statsEntryInfo);

    /**
     * 跳转至搜索结果页
     */
    void goSearchResultActivity(Context context, String resultType, String requestWord,
                                String sessionId, int searchType, StatsEntryInfo statsEntryInfo,
                                String contentType, String isFaultTolerant);


    /**
     * requestSearchHotWord delivers its result here as a Word, so callers receive the hot word in
     * onGetSearchHotWord and not from the request call.
     */
    interface OnGetSearchHotWordListener {
        void onGetSearchHotWord(Word word);
    }

    /**
     * 获取首页轮播推荐词
     */
    void requestSearchHotWord(OnGetSearchHotWordListener listener);
}
