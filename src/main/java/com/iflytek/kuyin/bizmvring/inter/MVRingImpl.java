/*
 * Implements this module's IMVRing entry points. Most methods open a screen by starting
 * BaseFragmentActivity or BaseTitleFragmentActivity, naming the target fragment's class in the
 * fragment_class_name extra and passing that screen's arguments as further extras. The rest build
 * a fragment, fill its arguments Bundle, and return it or show it. Statistics entry data travels
 * as a StatsEntryInfo under bundle_argument_entry_stats, and from_page carries an integer origin
 * code. The only shared state touched is the RuntimeCacheMgr singleton, which both MV detail
 * overloads clear of two keys, and the contact database helper.
 */
package com.iflytek.kuyin.bizmvring.inter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.contacts.MvDetailContactItem;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.ringres.IWorkCountChangeListener;
import com.iflytek.corebusiness.inter.search.IContactHeaderMvView;
import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.kuyin.bizmvbase.database.PhoneShowDBHelper;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailFragment;
import com.iflytek.kuyin.bizmvring.album.MvAlbumDetailFragment;
import com.iflytek.kuyin.bizmvring.contacts.detail.ContactHeaderMvFragment;
import com.iflytek.kuyin.bizmvring.minepreview.SimpleShowPreviewFragment;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.kuyin.bizmvring.mvlist.view.changemv.ChangeMVListFragment;
import com.iflytek.kuyin.bizmvring.mvlist.view.changemv.ChangeMVTabFragment;
import com.iflytek.kuyin.bizmvring.mvlist.view.changewallpaper.ChangeWallpaperTabFragment;
import com.iflytek.kuyin.bizmvring.mvlist.view.linkmv.LinkMvTabFragment;
import com.iflytek.kuyin.bizmvring.mvlist.view.mainpage.MainPageMVListFragment;
import com.iflytek.kuyin.bizmvring.mvlist.view.search.SearchMVListFragment;
import com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist.CategoryResourceListFragment;
import com.iflytek.kuyin.bizmvring.mvringhome.ranktop.detail.MvRankTopDetailFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.IRefreshParentChecker;

public class MVRingImpl implements IMVRing {
    private static final String TAG = "MVRingImpl";

    /**
     * Opens LinkMvTabFragment for the given ring item and its list position, with from_page 8. The
     * source page, entry and entry id are packed into a new StatsEntryInfo. No
     * FLAG_ACTIVITY_NEW_TASK is added here, so the context should be an Activity, because Android
     * can refuse to start an activity from other contexts without that flag.
     */
    @Override
    public void goLinkMv(Context context, RingResItem ringResItem, int position, String d_srcpage, String d_srcentry, String d_srcentryid, StatsSearchParams statsSearchParams) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra("ring_link_mv_pos", position);
        intent.putExtra("stats_search_params", statsSearchParams);
        StatsEntryInfo statsEntryInfo = new StatsEntryInfo();
        statsEntryInfo.d_srcpage = d_srcpage;
        statsEntryInfo.d_srcentry = d_srcentry;
        statsEntryInfo.d_srcentryid = d_srcentryid;
        intent.putExtra("bundle_argument_entry_stats", statsEntryInfo);
        intent.putExtra("fragment_class_name", LinkMvTabFragment.class.getName());
        intent.putExtra("from_page", 8);
        intent.putExtra("ring_link_mv", ringResItem);
        context.startActivity(intent);
    }

    @Override
    public void goMVDetail(Context context, String mvId) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", MvDetailFragment.class.getName());
        intent.putExtra("bundle_arg_mv_id", mvId);

        // Both goMVDetail overloads drop these two runtime cache entries before launching.
        // Whatever reads them next finds them absent instead of finding values left from an
        // earlier list.
        RuntimeCacheMgr.getInstance().remove("cache_mvsiple_list_key");
        RuntimeCacheMgr.getInstance().remove("no_more_flag");
        // The new-task flag lets this launch run from a non-Activity context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Performs the same launch as the two-argument overload, and also passes isShareJump under
     * bundle_arg_mv_share.
     */
    @Override
    public void goMVDetail(Context context, String mvId, boolean isShareJump) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", MvDetailFragment.class.getName());
        intent.putExtra("bundle_arg_mv_id", mvId);
        intent.putExtra("bundle_arg_mv_share", isShareJump);

        RuntimeCacheMgr.getInstance().remove("cache_mvsiple_list_key");
        RuntimeCacheMgr.getInstance().remove("no_more_flag");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goMVAlbumDetail(Context context, String tgid, int type) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", MvAlbumDetailFragment.class.getName());
        // The album screen receives a bare MVColumnSimple in which only tgid and type are set.
        // Every other field keeps whatever the no-argument constructor leaves.
        MVColumnSimple columnSimple = new MVColumnSimple();
        columnSimple.tgid = tgid;
        columnSimple.type = type;
        intent.putExtra("key_mv_col", columnSimple);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goMVAlbumDetail(Context context, String webview_type, String url, int type) {
        MVColumnSimple columnSimple = new MVColumnSimple();
        columnSimple.type = type;
        MvAlbumDetailFragment.goMVAlbumDetail(context, webview_type, url, columnSimple);
    }

    @Override
    public void goMvRankTopDetail(Context context, String id, String name, String simg) {
        MVColumnSimple column = new MVColumnSimple();
        column.id = id;
        column.name = name;
        column.simg = simg;
        // The column goes into a separate Bundle through putSerializable under
        // bundle_arguments_sub_col. This key differs from the one the category screen uses, so
        // each target fragment has to read its own key.
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", MvRankTopDetailFragment.class.getName());
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("bundle_arguments_sub_col", column);
        intent.putExtras(mBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goMvCategoryDetail(Context context, String id, String categoryName) {
        MVColumnSimple column = new MVColumnSimple();
        column.id = id;
        column.name = categoryName;

        // MVColumnSimple is Serializable, as the rank-top launcher shows, so putExtra stores it as
        // a serializable extra under bundle_arg_mv_column.
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", CategoryResourceListFragment.class.getName());
        intent.putExtra("bundle_arg_mv_column", column);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns a fragment that is not yet attached. The query string is stored under
     * mv_search_type, alongside the statistics info and from_page 10.
     */
    @Override
    public ISearchResultBaseView getMVSearchResultFragment(StatsEntryInfo statsInfo, String query) {
        SearchMVListFragment searchMVListFragment = new SearchMVListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mv_search_type", query);
        bundle.putSerializable("bundle_argument_entry_stats", statsInfo);
        bundle.putInt("from_page", 10);
        searchMVListFragment.setArguments(bundle);
        return searchMVListFragment;
    }


    @Override
    public void goMVListFragment(Context context, int from, String userId, StatsEntryInfo statsInfo) {
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("bundle_argument_entry_stats", statsInfo);
        intent.putExtra("fragment_class_name", MVListFragment.class.getName());
        intent.putExtra("from_page", from);
        intent.putExtra("queryed_userid", userId);
        context.startActivity(intent);
    }

    @Override
    public BaseListFragment getChangeMVListFragment() {
        return new ChangeMVListFragment();
    }

    @Override
    public void goChangeMVTab(Context context, boolean isSetVideo, int previewMode, StatsEntryInfo statsInfo) {
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", ChangeMVTabFragment.class.getName());
        intent.putExtra("is_set_type", isSetVideo);
        intent.putExtra("bundle_argument_entry_stats", statsInfo);
        intent.putExtra("bundle_argument_preview_mode", previewMode);
        context.startActivity(intent);
    }

    @Override
    public void goChangeWallPaperTab(Context context, StatsEntryInfo statsInfo) {
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", ChangeWallpaperTabFragment.class.getName());
        intent.putExtra("bundle_argument_entry_stats", statsInfo);
        context.startActivity(intent);
    }

    @Override
    public Fragment getMainPageMVListPage(IWorkCountChangeListener workCountChangeListener, IRefreshParentChecker refreshParentChecker, String userId) {
        MainPageMVListFragment mainPageMVListFragment = new MainPageMVListFragment();
        mainPageMVListFragment.setOnWorkCountChangeListener(workCountChangeListener);
        mainPageMVListFragment.setRefreshParentChecker(refreshParentChecker);
        Bundle bundle = new Bundle();
        bundle.putInt("from_page", 9);
        bundle.putString("queryed_userid", userId);
        mainPageMVListFragment.setArguments(bundle);
        return mainPageMVListFragment;
    }

    @Override
    public void setContactMvInfo(MvDetailContactItem contactItem) {
        // The database helper gets the application context held in AppConfig rather than a
        // caller's context. Nothing is returned, so any result has to come through contactItem
        // itself.
        PhoneShowDBHelper phoneShowDBHelper = PhoneShowDBHelper.getInstance(AppConfig.mApplictaionContext);
        phoneShowDBHelper.getKuyinContactInfo(contactItem);
    }

    @Override
    public void goSimpleShowPreview(FragmentManager fragmentManager, String tag, MvDetail mvDetail, int previewStyle) {
        SimpleShowPreviewFragment simpleShowPreviewFragment = new SimpleShowPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_argument_mv_detail", mvDetail);
        bundle.putInt("bundle_argument_preview_mode", previewStyle);
        // setArguments has to run before show, because it throws once the fragment is attached and
        // its state is saved.
        simpleShowPreviewFragment.setArguments(bundle);
        simpleShowPreviewFragment.show(fragmentManager, tag);
    }

    @Override
    public IContactHeaderMvView getContactHeaderViewImpl() {
        return new ContactHeaderMvFragment();
    }

}
