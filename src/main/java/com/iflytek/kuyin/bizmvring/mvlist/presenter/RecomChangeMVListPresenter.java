/*
 * Loads a recommended MV or live-wallpaper list, using one of two request types chosen from global
 * configuration. The constructor reads a configured id, column type and resource type for the
 * chosen mode. The configuration counts as valid only when the id is non-empty and both types
 * parsed. createReqParams sends the recommendation request only for a valid configuration whose
 * types are both 1. Every other case uses the normal column-resource request, filled from the
 * configuration or from built-in defaults. Both request builders page by the px value of the last
 * held result in mListResult.
 */
package com.iflytek.kuyin.bizmvring.mvlist.presenter;

import android.content.Context;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvring.http.mvnormalcol.colres.MvNorColResParams;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres.MVRingResult;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres.QueryMvRingRecmParams;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.kuyin.service.entity.QueryMVColResRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVRingRecmRequestProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 推荐的彩铃列表
 * 需要参考配置，套用不同接口
 */
public class RecomChangeMVListPresenter extends AbstractChangeMVListPresenter {
    private String mDefaultId;
    private String mConfigId;
    private int mConfigColType, mConfigResType;
    /**
     * Matches the -1 fallback given to parseInt below, so an unparsable or missing type value
     * marks it invalid.
     */
    private static final int INVALID_TYPE = -1;

    /**
     * True only when the id is non-empty and both types parsed. For example, id present, col type
     * "1" and res type "x" gives a res type of -1, so the flag stays false.
     */
    private boolean mConfigValid;
    /**
     * Selects the wallpaper config keys and defaults instead of the MV ones. It is read again by
     * createNormalParams.
     */
    private boolean mIsWallpaper;

    public RecomChangeMVListPresenter(Context context, MVListFragment mvListView, StatsLocInfo statsLocInfo, int fromPage, int mvType, BaseFragment fragment, IMvBroadcastInter broadcastInter, boolean islive) {
        super(context, mvListView, statsLocInfo, fromPage, mvType, fragment, broadcastInter);
        mIsWallpaper = islive;
        if (mIsWallpaper) {
            mDefaultId = "5b0275f4e4b04026cb4c2bab";//hardcode
            mConfigId = GlobalConfigCenter.getInstance().getChangeWallpaperRecomId();
            mConfigColType = NumberUtil.parseInt(GlobalConfigCenter.getInstance().getChangeWallpaperColType(), -1);
            mConfigResType = NumberUtil.parseInt(GlobalConfigCenter.getInstance().getChangeWallpaperResType(), -1);
        } else {
            mDefaultId = "5a129787e4b073205b07da1c";//hardcode
            mConfigId = GlobalConfigCenter.getInstance().getChangeMVRecomId();
            mConfigColType = NumberUtil.parseInt(GlobalConfigCenter.getInstance().getChangeMVColType(), -1);
            mConfigResType = NumberUtil.parseInt(GlobalConfigCenter.getInstance().getChangeMVResType(), -1);
        }
        if (StringUtil.isNotEmpty(mConfigId) &&
                INVALID_TYPE != mConfigColType &&
                INVALID_TYPE != mConfigResType) {

            mConfigValid = true;
        }
        //没有配置使用无配置埋点
        if (mIsWallpaper) {
            // Only the wallpaper mode sets a location here, with "0633" and either the configured
            // id or the default id. The MV mode keeps whatever location the superclass set.
            if (mConfigValid) {
                setLocInfo("0633", "动态壁纸推荐页", mConfigId);
            } else {
                setLocInfo("0633", "动态壁纸推荐页", mDefaultId);
            }
        }
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isFirstPage, boolean autoRequest) {
        if (mConfigValid) {
            // With a valid config, col 1 and res 1 use the recommendation request. For example,
            // col 1 and res 2 use the normal request carrying the configured values.
            if (INVALID_TYPE != mConfigColType &&
                    mConfigColType == 1 &&
                    mConfigResType == 1) {
                return createRecomParams(isFirstPage);
            } else {
                return createNormalParams(isFirstPage);
            }

        } else {
            //走默认的hardcode普通接口
            return createNormalParams(isFirstPage);
        }
    }

    private AbsPBRequestParams createRecomParams(boolean isFirstPage) {
        QueryMVRingRecmRequestProtobuf.QueryMVRingRecmRequest.Builder reqBuilder = QueryMVRingRecmRequestProtobuf.QueryMVRingRecmRequest.newBuilder();
        reqBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // px starts at 0 for the first page or when no result is held; otherwise it continues from
        // the held result's px.
        long startIndex = 0;
        if (!isFirstPage && mListResult != null) {
            startIndex = mListResult.px;
        }
        reqBuilder.setPx(startIndex);
        //第一页固定为1，之后根据返回的recm决定
        if (startIndex == 0) {
            reqBuilder.setRecm(1);
        } else {
            reqBuilder.setRecm(mListResult == null ? 1 : ((MVRingResult) mListResult).recm);
        }
        return new QueryMvRingRecmParams(reqBuilder.build());
    }

    private AbsPBRequestParams createNormalParams(boolean isFirstPage) {
        QueryMVColResRequestProtobuf.QueryMVColResRequest.Builder reqBuilder = QueryMVColResRequestProtobuf.QueryMVColResRequest.newBuilder();
        reqBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        long startIndex = 0;
        if (!isFirstPage && mListResult != null) {
            startIndex = mListResult.px;
        }
        reqBuilder.setPx(startIndex);
        //有配置使用配置id，无配置接口走hardcode
        if (mConfigValid) {
            reqBuilder.setId(mConfigId);
            reqBuilder.setColtype(mConfigColType);
            reqBuilder.setColrestp(mConfigResType);
        } else {
            if (mIsWallpaper) {
                reqBuilder.setColrestp(8);
            } else {
                reqBuilder.setColrestp(2);
            }
            reqBuilder.setId(mDefaultId);
            reqBuilder.setColtype(1);
        }
        return new MvNorColResParams(reqBuilder.build());
    }
}
