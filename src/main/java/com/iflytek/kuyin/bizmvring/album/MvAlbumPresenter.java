/*
 * Loads an MV column's detail for the detail fragment and sends its stats events. The detail comes
 * either from a streamed CDN file (requestColCdn) or from a protobuf API request
 * (requestColDetail). Both paths handle the result the same way on success: they store it in
 * mResult, derive the location page and name from its column type, and hand it to the fragment. On
 * failure they choose which failure layout the fragment shows. The stored result, the location
 * fields and the entry info set by setEntryInfo feed the stat methods, so those send partial data
 * until a load has succeeded.
 */
package com.iflytek.kuyin.bizmvring.album;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.model.MvColumnDetail;
import com.iflytek.kuyin.bizmvring.MvColumnStatHelper;
import com.iflytek.kuyin.bizmvring.http.album.QueryMvColInfoParams;
import com.iflytek.kuyin.bizmvring.http.album.QueryMvColInfoResult;
import com.iflytek.kuyin.service.entity.QueryMVColInfoRequestProtobuf;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.listener.OnStreamRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.request.StreamRequest;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MvAlbumPresenter {
    /**
     * Receives every outcome of a load, both the content on success and the failure layouts; the
     * CDN path also uses its activity to reach the UI thread.
     */
    private MvAlbumDetailFragment mFragment;
    private BaseRequest mDetailRequest;

    /**
     * Set only through setEntryInfo; until then every stat event carries 0 here and a null entry
     * info.
     */
    private int mSortPosition;
    private StatsEntryInfo mEntryInfo;
    private String mLocId;
    private String mLocName;
    /**
     * Stays null until a loaded column has type 9 or 8, so stat events sent earlier carry null
     * page and name.
     */
    private String mLocPage;

    /**
     * Last successful result; the share and join stat events send nothing while it or its column
     * detail is null.
     */
    private QueryMvColInfoResult mResult;

    private String mColresCdnUrl;
    /**
     * Built around a null request and used only to parse the downloaded bytes, never to send
     * anything; only the two-argument constructor sets it.
     */
    private QueryMvColInfoParams mColresParams;
    private StreamRequest mCdnColresRequest;
    private ByteArrayOutputStream mCdnColresOutputStream;

    public MvAlbumPresenter(MvAlbumDetailFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Use this constructor for the CDN path, because requestColCdn needs the URL and the
     * parse-only params set here.
     */
    public MvAlbumPresenter(MvAlbumDetailFragment fragment, String cdnUrl) {
        this.mFragment = fragment;
        this.mColresCdnUrl = cdnUrl;
        this.mColresParams = new QueryMvColInfoParams(null);
    }

    /**
     * 请求资源列表
     */
    public void requestColCdn() {
        // A fresh buffer for each call, so bytes from an earlier download never mix into this
        // parse.
        mCdnColresOutputStream = new ByteArrayOutputStream();
        mCdnColresRequest = FileLoadAPI.getInstance().stream(mColresCdnUrl, null,
                new OnStreamRequestListener() {
                    @Override
                    public void onStartOpenStream(long length, String contentType) {

                    }

                    @Override
                    public void onStreamData(byte[] buffer, int index, long transferredLength, long totalLength) {
                        // Appends only the first index bytes, the valid part of the reused buffer,
                        // so the full body builds up across calls.
                        mCdnColresOutputStream.write(buffer, 0, index);
                    }

                    @Override
                    public void onRequestComplete(int status) {
                        // Parses the whole body once the stream ends, whatever the status is; a
                        // null parse result leads to the generic loading-failed layout.
                        byte[] buf = mCdnColresOutputStream.toByteArray();
                        final QueryMvColInfoResult result = (QueryMvColInfoResult)mColresParams.parseResult(buf);
                        FileHelper.closeObjectSilent(mCdnColresOutputStream);

                        // Hops to the UI thread before touching the fragment; the outcome branches
                        // are the same as in requestColDetail.
                        mFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    if (result.requestSuccess()) {
                                        mResult = result;
                                        setLocInfo();
                                        mFragment.showFailedLayout(false, null, null);
                                        mFragment.initViewWithResult(mResult);
                                    } else if (!result.useCache()) {
                                        if (result.noMore()) {
                                            mFragment.showFailedLayout(true, "type_return_empty", null);
                                        } else if (result.retcode.equalsIgnoreCase("2100")) {
                                            mFragment.onResInvalid();
                                        } else {
                                            mFragment.showFailedLayout(true, "type_loading_failed", null);
                                        }
                                    }
                                    Logger.log().e("tag_user", "请求cdn栏目资源成功");
                                } else {
                                    mFragment.showFailedLayout(true, "type_loading_failed", null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRequestError(final int errorCode, String msg) {
                        Logger.log().e("tag_user", "请求cdn栏目资源失败");
                        mFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Error code -2 gets the network-error layout; every other code
                                // gets the generic loading failure.
                                if (errorCode == -2) {
                                    mFragment.showFailedLayout(true, "type_net_error", null);
                                } else {
                                    mFragment.showFailedLayout(true, "type_loading_failed", null);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Maps column type 9 to page "0305" and type 8 to page "0304", each with its name; any other
     * type keeps the previous values.
     */
    private void setLocInfo(){
        if (mResult != null && mResult.mvColumnDetail != null){
            if (mResult.mvColumnDetail.tp == 9) {
                mLocPage = "0305";
                mLocName = "活动详情页面";
            } else if (mResult.mvColumnDetail.tp == 8) {
                mLocPage = "0304";
                mLocName = "合辑详情页面";
            }
        }
    }

    public void setEntryInfo(StatsEntryInfo entryInfo, int sortPosition) {
        this.mEntryInfo = entryInfo;
        this.mSortPosition = sortPosition;
    }

    /**
     * 请求详情
     * @param colId
     */
    public void requestColDetail(String colId) {
        // Wraps the column id in a protobuf request with the shared base request params; cache
        // mode 0 is passed through to the request layer.
        QueryMVColInfoRequestProtobuf.QueryMVColInfoRequest.Builder builder = QueryMVColInfoRequestProtobuf.QueryMVColInfoRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(colId);
        QueryMvColInfoParams params = new QueryMvColInfoParams(builder.build());
        params.setCacheMode(0);

        // Keeps the handle so cancelRequest can stop it. A null response does nothing here, unlike
        // the CDN path.
        mDetailRequest = KuYinRequestAPI.getInstance()
                .request(params)
                .enqueue(new OnRequestListener<BaseResult>() {
                             @Override
                             public void onResponse(BaseResult baseResult) {
                                 if (baseResult != null) {
                                     if (baseResult.requestSuccess()) {
                                         mResult  = (QueryMvColInfoResult) baseResult;
                                         setLocInfo();
                                         mFragment.showFailedLayout(false, null, null);
                                         mFragment.initViewWithResult((QueryMvColInfoResult) baseResult);
                                     } else if (!baseResult.useCache()) {
                                         if (baseResult.noMore()) {
                                             mFragment.showFailedLayout(true, "type_return_empty", null);
                                         } else if (baseResult.retcode.equalsIgnoreCase("2100")) {
                                             mFragment.onResInvalid();
                                         } else {
                                             mFragment.showFailedLayout(true, "type_loading_failed", null);
                                         }
                                     }
                                 }
                             }
                             @Override
                             public void onRequestFailed(int errorCode, String errorMsg) {
                                 if (errorCode == -2) {
                                     mFragment.showFailedLayout(true, "type_net_error", null);
                                 } else {
                                     mFragment.showFailedLayout(true, "type_loading_failed", null);
                                 }
                             }
                         }, new OnCacheListener<BaseResult>() {
                             @Override
                             public void onCacheResult(BaseResult baseResult) {
                                 if (baseResult != null && baseResult.requestSuccess()) {
                                 }
                             }
                         }
                );
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        // Cancels both possible loads and clears the handles, so calling this again does nothing.
        if (mDetailRequest != null) {
            mDetailRequest.cancel();
            mDetailRequest = null;
        }
        if (mCdnColresRequest != null) {
            mCdnColresRequest.cancel();
            mCdnColresRequest = null;
        }
    }

    //===========================================统计事件===========================================

    public void optAlbumActClickEvent(String fid, MvColumnDetail colDetail) {
        // Forwards the caller's event id and column with the stored sort position, location fields
        // and entry info.
        MvColumnStatHelper.onOptMvRingEvent(fid, colDetail, mSortPosition,
                mLocPage, mLocName, mLocId, mEntryInfo, null);
    }

    public void optAlbumActShareEvent() {
        if (null != mResult && null != mResult.mvColumnDetail) {
            MvColumnDetail colInfo = mResult.mvColumnDetail;
            // Sends share event "FT15006" for type 9 and "FT14006" for type 8; other types send
            // nothing.
            if (colInfo.tp == 9) {
                MvColumnStatHelper.onOptMvRingEvent("FT15006", colInfo, mSortPosition,
                        mLocPage, mLocName, mLocId, mEntryInfo, null);
            } else if (colInfo.tp == 8) {
                MvColumnStatHelper.onOptMvRingEvent("FT14006", colInfo, mSortPosition,
                        mLocPage, mLocName, mLocId, mEntryInfo, null);
            }
        }
    }

    public void optJoinActEvent() {
        if (null != mResult && null != mResult.mvColumnDetail) {
            Map<String, String> params = new HashMap<String, String>();
            // Adds the current tab's name as d_contype only when the index is inside
            // columnSimples. For example, with 3 tabs an index of 3 leaves it out and the event
            // goes without it.
            int pos = mFragment.getCurrentPageIndex();
            if (!ListUtils.isEmpty(mResult.columnSimples) && mResult.columnSimples.size() > pos) {
                String contype = mResult.columnSimples.get(pos).name;
                params.put("d_contype", contype);
            }
            MvColumnStatHelper.onOptMvRingEvent("FT15009", mResult.mvColumnDetail, mSortPosition,
                    mLocPage, mLocName, mLocId, mEntryInfo, params);
        }
    }

}
