/*
 * Lists the MVs the user has set, paged by the lresid cursor from the last result and queried by
 * the user's phone number. It builds on the change-MV list presenter, picks a stats location from
 * the source page and show mode when constructed, and refuses to request a first page until a
 * phone number is bound.
 */
package com.iflytek.kuyin.bizmvring.mvlist.presenter;

import android.content.Context;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.mvlist.request.QueryMVSetHistoryParams;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.kuyin.service.entity.QueryMVSetHistoryRequestProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 设置历史表 
 * 
 */
public class SetHistoryMVListPresenter extends AbstractChangeMVListPresenter {

	/**
	 * Uses show mode 0, which matches neither branch below under fromPage 4, so no location is set
	 * then.
	 */
	public SetHistoryMVListPresenter(Context context, MVListFragment mvListView, StatsLocInfo statsEntryInfo, int fromPage, BaseFragment baseFragment, IMvBroadcastInter inter) {
		this(context,mvListView,statsEntryInfo,fromPage, 0, baseFragment,inter);
	}
	
	public SetHistoryMVListPresenter(Context context, MVListFragment mvListView, StatsLocInfo statsEntryInfo, int fromPage, int changeShowMode,
	        BaseFragment baseFragment, IMvBroadcastInter inter) {
		super(context, mvListView, statsEntryInfo, fromPage, changeShowMode, baseFragment, inter);
		// Location is set only for fromPage 7, or for fromPage 4 with show mode 1 or 2; any other
		// pair leaves the location the superclass set.
		if (mFromPage == 7) {
			setLocInfo("0630", "设置历史", "");
		}else if (mFromPage == 4){
			if (mChangeShowMode == 1){
				setLocInfo("0618", "设置历史", "");
			}else if (mChangeShowMode == 2){
				setLocInfo("0619", "设置历史", "");
			}
		}
	}

	@Override
	public AbsPBRequestParams createReqParams(boolean isFirstPage, boolean isUpdate) {
		QueryMVSetHistoryRequestProtobuf.QueryMVSetHistoryRequest.Builder builder = QueryMVSetHistoryRequestProtobuf.QueryMVSetHistoryRequest.newBuilder();
		builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
		// An empty cursor asks for the first page; later pages send the lresid of the last result,
		// or an empty one if no result is held yet.
		String lresid = "";
		if (!isFirstPage && null != mListResult) {
			lresid = mListResult.lresid;
		}
		builder.setLresid(lresid);
		// Sends the phone number at the moment of the request, so a newly bound number is used by
		// the next page.
		builder.setPhone(UserMgr.getInstance().getPhoneNumber());
		return new QueryMVSetHistoryParams(builder.build());
	}

	@Override
	public void requestFirstPage(boolean isClear) {
		// Without a phone number no request is sent and the view shows error tips with code -4, so
		// refreshing cannot proceed until a number is bound.
		if (!UserMgr.getInstance().hasPhoneNumber()) {
			mBaseView.onRefreshErrorTips(-4, null);
			return;
		}
		super.requestFirstPage(isClear);
	}

}
