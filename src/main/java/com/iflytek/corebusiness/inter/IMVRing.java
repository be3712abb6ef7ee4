/*
 * Video-ringtone module contract. Core code uses it to navigate to MV pages (detail, album, rank,
 * category, lists, change tabs, preview) and to obtain its fragments and views for search results,
 * the main-page list and the contact header. GotoSchemeActivityMgr gets the implementation from
 * the Router and treats null as the module being absent, so other callers need the same check.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import com.iflytek.corebusiness.contacts.MvDetailContactItem;
import com.iflytek.corebusiness.inter.ringres.IWorkCountChangeListener;
import com.iflytek.corebusiness.inter.search.IContactHeaderMvView;
import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.inter.IRefreshParentChecker;

public interface IMVRing {

    /**
     * The position, the three source strings and the search params are passed through along with
     * the ring item whose linked MV is opened.
     */
    void goLinkMv(Context context, RingResItem ringResItem, int position, String d_srcpage, String d_srcentry, String d_srcentryid, StatsSearchParams statsSearchParams);

    void goMVDetail(Context context, String mvId);

    /**
     * Overload with a share-jump flag; GotoSchemeActivityMgr passes true for external links.
     */
    void goMVDetail(Context context, String mvId, boolean isShareJump);

    void goMVAlbumDetail(Context context, String tgid, int type);

    /**
     * Album overload that takes a webview type and a URL instead of a tgid.
     */
    void goMVAlbumDetail(Context context, String webview_type, String url, int type);

    void goMvRankTopDetail(Context context, String id, String name, String simg);

    void goMvCategoryDetail(Context context, String id, String categoryName);

    ISearchResultBaseView getMVSearchResultFragment(StatsEntryInfo statsInfo, String query);

    void goMVListFragment(Context context, int from, String userId, StatsEntryInfo statsInfo);

    BaseListFragment getChangeMVListFragment();

    void goChangeMVTab(Context context, boolean isSetVideo, int previewMode, StatsEntryInfo statsInfo);

    void goChangeWallPaperTab(Context context, StatsEntryInfo statsInfo);

    /**
     * The returned list fragment reports work count changes to the given listener and consults the
     * checker about refreshing its parent.
     */
    Fragment getMainPageMVListPage(IWorkCountChangeListener workCountChangeListener, IRefreshParentChecker refreshParentChecker, String userId);

    void setContactMvInfo(MvDetailContactItem contactItem);

    void goSimpleShowPreview(FragmentManager fragmentManager, String tag, MvDetail mvDetail, int previewStyle);

    IContactHeaderMvView getContactHeaderViewImpl();
}
