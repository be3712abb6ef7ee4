/*
 * Supplies paged requests for one album or activity column. The first page is sent with px 0, and
 * each later page reuses the px returned in the last reply. A newly released work is inserted at
 * the head of the loaded list; if nothing is loaded yet, the first page is requested instead.
 */
package com.iflytek.kuyin.bizmvring.mvlist.presenter;

import android.content.Context;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.mvlist.request.QueryMvAlbumListParams;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.kuyin.service.entity.QueryMVColResRequestProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.List;

/**
 * The MVs of one album or activity column, paged by px.
 */
public class AlbumMVListPresenter extends AbstractMVListPresenter {
    /**
     * This may be null; the request then carries an empty id.
     */
    private String mColumnId;

    public AlbumMVListPresenter(Context context, MVListFragment mvListView, StatsLocInfo statsLocInfo, int fromPage,
            String columnId, BaseFragment fragment, IMvBroadcastInter broadcastInter) {
        super(context, mvListView, statsLocInfo, fromPage, fragment, broadcastInter);
        mColumnId = columnId;
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isFirstPage, boolean autoRequest) {
        QueryMVColResRequestProtobuf.QueryMVColResRequest.Builder builder =
                QueryMVColResRequestProtobuf.QueryMVColResRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // Protobuf builder setters reject null, so a missing id is sent as "".
        builder.setId(mColumnId == null ? "" : mColumnId);
        long px = 0;
        // If there is no earlier reply, even a later page falls back to px 0 and so restarts from
        // the first page.
        if (!isFirstPage && mListResult != null) {
            px = mListResult.px;
        }
        builder.setPx(px);
        return new QueryMvAlbumListParams(builder.build());
    }

    /**
     * A work just released into this column goes to the top of the list.
     */
    @SuppressWarnings("unchecked")
    public void addMvWork(MVSimple mvSimple) {
        List<MVSimple> list = mListResult != null ? mListResult.getList() : null;
        // With no list loaded there is nothing to insert into, so the whole first page is fetched
        // again.
        if (list == null) {
            requestFirstPage(false);
            return;
        }
        // Inserting at index 0 shifts the positions of all existing items before the view
        // refreshes.
        list.add(0, mvSimple);
        mBaseView.onRefreshList();
    }
}
