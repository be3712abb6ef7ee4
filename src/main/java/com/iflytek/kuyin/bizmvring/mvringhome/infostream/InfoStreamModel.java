/*
 * Loads an info-stream page by running two requests side by side: a base video list and a list of
 * recommendation items that carry absolute insert positions. Each response listener records its
 * result and sets its own completion flag, and mergeMvRingAndSubColWithStatusCheck acts only once
 * both flags are set. It then clears the flags and moves the base items into mTempList with
 * recommendations spliced in. mTempList is prepended to mShowItemList on a user refresh or
 * appended on load-more, and the listener gets the full list. Requests are serialized per kind by
 * keeping the in-flight handle; a null handle means the slot is free.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream;

import android.content.Context;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.config.InfoStreamConfig;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvring.http.mvnormalcol.colres.MvNorColResParams;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres.MVRingResult;
import com.iflytek.kuyin.bizmvring.http.mvsubcolumns.QueryMvSubColParams;
import com.iflytek.kuyin.bizmvring.http.mvsubcolumns.SubColumnsResult;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.service.entity.QueryMVColResRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVSubColRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Description: 将请求引入数据也合并
 */

public class InfoStreamModel implements InfoStreamContract.IInfoStreamModel {

    private final static String TAG = "InfoStreamModel";
    /**
     * Converts an absolute recommendation insert position into a page index (position / 20) and an
     * offset inside that page (position % 20).
     */
    private final static int PAGE_SIZE = 20;    // 匹配 后一页步长
    private Context mContext;
    private BaseRequest mMVRingRequest;
    private BaseRequest mSubColRequest;
    private InfoStreamContract.OnModelDataListener mDataListener;
    private MVRingResult mMvRingResult;                // mv社区返回数据
    private SubColumnsResult mSubColumnsResult;        // 子栏目返回数据
    /**
     * Set by either MV listener when its request ends, success or not; a merge runs only while
     * this and mSubColRequestComplete are both true, and the merge resets both.
     */
    private boolean mMvRingRequestComplete;
    private boolean mSubColRequestComplete;
    /**
     * The accumulated list handed to the listener; its emptiness is what isRefresh() uses to tell
     * a first load from a later one.
     */
    private LinkedList<IMvResourceItem> mShowItemList = new LinkedList<>();  //显示列表
    /**
     * Holds one merged batch (base items plus spliced recommendations) until addAllIntoShowList
     * moves it into mShowItemList and clears it.
     */
    private LinkedList<IMvResourceItem> mTempList = new LinkedList<>(); //合并后的临时数据
    /**
     * Page index of the base request last built, used by the merge to pick which recommendations
     * belong to this batch.
     */
    private long mRequestPx;
    /**
     * Chooses the refresh callbacks (true) or the load-more callbacks (false) when a merged batch
     * is reported.
     */
    private boolean mIsUserRefresh = true;// 是否用户刷新

    public InfoStreamModel(Context context, InfoStreamContract.OnModelDataListener dataListener) {
        mContext = context;
        mDataListener = dataListener;
    }

    /**
     * mv社区请求参数
     */
    private MvNorColResParams getMvNorColResParams(boolean isRefresh) {
        QueryMVColResRequestProtobuf.QueryMVColResRequest.Builder build =
                QueryMVColResRequestProtobuf.QueryMVColResRequest.newBuilder();
        //基本参数
        build.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // Page 0 is requested whenever the show list is empty or no base result exists yet;
        // otherwise the page index comes from the last stored result.
        if (isRefresh || mMvRingResult == null) {
            build.setPx(0);
            mRequestPx = 0;
        } else {
            build.setPx(mMvRingResult.px);
            mRequestPx = mMvRingResult.px;
        }

        // With no config the column id and type fields are simply not set on the request.
        InfoStreamConfig infoStreamConfig = GlobalConfigCenter.getInstance().getInfoStreamConfig();
        if (infoStreamConfig != null) {
            build.setId(infoStreamConfig.getColid());
            build.setColtype(infoStreamConfig.getColtype());
            build.setColrestp(infoStreamConfig.getColrestp());
        }
        //创建请求参数实例
        QueryMVColResRequestProtobuf.QueryMVColResRequest colResRequest = build.build();
        return new MvNorColResParams(colResRequest);
    }

    /**
     * 定位推荐请求参数
     */
    private QueryMvSubColParams getMvSubColParams(boolean isRefresh) {
        QueryMVSubColRequestProtobuf.QueryMVSubColRequest.Builder builder = QueryMVSubColRequestProtobuf.QueryMVSubColRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        InfoStreamConfig infoStreamConfig = GlobalConfigCenter.getInstance().getInfoStreamConfig();
        if (infoStreamConfig != null) {
            builder.setId(infoStreamConfig.getColid());
        }
        // Recommendation paging mirrors the base paging, and the rv value from the last result is
        // sent back only when it is non-empty.
        if (isRefresh || mSubColumnsResult == null) {
            builder.setPx(0);
        } else {
            builder.setPx(mSubColumnsResult.px);
            if (StringUtil.isNotEmpty(mSubColumnsResult.rv)) {
                builder.setRv(mSubColumnsResult.rv);
            }
        }
        return new QueryMvSubColParams(builder.build());
    }

    /**
     * 请求资源列表数据。
     */
    @Override
    public void requestResourceList(boolean isFirst) {
        // A base request already in flight makes this call a no-op, so repeated taps cannot queue
        // duplicates.
        if (mMVRingRequest != null) {
            Logger.log().e(TAG, "请求资源列表:正在请求更多，不响应。。。");
            return;
        }
        mIsUserRefresh = true;
        // isRefresh() is true only while nothing is shown, so a refresh with items on screen
        // builds its request from the stored result's page index rather than page 0.
        AbsPBRequestParams requestParam = getMvNorColResParams(isRefresh());
        if (isFirst) {
            requestParam.setCacheMode(2);
        } else {
            requestParam.setCacheMode(0);
        }
        mMVRingRequest = KuYinRequestAPI.getInstance().request(
                requestParam).enqueue(mMvRingRequestListener, null);
    }

    /**
     * 请求定位推荐策略
     */
    @Override
    public void requestSubColumnList(boolean isFirst) {
        if (mSubColRequest != null) {
            Logger.log().e(TAG, "请求推荐资源：正在请求 不响应");
            return;
        }

        // When the last recommendation result reports no more data, the flag is set without a
        // request so the base response alone can trigger the merge.
        if (mSubColumnsResult != null && !mSubColumnsResult.hasMore()) {
            mSubColRequestComplete = true;
            return;
        }

        AbsPBRequestParams requestParam = getMvSubColParams(isRefresh());
        if (isFirst) {
            requestParam.setCacheMode(2);
        } else {
            requestParam.setCacheMode(0);
        }
        mSubColRequest = KuYinRequestAPI.getInstance().request(
                requestParam).enqueue(mSubColumnsRequestListener, null);
    }

    private OnRequestListener<BaseResult> mMvRingRequestListener = new OnRequestListener<BaseResult>() {

        @Override
        public void onResponse(BaseResult result) {
            // The handle is cleared before anything else so a new base request can be started from
            // inside the listener callbacks.
            mMVRingRequest = null;
            mMvRingRequestComplete = true;
            // A successful response with an empty list does not count as data; it falls through to
            // the no-more or failure branches.
            if (result != null && result.requestSuccess() &&
                    result instanceof MVRingResult && ListUtils.isNotEmpty(((MVRingResult) result).mvSimpleList)) {
                mMvRingResult = (MVRingResult) result;
                mergeMvRingAndSubColWithStatusCheck();
            } else if (result != null && result.noMore()) {
                // No merge follows here, so the pending recommendation request is cancelled. Its
                // listener then finds no handle and drops the data.
                if (mSubColRequest != null) {
                    mSubColRequest.cancel();
                    mSubColRequest = null;
                }
                // Error code -4 is reported only when the screen has nothing; with items shown the
                // response is a quiet "nothing new" with code 0.
                if (ListUtils.isEmpty(mShowItemList)) {
                    mDataListener.onRefreshErrorTips(-4, null);
                } else {
                    mDataListener.onNoRefresh(0);
                }
            } else {
                // Any other outcome goes through onRequestFailed with 200, which is not -2, so the
                // user sees the generic -1 error.
                onRequestFailed(200, "网络请求返回码非成功");
            }

        }

        @Override
        public void onRequestFailed(int errCode, String msg) {
            mMVRingRequest = null;
            mMvRingRequestComplete = true;
            // With an empty list the pending recommendation request is left running; with items
            // shown it is cancelled and the failure is reported as no refresh.
            if (ListUtils.isEmpty(mShowItemList)) {
                // 请求错误，列表数据为空。
                if (mDataListener != null) {
                    if (errCode == -2) {
                        mDataListener.onRefreshErrorTips(-2, null);
                    } else {
                        mDataListener.onRefreshErrorTips(-1, null);
                    }
                }
            } else {
                if (mSubColRequest != null) {
                    mSubColRequest.cancel();
                    mSubColRequest = null;
                }
                if (mDataListener != null) {
                    if (errCode == -2) {
                        mDataListener.onNoRefresh(-2);
                    } else {
                        mDataListener.onNoRefresh(-1);
                    }
                }
            }
        }
    };

    private OnRequestListener<BaseResult> mSubColumnsRequestListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(BaseResult result) {
            // The flag is set even when the response is dropped, so a stale callback can still
            // mark this side complete for the next merge check.
            mSubColRequestComplete = true;
            // A null or cancelled handle means the base listener or cancelRequest gave up on this
            // request, so its data is ignored.
            if (mSubColRequest == null || mSubColRequest.isCanceled()) {
                return;
            }
            mSubColRequest = null;
            // On this path the stored recommendation result is replaced, unlike the load-more
            // path, which merges into it.
            if (result != null) {
                mSubColumnsResult = (SubColumnsResult) result;
            }

            mergeMvRingAndSubColWithStatusCheck();
        }

        @Override
        public void onRequestFailed(int errCode, String msg) {
            mSubColRequestComplete = true;
            if (mSubColRequest == null || mSubColRequest.isCanceled()) {
                return;
            }
            mSubColRequest = null;
            // Even without recommendation data the merge still runs, so base items are shown with
            // nothing spliced in.
            mergeMvRingAndSubColWithStatusCheck();
        }
    };

    /**
     * 请求更多数据。
     */
    @Override
    public void loadMoreResourceList() {
        if (mMVRingRequest != null) {
            Logger.log().e(TAG, "请求更多:正在请求更多，不响应。。。");
            return;
        }

        // Load-more needs a stored base result for its page index; without one it reports error -1
        // and sends nothing.
        if (mMvRingResult == null) {
            if (mDataListener != null) {
                Logger.log().e(TAG, "请求更多时上一页为null");
                mDataListener.onLoadMoreErrorTips(-1, null);
            }
            return;
        }

        if (!mMvRingResult.hasMore()) {
            if (mDataListener != null) {
                mDataListener.onNoMore();
            }
            return;
        } else {
            // Switching to load-more mode here makes the next merged batch be appended and
            // reported through onLoadMoreData.
            mIsUserRefresh = false;
            AbsPBRequestParams requestParams = getMvNorColResParams(false);
            requestParams.setCacheMode(0);
            mMVRingRequest = KuYinRequestAPI.getInstance().request(
                    requestParams).enqueue(mMvRequestMoreListener, null);
        }

    }

    /**
     * 请求更多推荐数据。
     */
    @Override
    public void loadMoreSubColumnList() {
        if (mSubColRequest != null) {
            Logger.log().e(TAG, "请求更多推荐：正在请求 不响应");
            return;
        }

        // Without a stored result or with no more pages this side is marked complete immediately,
        // letting the base page merge alone.
        if (mSubColumnsResult == null || !mSubColumnsResult.hasMore()) {
            mSubColRequestComplete = true;
            return;
        }

        AbsPBRequestParams requestParams = getMvSubColParams(false);
        requestParams.setCacheMode(0);
        mSubColRequest = KuYinRequestAPI.getInstance().request(
                requestParams).enqueue(mSubColRequestMoreListener, null);
    }

    private OnRequestListener<BaseResult> mMvRequestMoreListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(BaseResult result) {
            mMVRingRequest = null;
            mMvRingRequestComplete = true;
            if (result != null && result.requestSuccess()) {
                // The cast assumes a successful response is an MVRingResult; an empty list ends
                // paging with onNoMore and no merge.
                if (ListUtils.isEmpty(((MVRingResult) result).mvSimpleList)) {
                    if (mDataListener != null) {
                        mDataListener.onNoMore();
                    }
                } else {
                    // New items are merged into the stored result so its page index and list
                    // advance, and the merge then reads its list.
                    mMvRingResult.merge(result);
                    mergeMvRingAndSubColWithStatusCheck();
                }
            } else {
                // For an unsuccessful response the stored result's list was already emptied by the
                // previous merge, so the merge adds nothing and, in load-more mode, reports
                // onNoMore.
                mergeMvRingAndSubColWithStatusCheck();
            }
        }

        @Override
        public void onRequestFailed(int errCode, String msg) {
            mMVRingRequest = null;
            mMvRingRequestComplete = true;
            // A transport failure reports an error directly and never calls the merge, so this
            // batch's recommendations stay unspliced.
            if (mDataListener != null) {
                if (errCode == -2) {
                    mDataListener.onLoadMoreErrorTips(-2, null);
                } else {
                    mDataListener.onLoadMoreErrorTips(-1, null);
                }
            }
        }
    };

    private OnRequestListener<BaseResult> mSubColRequestMoreListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(BaseResult result) {
            mSubColRequestComplete = true;
            if (mSubColRequest == null || mSubColRequest.isCanceled()) {
                return;
            }
            mSubColRequest = null;
            if (result != null && result.requestSuccess()) {
                // Merges into the stored result; the preceding guard in loadMoreSubColumnList
                // guarantees it is non-null when this request was sent.
                mSubColumnsResult.merge(result);
            }
            mergeMvRingAndSubColWithStatusCheck();
        }

        @Override
        public void onRequestFailed(int errCode, String msg) {
            mSubColRequest = null;
            mSubColRequestComplete = true;
            mergeMvRingAndSubColWithStatusCheck();
        }
    };

    /**
     * 带状态检查的合并和数据显示处理
     */
    private void mergeMvRingAndSubColWithStatusCheck() {
        // Flags are cleared before merging so the next batch again waits for both responses; if
        // only one has arrived, nothing happens.
        if (mMvRingRequestComplete && mSubColRequestComplete) {
            mMvRingRequestComplete = false;
            mSubColRequestComplete = false;
            // Both lists are emptied only while nothing is shown; this is a first load, so stale
            // batch data must not leak in.
            if (isRefresh()) {
                mShowItemList.clear();
                mTempList.clear();
            }
            mergeMvRingAndSubColumn(mMvRingResult, mSubColumnsResult, true);
            // An empty batch means the base list had no items, so a refresh reports code 0 and
            // load-more reports the end of the list.
            if (ListUtils.isEmpty(mTempList)) {
                if (mDataListener != null) {
                    if(mIsUserRefresh){
                        mDataListener.onNoRefresh(0);
                    }else{
                        mDataListener.onNoMore();
                    }

                }
            } else {
                addAllIntoShowList();
                if (mDataListener != null) {
                    if (mIsUserRefresh) {
                        // The second argument is "no more": true when the stored base result says
                        // there is no further page.
                        mDataListener.onRefreshData(mShowItemList, mMvRingResult.hasMore() ? false : true);
                    } else {
                        mDataListener.onLoadMoreData(mShowItemList, mMvRingResult.hasMore() ? false : true);
                    }
                }
            }
        } else {
            Logger.log().e(TAG, "检查两个接口的返回状态:未全部完成");
        }
    }

    /**
     * 合并基础数据和 定位推荐，推荐插入到基础数据兑应位置
     *
     * @param firstPageNor        基础数列
     * @param firstPage           推荐数据
     * @param needRemoveInsertVal 是否需要移除已经插入的数据
     */
    private void mergeMvRingAndSubColumn(MVRingResult firstPageNor, SubColumnsResult firstPage, boolean needRemoveInsertVal) {
        //基础数据为空，插入推荐数据不起作用
        if (firstPageNor == null || ListUtils.isEmpty(firstPageNor.mvSimpleList)) {
            // Without base items there is nothing to anchor recommendations to, so they stay in
            // their list for a later page.
            return;
        }
        //新数据放入列表
        mTempList.addAll(firstPageNor.mvSimpleList);
        // The source list is emptied once copied, so calling the merge again on the same result
        // adds no duplicates.
        firstPageNor.mvSimpleList.clear();
        Logger.log().e(TAG, "合并数据: 合并基础数据完成, 数据长度:" + mShowItemList.size());
        if (firstPage == null || ListUtils.isEmpty(firstPage.columnSimpleList)) {
            // 推荐位为空，合并已完成。
            Logger.log().e(TAG, "合并数据: 推荐位为空,合并完成。 数据长度:" + mShowItemList.size());
            return;
        } else {
            //遍历推荐数列
            Iterator<IMvResourceItem> iter = firstPage.columnSimpleList.iterator();
            while (iter.hasNext()) {
                IMvResourceItem item = iter.next();
                // Only items of stream type 11 are spliced in; any other type, and any negative
                // position, is dropped from the recommendation list for good.
                if (item.getInfoStreamType() != 11) {
                    //不是插入单位，跳过
                    iter.remove();
                    continue;
                }

                if (item.getInsertPosition() < 0) {
                    iter.remove();
                    continue;
                }

                int insertPosition = item.getInsertPosition();
                // Example: insert position 45 belongs to page 45 / 20 = 2 and is kept until a
                // batch with mRequestPx 2 arrives, then placed at index 45 % 20 = 5.
                if (insertPosition / PAGE_SIZE != mRequestPx) {
                    //不属于当前页，保留待后续页插入
                    continue;
                }

                int realInsertPosition = insertPosition % PAGE_SIZE;
                if (realInsertPosition < 0) {
                    continue;
                }

                // Indices count items already spliced into this batch; a position past the batch
                // end, such as 18 in a 10-item batch, appends the item instead.
                if (realInsertPosition <= mTempList.size()) {
                    mTempList.add(realInsertPosition, item);
                } else {
                    mTempList.add(item);
                }
                Logger.log().d(TAG, "插入个单位推荐位: " + "插入位置：" + item.getInsertPosition() + " realInsertPosition:" + realInsertPosition);
                //已插入的数据，从推荐数据列表删除

                if (needRemoveInsertVal) {
                    // Removal keeps a recommendation from being inserted again when a later merge
                    // walks the same list.
                    iter.remove();
                    Logger.log().d(TAG, "插入数据已删除: ");
                }

            }
        }
    }

    /**
     * Refresh is defined purely by an empty show list, not by how the request was started.
     */
    private boolean isRefresh() {
        return ListUtils.isEmpty(mShowItemList);
    }

    private void addAllIntoShowList() {
        if (ListUtils.isNotEmpty(mTempList)) {
            // On refresh the old head item gets showRefresh true and every other old item false,
            // marking where previously shown content begins after the new batch is prepended.
            if (mIsUserRefresh) {
                if (ListUtils.isNotEmpty(mShowItemList)) {
                    int size = ListUtils.size(mShowItemList);
                    for (int i = 0; i < size; i++) {
                        IMvResourceItem item = mShowItemList.get(i);
                        if (item instanceof MVSimple) {
                            ((MVSimple) item).showRefresh = i == 0;
                        } else if (item instanceof MVColumnSimple) {
                            if (((MVColumnSimple) item).mv != null) {
                                ((MVColumnSimple) item).mv.showRefresh = i == 0;
                            }
                        }
                    }
                }
                mShowItemList.addAll(0, mTempList);
            } else {
                // Appending a page clears showRefresh on every existing item, so no boundary
                // marker remains.
                if (ListUtils.isNotEmpty(mShowItemList)) {
                    int size = ListUtils.size(mShowItemList);
                    for (int i = 0; i < size; i++) {
                        IMvResourceItem item = mShowItemList.get(i);
                        if (item instanceof MVSimple) {
                            ((MVSimple) item).showRefresh = false;
                        } else if (item instanceof MVColumnSimple) {
                            if (((MVColumnSimple) item).mv != null) {
                                ((MVColumnSimple) item).mv.showRefresh = false;
                            }
                        }
                    }
                }
                mShowItemList.addAll(mTempList);
            }

            mTempList.clear();
        }
    }

    @Override
    public void cancelRequest() {
        // Handles are nulled after cancelling; the recommendation listeners treat a null handle as
        // a cancelled request and drop late results.
        if (mMVRingRequest != null) {
            mMVRingRequest.cancel();
            mMVRingRequest = null;
        }
        if (mSubColRequest != null) {
            mSubColRequest.cancel();
            mSubColRequest = null;
        }
    }
}
