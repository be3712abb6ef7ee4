/*
 * Opens and runs a category detail page that lists rings, in one of two modes. Each static
 * launcher packs extras into an intent for BaseTitleFragmentActivity that names this fragment
 * class. createPresenter reads them back from its argument bundle and builds either a presenter
 * that loads from two CDN URLs or one that loads by id. The presenter talks in ring positions, and
 * this fragment forwards the play position, row refreshes and scroll requests to
 * CategoryDetailAdapter, which converts them to adapter positions. The page title comes from
 * mName, which the CDN title or a later refreshColres can replace.
 */
package com.iflytek.ringres.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.ranktop.IRingRankTopDetailView;
import com.iflytek.ringres.ranktop.RingRankTopDetailPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDetailFragment extends BaseListFragment<RingRankTopDetailPresenter> implements IRingRankTopDetailView {

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_SHORTCUT = "shortcut";
    private static final String CATEGORY_COLRES = "category_res";
    private static final String CATEGORY_TAG = "category_tag";
    private static final String CATEGORY_POSITION = "category_position";
    private static final String SUBJECT_NAME = "theme_name";
    private static final String SUBJECT_POSITION = "theme_position";
    private static final String EXTRA_CDNURL_COLRES = "cdnurl_colres";
    private static final String EXTRA_CDNURL_COLRING = "cdnurl_colring";
    private static final String EXTRA_PUSH_TITLE = "push_title";

    /**
     * The fields below are filled from the argument bundle in createPresenter.
     */
    private String mId;
    private String mName;
    private boolean mShortCut;
    private String mSubjectName;
    private String mSubjectPosition;
    private String mCategoryPosition;
    private String mCategoryTag;
    private ColRes mColRes;
    private StatsEntryInfo mStatsEntryInfo;
    /**
     * True only when a non-empty colrings CDN URL was passed in. It selects the CDN presenter.
     */
    private boolean mIsRequestCdn;
    private String mColresCdnUrl;
    private String mcolRingsCdnUrl;

    public static void
    goToCategoryDetail(Context context, ColRes colRes, String subject, String subPos, String pos, StatsEntryInfo statsEntryInfo, boolean useTagId, boolean isShortCut) {
        // Does nothing when colRes is null or has an empty id.
        if (colRes != null && StringUtil.isNotEmpty(colRes.id)) {
            Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", CategoryDetailFragment.class.getName());
            // The id extra carries either the tag id or the resource id, and createPresenter reads
            // it back as mId either way.
            if (useTagId) {
                intent.putExtra(KEY_ID, colRes.tgid);
            } else {
                intent.putExtra(KEY_ID, colRes.id);
            }
            intent.putExtra(KEY_NAME, colRes.nm);
            intent.putExtra(KEY_SHORTCUT, isShortCut);
            intent.putExtra(SUBJECT_NAME, subject);
            intent.putExtra(SUBJECT_POSITION, subPos);
            intent.putExtra(CATEGORY_POSITION, pos);
            intent.putExtra("statsentryinfo", statsEntryInfo);
            intent.putExtra(CATEGORY_COLRES, colRes);
            // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The icon contents are joined with "|": icons with contents a, b and c give "a|b|c",
            // and a single icon gives just its content. No tag extra is written when there are no
            // icons.
            if (ListUtils.isNotEmpty(colRes.icons)) {
                StringBuilder builder = new StringBuilder();
                builder.append(colRes.icons.get(0).content);
                if (colRes.icons.size() >= 2) {
                    for (int i = 1; i < colRes.icons.size(); i++) {
                        builder.append("|").append(colRes.icons.get(i).content);
                    }
                }
                intent.putExtra(CATEGORY_TAG, builder.toString());
            }
            context.startActivity(intent);
        }
    }

    public static void goToCategoryDetail(Context context, String cdnUrlColres, String cdnUrlColring, String title, StatsEntryInfo statsEntryInfo) {
        // Only the colrings URL is required, and the colres URL and title may be empty. No id
        // extra is written, so pages opened here are told apart by the colrings URL, not by an id.
        if (StringUtil.isNotEmpty(cdnUrlColring)) {
            Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", CategoryDetailFragment.class.getName());
            intent.putExtra(EXTRA_CDNURL_COLRES, cdnUrlColres);
            intent.putExtra(EXTRA_CDNURL_COLRING, cdnUrlColring);
            intent.putExtra(EXTRA_PUSH_TITLE, title);
            intent.putExtra("statsentryinfo", statsEntryInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The fields read here are set in createPresenter. Subject name and position are sent
        // together, and only when a subject name exists. The tag entry may hold null.
        Map<String, String> data = new HashMap<>();
        if (mSubjectName != null) {
            data.put("d_subject", mSubjectName);
            data.put("d_subsortno", mSubjectPosition);
        }
        data.put("d_tag", mCategoryTag);
        StatsHelper.onOptPageEvent("FT05001", data, mName, mId, mCategoryPosition, mStatsEntryInfo);
    }

    @Override
    public RingRankTopDetailPresenter createPresenter(Bundle savedInstanceState, Bundle arg, StatsLocInfo statsLocInfo) {
        // Arguments are read only while no id is held, so a fragment that already has mId keeps
        // its fields. When no id argument exists, this block runs again on every call.
        if (TextUtils.isEmpty(mId) && arg != null) {
            mId = arg.getString(KEY_ID);
            mName = arg.getString(KEY_NAME);
            mShortCut = arg.getBoolean(KEY_SHORTCUT);
            mSubjectName = arg.getString(SUBJECT_NAME);
            mSubjectPosition = arg.getString(SUBJECT_POSITION);
            mCategoryPosition = arg.getString(CATEGORY_POSITION);
            mCategoryTag = arg.getString(CATEGORY_TAG);
            mColRes = (ColRes) arg.getSerializable(CATEGORY_COLRES);
            mStatsEntryInfo = (StatsEntryInfo) arg.getSerializable("statsentryinfo");

            mColresCdnUrl = arg.getString(EXTRA_CDNURL_COLRES);
            mcolRingsCdnUrl = arg.getString(EXTRA_CDNURL_COLRING);
            // A non-empty colrings URL switches to CDN mode and replaces the name with the title
            // extra, even if a name was also given.
            if (StringUtil.isNotEmpty(mcolRingsCdnUrl)) {
                mIsRequestCdn = true;
                mName = arg.getString(EXTRA_PUSH_TITLE);
            }
        }
        RingRankTopDetailPresenter presenter = null;
        if (mIsRequestCdn) {
            presenter = new RingRankTopDetailPresenter((BaseActivity) getActivity(), mColresCdnUrl, mcolRingsCdnUrl, mIsRequestCdn, this, statsLocInfo);
        } else {
            // String.valueOf on a null position string gives the text "null", and that text is
            // what the presenter receives.
            presenter = new RingRankTopDetailPresenter(getContext(), mId, mColRes, mStatsEntryInfo, String.valueOf(mCategoryPosition), mSubjectName, String.valueOf(mSubjectPosition),
                    mShortCut, 2, this, statsLocInfo);
        }
        // Both kinds of presenter restore their saved state the same way before use.
        presenter.restoreInstanceState(savedInstanceState);
        return presenter;
    }

    @Override
    public String getTitle() {
        return this.mName;
    }

    @Override
    public BaseListAdapter createAdapter(List<?> items) {
        // The adapter needs the RecyclerView to find bound holders for play updates.
        return new CategoryDetailAdapter(items, getContext(), getActivity(), mPresenter, mRecyclerView);
    }

    @Override
    public void refreshColres(ColRes colRes) {
        mColRes = colRes;
        // The name and title change only when the host is a BaseTitleFragmentActivity. Otherwise
        // only mColRes is replaced.
        if (mColRes != null && getActivity() != null && getActivity() instanceof BaseTitleFragmentActivity) {
            mName = mColRes.nm;
            ((BaseTitleFragmentActivity) getActivity()).refreshTitle();
        }
    }

    public void setCurPlayPosition(int curPlayPosition) {
        // Ignored until the adapter exists.
        if (mAdapter != null && mAdapter instanceof CategoryDetailAdapter) {
            ((CategoryDetailAdapter) mAdapter).setCurPlayPosition(curPlayPosition);
        }
    }

    @Override
    public void onRefreshItem(int position) {
        // The position is a ring position. The adapter converts it and skips rings that are not
        // among the rows, while any other adapter gets the raw position through the base class.
        if (mAdapter != null && mAdapter instanceof CategoryDetailAdapter) {
            ((CategoryDetailAdapter) mAdapter).notifyItemChangedByRingPos(position);
        } else {
            super.onRefreshItem(position);
        }
    }

    @Override
    public void onScrollItemVisible(int position) {
        if (mAdapter != null && mAdapter instanceof CategoryDetailAdapter) {
            // A ring that is not among the rows gives -1, and no scroll happens.
            int scrollPosition = ((CategoryDetailAdapter) mAdapter).getRingAtAdapterPosition(position);
            if (scrollPosition >= 0) {
                mRecyclerView.smoothScrollToPosition(scrollPosition);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }
}
