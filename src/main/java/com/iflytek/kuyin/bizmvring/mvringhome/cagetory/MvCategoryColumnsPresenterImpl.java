/*
 * Loads the MV category columns for the category screen: queryMvMenu sends a protobuf request
 * through the shared request API, and this object receives the reply. A successful, non-empty
 * reply goes straight to the view. A failed request, an error result or an empty column list falls
 * back to a CDN loader, created lazily from the view's context. The CDN result then either fills
 * the view or picks between an empty page and a network-error page. mIsRequesting marks the span
 * from sending the request until one of these outcomes is handled.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvring.http.mvmenu.MvMenuParams;
import com.iflytek.kuyin.bizmvring.http.mvmenu.MvMenuResult;
import com.iflytek.kuyin.bizmvring.mvringhome.cdn.ICDNDataLoader;
import com.iflytek.kuyin.bizmvring.mvringhome.cdn.OnLoadCDNListener;
import com.iflytek.kuyin.service.entity.QueryMVGrandsonColRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragment;

/**
 * MV 分类数据请求P层
 */
class MvCategoryColumnsPresenterImpl implements BizMvCategoryMVPContract.CategoryPresenter,
        OnLoadCDNListener<MvMenuResult>, OnRequestListener<BaseResult> {

    private BizMvCategoryMVPContract.CategoryView mView;
    private ICDNDataLoader<MvMenuResult> mCdnLoader;
    private boolean mIsRequesting = false;

    /**
     * The view must also be a BaseFragment, because the CDN fallback casts it to one to get a
     * context.
     */
    MvCategoryColumnsPresenterImpl(BizMvCategoryMVPContract.CategoryView view) {
        mView = view;
    }

    @Override
    public void queryMvMenu(String mvCategoryBaseId, int location) {
        QueryMVGrandsonColRequestProtobuf.QueryMVGrandsonColRequest.Builder builder
                = QueryMVGrandsonColRequestProtobuf.QueryMVGrandsonColRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(mvCategoryBaseId);
        // location is passed through unchanged; the category fragment sends 0.
        builder.setLocation(location);
        MvMenuParams params = new MvMenuParams(builder.build());
        params.setCacheMode(2);
        KuYinRequestAPI.getInstance().request(params).enqueue(this, null);
        // Set after enqueue; cleared in onResponse on direct success, or in either CDN callback.
        mIsRequesting = true;
    }

    @Override
    public boolean isRequesting() {
        return mIsRequesting;
    }

    @Override
    public void onResponse(BaseResult baseResult) {
        // Replies that arrive after the view is detached are dropped without touching the view.
        if (mView != null && mView.isViewAttached()) {
            if (baseResult != null && baseResult.requestSuccess() && baseResult instanceof MvMenuResult &&
                    !ListUtils.isEmpty(((MvMenuResult) baseResult).mvColumnList)) {
                mView.refreshCategoryList(((MvMenuResult) baseResult).mvColumnList, baseResult.px, baseResult.total);
                mIsRequesting = false;
            } else {//走CDN
                // Reached alike for error results, non-MvMenuResult replies and empty column
                // lists; the loader is reused for later fallbacks.
                if (mCdnLoader == null) {
                    mCdnLoader = new MvCategoryCdnLoader(((BaseFragment) mView).getContext());
                }
                mCdnLoader.loadCdnData(this);
            }
        }
    }

    @Override
    public void onRequestFailed(int code, String s) {
        if (mView != null && mView.isViewAttached()) {
            if (mCdnLoader == null) {
                mCdnLoader = new MvCategoryCdnLoader(((BaseFragment) mView).getContext());
            }
            mCdnLoader.loadCdnData(this);
        }
    }

    @Override
    public void onLoadCdnDataSuccess(MvMenuResult mvMenuResult) {
        if (mView != null && mView.isViewAttached()) {
            if (mvMenuResult != null && mvMenuResult.requestSuccess() &&
                    !ListUtils.isEmpty(mvMenuResult.mvColumnList)) {
                mView.refreshCategoryList(mvMenuResult.mvColumnList, mvMenuResult.px, mvMenuResult.total);
            } else {//弹 没数据
                mView.showEmptyView(null, false);
            }
        }
        // Cleared even when the view has gone, so isRequesting reports idle once the CDN attempt
        // ends.
        mIsRequesting = false;
    }

    @Override
    public void onLoadCdnDataFailed(int code, String msg) {
        // Codes -1 and -2 from the loader count as network failure and show the net-fail hint; any
        // other code shows the empty-resources hint.
        if (code != -2 && code != -1) {//弹 没数据
            mView.showEmptyView(null, false);
        } else {//弹网络失败
            mView.showEmptyView(null, true);
        }
        mIsRequesting = false;
    }
}
