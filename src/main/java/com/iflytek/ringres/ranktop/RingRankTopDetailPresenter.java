/*
 * Loads the rings of one column for its detail page, on top of AbstractRingPresenter's paging. The
 * constructor fixes one of two modes. Normally createReqParams builds a QueryColRings request by
 * column id, and paging continues from the last result's px. In CDN mode createReqParams returns
 * null, and requestFirstPage instead streams two files, the column and its rings, parses them with
 * the API's own reply parsers and feeds them to the same refresh callbacks. The last list result
 * can be saved to and restored from a Bundle, and getRingResItems reads the rings from it.
 */
package com.iflytek.ringres.ranktop;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.colres.QueryColRingsParams;
import com.iflytek.corebusiness.request.colres.QueryColRingsResult;
import com.iflytek.corebusiness.request.colres.QuerySubColParams;
import com.iflytek.corebusiness.request.colres.QuerySubColResult;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.service.entity.QueryColRingsRequestProtobuf;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.listener.OnStreamRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.request.StreamRequest;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The rings of one column, page by page: a rank top (type 1), a category (type 2) or an album. A
 * page opened from a push message reads the column and its rings from CDN files instead.
 */
public class RingRankTopDetailPresenter extends AbstractRingPresenter<IRingRankTopDetailView> {
    /**
     * Bundle key of the saved list result.
     */
    private static final String BUNDLE_ARG_RESULT = "bundle_arg_ranktop_result";
    /**
     * Column id used in requests; null in CDN mode, where it would be sent as empty.
     */
    private String mId;
    /**
     * Column shown on the page: given by the caller, or replaced by the first column of the CDN
     * column file.
     */
    private ColRes mColRes;
    private String mColresCdnUrl;
    private String mColRingsCdnUrl;
    /**
     * True when the page reads CDN files instead of calling the API; fixed for the presenter's
     * life.
     */
    private boolean mIsRequestCdn;
    /**
     * Handle of the rings stream, whose outcome the list waits on; the column stream's handle is
     * not kept.
     */
    private StreamRequest mCdnRequest;

    /**
     * CDN mode: only the two file URLs are set, so the id and column stay null until the column
     * file arrives.
     */
    public RingRankTopDetailPresenter(BaseActivity activity, String colresCdnUrl, String colRingsCdnUrl,
                                      boolean isRequestCdn, IRingRankTopDetailView view, StatsLocInfo locInfo) {
        super(activity, view, locInfo);
        mColresCdnUrl = colresCdnUrl;
        mColRingsCdnUrl = colRingsCdnUrl;
        mIsRequestCdn = isRequestCdn;
    }

    /**
     * API mode: the id selects the column, and type picks the statistics page id, with the
     * column's name as the page name (empty without a column).
     */
    public RingRankTopDetailPresenter(Context context, String id, ColRes colRes, StatsEntryInfo entryInfo, String pos,
                                      String subjectName, String subjectPos, boolean isShortcut, int type,
                                      IRingRankTopDetailView view, StatsLocInfo locInfo) {
        super(context, view, locInfo);
        mId = id;
        mColRes = colRes;
        // Page ids as the list ad holders of these pages give them: 0202 rank top, 0203 category.
        setLocInfo(type == 1 ? "0202" : "0203", colRes != null ? colRes.nm : "", id);
        // Entry statistics are set only when given.
        if (entryInfo != null) {
            setStatsEntryInfo(entryInfo);
        }
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefresh, boolean isFirstPage) {
        // Null means there is no API request to make; loadCacheData relies on this to report no
        // cache in CDN mode.
        if (mIsRequestCdn) {
            return null;
        }
        QueryColRingsRequestProtobuf.QueryColRingsRequest.Builder builder =
                QueryColRingsRequestProtobuf.QueryColRingsRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        builder.setId(mId == null ? "" : mId);
        // The first page, or any page before a result exists, starts at 0; later pages continue
        // from the px of the last result.
        builder.setPx(isFirstPage || mListResult == null ? 0L : mListResult.px);
        OperateNode optNode = UserBizInfo.getInstance().getOperateNode();
        if (optNode != null) {
            builder.setP(optNode.province);
            builder.setCt(NumberUtil.parseInt(optNode.ct));
        }
        QueryColRingsParams params = new QueryColRingsParams(builder.build());
        // Only the first page request gets the ON_FAIL cache mode; later pages are sent without a
        // cache mode set here.
        if (isFirstPage) {
            params.setCacheMode(AbsPBRequestParams.CACHE_MODE_ON_FAIL);
        }
        return params;
    }

    @Override
    public void requestFirstPage(boolean useCache) {
        // API mode defers entirely to the base paging.
        if (!mIsRequestCdn) {
            super.requestFirstPage(useCache);
            return;
        }
        // Stops playback and downloads before the list is reloaded from the files.
        stopPlayer();
        cancelDownload();
        // The column file is optional; without its URL the page keeps the column it has.
        if (mColresCdnUrl != null && !mColresCdnUrl.isEmpty()) {
            stream(mColresCdnUrl, false);
        }
        // Only the rings stream is kept, so cancelRequest can stop it; its reply or error drives
        // the refresh result.
        mCdnRequest = stream(mColRingsCdnUrl, true);
    }

    /**
     * Reads a CDN file holding a reply in the API's own form: the column (QueryCols reply) or its
     * rings (QueryColRings reply), and hands it on the main thread as the API reply would be.
     */
    private StreamRequest stream(String url, final boolean rings) {
        // Each call gets its own buffer; chunks are appended in arrival order and parsed once,
        // when the stream completes.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        return FileLoadAPI.getInstance().stream(url, null, new OnStreamRequestListener() {
            @Override
            public void onStartOpenStream(long totalLength, String extName) {
            }

            @Override
            public void onStreamData(byte[] buffer, int len, long transferredLength, long totalLength) {
                bos.write(buffer, 0, len);
            }

            @Override
            public void onRequestComplete(int status) {
                // The collected bytes are parsed by the same params classes used for API replies,
                // built here without a request body.
                final BaseResult result = rings ? new QueryColRingsParams(null).parseResult(bos.toByteArray())
                        : new QuerySubColParams(null).parseResult(bos.toByteArray());
                ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may already be gone when the main-thread task runs; the result
                        // is then dropped.
                        if (mBaseView == null) {
                            return;
                        }
                        if (rings) {
                            // Rings go through onRefreshResult just like an API first page. A
                            // column file replaces mColRes only when it holds at least one column,
                            // and then the first one is used.
                            onRefreshResult(result);
                        } else if (result != null && ListUtils.isNotEmpty(((QuerySubColResult) result).colResList)) {
                            mColRes = ((QuerySubColResult) result).colResList.get(0);
                            mBaseView.refreshColres(mColRes);
                        }
                    }
                });
            }

            @Override
            public void onRequestError(final int errorCode, final String msg) {
                // A failed column file is ignored; only a failed rings file reports a refresh
                // failure.
                if (rings) {
                    ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onRefreshFailed(errorCode, msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the cached first page at once; false when there is none and the page must be asked for.
     */
    public boolean loadCacheData() {
        // Built like a first page request, so the cache key is the first page's key.
        AbsPBRequestParams params = createReqParams(true, true);
        if (params == null) {
            return false;
        }
        BaseResult result = KuYinRequestAPI.getInstance().getCacheResult(params.getCacheKey());
        // Only a cached rings reply with at least one ring counts; an empty cached reply, or one
        // of another type, means the page must be requested.
        if (result instanceof QueryColRingsResult && ListUtils.isNotEmpty(((QueryColRingsResult) result).data)) {
            onRefreshSuccess((QueryColRingsResult) result);
            return true;
        }
        return false;
    }

    public void saveInstanceState(Bundle outState) {
        // Nothing is saved before the first result arrives.
        if (outState != null && mListResult != null) {
            outState.putSerializable(BUNDLE_ARG_RESULT, mListResult);
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Object result = savedInstanceState.getSerializable(BUNDLE_ARG_RESULT);
            // Anything else under the key, null included, leaves the current result in place.
            if (result instanceof QueryColRingsResult) {
                mListResult = (QueryColRingsResult) result;
            }
        }
    }

    @Override
    public List<RingResItem> getRingResItems() {
        // Null until a rings result has been set, or whenever the stored result is of another
        // type.
        return mListResult instanceof QueryColRingsResult ? ((QueryColRingsResult) mListResult).data : null;
    }

    @Override
    public void cancelRequest() {
        // Also cancels the CDN rings stream, so cancelling covers both modes.
        super.cancelRequest();
        if (mCdnRequest != null) {
            mCdnRequest.cancel();
            mCdnRequest = null;
        }
    }
}
