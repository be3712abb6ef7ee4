/*
 * Lists the live-wallpaper set history, paged by the lresid cursor from the last result. It sets a
 * fixed stats location when constructed, and a first page is requested only when the user is
 * logged in; unlike the MV set history, no phone number goes into the request.
 */
package com.iflytek.kuyin.bizmvring.mvlist.presenter;

import android.content.Context;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvbase.wallpaper.http.QueryMVLivePhotoSetHistoryApiServiceParams;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.kuyin.service.entity.QueryMVLivePhotoSetHistoryRequestProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 动态壁纸数据列表 
 */
public class WallpaperHistoryListPresenter extends AbstractChangeMVListPresenter {

	public WallpaperHistoryListPresenter(Context context, MVListFragment mvListView, StatsLocInfo statsEntryInfo, int fromPage, BaseFragment baseFragment, IMvBroadcastInter inter) {
		// Show mode is fixed at 0 for this list.
		super(context, mvListView, statsEntryInfo, fromPage, 0, baseFragment, inter);
        setLocInfo("0636", "动态壁纸设置历史",  "");
    }

	@Override
	public AbsPBRequestParams createReqParams(boolean isFirstPage, boolean isUpdate) {
        QueryMVLivePhotoSetHistoryRequestProtobuf.QueryMVLivePhotoSetHistoryRequest.Builder builder =
                QueryMVLivePhotoSetHistoryRequestProtobuf.QueryMVLivePhotoSetHistoryRequest.newBuilder();
		builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
		// First pages send an empty cursor; later ones send the last result's lresid, or an empty
		// one if none is held.
		String lresid = "";
		if (!isFirstPage && null != mListResult) {
			lresid = mListResult.lresid;
		}
		builder.setLresid(lresid);
		return new QueryMVLivePhotoSetHistoryApiServiceParams(builder.build());
	}

	@Override
	public void requestFirstPage(boolean isClear) {
		// Needs only a login, not a bound phone; otherwise no request is sent and the view gets
		// error tips with code -4.
		if (!UserMgr.getInstance().isLogin()) {
			mBaseView.onRefreshErrorTips(-4, null);
			return;
		}
		super.requestFirstPage(isClear);
	}
}
