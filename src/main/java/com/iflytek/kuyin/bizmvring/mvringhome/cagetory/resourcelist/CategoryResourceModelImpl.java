/*
 * Builds the item list for one MV category column by merging up to four server results: a paged MV
 * list, a paged list of sub-column slots, recommended words and recommended users. The MV and
 * sub-column requests run side by side. Each listener ORs its STATUS_ bit into
 * mResponseGrantedStatus, and mergeMvRingAndSubColWithStatusCheck waits until both bits are set.
 * That merge splices slots into mShowItemList; if word or user slots remain, it starts those two
 * requests, whose listeners wait for each other before mergeUserAndWordWithStatusCheck splices
 * them in. mIsUserRefresh picks the refresh or load-more path; cache, a saved Bundle and, for
 * resType 1 columns, CDN data are fallbacks.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres.MVRingResult;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmuser.MVRecmUserResult;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmword.MVRecmWordResult;
import com.iflytek.kuyin.bizmvring.http.mvsubcolumns.SubColumnsResult;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.model.RecmUserColumn;
import com.iflytek.kuyin.bizmvring.model.RecmWordColumn;
import com.iflytek.kuyin.bizmvring.mvringhome.cdn.ICDNDataLoader;
import com.iflytek.kuyin.bizmvring.mvringhome.cdn.OnLoadCDNListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 资源列表中更多数据获取处理
 */
class CategoryResourceModelImpl implements ResourceListContract.CategoryResourceModel {
    private static final String TAG = "CategoryResourceModel";
    /** 栏目响应完成的判断条件 -子栏目接口处理完毕 */
    protected static final int STATUS_SUB_COLUMN_COMPLETE = 1;
    /** 栏目响应完成的判断条件-MV列表接口处理完毕 */
    protected static final int STATUS_MV_RING_COMPLETE = 1 << 1;
    /** 栏目响应完成的判断条件 -推荐词处理完成 */
    protected static final int STATUS_RECM_WORD_COMPLETE = 1 << 2;
    /** 栏目响应完成的判断条件 -推荐用户完成 */
    protected static final int STATUS_RECM_USER_COMPLETE = 1 << 3;

    /** 成功请求MV列表，显示的数据列表 */
    protected LinkedList<IMvResourceItem> mShowItemList = new LinkedList<IMvResourceItem>();
    /** MV列表返回对象 */
    protected MVRingResult mMvRingResult;
    /** 子栏目返回对象 */
    protected SubColumnsResult mSubColumnsResult;
    /** 推荐词返回对象 */
    protected MVRecmWordResult mRecmWordResult;
    /** 推荐用户返回对象 */
    protected MVRecmUserResult mRecmUserResult;
    /** 回调给调用者数据的接口 */
    protected ResourceListContract.OnModelDataListener mDataListener;
    /** MV列表请求 */
    protected BaseRequest mMVRingRequest;
    /** 子栏目请求 */
    protected BaseRequest mSubColRequest;
    /** 推荐词请求 */
    private BaseRequest mRecmWordRequest;
    /** 推荐用户请求 */
    private BaseRequest mRecmUserRequest;
    /** 记录响应接口返回状态 */
    protected int mResponseGrantedStatus = 0;
    /** 用来标识推荐用户是否插入过 */
    protected boolean mInsertedRecmUser = false;
    /** 此次为用户手动刷新，强制更新所有数据 */
    protected boolean mIsUserRefresh = true;
    /** 已插入的推荐行数 */
    protected int mInsertedRowCount = 0;
    /** 最小的行插入位置 */
    protected int mLeastInsertedRowPosition = -1;


    /** 栏目ID */
    protected String mColId;
    /** 栏目类型 */
    protected int mColType;
    /** 栏目资源类型 */
    protected int mColResType;
    /** 栏目的相关信息 */
    private MVColumnSimple mMVColumnSimple;
    /** 待合并推荐词推荐用户的推荐位列表 */
    protected List<IMvResourceItem> mRowTypeList;
    /** 用来生成各接口请求参数 */
    protected IRequestGenerator mRequestGenerator;

    /**
     * Created only in the constructor for columns with resType 1, and null otherwise. When it is
     * null, an MV failure on an empty list is reported straight to the listener instead of falling
     * back to CDN data.
     */
    private ICDNDataLoader<MVRingResult> mCdnLoader;

    /**
     * MV列表请求监听器
     */
    protected OnRequestListener<BaseResult> mvRingRequestListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(final BaseResult result) {
            // Success needs an MVRingResult whose mvSimpleList is non-empty. A successful but
            // empty page goes to the noMore branch, or else is treated as a failure.
            if (result != null && result.requestSuccess() && (result instanceof MVRingResult)
                    && !ListUtils.isEmpty((((MVRingResult) result).mvSimpleList))) {
                // The MV bit is set before the merge so the check passes if the sub-column bit is
                // already set. If it is not, the merge returns at once and the sub-column listener
                // runs it later.
                mResponseGrantedStatus |= STATUS_MV_RING_COMPLETE;
                mMvRingResult = (MVRingResult) result;
                mergeMvRingAndSubColWithStatusCheck(true, "type_loading_failed");
                mDataListener.setIsMvFromCache(false);
            } else if (result != null && result.noMore()) { // 后台无此栏目数据
                // With no MV data for the column, the sub-column request is cancelled and the
                // field is cleared. Any later sub-column callback then sets its bit but returns
                // before merging.
                if (mSubColRequest != null) {
                    mSubColRequest.cancel();
                    mSubColRequest = null;
                }
                // If earlier items are already shown, the failure keeps them. With nothing shown,
                // CDN data is tried first, and only a column without a CDN loader reports failure
                // with a null list.
                if (!ListUtils.isEmpty(mShowItemList)) {
                    mDataListener.onGetDataFailed(mIsUserRefresh, mShowItemList,
                            "type_return_empty");
                } else if (mCdnLoader != null) {
                    mCdnLoader.loadCdnData(mMvRingCdnListener);
                } else {
                    mDataListener.onGetDataFailed(true, null, "type_return_empty");
                }
                mResponseGrantedStatus |= STATUS_MV_RING_COMPLETE;
            } else {
                // A non-success return code is routed to onRequestFailed with 200. That is never
                // -2, so it ends as type_loading_failed or as a CDN fallback.
                onRequestFailed(200, "网络请求返回码非成功");
            }
            // Clearing the field lets requestResourceList and loadMoreResourceList start the next
            // MV request, because both refuse while it is non-null.
            mMVRingRequest = null;
        }

        /**
         * 资源列表MV请求失败
         * 
         * @param errorCode
         *            返回码
         * @param errorDesc
         *            描述错误信息
         */
        @Override
        public void onRequestFailed(final int errorCode, final String errorDesc) {
            // With nothing shown yet, the CDN path is tried. In that case the MV bit is left to
            // mMvRingCdnListener, which sets it in both of its callbacks.
            if (ListUtils.isEmpty(mShowItemList)) {
                if (mCdnLoader != null) {
                    mCdnLoader.loadCdnData(mMvRingCdnListener);
                } else {
                    mResponseGrantedStatus |= STATUS_MV_RING_COMPLETE;
                    if (mDataListener != null) {
                        if (errorCode == -2) {
                            mDataListener.onGetDataFailed(true, null, "type_net_error");
                        } else {
                            mDataListener.onGetDataFailed(true, null, "type_loading_failed");
                        }
                    }
                }
            } else {
                //取消子栏目列表的请求 否在子栏目接口也联动失败
                if (mSubColRequest != null) {
                    mSubColRequest.cancel();
                    mSubColRequest = null;
                }
                // The MV bit is set even though nothing is merged. Only errorCode -2 maps to
                // type_net_error, and the items already shown are passed back with mIsUserRefresh.
                mResponseGrantedStatus |= STATUS_MV_RING_COMPLETE;
                if (errorCode == -2) {
                    mDataListener.onGetDataFailed(mIsUserRefresh, mShowItemList,
                            "type_net_error");
                } else {
                    mDataListener.onGetDataFailed(mIsUserRefresh, mShowItemList,
                            "type_loading_failed");
                }
            }
            mMVRingRequest = null;
        }
    };
    /**
     * 子栏目请求监听器
     */
    protected OnRequestListener<BaseResult> subColumnsRequestListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(final BaseResult result) {
            // The bit is set before the cancel check, so the sub-column half always counts as
            // complete once any callback arrives.
            mResponseGrantedStatus |= STATUS_SUB_COLUMN_COMPLETE;
            // A null or cancelled request means the MV side gave up on this round or
            // cancelAllRequest ran, so the result is dropped unmerged.
            if (mSubColRequest == null || mSubColRequest.isCanceled()) {
                return;
            }
            // On a non-success response, mSubColumnsResult keeps its previous value. That can be
            // the result built in the constructor from childColumnList, or an earlier page.
            if (result != null && result.requestSuccess()) {
                mSubColumnsResult = (SubColumnsResult) result;
            }

            // The status string only reaches the listener if mShowItemList is still empty after
            // the merge. An empty sub-column list makes that failure read as type_return_empty.
            if (mSubColumnsResult != null && !ListUtils.isEmpty(mSubColumnsResult.columnSimpleList)) {
                mergeMvRingAndSubColWithStatusCheck(true, "type_loading_failed");
            } else {
                mergeMvRingAndSubColWithStatusCheck(true, "type_return_empty");
            }

            mSubColRequest = null;
        }

        /**
         * 子栏目请求失败
         * @param errorCode
         *            返回码
         * @param errorDesc
         *            描述错误信息
         */
        @Override
        public void onRequestFailed(final int errorCode, final String errorDesc) {
            // A failed sub-column request still lets the merge run, so MV items can be shown
            // without recommendation slots.
            mResponseGrantedStatus |= STATUS_SUB_COLUMN_COMPLETE;
            if (mSubColRequest == null || mSubColRequest.isCanceled()) {
                return;
            }
            if (errorCode == -2) {
                mergeMvRingAndSubColWithStatusCheck(true, "type_net_error");
            } else {
                mergeMvRingAndSubColWithStatusCheck(true, "type_loading_failed");
            }
            mSubColRequest = null;
        }
    };
    /** 推荐词请求处理 */
    private OnRequestListener<BaseResult> mvRecmWordRequestListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(final BaseResult result) {
            // The bit is set even on a non-success response, so a missing word list never blocks
            // the user merge. mRecmWordResult then keeps whatever value it held before.
            mResponseGrantedStatus |= STATUS_RECM_WORD_COMPLETE;
            if (result != null && result.requestSuccess()) {
                mRecmWordResult = (MVRecmWordResult) result;
            }
            mergeUserAndWordWithStatusCheck();
        }


        @Override
        public void onRequestFailed(final int errorCode, final String errorDesc) {
            // On failure only the bit is set, and mergeRecmUserAndWord copes with a null or empty
            // word result.
            mResponseGrantedStatus |= STATUS_RECM_WORD_COMPLETE;
            mergeUserAndWordWithStatusCheck();
        }
    };
    /** 推荐用户请求处理 */
    private OnRequestListener<BaseResult> mvRecmUserRequestListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(final BaseResult result) {
            mResponseGrantedStatus |= STATUS_RECM_USER_COMPLETE;
            if (result != null && result.requestSuccess()) {
                mRecmUserResult = (MVRecmUserResult) result;
            }
            mergeUserAndWordWithStatusCheck();
        }

        @Override
        public void onRequestFailed(final int errorCode, final String errorDesc) {
            mResponseGrantedStatus |= STATUS_RECM_USER_COMPLETE;
            mergeUserAndWordWithStatusCheck();
        }
    };

    /**
     * 加载更多MV 请求监听器
     */
    private OnRequestListener<BaseResult> mvRequestMoreListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(final BaseResult result) {
            // On load-more the MV bit is set first. The merge still waits for the sub-column bit,
            // which loadMoreSubColumnList sets directly when there is no further sub-column page.
            mResponseGrantedStatus |= STATUS_MV_RING_COMPLETE;
            if (result != null && result.requestSuccess()) {
                // An empty next page ends paging: onNoMoreData is sent and no merge runs, so
                // mMvRingResult keeps its previous px and recm.
                if (ListUtils.isEmpty(((MVRingResult) result).mvSimpleList)) {
                    if (mDataListener != null) {
                        mDataListener.onNoMoreData();
                    }
                } else {
                    // The new page is folded into the existing mMvRingResult. isManualRefresh
                    // false below keeps mShowItemList, so only the new items are appended to what
                    // is shown.
                    mMvRingResult.merge(result);
                    if (ListUtils.isEmpty(mMvRingResult.mvSimpleList)) {
                        mergeMvRingAndSubColWithStatusCheck(false, "type_return_empty");
                    } else {
                        mergeMvRingAndSubColWithStatusCheck(false, "type_loading_failed");
                    }
                }
            } else {
                // A non-success response still runs the merge. This appends nothing new but
                // reports the current list, or type_loading_failed if it is empty.
                mergeMvRingAndSubColWithStatusCheck(false, "type_loading_failed");
            }
            mMVRingRequest = null;
        }

        @Override
        public void onRequestFailed(final int errorCode, final String errorDesc) {
            // Unlike the other failure paths, this one does not set the MV bit. The existing list
            // is passed back with refresh false.
            if (mDataListener != null) {
                if (errorCode == -2) {
                    mDataListener.onGetDataFailed(false, mShowItemList, "type_net_error");
                } else {
                    mDataListener.onGetDataFailed(false, mShowItemList, "type_loading_failed");
                }
            }
            mMVRingRequest = null;
        }
    };

    /** 加载更多子栏目请求监听器 */
    private OnRequestListener<BaseResult> subColRequestMoreListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(final BaseResult result) {
            // Same cancel guard as the first-page listener. mSubColumnsResult is non-null here,
            // because loadMoreSubColumnList only sends this request when it exists.
            mResponseGrantedStatus |= STATUS_SUB_COLUMN_COMPLETE;
            if (mSubColRequest == null || mSubColRequest.isCanceled()) {
                return;
            }
            if (result != null && result.requestSuccess()) {
                mSubColumnsResult.merge(result);
            }
            if (ListUtils.isEmpty(mSubColumnsResult.columnSimpleList)) {
                mergeMvRingAndSubColWithStatusCheck(false, "type_return_empty");
            } else {

                mergeMvRingAndSubColWithStatusCheck(false, "type_loading_failed");
            }
            mSubColRequest = null;
        }

        /** 请求错误时回调的方法 */
        @Override
        public void onRequestFailed(final int errorCode, final String errorDesc) {
            // The bit is set before the guard, as in onResponse, so a failed next page does not
            // block the MV merge.
            mResponseGrantedStatus |= STATUS_SUB_COLUMN_COMPLETE;
            if (mSubColRequest == null || mSubColRequest.isCanceled()) {
                return;
            }

            if (errorCode == -2) {
                mergeMvRingAndSubColWithStatusCheck(false, "type_net_error");
            } else {
                mergeMvRingAndSubColWithStatusCheck(false, "type_loading_failed");
            }
            mSubColRequest = null;
        }
    };

    /**
     * The column's id, type and resType are copied once and used for every request key. resType 1
     * selects the recommendation request generator together with the CDN loader, and any other
     * value selects the normal generator.
     */
    CategoryResourceModelImpl(Context context, MVColumnSimple mMVColumnSimple, long px, long total) {
        this.mMVColumnSimple = mMVColumnSimple;
        mColId = this.mMVColumnSimple.id;
        mColType = this.mMVColumnSimple.type;
        mColResType = this.mMVColumnSimple.resType;
        if (1 == mMVColumnSimple.resType) {
            // 推荐资源栏目
            mRequestGenerator = new RecmColRequestGenerator();
            mCdnLoader = new MvRecmResCdnLoader(context);
        } else {
            mRequestGenerator = new NorColRequestGenerator();
        }

        // When the column arrived with child columns, they are wrapped as a ready sub-column page
        // with retcode "0000" and the given px and total. requestSubColumnList with autoRefresh
        // then skips the network, and getCacheShowList uses this instead of the file cache.
        if (!ListUtils.isEmpty(mMVColumnSimple.childColumnList)) {
            mSubColumnsResult = new SubColumnsResult();
            mSubColumnsResult.rv = mMVColumnSimple.rv;
            mSubColumnsResult.columnSimpleList = mMVColumnSimple.childColumnList;
            mSubColumnsResult.retcode = "0000";
            mSubColumnsResult.retdesc = "查询分类子栏目及孙子栏目返回的数据";
            mSubColumnsResult.px = px;
            mSubColumnsResult.total = total;
            Logger.log().e(TAG, "已有（查询分类栏目及指定栏目下子栏目接口）子栏目数据,当做已有缓存处理");
        }
    }


    /**
     * 加载缓存数据
     */
    @Override
    public void getCacheShowList(String source) {
        // The cache key comes from getMvRingParams(false), which uses page 0 before any MV result
        // exists and the stored px and recm afterwards.
        MVRingResult cacheResult = (MVRingResult) KuYinRequestAPI.getInstance().getCacheResult(
                getMvRingParams(false).getCacheKey());
        if (cacheResult == null || ListUtils.isEmpty(cacheResult.mvSimpleList)) {
            Logger.log().e(TAG, "加载缓存: 数据列表缓存为空 不展示缓存...");
            return;
        }
        // Only the shown list and the user flag are reset here. mInsertedRowCount and
        // mLeastInsertedRowPosition keep their current values for the positions computed below.
        mInsertedRecmUser = false;
        mShowItemList.clear();
        SubColumnsResult columnsResult;
        if (mSubColumnsResult != null) {
            columnsResult = mSubColumnsResult;
            Logger.log().e(TAG, "加载推荐资源缓存: 使用已有的数据");
        } else {
            Logger.log().e(TAG, "加载推荐资源缓存:取文件缓存...");
            columnsResult = (SubColumnsResult) KuYinRequestAPI.getInstance()
                    .getCacheResult(getQuerySubColParams(false).getCacheKey());
        }
        // removeInserted is false, so slots placed from the cache stay in the sub-column list and
        // can be placed again when network data arrives.
        List<IMvResourceItem> list = mergeMvRingAndSubColumn(cacheResult, columnsResult, false);
        if (ListUtils.isEmpty(list)) {
            if (mDataListener != null) {
                mDataListener.onGetCacheComplete(mShowItemList);
            }
        } else {
            // Word and user results are read only from the cache here. No request is made, and
            // they are not stored in mRecmWordResult or mRecmUserResult.
            MVRecmWordResult wordResult = (MVRecmWordResult) KuYinRequestAPI.getInstance()
                    .getCacheResult(getRecmWordRequestParams().getCacheKey());
            MVRecmUserResult userResult = (MVRecmUserResult) KuYinRequestAPI.getInstance().getCacheResult(
                    getRecmUserRequestParams().getCacheKey());
            mergeRecmUserAndWord(list, userResult, wordResult, false);
            if (mDataListener != null) {
                mDataListener.onGetCacheComplete(mShowItemList);
            }
        }
    }

    /**
     * 请求MV列表
     */
    @Override
    public void requestResourceList(String source) {
        // Any MV request in flight, including a load-more, blocks a refresh. The caller gets no
        // callback in that case.
        if (mMVRingRequest != null) {
            Logger.log().e("llxucategory", "请求资源列表:正在请求更多，不响应。。。");
            return;
        }
        mIsUserRefresh = true;
        AbsPBRequestParams mvRingParams = getMvRingParams(true);
        mvRingParams.setCacheMode(2);
        // Only the MV bit is cleared, so a sub-column bit left set earlier still counts. The merge
        // then runs as soon as this MV response arrives.
        mResponseGrantedStatus = mResponseGrantedStatus & ~STATUS_MV_RING_COMPLETE;
        mMVRingRequest = KuYinRequestAPI.getInstance().request(mvRingParams)
                .enqueue(mvRingRequestListener, null, false);
        Logger.log().e(TAG, "请求资源列表: 开始请求网络...responseGrantedStatus:" + mResponseGrantedStatus);
    }

    /**
     * 保存状态
     */
    @Override
    public void saveInstanceState(final Bundle bundle) {
        if (bundle == null)
            return;
        // Nothing is saved for an empty list, which makes restoreInstanceState return early and
        // showSavedState return false.
        if (!ListUtils.isEmpty(mShowItemList)) {
            bundle.putSerializable(BUNDLE_ARGUMENTS_SHOW_DATA_LIST, mShowItemList);
            bundle.putSerializable(BUNDLE_ARGUMENTS_SUB_COL_RESULT, mSubColumnsResult);
            bundle.putSerializable(BUNDLE_ARGUMENTS_MV_LIST_RESULT, mMvRingResult);
            bundle.putSerializable(BUNDLE_ARGUMENTS_RECM_WORD_RESULT, mRecmWordResult);
            bundle.putSerializable(BUNDLE_ARGUMENTS_RECM_USER_RESULT, mRecmUserResult);
            bundle.putBoolean(BUNDLE_ARGUMENTS_INSERTED_USER, mInsertedRecmUser);
            bundle.putInt(BUNDLE_ARGUMENTS_LEAST_INSERTED_ROW_POSITION, mLeastInsertedRowPosition);
            bundle.putInt(BUNDLE_ARGUMENTS_INSERTED_ROW_COUNT, mInsertedRowCount);
        }
    }

    /**
     * 恢复状态
     */
    @SuppressWarnings("unchecked")
    @Override
    public void restoreInstanceState(final Bundle bundle) {
        if (bundle == null)
            return;
        LinkedList<IMvResourceItem> restoreList = (LinkedList<IMvResourceItem>) bundle
                .getSerializable(BUNDLE_ARGUMENTS_SHOW_DATA_LIST);
        if (restoreList == null) {
            return;
        }
        // The restored list replaces the shown list. Each result is restored whatever its value,
        // so a null saved result overwrites the current field with null.
        mShowItemList = restoreList;
        mSubColumnsResult = (SubColumnsResult) bundle.getSerializable(BUNDLE_ARGUMENTS_SUB_COL_RESULT);

        mMvRingResult = (MVRingResult) bundle.getSerializable(BUNDLE_ARGUMENTS_MV_LIST_RESULT);

        mRecmWordResult = (MVRecmWordResult) bundle.getSerializable(BUNDLE_ARGUMENTS_RECM_WORD_RESULT);

        mRecmUserResult = (MVRecmUserResult) bundle.getSerializable(BUNDLE_ARGUMENTS_RECM_USER_RESULT);

        mInsertedRecmUser = bundle.getBoolean(BUNDLE_ARGUMENTS_INSERTED_USER);

        // The default -1 matches the field's initial value. That leaves every realPosition of 0 or
        // more passing the backward check in mergeRecmUserAndWord.
        mLeastInsertedRowPosition = bundle.getInt(BUNDLE_ARGUMENTS_LEAST_INSERTED_ROW_POSITION, -1);

        mInsertedRowCount = bundle.getInt(BUNDLE_ARGUMENTS_INSERTED_ROW_COUNT);

    }

    /**
     * 展示保存的数据
     */
    @Override
    public boolean showSavedState() {
        boolean restorDataComplete = true;
        // Returns true whenever items exist, even if no listener is set to receive them. Restored
        // data is always delivered as a refresh.
        if (ListUtils.isEmpty(mShowItemList)) {
            restorDataComplete = false;
        } else if (mDataListener != null) {
            mDataListener.onGetDataComplete(true, mShowItemList);
        }
        return restorDataComplete;
    }

    /**
     * 请求MVList列表请求参数获取
     * 
     * @param refresh
     *            true:刷新
     * @return 生成请求对象
     */
    protected AbsPBRequestParams getMvRingParams(boolean refresh) {
        AbsPBRequestParams absPBRequestParams = null;
        // A refresh, or a column with no previous result, asks for the first page with px 0 and
        // recm 0. Otherwise the px and recm of the last result continue the paging.
        if (refresh || mMvRingResult == null) {
            Logger.log().e("llxucategory", "  refresh  " + !refresh + "   result  " + (mMvRingResult != null));
            absPBRequestParams = mRequestGenerator.generateMvListRequestParams(mColId, 0, 0, mColType, mColResType);
        } else {
            Logger.log().e("llxucategory", "  aaMvring" + mMvRingResult.px);
            absPBRequestParams = mRequestGenerator.generateMvListRequestParams(mColId, mMvRingResult.px,
                    mMvRingResult.recm, mColType, mColResType);
        }
        return absPBRequestParams;
    }

    /**
     * 请求子栏目列表
     * 
     * @param source
     *            请求来源
     * @param autoRefresh
     *            是否为自动刷新
     */
    @Override
    public void requestSubColumnList(String source, boolean autoRefresh) {
        if (mSubColRequest != null) {
            Logger.log().e("llxu", "请求推荐资源：正在请求 不响应");
            return;
        }
        // An auto refresh that already has sub-column data, from the constructor or an earlier
        // response, marks the bit complete without a request, so the MV response alone can trigger
        // the merge.
        if (autoRefresh && mSubColumnsResult != null) {
            Logger.log().e(TAG, "请求子栏目: 自动刷新 数据已经存在 并且可以使用已有/缓存数据，不请求了...");
            mResponseGrantedStatus |= STATUS_SUB_COLUMN_COMPLETE;
            return;
        }
        AbsPBRequestParams absPBRequestParams = getQuerySubColParams(true);
        absPBRequestParams.setCacheMode(2);
        mResponseGrantedStatus = mResponseGrantedStatus & ~STATUS_SUB_COLUMN_COMPLETE;
        mSubColRequest = KuYinRequestAPI.getInstance().request(absPBRequestParams)
                .enqueue(subColumnsRequestListener, null, false);
        Logger.log().e(TAG, "请求子栏目: 开始请求数据，ResponseGrantedStatus：" + mResponseGrantedStatus);
    }

    /**
     * 请求推荐词
     */
    protected void requestRecmWord() {
        AbsPBRequestParams requestParams = getRecmWordRequestParams();
        requestParams.setCacheMode(2);
        // There is no in-flight guard: a second call replaces the stored request, and both
        // responses reach the same listener.
        mRecmWordRequest = KuYinRequestAPI.getInstance().request(requestParams)
                .enqueue(mvRecmWordRequestListener, null, false);
    }

    /**
     * 请求推荐用户
     */
    protected void requestRecmUser() {
        AbsPBRequestParams requestParams = getRecmUserRequestParams();
        requestParams.setCacheMode(2);
        mRecmUserRequest = KuYinRequestAPI.getInstance().request(requestParams)
                .enqueue(mvRecmUserRequestListener, null, false);
    }

    /**
     * 获取推荐词请求参数
     * 
     * @return 请求参数
     */
    private AbsPBRequestParams getRecmWordRequestParams() {
        return mRequestGenerator.generateRecmWordRequestParams(mColId);
    }

    /**
     * 获取推荐用户请求参数
     * 
     * @return 请求参数
     */
    private AbsPBRequestParams getRecmUserRequestParams() {
        return mRequestGenerator.generateRecmUsrRequestParams(mColId);
    }

    /**
     * 请求子栏目列表
     * 
     * @param refresh
     *            true:刷新
     * @return 生成请求对象
     */
    protected AbsPBRequestParams getQuerySubColParams(boolean refresh) {
        AbsPBRequestParams absPBRequestParams;
        // As with the MV list, a refresh or a missing result starts from rv null and px 0.
        // Load-more sends the previous rv and px.
        if (refresh || mSubColumnsResult == null) {
            absPBRequestParams = mRequestGenerator.generateSubColRequestParams(mColId, null, 0);
        } else {
            Logger.log().e("llxucategory", "  aaSub" + mSubColumnsResult.px);
            absPBRequestParams = mRequestGenerator.generateSubColRequestParams(mColId, mSubColumnsResult.rv,
                    mSubColumnsResult.px);
        }
        return absPBRequestParams;
    }

    /**
     * 合并mv列表和子栏目
     * 
     * @param result
     *            MVList 返回值
     * @param subColResult
     *            子栏目数据
     * @param removeInserted
     *            是否移除插入的数据
     * @return 待合并的推荐词推荐用户列表
     */
    protected List<IMvResourceItem> mergeMvRingAndSubColumn(final MVRingResult result,
            final SubColumnsResult subColResult, final boolean removeInserted) {

        //此次合并时已有的数据长度
        int existedListSize = mShowItemList.size();

        List<IMvResourceItem> needRecmList = null;
        // When the MV result is missing or empty, nothing is appended, no slot is processed, and
        // null is returned.
        if (result != null && !ListUtils.isEmpty(result.mvSimpleList)) {
            mShowItemList.addAll(result.mvSimpleList);
            // The list is cleared in the result object itself, so the same object cannot add its
            // items twice.
            result.mvSimpleList.clear(); // 清除结果集,以防最后手动刷新又归并了同一批MV列表
            Logger.log().e(TAG, "合并数据: 合并基础数据完成, 数据长度:" + mShowItemList.size());
            if (subColResult != null && !ListUtils.isEmpty(subColResult.columnSimpleList)) {
                needRecmList = new ArrayList<IMvResourceItem>();
                Iterator<IMvResourceItem> iterator = subColResult.columnSimpleList.iterator();
                while (iterator.hasNext()) {
                    IMvResourceItem recommendItem = iterator.next();
                    // Word (3) and user (4) slots are only collected here. mergeRecmUserAndWord
                    // places them, and they are returned in the order the sub-column list holds
                    // them.
                    if (recommendItem.getResourceType() == 3
                            || recommendItem.getResourceType() == 4) {
                        needRecmList.add(recommendItem);
                        continue;
                    }
                    if (isValidRecmColumnType(recommendItem)) {
                        // Only rows added by mergeRecmUserAndWord shift the position. For example,
                        // with 20 items existing, 20 appended and mInsertedRowCount 2, a slot at
                        // 25 goes to index 27. A slot at 10 is skipped because it belongs to an
                        // older page, and one beyond the list size waits for a later page.
                        int realInsertPosition = recommendItem.getInsertPosition() + mInsertedRowCount;
                        if (recommendItem.getInsertPosition() >= existedListSize && (realInsertPosition <= mShowItemList.size())) { // 插入位不能超过已有数据的最大长度
                            mShowItemList.add(realInsertPosition, recommendItem);
                            Logger.log().d(TAG, "插入单位推荐位: 插入位置：" + recommendItem.getInsertPosition() + " realInsertPosition:" + realInsertPosition);
                            // Removing placed slots from the stored sub-column result stops a
                            // later load-more from placing them again. Skipped slots stay for
                            // later rounds.
                            if (removeInserted) {
                                iterator.remove();
                                Logger.log().d(TAG, "插入数据已删除: ");
                            }
                        }
                    } else {
                        Logger.log().e("cyli8", "不合法的推荐类型，丢弃");
                        // Slots of an unsupported type are removed from the sub-column result for
                        // good, so later merges never see them.
                        iterator.remove();
                    }
                }
            } else {
                Logger.log().e(TAG, "合并数据: 推荐位为空,合并完成。 数据长度:" + mShowItemList.size());
            }
        }
        return needRecmList;
    }

    /**
     * 根据推荐类型判定是否合法.
     * 
     * @param recomItem
     *            推荐位
     * @return 是否合法
     */
    protected boolean isValidRecmColumnType(IMvResourceItem recomItem) {
        // Accepts types 3 to 7. Types 3 and 4 never reach this check from mergeMvRingAndSubColumn,
        // because they are diverted to the returned list first.
        return recomItem != null && (7 == recomItem.getResourceType()
                || 5 == recomItem.getResourceType()
                || 6 == recomItem.getResourceType()
                || 3 == recomItem.getResourceType()
                || 4 == recomItem.getResourceType());
    }

    /**
     * 归并推荐用户和推荐词列表
     * 
     * @param showList
     *            待合并的推荐位列表
     * @param recmUserResult
     *            推荐用户
     * @param recmWordResult
     *            推荐词
     */
    protected void mergeRecmUserAndWord(final List<IMvResourceItem> showList, final MVRecmUserResult recmUserResult,
            final MVRecmWordResult recmWordResult, final boolean removeInserted) {
        Logger.log().e(TAG, "合并推荐词推荐用户: 开始合并...");
        // Returns without changes when there are no slots, or when neither a user list nor a word
        // list has entries. The slots then stay in their lists.
        if (ListUtils.isEmpty(showList)) {
            Logger.log().e(TAG, "合并推荐词推荐用户: 无待合并的推荐词推荐用户,完成全部合并.");
            return;
        }
        // 无推荐用户和推荐词返回值，结束归并
        if ((recmUserResult == null || ListUtils.isEmpty(recmUserResult.recmUserList))
                && (recmWordResult == null || ListUtils.isEmpty(recmWordResult.recmWordList))) {

            Logger.log().e(TAG, "合并推荐词推荐用户: 推荐词推荐用户都为空,不能合并，完成全部合并.");
            return;
        }

        Iterator<IMvResourceItem> iterator = showList.iterator();
        while (iterator.hasNext()) {
            IMvResourceItem item = iterator.next();
            int insertPosition = item.getInsertPosition();
            // A negative position is skipped but kept in the slot list and the sub-column result.
            if (insertPosition < 0) {
                Logger.log().e(TAG, "合并推荐词推荐用户: 数据插入位置非法,丢弃掉.插入位置:" + item.getInsertPosition());
                continue;
            }
            //插入位置，没用下面偏移的位置(不包括推荐词推荐用户),实际要插入的位置
            int realPosition = (insertPosition - mInsertedRowCount) * 2 + mInsertedRowCount;
            // mLeastInsertedRowPosition holds the index of the most recent insertion, so a slot
            // that maps before it is dropped. It is also removed from the sub-column result, so it
            // cannot affect later position counts.
            if (realPosition < mLeastInsertedRowPosition) {
                Logger.log().e(TAG, "合并推荐词推荐用户: 数据插入位置非法,丢弃掉,不能往回插入.插入位置:" + item.getInsertPosition());
                if (mSubColumnsResult != null && !ListUtils.isEmpty(mSubColumnsResult.columnSimpleList)) {
                    mSubColumnsResult.columnSimpleList.remove(item); //从缓存中删除，防止影响其他推荐单位位置
                }
                continue;
            }
            if (realPosition < 0) {
                Logger.log().e(TAG, "合并推荐词推荐用户: 数据插入位置非法,丢弃掉.插入位置:" + item.getInsertPosition());
                if (mSubColumnsResult != null && !ListUtils.isEmpty(mSubColumnsResult.columnSimpleList)) {
                    mSubColumnsResult.columnSimpleList.remove(item); //从缓存中删除，防止影响其他推荐单位位置
                }
                continue;
            }
            // Slots are handled in list order, so the first one past the end stops the loop. It
            // and every slot after it stay for a later page.
            if (realPosition >= mShowItemList.size()) {
                Logger.log().e(TAG, "合并推荐词推荐用户: " + "待插入位置超出了列表总长度 完成合并.");
                break;
            }
            // Only a plain item at that index may receive a word or user row. An index already
            // holding a type 3 or 4 row leads to the removal at the end of the loop.
            IMvResourceItem showItem = mShowItemList.get(realPosition);
            if (showItem.getResourceType() != 3
                    && showItem.getResourceType() != 4) {
                // Each word slot asks for the group chosen by its insertCount. An empty group
                // skips the slot but keeps it, and it is dropped silently when no word list
                // exists.
                if (item.getResourceType() == 3 && item instanceof RecmWordColumn) {//当前位置没数据，直接插入，推送列表为空则丢弃
                    if (recmWordResult != null && !ListUtils.isEmpty(recmWordResult.recmWordList)) {
                        ((RecmWordColumn) item).mRecomWordList = recmWordResult
                                .getNextGroupWord(((RecmWordColumn) item).insertCount);
                        if (ListUtils.isEmpty(((RecmWordColumn) item).mRecomWordList)) {
                            Logger.log().e(TAG, "合并推荐词推荐用户: 没有更多推荐词显示了...");
                            continue;
                        }
                        mShowItemList.add(realPosition, item);
                        mInsertedRowCount++;
                        mLeastInsertedRowPosition = realPosition;

                        Logger.log().d(
                                TAG,
                                "合并推荐词推荐用户: 插入完成推荐词,插入位置:" + item.getInsertPosition() + " realPosition:"
                                        + realPosition);
                        if (removeInserted) {
                            iterator.remove();
                            Logger.log().d(TAG, "合并推荐词推荐用户: 删除待插入数据:");
                            if (mSubColumnsResult != null && !ListUtils.isEmpty(mSubColumnsResult.columnSimpleList)) {
                                mSubColumnsResult.columnSimpleList.remove(item);
                            }
                        }
                    }
                } else if (item.getResourceType() == 4 && item instanceof RecmUserColumn) {
                    // Only one user row is inserted per refresh. mInsertedRecmUser is cleared only
                    // by a manual-refresh merge or getCacheShowList, so any later user slot is
                    // skipped.
                    if (!mInsertedRecmUser && recmUserResult != null && recmUserResult.isValidRecommendUserList()) {
                        mInsertedRecmUser = true;
                        ((RecmUserColumn) item).mRecmUserResult = recmUserResult;
                        mShowItemList.add(realPosition, item);

                        mInsertedRowCount++;
                        mLeastInsertedRowPosition = realPosition;
                        Logger.log().d(
                                TAG,
                                "合并推荐词推荐用户: 插入完成推荐用户,插入位置:" + item.getInsertPosition() + " realPosition:"
                                        + realPosition);
                        if (removeInserted) {
                            iterator.remove();
                            Logger.log().d(TAG, "合并推荐词推荐用户: 删除待插入数据:");

                            if (mSubColumnsResult != null && !ListUtils.isEmpty(mSubColumnsResult.columnSimpleList)) {
                                mSubColumnsResult.columnSimpleList.remove(item);
                            }
                        }
                    }
                }
                // A slot whose type does not match its class, or whose data is missing, is left in
                // place without an insert.
                continue;
            }
            //该位置已是推荐词或推荐用户，则从缓存中删除
            if (mSubColumnsResult != null && !ListUtils.isEmpty(mSubColumnsResult.columnSimpleList)) {
                // The slot is removed only from the sub-column result, not from showList, so a
                // caller that keeps showList can still see it.
                mSubColumnsResult.columnSimpleList.remove(item); //从缓存中删除，防止影响其他推荐单位位置
            }

        }

    }

    /**
     * 请求加载更多的主Mv列表
     */
    @Override
    public void loadMoreResourceList() {
        Logger.log().e("llxucategory", "请求更多");

        if (mMVRingRequest != null) {
            Logger.log().e("llxucategory", "请求更多:正在请求更多，不响应。。。");
            return;
        }
        // Load-more needs a previous MV page for its px and recm, so it reports an error instead
        // of requesting page 0.
        if (mMvRingResult == null) {
            if (mDataListener != null) {
                Logger.log().e("llxucategory", "请求更多时上一页为null");
                mDataListener.onErrorOccurred("请求更多时上一页为null");
            }
            return;
        }
        if (!mMvRingResult.hasMore()) {
            if (mDataListener != null) {
                mDataListener.onNoMoreData();
            }
            return;
        }

        // mIsUserRefresh false makes the merge keep mShowItemList and reuse the word and user
        // results already held.
        mIsUserRefresh = false;
        AbsPBRequestParams absPBRequestParams = getMvRingParams(false);
        absPBRequestParams.setCacheMode(0);
        mResponseGrantedStatus = mResponseGrantedStatus & ~STATUS_MV_RING_COMPLETE;
        mMVRingRequest = KuYinRequestAPI.getInstance().request(absPBRequestParams)
                .enqueue(mvRequestMoreListener, null, false);
    }

    /**
     * 加载更多子栏目
     */
    @Override
    public void loadMoreSubColumnList() {
        if (mSubColRequest != null) {
            Logger.log().e("llxu", "请求更多推荐：正在请求 不响应");
            return;
        }
        // With no sub-column page or no further one, the bit is set at once. The MV load-more
        // merge then waits only for its own response.
        if (mSubColumnsResult == null || !mSubColumnsResult.hasMore()) {
            mResponseGrantedStatus |= STATUS_SUB_COLUMN_COMPLETE;
            return;
        }
        AbsPBRequestParams absPBRequestParams = getQuerySubColParams(false);
        absPBRequestParams.setCacheMode(0);
        mResponseGrantedStatus = mResponseGrantedStatus & ~STATUS_SUB_COLUMN_COMPLETE;
        mSubColRequest = KuYinRequestAPI.getInstance().request(absPBRequestParams)
                .enqueue(subColRequestMoreListener, null, false);
    }

    /**
     * 设置请求数据回调 接口
     */
    @Override
    public void setDataListener(final ResourceListContract.OnModelDataListener dataListener) {
        mDataListener = dataListener;
    }

    /** 取消请求 */
    @Override
    public void cancelAllRequest() {
        // The MV and sub-column request fields are cleared, so later requests are accepted.
        if (mMVRingRequest != null) {
            mMVRingRequest.cancel();
            mMVRingRequest = null;
        }
        if (mSubColRequest != null) {
            mSubColRequest.cancel();
            mSubColRequest = null;
        }
        // The word and user request fields are not cleared. Nothing reads them before enqueueing,
        // so later recommendation requests still go ahead.
        if (mRecmWordRequest != null) {
            mRecmWordRequest.cancel();
        }
        if (mRecmUserRequest != null) {
            mRecmUserRequest.cancel();
        }
    }

    /**
     * 判断两个接口的返回结果，合并数据
     * 
     * @param isManualRefresh
     *            是否为手动刷新，如果是手动刷新，需要清理之前所有数据
     * @param failedStatus
     *            返回失败状态
     */
    protected void mergeMvRingAndSubColWithStatusCheck(boolean isManualRefresh, String failedStatus) {
        // Both the sub-column bit (1) and the MV bit (2) must be present: status 3 proceeds, while
        // status 2 returns and waits for the sub-column callback.
        if ((mResponseGrantedStatus & STATUS_SUB_COLUMN_COMPLETE) != STATUS_SUB_COLUMN_COMPLETE // 子栏目没请求完成
                || (mResponseGrantedStatus & STATUS_MV_RING_COMPLETE) != STATUS_MV_RING_COMPLETE) { // MV列表没请求完成
            Logger.log().e(TAG, "检查两个接口的返回状态:未全部完成,mResponseGrantedStatus: " + mResponseGrantedStatus);
            return;
        }
        // Clearing every bit also clears the word and user bits, so a recommendation merge can
        // only follow the requests started below.
        mResponseGrantedStatus = 0;
        // A manual refresh rebuilds from scratch: the row counters reset, least position becomes 0
        // instead of -1, and the list is cleared before the stored MV result is appended again.
        if (isManualRefresh) {
            mInsertedRowCount = 0;
            mLeastInsertedRowPosition = 0;
            mInsertedRecmUser = false;
            mShowItemList.clear();
        }
        List<IMvResourceItem> list = mergeMvRingAndSubColumn(mMvRingResult, mSubColumnsResult, true);
        // An empty list after merging reports failedStatus. A list with no word or user slots
        // completes at once, without recommendation requests.
        if (ListUtils.isEmpty(mShowItemList)) {
            if (mDataListener != null) {
                mDataListener.onGetDataFailed(mIsUserRefresh, mShowItemList, failedStatus);
            }
        } else if (ListUtils.isEmpty(list)) {
            if (mDataListener != null) {
                mDataListener.onGetDataComplete(mIsUserRefresh, mShowItemList);
            }
        } else if (!mIsUserRefresh) { // 加载更多时复用已有的推荐词推荐用户
            // On load-more, results already held are reused. Only a missing one is requested, and
            // the bit of the one already present is set so mergeUserAndWordWithStatusCheck waits
            // just for the request sent.
            if (mRecmWordResult != null && mRecmUserResult != null) { // 两个数据都有
                mergeRecmUserAndWord(list, mRecmUserResult, mRecmWordResult, true);
                if (mDataListener != null) {
                    mDataListener.onGetDataComplete(mIsUserRefresh, mShowItemList);
                }
            } else if (mRecmWordResult == null && mRecmUserResult == null) { // 都没有，去请求
                mRowTypeList = list;
                mResponseGrantedStatus = mResponseGrantedStatus & ~STATUS_RECM_USER_COMPLETE;
                mResponseGrantedStatus = mResponseGrantedStatus & ~STATUS_RECM_WORD_COMPLETE;
                requestRecmWord();
                requestRecmUser();
            } else if (mRecmWordResult == null) { // 请求推荐词
                mRowTypeList = list;
                mResponseGrantedStatus |= STATUS_RECM_USER_COMPLETE;
                mResponseGrantedStatus = mResponseGrantedStatus & ~STATUS_RECM_WORD_COMPLETE;
                requestRecmWord();
            } else {
                // 请求推荐用户
                mRowTypeList = list;
                mResponseGrantedStatus |= STATUS_RECM_WORD_COMPLETE;
                mResponseGrantedStatus = mResponseGrantedStatus & ~STATUS_RECM_USER_COMPLETE;
                requestRecmUser();
            }
        } else { // 刷新时重新请求推荐词和推荐用户
            // A refresh always fetches both word and user results again. The slots are kept in
            // mRowTypeList until both answers arrive.
            mRowTypeList = list;
            mResponseGrantedStatus = mResponseGrantedStatus & ~STATUS_RECM_USER_COMPLETE;
            mResponseGrantedStatus = mResponseGrantedStatus & ~STATUS_RECM_WORD_COMPLETE;
            requestRecmWord();
            requestRecmUser();
        }
    }

    /** 两个接口请求结束可以合并 */
    protected void mergeUserAndWordWithStatusCheck() {
        // Both the word bit (4) and the user bit (8) are required. Because each recommendation
        // listener sets its bit on failure too, the merge runs once both requests have answered
        // either way.
        if ((mResponseGrantedStatus & STATUS_RECM_WORD_COMPLETE) != STATUS_RECM_WORD_COMPLETE
                || (mResponseGrantedStatus & STATUS_RECM_USER_COMPLETE) != STATUS_RECM_USER_COMPLETE) { // 推荐词没请求完成 或者是推荐用户没请求完成
            Logger.log().e(TAG, "检查推荐词推荐用户接口状态: mResponseGrantedStatus:" + mResponseGrantedStatus);
            return;
        }
        // The slot list is used once and then cleared, and the listener always receives the whole
        // shown list, not just the new rows.
        mergeRecmUserAndWord(mRowTypeList, mRecmUserResult, mRecmWordResult, true);
        mRowTypeList = null;
        if (mDataListener != null) {
            mDataListener.onGetDataComplete(mIsUserRefresh, mShowItemList);
        }
    }

    /**
     * 获取当前页P 参数
     * @return px参数
     */
    @Override
    public long getPageNo() {
        // Returns the px of the last MV page, or 0 before any page exists.
        return mMvRingResult != null ? mMvRingResult.px : 0;
    }

    /**
     * 加载CDN兜底数据
     */
    private OnLoadCDNListener<MVRingResult> mMvRingCdnListener = new OnLoadCDNListener<MVRingResult>() {
        @Override
        public void onLoadCdnDataSuccess(MVRingResult cdnResult) {
            // A CDN result is merged as a manual refresh, but it still waits for the sub-column
            // bit like a network result.
            mResponseGrantedStatus |= STATUS_MV_RING_COMPLETE;
            if (cdnResult != null && cdnResult.requestSuccess()) {
                mMvRingResult = cdnResult;
                if (ListUtils.isEmpty(mMvRingResult.mvSimpleList)) {
                    mergeMvRingAndSubColWithStatusCheck(true, "type_return_empty");
                } else {
                    mergeMvRingAndSubColWithStatusCheck(true, "type_loading_failed");
                }
            } else {
                // A CDN result without a success code is handled as a CDN failure with code 200,
                // which reports type_loading_failed.
                onLoadCdnDataFailed(200, "兜底数据返回码不正确");
            }
        }

        @Override
        public void onLoadCdnDataFailed(final int errorCode, final String errorDesc) {
            // A CDN failure reports a null list as a refresh even when items are shown, and only
            // -2 maps to type_net_error.
            mResponseGrantedStatus |= STATUS_MV_RING_COMPLETE;
            // 兜底失败走正常流程
            if (mDataListener != null) {
                if (errorCode == -2) {
                    mDataListener.onGetDataFailed(true, null, "type_net_error");
                } else {
                    mDataListener.onGetDataFailed(true, null, "type_loading_failed");
                }
            }
        }
    };

    /** 展示缓存的已合并好的数据列表 */
    private static final String BUNDLE_ARGUMENTS_SHOW_DATA_LIST = "bundle_arguments_show_data_list";
    /** 展示缓存的已展示的推荐位移动行数 */
    private static final String BUNDLE_ARGUMENTS_INSERTED_ROW_COUNT = "bundle_arguments_inserted_row_count";
    /** 展示缓存的最小的行插入位置 */
    private static final String BUNDLE_ARGUMENTS_LEAST_INSERTED_ROW_POSITION = "bundle_arguments_least_inserted_row_position";
    /** 展示缓存的已展示的推荐用户 */
    private static final String BUNDLE_ARGUMENTS_INSERTED_USER = "bundle_arguments_inserted_user";
    /** 展示缓存的已展示的子栏目返回对象 */
    private static final String BUNDLE_ARGUMENTS_SUB_COL_RESULT = "bundle_arguments_sub_col_result";
    /** 展示缓存的已展示的MV列表返回对象 */
    private static final String BUNDLE_ARGUMENTS_MV_LIST_RESULT = "bundle_argument_mv_list_result";
    /** 展示缓存的已展示的推荐词返回对象 */
    private static final String BUNDLE_ARGUMENTS_RECM_WORD_RESULT = "bundle_arguments_recm_word_result";
    /** 展示缓存的已展示的推荐用户返回对象 */
    private static final String BUNDLE_ARGUMENTS_RECM_USER_RESULT = "bundle_arguments_recm_user_result";
}
