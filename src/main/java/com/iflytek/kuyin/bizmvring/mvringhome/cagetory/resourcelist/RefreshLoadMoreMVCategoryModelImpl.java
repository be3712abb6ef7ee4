/*
 * Builds an incrementally loaded list of MV resources for one category by merging up to four
 * responses: the base ring list, the sub-column recommendations, and recommended words and users.
 * mResponseGrantedStatus holds one bit per response: 0x01 for sub-columns, 0x02 for the ring list,
 * 0x04 for words and 0x08 for users. A bit is cleared before its request is sent, and each merge
 * step proceeds only once both bits of its pair are set. Merged rows build up in mTempList and
 * move into mShowItemList only through addAllIntoShowList, after which mDataListener is notified.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.content.Context;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres.MVRingResult;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmuser.MVRecmUserResult;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmword.MVRecmWordResult;
import com.iflytek.kuyin.bizmvring.http.mvsubcolumns.SubColumnsResult;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.model.RecmUserColumn;
import com.iflytek.kuyin.bizmvring.model.RecmWordColumn;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>分类资源，递增式加载</p>
 */
public class RefreshLoadMoreMVCategoryModelImpl extends CategoryResourceModelImpl {
    private static final String TAG = "RefreshLoadMoreMVCatego";
    /**
     * Sub-column insert positions are split into a page (position / 20) and an offset in that page
     * (position % 20); for example, 45 is page 2, offset 5.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Page cursor of the ring request in flight: 0 on refresh, otherwise the px of the previous
     * result. The merge methods insert only items whose page matches it.
     */
    private long mRequestPx;
    //临时存放彩铃插入结果
    private LinkedList<IMvResourceItem> mTempList = new LinkedList<>();

    RefreshLoadMoreMVCategoryModelImpl(Context context, MVColumnSimple columnSimple, long colId, long resType) {
        super(context, columnSimple, colId, resType);
    }

    /**
     * While a ring request is still pending (mMVRingRequest non-null), the call is ignored rather
     * than queued.
     */
    @Override
    public void requestResourceList(String colKey) {
        if (mMVRingRequest != null) {
            Logger.log().e("llxucategory", "请求资源列表:正在请求更多，不响应。。。");
            return;
        }
        // Set on every call; while it is true, addAllIntoShowList prepends merged rows instead of
        // appending them.
        mIsUserRefresh = true;
        AbsPBRequestParams requestParams = getMvRingParams(isRefresh());
        requestParams.setCacheMode(2);
        // Clearing the ring bit makes mergeMvRingAndSubColWithStatusCheck wait for this response.
        mResponseGrantedStatus = (mResponseGrantedStatus & ~0x02);//清除标志位
        mMVRingRequest = KuYinRequestAPI.getInstance().request(requestParams).enqueue(mvRingRequestListener, null, false);
        Logger.log().e(TAG, "请求资源列表: 开始请求网络...responseGrantedStatus:" + mResponseGrantedStatus);
    }

    /**
     * Either sends a sub-column request or marks the sub-column bit as already satisfied, so the
     * ring merge is never blocked waiting for a response that will not come.
     */
    @Override
    public void requestSubColumnList(String colKey, boolean showCache) {
        if (mSubColRequest != null) {
            Logger.log().e("llxu", "请求推荐资源：正在请求 不响应");
            return;
        }
        // With showCache and a result already held, the existing sub-columns are reused and no
        // request is made.
        if (showCache && mSubColumnsResult != null) {
            Logger.log().e(TAG, "请求子栏目: 自动刷新 数据已经存在 并且可以使用已有/缓存数据，不请求了...");
            mResponseGrantedStatus = (mResponseGrantedStatus | 0x01);//标志位为不请求
            return;
        }
        boolean isRefresh = isRefresh();
        // Fetches only on a fresh list or when the previous sub-column result reports more pages;
        // otherwise the else branch sets the bit so the merge can proceed.
        if (isRefresh || (mSubColumnsResult != null && mSubColumnsResult.hasMore())) {
            AbsPBRequestParams requestParams = getQuerySubColParams(isRefresh);
            requestParams.setCacheMode(2);
            mResponseGrantedStatus = (mResponseGrantedStatus & ~0x01);
            mSubColRequest = KuYinRequestAPI.getInstance().request(requestParams).enqueue(subColumnsRequestListener, null, false);
            Logger.log().e(TAG, "请求子栏目: 开始请求数据，ResponseGrantedStatus：" + mResponseGrantedStatus);
        } else {
            mResponseGrantedStatus = (mResponseGrantedStatus | 0x01);//标志位为不请求
        }
    }

    /**
     * A fresh list, or no previous ring result, starts from px 0 and recm 0; otherwise the request
     * continues from the last result's px and recm. The chosen px is kept in mRequestPx for the
     * merge step.
     */
    @Override
    protected AbsPBRequestParams getMvRingParams(boolean isRefresh) {
        AbsPBRequestParams requestParams;
        if (isRefresh || mMvRingResult == null) {
            Logger.log().e("llxucategory", "  refresh  " + !isRefresh + "   result  " + (mMvRingResult != null));
            mRequestPx = 0;
            requestParams = mRequestGenerator.generateMvListRequestParams(mColId, 0, 0, mColType, mColResType);
        } else {
            Logger.log().e("llxucategory", "  aaMvring" + mMvRingResult.px);
            mRequestPx = mMvRingResult.px;
            requestParams = mRequestGenerator.generateMvListRequestParams(mColId, mMvRingResult.px, mMvRingResult.recm, mColType, mColResType);
        }
        return requestParams;
    }

    /**
     * 当前数据列表是否为空
     */
    private boolean isRefresh() {
        // An empty show list means the next load is treated as the first page.
        return ListUtils.isEmpty(mShowItemList);
    }

    /**
     * Runs only when both the ring and sub-column bits are set, then resets the whole status to 0.
     * After merging, it either reports failure, publishes directly, or requests only the word and
     * user data that are still missing.
     */
    @Override
    protected void mergeMvRingAndSubColWithStatusCheck(boolean isClickRefresh, String str) {
        if ((mResponseGrantedStatus & 0x01) == 0x01 && (mResponseGrantedStatus & 0x02) == 0x02) {
            mResponseGrantedStatus = 0;
            // On a first page, all insertion bookkeeping is reset, so the single recommended-user
            // row may be inserted again.
            if (isRefresh()) {
                mInsertedRowCount = 0;
                mLeastInsertedRowPosition = 0;
                mInsertedRecmUser = false;
                mShowItemList.clear();
                mTempList.clear();
            }
            List<IMvResourceItem> rowList = mergeMvRingAndSubColumn(mMvRingResult, mSubColumnsResult, true);
            // An empty mTempList after the merge means the ring response contributed no items, so
            // the failure callback receives the current show list.
            if (ListUtils.isEmpty(mTempList)) {
                if (mDataListener != null) {
                    mDataListener.onGetDataFailed(mIsUserRefresh, mShowItemList, str);
                }
            } else if (ListUtils.isEmpty(rowList)) {
                addAllIntoShowList();
                if (mDataListener != null) {
                    mDataListener.onGetDataComplete(mIsUserRefresh, mShowItemList);
                }
            } else if (isRefresh()) {
                mRowTypeList = rowList;
                mResponseGrantedStatus = (mResponseGrantedStatus & ~0x08);
                mResponseGrantedStatus = (mResponseGrantedStatus & ~0x04);
                requestRecmWord();
                requestRecmUser();
            } else {
                // On later pages, cached word and user results are reused. The bit of any result
                // already held is set so mergeUserAndWordWithStatusCheck waits only for the
                // request actually sent.
                if (mRecmWordResult == null && mRecmUserResult == null) {
                    mRowTypeList = rowList;
                    mResponseGrantedStatus = (mResponseGrantedStatus & ~0x08);
                    mResponseGrantedStatus = (mResponseGrantedStatus & ~0x04);
                    requestRecmWord();
                    requestRecmUser();
                } else if (mRecmWordResult == null) {
                    mRowTypeList = rowList;
                    mResponseGrantedStatus = (mResponseGrantedStatus | 0x08);
                    mResponseGrantedStatus = (mResponseGrantedStatus & ~0x04);
                    requestRecmWord();
                } else if (mRecmUserResult == null) {
                    mRowTypeList = rowList;
                    mResponseGrantedStatus = (mResponseGrantedStatus | 0x04);
                    mResponseGrantedStatus = (mResponseGrantedStatus & ~0x08);
                    requestRecmUser();
                } else {
                    // Both results are already held, so the rows are merged synchronously with no
                    // request.
                    mergeRecmUserAndWord(rowList, mRecmUserResult, mRecmWordResult, true);
                    addAllIntoShowList();
                    if (mDataListener != null) {
                        mDataListener.onGetDataComplete(mIsUserRefresh, mShowItemList);
                    }
                }
            }
        } else {
            Logger.log().e(TAG, "检查两个接口的返回状态:未全部完成,mResponseGrantedStatus: " + mResponseGrantedStatus);
        }
    }

    /**
     * 将子栏目结果插入彩铃结果片段中
     */
    @Override
    protected List<IMvResourceItem> mergeMvRingAndSubColumn(MVRingResult mvRingResult, SubColumnsResult subColData, boolean removeInsertData) {
        List<IMvResourceItem> rowTypeList = null;
        if (mvRingResult != null && !ListUtils.isEmpty(mvRingResult.mvSimpleList)) {
            mTempList.addAll(mvRingResult.mvSimpleList);
            mvRingResult.mvSimpleList.clear();
            Logger.log().e(TAG, "合并数据: 合并基础数据完成, 数据长度:" + mShowItemList.size());
            if (subColData != null && !ListUtils.isEmpty(subColData.columnSimpleList)) {
                rowTypeList = new ArrayList<>();
                Iterator<IMvResourceItem> iterator = subColData.columnSimpleList.iterator();
                IMvResourceItem rsItem;
                while (iterator.hasNext()) {
                    rsItem = iterator.next();
                    if (rsItem.getResourceType() == 4) {//推荐用户
                        rowTypeList.add(rsItem);
                    } else if (rsItem.getResourceType() == 3) {//推荐词
                        rowTypeList.add(rsItem);
                    } else if (isValidRecmColumnType(rsItem)) {
                        // Example: with mRequestPx 2, position 45 gives 45 / 20 = 2, a match, and
                        // offset 5, so the item goes to index 5. If mTempList holds fewer than 5
                        // items, it is appended instead.
                        if (rsItem.getInsertPosition() / PAGE_SIZE == mRequestPx) {
                            int realInsertPosition = rsItem.getInsertPosition() % PAGE_SIZE;
                            // A negative position passes the page check on page 0 (-5 / 20 is 0 in
                            // Java) but gives a negative remainder (-5), so it is skipped and
                            // stays in the list.
                            if (realInsertPosition >= 0) {
                                if (realInsertPosition <= mTempList.size()) {
                                    mTempList.add(realInsertPosition, rsItem);
                                } else {
                                    mTempList.add(rsItem);
                                }
                                Logger.log().d(TAG, "插入个单位推荐位: 插入位置：" + rsItem.getInsertPosition() + " realInsertPosition:" + realInsertPosition);
                                // Removing the inserted item keeps it from being inserted again on
                                // a later page; items meant for other pages stay for their own
                                // page.
                                if (removeInsertData) {
                                    iterator.remove();
                                    Logger.log().d(TAG, "插入数据已删除: ");
                                }
                            }
                        }
                    } else {
                        iterator.remove();
                    }
                }
            } else {
                Logger.log().e(TAG, "合并数据: 推荐位为空,合并完成。 数据长度:" + mShowItemList.size());
            }
        }
        return rowTypeList;
    }

    @Override
    protected void mergeUserAndWordWithStatusCheck() {
        if ((mResponseGrantedStatus & 0x04) == 0x04 && (mResponseGrantedStatus & 0x08) == 0x08) {
            mergeRecmUserAndWord(mRowTypeList, mRecmUserResult, mRecmWordResult, true);
            mRowTypeList = null;
            addAllIntoShowList();
            if (mDataListener != null) {
                mDataListener.onGetDataComplete(mIsUserRefresh, mShowItemList);
            }
        } else {
            Logger.log().e(TAG, "检查推荐词推荐用户接口状态: mResponseGrantedStatus:" + mResponseGrantedStatus);
        }
    }

    /**
     * 合并彩铃结果片段和推荐词、推荐用户；从SubColumnsResult中获取插入信息
     */
    @Override
    protected void mergeRecmUserAndWord(List<IMvResourceItem> itemList, MVRecmUserResult userRecmInfo, MVRecmWordResult wordRecmList, boolean removeInsertData) {
        Logger.log().e(TAG, "合并推荐词推荐用户: 开始合并...");
        if (ListUtils.isEmpty(itemList)) {
            Logger.log().e(TAG, "合并推荐词推荐用户: 无待合并的推荐词推荐用户,完成全部合并.");
            return;
        }
        if ((userRecmInfo == null || ListUtils.isEmpty(userRecmInfo.recmUserList)) && (wordRecmList == null || ListUtils.isEmpty(wordRecmList.recmWordList))) {
            Logger.log().e(TAG, "合并推荐词推荐用户: 推荐词推荐用户都为空,不能合并，完成全部合并.");
            return;
        }
        IMvResourceItem rsItem;
        int temPosition;
        int rightIndex = 0;
        Iterator<IMvResourceItem> iterator = itemList.iterator(); //遍历数据
        while (iterator.hasNext()) {
            rsItem = iterator.next();
            // A negative position is skipped but left in itemList.
            if (rsItem.getInsertPosition() < 0) {
                Logger.log().e(TAG, "合并推荐词推荐用户: 数据插入位置非法,丢弃掉.插入位置:" + rsItem.getInsertPosition());
                continue;
            }
            if (rsItem.getInsertPosition() / 10 == mRequestPx) {//是否需要处理本页数据
                temPosition = (rsItem.getInsertPosition() % 10) * 2 + rightIndex;
                if (temPosition < 0) {
                    Logger.log().e(TAG, "合并推荐词推荐用户: 数据插入位置非法,丢弃掉.插入位置:" + rsItem.getInsertPosition());
                    if (mSubColumnsResult != null && !ListUtils.isEmpty(mSubColumnsResult.columnSimpleList)) {
                        mSubColumnsResult.columnSimpleList.remove(rsItem);
                    }
                    continue;
                }
                if (rsItem.getResourceType() == 4) {
                    // Only one recommended-user row is ever inserted into the list, guarded by
                    // mInsertedRecmUser, which is reset only on a first page.
                    if (!mInsertedRecmUser && rsItem instanceof RecmUserColumn && userRecmInfo != null && userRecmInfo.isValidRecommendUserList()) {
                        mInsertedRecmUser = true;
                        ((RecmUserColumn) rsItem).mRecmUserResult = userRecmInfo;
                        if (temPosition <= mTempList.size()) {
                            mTempList.add(temPosition, rsItem);
                        } else {
                            mTempList.add(rsItem);
                        }
                        rightIndex++;
                        Logger.log().d(TAG, "合并推荐词推荐用户: 插入完成推荐用户,插入位置:" + rsItem.getInsertPosition() + " realPosition:" + temPosition);
                        // The row is also removed from the held sub-column result, so a later
                        // mergeMvRingAndSubColumn on the same result does not return it again.
                        if (removeInsertData) {
                            iterator.remove();
                            Logger.log().d(TAG, "合并推荐词推荐用户: 删除待插入数据:");
                            if (mSubColumnsResult != null && !ListUtils.isEmpty(mSubColumnsResult.columnSimpleList)) {
                                mSubColumnsResult.columnSimpleList.remove(rsItem);
                            }
                        }
                    }
                } else if (rsItem.getResourceType() == 3) {
                    // Each word row takes the next group of words, sized by its insertCount. If no
                    // words are left, the row is skipped and kept for a later attempt.
                    if (rsItem instanceof RecmWordColumn && wordRecmList != null && !ListUtils.isEmpty(wordRecmList.recmWordList)) {
                        ((RecmWordColumn) rsItem).mRecomWordList = wordRecmList.getNextGroupWord(((RecmWordColumn) rsItem).insertCount);
                        if (ListUtils.isEmpty(((RecmWordColumn) rsItem).mRecomWordList)) {
                            Logger.log().e(TAG, "合并推荐词推荐用户: 没有更多推荐词显示了...");
                            continue;
                        }
                        if (temPosition <= mTempList.size()) {
                            mTempList.add(temPosition, rsItem);
                        } else {
                            mTempList.add(rsItem);
                        }
                        rightIndex++;
                        Logger.log().d(TAG, "合并推荐词推荐用户: 插入完成推荐词,插入位置:" + rsItem.getInsertPosition() + " realPosition:" + temPosition);
                        if (removeInsertData) {
                            iterator.remove();
                            Logger.log().d(TAG, "合并推荐词推荐用户: 删除待插入数据:");
                            if (mSubColumnsResult != null && !ListUtils.isEmpty(mSubColumnsResult.columnSimpleList)) {
                                mSubColumnsResult.columnSimpleList.remove(rsItem);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 追加合并之后的数据
     */
    private void addAllIntoShowList() {
        if (ListUtils.isNotEmpty(mTempList)) {
            if (mIsUserRefresh) {
                mShowItemList.addAll(0, mTempList);
            } else {
                mShowItemList.addAll(mTempList);
            }
            int listSize = ListUtils.size(mShowItemList);
            int recmSubColumn = 0;
            for (int i = 0; i < listSize; i++) {
                IMvResourceItem item = mShowItemList.get(i);
                if (item instanceof RecmUserColumn || item instanceof RecmWordColumn) {
                    if ((i - recmSubColumn) % 2 == 1) {
                        Collections.swap(mShowItemList, i - 1, i);
                    }
                    recmSubColumn++;
                }
            }
            // Cleared only when rows were actually moved into the show list.
            mTempList.clear();
        }

    }
}
