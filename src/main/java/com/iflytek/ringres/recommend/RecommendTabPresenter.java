/*
 * Drives the recommend tab. RecommendTabModel reports results through the
 * OnRecommendTabRequestListener callbacks, and this class keeps the banner, shortcut,
 * rank/category and list data in fields, then asks RecommendTabFragment to redraw the matching
 * section. Click handlers read those fields by position, open the target screen or search through
 * Router, and send stats events. requestFirstPage and cancelRequest call the parent
 * MyCollectRingPresenter first and then the model, while requestNextPage goes only to the model.
 * mAdViewList holds mixed items, and each handler casts the item at its index to ColRes,
 * QueryRecmUserResult or QueryRecmWordResult.
 */
package com.iflytek.ringres.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.helper.BannerHelper;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.corebusiness.store.StoreUserPresenter;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.UrlHelper;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.CallSystemBrowserHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;
import com.iflytek.ringres.album.AlbumDetailFragment;
import com.iflytek.ringres.category.CategoryListFragment;
import com.iflytek.ringres.changeringlist.IRefreshRingView;
import com.iflytek.ringres.myringlist.MyCollectRingPresenter;
import com.iflytek.ringres.ranktop.RingRankTopListFragment;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;
import com.iflytek.ringres.recommend.request.QueryRecmWordResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecommendTabPresenter extends MyCollectRingPresenter implements OnListAdsListener, OnRecommendTabRequestListener
{
    private static final String TAG = RecommendTabPresenter.class.getSimpleName();

    /**
     * Same value as the literal 0x6B passed to goUserMainPage in onclickGotoUserMainPage.
     */
    private static final int REQUEST_CODE_GOTO_USER_MAIN_PAGE = 0x6B;  // 跳转到个人主页

    private RecommendTabFragment mFragment;  // 引用fragment，用于刷新
    /**
     * Filled from onRecommendRingListResult and handed out through the getRingResItems override,
     * so the parent's playback logic works on this list.
     */
    private List<RingResItem> mRingresItems;    // 保存一份Ringres数据

    // 请求回来的数据
    private ColRes mBannerColres;  // banner
    /**
     * Kept only when a result passes the type and non-empty checks in onRecommendShortCutResult.
     */
    private ColRes mShortcutColres;  // 快捷入口
    /**
     * Read by onClickGotoRanktopCategoryDetail, which searches its cols for tp 13 or tp 14.
     */
    private ColRes mRanktopCategoryColres;  // 榜单与分类

    private RecommendTabModel mModel;

    // 运营位类型
    private final String OPERATION_TYPE_ALBUM = "1";  // 专辑
    private final String OPERATIONS_TYPE_WORD = "2";  // 词
    private final String OPERATION_TYPE_USER = "3";  // 用户
    /**
     * Codes 4 and 5 are sent as d_opetype from onClickLink: 4 when the link's tp is 29, 5
     * otherwise.
     */
    private final String OPERATION_TYPE_REC_THID_AD = "4";
    private final String OPERATION_TYPE_REC_FULL_AD = "5";


    public RecommendTabPresenter(Context context, RecommendTabFragment fragment, IRefreshRingView baseView,
        StatsLocInfo initLoc)
    {
        // Passes null as the parent's second argument. The setLocInfo call below fills mLocPage,
        // mLocName and mLocId, which later stats events read.
        super(context, null, baseView, initLoc);
        mFragment = fragment;
        // The model gets this presenter as its listener, so every callback below is called by the
        // model.
        mModel = new RecommendTabModel(mContext, this);
        setLocInfo("0201", "", "");
    }

    @Override
    public void onRecommendBannerResult(ColRes bannerColres)
    {
        // A null result keeps the previous banner, so a failed refresh leaves the last shown
        // banner on screen.
        if (null != bannerColres)
        {
            mBannerColres = bannerColres;
            mFragment.refreshBanner(mBannerColres);
        }
    }

    @Override
    public void onRecommendShortCutResult(ColRes shortcutColres)
    {
        // A result that has the wrong type or no children is dropped, and the earlier shortcut
        // data and view stay as they were.
        if (null != shortcutColres && shortcutColres.isRecommendShortcutType()
            && ListUtils.isNotEmpty(shortcutColres.cols))
        {
            mShortcutColres = shortcutColres;
            mFragment.refreshShortcut(mShortcutColres);
        }
    }

    @Override
    public void onRecommendRanktopCategoryResult(ColRes ranktopCategoryColres)
    {
        // Same rule as the shortcut: the section is accepted only when it has the rank/category
        // type and at least one child.
        if (null != ranktopCategoryColres && ranktopCategoryColres.isRecommendRanktopCategoryType()
            && ListUtils.size(ranktopCategoryColres.cols) > 0)
        {
            mRanktopCategoryColres = ranktopCategoryColres;
            mFragment.refreshRanktopCategory(mRanktopCategoryColres);
        }
    }

    @Override
    public void onRecommendDataListResult(boolean isRefresh, List<IAdAbleData> listViewDatas)
    {
        // mAdViewList is the list that every click handler below indexes into by data position.
        mIsRefresh = isRefresh;
        mAdViewList = listViewDatas;
        mFragment.refreshRecommendList(mIsRefresh, mAdViewList);
    }

    public List<IAdAbleData> getIRecommendDatas()
    {
        return mAdViewList;
    }

    @Override
    public void onRecommendRingListResult(List<RingResItem> ringList)
    {
        // A null or empty page leaves the previous ring list in place.
        if (ListUtils.isNotEmpty(ringList))
        {
            mRingresItems = ringList;
        }
    }

    @Override
    public void onRefreshComplete()
    {
        mFragment.refreshComplete();
    }

    @Override
    public void onLoadMoreComplete(boolean empty, int totalNum)
    {
        mFragment.loadMoreComplete(empty, totalNum);
    }

    // 换一批完成
    @Override
    public void onRecommendUserReplaced(int dataPosition)
    {
        // Called by the model after replaceUser finishes, so only the row at dataPosition is
        // redrawn.
        mFragment.refreshUser(dataPosition);
    }


    public void loadCache()
    {
        mModel.loadCache();
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isFirstPage, boolean isRefresh)
    {
        // All requests are built and sent by mModel, so no parameter object is made here.
        return null;
    }

    @Override
    public void requestFirstPage(boolean rightNow)
    {
        // The parent's first-page logic runs before the model starts its own request.
        super.requestFirstPage(rightNow);
        mModel.requestFirstPage(rightNow);
    }

    @Override
    public void requestNextPage()
    {
        // Unlike requestFirstPage, the parent is not called, so only the model loads the next
        // page.
        mModel.requestNextPage();
    }

    /**
     * 点击搜索
     *
     */
    public void onClickGotoSearch()
    {
        ISearch searchBiz = Router.getInstance().getISearch();
        if (null != searchBiz)
        {
            StatsEntryInfo entryInfo = new StatsEntryInfo("0201", "8", null);
            searchBiz.startTextSearch(mContext, entryInfo);
        }

        // 打点
        Map<String, String> map = new HashMap<>();
        // The stats event is sent even when no search module is registered. The location fields go
        // in as arguments here, but the voice search handler puts them into the map.
        map.put("d_type", "text");
        StatsHelper.onOptEvent("SS01001", mLocPage, mLocName, mLocId, map);
    }

    /**
     * 点击语音搜索
     *
     */
    public void onClickGotoVoiceSearch()
    {
        ISearch searchBiz = Router.getInstance().getISearch();
        if (null != searchBiz)
        {
            StatsEntryInfo entryInfo = new StatsEntryInfo("0201", "8", null);
            searchBiz.startVoiceSearch(mContext, entryInfo);
        }

        // 打点
        Map<String, String> map = new HashMap<>();
        map.put("d_type", "voice");
        map.put("d_locpage", mLocPage);
        map.put("d_locname", mLocName);
        map.put("d_locid", mLocId);
        // Sends "1" when RECORD_AUDIO is already granted and "0" otherwise, so the event records
        // the permission state at the time of the click.
        map.put("d_recpermissions", EasyPermissions.hasPermissions(mContext, "android.permission.RECORD_AUDIO") ? "1" : "0");
        StatsHelper.onOptEvent("SS01001", map);
    }

    /**
     * 点击快捷入口
     *
     */
    public void onClickGotoShortcutDetail(int position)
    {
        // Only positions 0 to 3 do anything. Positions 0 and 3 open a category built from fixed
        // values, and 1 and 2 reuse the rank/category handler with 0 and 1.
        switch (position)
        {
            case 0:  // 彩铃
            {
                IRingRes ringres = Router.getInstance().getRingResImpl();
                if (null != ringres)
                {
                    // The ids and tp 19 are fixed in code and do not come from the server's
                    // shortcut data.
                    ColRes colres = new ColRes();
                    colres.id = "59aa5f19f660121000000000";
                    colres.nm = "彩铃";
                    colres.tgid = "59aa5f19f660121000000010";
                    colres.tp = 19;

                    StatsEntryInfo entryInfo = new StatsEntryInfo("0201", "3", colres.id);
                    ringres.goRingCategoryDetail(mContext, colres, true, entryInfo);
                }
                break;
            }
            case 1:  // 榜单
                onClickGotoRanktopCategoryDetail(0);
                break;
            case 2:  // 分类
                onClickGotoRanktopCategoryDetail(1);
                break;
            case 3:  // 精选
            {
                IRingRes ringres = Router.getInstance().getRingResImpl();
                if (null != ringres)
                {
                    ColRes colres = new ColRes();
                    colres.id = "59aa5f19f660129000000000";
                    colres.nm = "精选";
                    colres.tgid = "59aa5f19f660129000000050";
                    colres.tp = 19;

                    StatsEntryInfo entryInfo = new StatsEntryInfo("0201", "3", colres.id);
                    ringres.goRingCategoryDetail(mContext, colres, true, entryInfo);
                }
                break;
            }
        }
    }

    /**
     * 点击榜单，分类
     *
     * @param category 0 为榜单，1 为分类
     */
    public void onClickGotoRanktopCategoryDetail(int category)
    {
        // With no rank/category data loaded, the method returns silently and shows no toast.
        if (mRanktopCategoryColres == null || !ListUtils.isNotEmpty(mRanktopCategoryColres.cols))
        {
            return;
        }

        if (category == 0)  // 榜单
        {
            // Only the first child with tp 13 is opened, and the return skips the toast below.
            for (ColRes colres : mRanktopCategoryColres.cols)
            {
                if (13 == colres.tp)  // 榜单
                {
                    // 打点
                    Map<String, String> map = new HashMap<>();
                    if (StringUtil.isNotEmpty(colres.desc))
                    {
                        map.put("i_desc", colres.desc);
                    }
                    else
                    {
                        // Falls back to a local string when the server gives no description, so
                        // i_desc is never empty.
                        map.put("i_desc", mContext.getString(R.string.biz_ring_ranktop_default));
                    }
                    StatsHelper.onOptEvent("FT02004", map);

                    Intent rankIntent = new Intent(mContext, BaseTitleFragmentActivity.class);
                    rankIntent.putExtra("fragment_class_name", RingRankTopListFragment.class.getName());
                    rankIntent.putExtra("bundle_arg_rank_top_col_res", colres);
                    StatsEntryInfo entryInfo = new StatsEntryInfo("0201", "3", colres.id);
                    rankIntent.putExtra("statsentryinfo", entryInfo);
                    mContext.startActivity(rankIntent);
                    return;
                }
            }
        }
        else if (category == 1)   // 分类
        {
            for (ColRes colres : mRanktopCategoryColres.cols)
            {
                if (14 == colres.tp)  // 分类
                {
                    // 打点
                    Map<String, String> map = new HashMap<>();
                    if (StringUtil.isNotEmpty(colres.desc))
                    {
                        map.put("i_desc", colres.desc);
                    }
                    else
                    {
                        map.put("i_desc", mContext.getString(R.string.biz_ring_category_default));
                    }
                    StatsHelper.onOptEvent("FT02005", map);

                    StatsEntryInfo entryInfo = new StatsEntryInfo("0201", "4", colres.id);
                    CategoryListFragment.goToCategoryList(mContext, colres, entryInfo);
                    return;
                }
            }
        }
        else
        {
            // Category values other than 0 and 1 return silently.
            return;
        }

        // Reached only when the loop finds no child of the wanted tp. For example, category 0 with
        // cols holding only tp 14 items shows this toast.
        Toast.makeText(mContext, R.string.biz_ring_colres_invalid, Toast.LENGTH_SHORT).show();
    }

    @Override
    public List<RingResItem> getRingResItems()
    {
        return mRingresItems;
    }

    /**
     * 点击链接
     *
     */
    public void onClickLink(ColRes adColres, int position)
    {
        // A valid http URL with lkbtp 1 opens in the in-app WebView and stops playback. Any other
        // valid http URL goes to the system browser. A URL that is not http is tried as an
        // ACTION_VIEW intent.
        if (UrlHelper.isHttpUrlValid(adColres.lkurl))
        {
            if (adColres.lkbtp == 1)  // webView打开
            {
                Intent intent = new Intent(mContext, BaseFragmentActivity.class);
                intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
                intent.putExtra("key_webview_url", adColres.lkurl);
                mContext.startActivity(intent);
                PlayerController.getInstance().forceStopPlayer();
            }
            else
            {
                CallSystemBrowserHelper.callBrowser(mContext, adColres.lkurl); // 系统浏览器打开
            }
        }
        else
        {
            // startActivity throws when no activity can handle the URI, and the empty catch
            // swallows that, so such a click only sends stats.
            try
            {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(adColres.lkurl);
                intent.setData(uri);
                mContext.startActivity(intent);
            }
            catch (Exception e)
            {

            }
        }
        // The operation event is sent on every branch, whether or not an activity was started.
        if (adColres.tp == 29)
        {
            onOperationEvent(OPERATION_TYPE_REC_THID_AD, adColres.id, position, 0, adColres.loc);
        }
        else
            {
            onOperationEvent(OPERATION_TYPE_REC_FULL_AD, adColres.id, position, 0, adColres.loc);
        }
    }

    /**
     * 点击banner
     *
     */
    public void onClickGotoBannerDetail(int position)
    {
        // A missing banner or an out-of-range position makes the click do nothing.
        if (null != mBannerColres && ListUtils.isIndexValid(mBannerColres.cols, position))
        {
            ColRes colres = mBannerColres.cols.get(position);
            if (null != colres)
            {
                // Stays null for ad banners (tp 7) and for any tp other than 18 or 19, so
                // clickBanner then gets no entry info.
                StatsEntryInfo entryInfo = null;
                if (7 == colres.tp)  // banner项为广告
                {
                    // For ads, d_bid is the link URL rather than tgid. See onBannerEvent.
                    onBannerEvent(colres, "2", position, true);
                }
                else if (18 == colres.tp)  // banner项为某一项资源
                {
                    entryInfo = new StatsEntryInfo("0201", "1", mBannerColres.id);
                    onBannerEvent(colres, "1", position, false);
                }
                else if (19 == colres.tp)  // banner项为某一类资源
                {
                    entryInfo = new StatsEntryInfo("0201", "1", mBannerColres.id);
                    onBannerEvent(colres, "3", position, false);
                }
                // Runs for every non-null item, including tp values with no stats branch above.
                BannerHelper.clickBanner(mContext, colres, entryInfo);
            }
        }
    }

    /**
     * 点击专辑
     *
     */
    public void onClickGotoAlbumDetail(int dataPos, int albumPos)
    {
        // Only dataPos is bounds-checked before the stats event, so the event is sent even when
        // albumPos is out of range.
        if (null != mAdViewList && ListUtils.size(mAdViewList) > dataPos)
        {
            // The cast expects the item at dataPos to be an album ColRes.
            ColRes adColres = (ColRes)mAdViewList.get(dataPos);
            onOperationEvent(OPERATION_TYPE_ALBUM, adColres.id, dataPos, albumPos, adColres.loc);  // 系统运营位点击
            if (null == adColres || ListUtils.size(adColres.cols) <= albumPos)
            {
                return;
            }
            ColRes albumColres = adColres.cols.get(albumPos);
            Intent intent = new Intent(mContext, BaseFragmentActivity.class);
            intent.putExtra("fragment_class_name", AlbumDetailFragment.class.getName());
            intent.putExtra("key_colres_tag", albumColres);
            // The detail screen receives both the selected child and its index inside the album
            // row.
            intent.putExtra("album_index", albumPos);
            StatsEntryInfo entryInfo = new StatsEntryInfo("0201", "5", adColres.id);
            intent.putExtra("statsentryinfo", entryInfo);
            intent.putExtra("album_type", "0");
            mContext.startActivity(intent);
        }
    }


    /**
     * 点击关注推荐用户
     *
     * @param listPos 数据位置
     * @param userPos user pos
     */
    public void onClickFollowUser(int listPos, int userPos, IStoreView storeView)
    {
        if (null != mAdViewList && ListUtils.size(mAdViewList) > listPos)
        {
            // The cast expects the item at listPos to be a recommend-user result.
            QueryRecmUserResult userResult = (QueryRecmUserResult)mAdViewList.get(listPos);
            if (null != userResult && ListUtils.size(userResult.users) > userPos)
            {


                User user = userResult.users.get(userPos);
                // A logged-in user's click goes to the store presenter to follow or unfollow.
                // Otherwise the login screen is opened and no follow happens.
                if (UserMgr.getInstance().isLogin())
                {
                    // Created on first use and reused for later clicks.
                    if (null == mStorePresenter)
                    {
                        mStorePresenter = new StoreUserPresenter();
                    }
                    mStorePresenter.clickStore(mContext, user, storeView);
                }
                else
                {
                    IUser userBiz = Router.getInstance().getUserImpl();
                    if (userBiz != null)
                    {
                        userBiz.goLogin(mContext, false);
                    }
                }
                // 统计
                String ids = "";
                // Joins all user ids with "|" and drops the trailing separator. For example, ids
                // a, b and c give "a|b|c|", which is trimmed to "a|b|c".
                for (User um : userResult.users)
                {
                    ids += um.usid + "|";
                }
                if (ids.length() > 1)
                {
                    ids = ids.substring(0, ids.length() - 1);
                }

                Map<String, String> map = new HashMap<>();
                map.put("d_authorid", user.usid);
                // FT19003 is sent only when user.isLiked is true at this point, after clickStore
                // has run.
                if (user.isLiked)
                {
                    onOperationDetailEvent("FT19003", listPos, userPos, ids, map);
                }
            }
        }
    }
    /**
     * 点击推荐用户的用户
     *
     */
    public void onclickGotoUserMainPage(final int index, int userPos)
    {
        if (null != mAdViewList && ListUtils.size(mAdViewList) > index)
        {
            final QueryRecmUserResult userResult = (QueryRecmUserResult)mAdViewList.get(index);
            // The operation event is sent before userPos is checked, so it fires even when userPos
            // is out of range.
            onOperationEvent(OPERATION_TYPE_USER, userResult.id, index, userPos, userResult.mRecLoc);
            if (ListUtils.size(userResult.users) > userPos)
            {
                final User user = userResult.users.get(userPos);
                if (null != user)
                {
                    IUser userBiz = Router.getInstance().getUserImpl();
                    if (userBiz != null)
                    {
                        // mContext is cast to BaseActivity because the result callback needs an
                        // activity that dispatches ActivityResultTask.
                        userBiz.goUserMainPage((BaseActivity)mContext, user.usid, 0x6B, new ActivityResultTask()
                        {
                            @Override
                            public void execute(int resultCode, Intent data)
                            {
                                if (resultCode == Activity.RESULT_OK)  // 需要刷新
                                {
                                    // When the profile screen returns no like flag, the current
                                    // value is used, so nothing is redrawn.
                                    boolean isLiked = data.getBooleanExtra("BUNDLE_ARG_IS_LIKED",
                                        user.isLiked);
                                    // The row is refreshed only when the follow state changed on
                                    // the profile screen.
                                    if (isLiked != user.isLiked)
                                    {
                                        user.isLiked = isLiked;
                                        mFragment.onRefreshOneItem(index);
                                    }
                                }
                            }
                        });
                    }
                    else
                    {
                        Logger.log().e(TAG, "点击用户: 没有注册个人主页跳转路由");
                    }

                    // 打点
                    String ids = "";
                    for (User um : userResult.users)
                    {
                        ids += um.usid + "|";
                    }

                    if (ids.length() > 1)
                    {
                        ids = ids.substring(0, ids.length() - 1);
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("d_authorid", user.usid);

                    // FT19002 is sent whether or not a user-page route is registered.
                    onOperationDetailEvent("FT19002", index, userPos, ids, map);
                }
                else
                {
                    Toast.makeText(mContext, com.iflytek.kuyin.bizringbase.R.string.lib_view_userinfo_empty, Toast.LENGTH_SHORT).show();
                    Logger.log().e(TAG, "点击用户: 用户为空");
                }
            }
        }
    }


    //||==============================推荐用户==============================||

    /**
     * 换一批用户
     *
     */
    public void onclickReplaceUser(int dataPos)
    {
        if (null != mAdViewList && ListUtils.size(mAdViewList) > dataPos)
        {
            // The reply comes back through onRecommendUserReplaced with the same position.
            mModel.replaceUser(dataPos);  // 请求换一批用户

            // 打点
            QueryRecmUserResult userResult = (QueryRecmUserResult)mAdViewList.get(dataPos);
            String ids = "";
            for (User user : userResult.users)
            {
                ids += user.usid + "|";
            }
            if (ids.length() > 1)
            {
                ids = ids.substring(0, ids.length() - 1);
            }
            // innerNo is 0 because a batch change has no single clicked user.
            onOperationDetailEvent("FT19004", dataPos, 0, ids, null);
        }
    }

    //||==============================推荐词==============================||

    /**
     * 点击推荐词的词
     *
     */
    public void onClickWord(int dataPos, int wordPos)
    {
        if (null != mAdViewList && ListUtils.size(mAdViewList) > dataPos)
        {
            // The cast expects the item at dataPos to be a recommend-word result.
            QueryRecmWordResult wordResult = (QueryRecmWordResult)mAdViewList.get(dataPos);
            if (ListUtils.size(wordResult.words) > wordPos)
            {
                Word word = wordResult.words.get(wordPos);
                if (null != Router.getInstance().getISearch())
                {
                    StatsEntryInfo entryInfo = new StatsEntryInfo("0201", "6", wordResult.id);

                    // Searches for the word's text. The search still runs when the stats step
                    // below does nothing else.
                    Router.getInstance().getISearch().goSearchResultActivity(mContext, word.w, "", "", 0, entryInfo,
                        "8", "1");
                }
                onOperationEvent(OPERATIONS_TYPE_WORD, wordResult.id, dataPos, wordPos, wordResult.mRecLoc);

                // 打点
                String ids = "";
                for (Word wm : wordResult.words)
                {
                    // Same "|" join and trim as the user lists, using the word texts.
                    ids += wm.w + "|";
                }
                if (ids.length() > 1)
                {
                    ids = ids.substring(0, ids.length() - 1);
                }
                Map<String, String> map = new HashMap<>();
                map.put("d_word", word.w);
                onOperationDetailEvent("FT18002", dataPos, wordPos, ids, map);
            }
        }
    }

    //||==============================播放器==============================||

    @Override
    public void onPlayIndexChanged(IPlayResItem adResItem, int top, boolean expand)
    {
        // Kept so the parent knows the current item. The cast below expects ring items only.
        mCurPlayResItem = adResItem;

        RingResItem resItem = (RingResItem)adResItem;
        // Expands the playing row, then moves the adapter highlight and scrolls so that the row at
        // top is visible.
        expandItem(resItem, top);
        if (null != mFragment.getAdapter())
        {
            mFragment.getAdapter().setCurPlayPosition(top);
        }
        // 滚动到正在播放的item
        if (null != mBaseView)
        {
            mBaseView.onScrollItemVisible(top);
        }

        // 打点
        onRingOptEvent("FT01001", resItem, top, resItem.pageNo,
            StatsRingOptParamsMgr.getListenMap(resItem, !expand));
    }

    @Override
    public void cancelRequest()
    {
        // The parent's requests are cancelled before the model's.
        super.cancelRequest();
        mModel.cancelRequest();
    }

    //分级别埋点=======================

    private void onBannerEvent(ColRes colres, String bType, int position, boolean isAd)
    {
        Map<String, String> map = new HashMap<>();
        // Ads report their link URL as d_bid, and resource banners report tgid.
        if (isAd)
        {
            map.put("d_bid", colres.lkurl);
        }
        else
        {
            map.put("d_bid", colres.tgid);
        }

        map.put("d_btype", bType);
        map.put("d_bannerid", colres.id);
        map.put("d_sortno", String.valueOf(position));

        StatsHelper.onOptEvent("FT02002", map);
    }

    private void onOperationEvent(String opType, String opId, int opPos, int clicPos, int confPos)
    {
        // One event, FT02007, covers all operation slots, and d_opetype tells them apart. confPos
        // is the item's configured location.
        Map<String, String> map = new HashMap<>();
        map.put("d_opetype", opType);
        map.put("d_opeid", opId);
        map.put("d_opepos", String.valueOf(opPos));
        map.put("d_clicpos", String.valueOf(clicPos));
        map.put("d_confpos", String.valueOf(confPos));

        StatsHelper.onOptEvent("FT02007", map);
    }

    // 运营位点击统计
    private void onOperationDetailEvent(String event, int sortNo, int innerNo, String itemList, Map<String, String> extraMap)
    {
        // Callers may pass null, as onclickReplaceUser does. The location keys are added after the
        // caller's entries, so they overwrite any key with the same name.
        if (null == extraMap)
        {
            extraMap = new HashMap<>();
        }
        extraMap.put("d_locpage", mLocPage);
        extraMap.put("d_locname", mLocName);
        extraMap.put("d_locid", mLocId);
        extraMap.put("d_sortno", String.valueOf(sortNo));
        extraMap.put("d_innerno", String.valueOf(innerNo));
        extraMap.put("d_itemlist", itemList);
        StatsHelper.onOptEvent(event, extraMap);
    }
}
