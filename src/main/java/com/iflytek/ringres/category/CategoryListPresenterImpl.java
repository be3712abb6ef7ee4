/*
 * Loads the category list page in one request and routes its clicks. request resolves the parent
 * column id, asks the server for its sub-columns and splits the reply into album columns and plain
 * categories. The albums are also kept in mAlbums, so later clicks can be resolved by index, and
 * the view gets both lists through onUpdateData. There is a single page, so requestNextPage only
 * reports no more. Each new request cancels the one in flight, and mRequest is cleared when a
 * reply or failure arrives, so cancelRequest only touches a live request.
 */
package com.iflytek.ringres.category;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.presenter.AbstractBasePresenter;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.colres.QuerySubColParams;
import com.iflytek.corebusiness.request.colres.QuerySubColResult;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.service.entity.QueryColsRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.IBaseListPresenter;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;
import com.iflytek.ringres.album.AlbumDetailFragment;
import com.iflytek.ringres.album.AlbumListFragment;

import java.util.ArrayList;

/**
 * Asks for the children of the category list column: album columns (tp 2) go to the header, the
 * others are the categories. Without an id of its own the page takes the category list id the
 * recommend tab met, else the configured one.
 */
public class CategoryListPresenterImpl extends AbstractBasePresenter<ICategoryListView> implements IBaseListPresenter {
    /**
     * Column id given by the page; it may be empty, and then request falls back to other sources.
     * It is also the column id in the click statistics.
     */
    private String mId;
    /**
     * Request in flight, or null once it has answered, failed or been cancelled.
     */
    private BaseRequest mRequest;
    /**
     * Album columns of the last successful reply, replaced rather than merged on each success, and
     * read by index in clickCategory and clickAlbum.
     */
    private ArrayList<ColRes> mAlbums = new ArrayList<>();

    public CategoryListPresenterImpl(Context context, ICategoryListView view, StatsLocInfo locInfo, String id) {
        super(context, view, locInfo);
        mId = id;
    }

    @Override
    public void loadData() {
        // Both entry points run the same request; only the refresh flag handed to the view
        // differs: false here, true from requestFirstPage.
        request(false);
    }

    @Override
    public void requestFirstPage(boolean useCache) {
        request(true);
    }

    private void request(final boolean isUserRefresh) {
        // Cancelling first means only the latest request can deliver to the view.
        cancelRequest();
        // Id resolution order: the page's own id, then the id held in the runtime cache, then the
        // id configured in resources. For example, an empty mId with a cached id uses the cached
        // one.
        String id = mId;
        if (TextUtils.isEmpty(id)) {
            id = RuntimeCacheMgr.getInstance().getCategoryListId();
        }
        if (TextUtils.isEmpty(id)) {
            id = mContext.getString(R.string.biz_ring_cfg_category_id);
        }
        QueryColsRequestProtobuf.QueryColsRequest.Builder builder = QueryColsRequestProtobuf.QueryColsRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        builder.setId(id);
        // The operate node's province and ct are sent only when the node is known; ct is held as
        // text and parsed to a number.
        OperateNode operateNode = UserBizInfo.getInstance().getOperateNode();
        if (operateNode != null) {
            builder.setP(operateNode.province);
            builder.setCt(NumberUtil.parseInt(operateNode.ct));
        }
        mRequest = KuYinRequestAPI.getInstance().request(new QuerySubColParams(builder.build())).enqueue(
                new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // The handle is cleared first so a later cancelRequest does not cancel a
                        // finished request.
                        mRequest = null;
                        if (result != null && result.requestSuccess()) {
                            ArrayList<ColRes> items = new ArrayList<>();
                            ArrayList<ColRes> albums = new ArrayList<>();
                            // Splits by tp, with each list keeping the server's order. Album-type
                            // columns go to albums and everything else to items; for example,
                            // [album A, category B, album C] gives albums [A, C] and items [B].
                            for (ColRes colRes : ((QuerySubColResult) result).colResList) {
                                (colRes.tp == ColRes.TYPE_COLUMN_RING_ALBUM ? albums : items).add(colRes);
                            }
                            // Stored before the view is told, so header clicks from the updated
                            // view index into this same list.
                            mAlbums = albums;
                            mBaseView.onUpdateData(isUserRefresh, items, albums);
                        } else if (result != null && result.noMore()) {
                            // A no-more reply is shown to the view as an error tip with code -4.
                            mBaseView.onRefreshErrorTips(-4, null);
                        } else {
                            // A null reply, or any other unsuccessful one, is shown as a parse
                            // error.
                            mBaseView.onRefreshErrorTips(BaseRequest.ERROR_PARSE, null);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mRequest = null;
                        mBaseView.onRefreshErrorTips(errorCode, errorMsg);
                    }
                });
    }

    @Override
    public void requestNextPage() {
        // The whole list arrives in one reply, so there is never a next page.
        mBaseView.onNoMore();
    }

    /**
     * Routes a row click. An album-type column opens the album page at its index in mAlbums; any
     * other column opens the category detail page with the row position and a statistics entry
     * marked "1".
     */
    public void clickCategory(ColRes colRes, int position) {
        if (colRes.tp == ColRes.TYPE_COLUMN_RING_ALBUM) {
            // indexOf gives -1 for a column that is not in the latest albums list, and clickAlbum
            // then does nothing.
            clickAlbum(mAlbums.indexOf(colRes));
            return;
        }
        CategoryDetailFragment.goToCategoryDetail(mContext, colRes, null, null, String.valueOf(position),
                new StatsEntryInfo(mLocPage, "1", mId), false, false);
    }

    /**
     * Opens the album detail page for mAlbums[index] in the generic fragment host, passing the
     * column, its index and a statistics entry marked "2". An index outside 0..size-1 is ignored.
     */
    public void clickAlbum(int index) {
        if (index >= 0 && index < mAlbums.size()) {
            Intent intent = new Intent(mContext, BaseFragmentActivity.class);
            intent.putExtra("fragment_class_name", AlbumDetailFragment.class.getName());
            intent.putExtra("key_colres_tag", mAlbums.get(index));
            intent.putExtra("album_index", index);
            intent.putExtra("statsentryinfo", new StatsEntryInfo(mLocPage, "2", mId));
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the album list page in the titled fragment host; no data is passed.
     */
    public void clickMoreAlbum() {
        Intent intent = new Intent(mContext, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", AlbumListFragment.class.getName());
        mContext.startActivity(intent);
    }

    @Override
    public void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    @Override
    public void destroy() {
        // Destroy drops any pending request through cancelRequest.
        cancelRequest();
    }
}
