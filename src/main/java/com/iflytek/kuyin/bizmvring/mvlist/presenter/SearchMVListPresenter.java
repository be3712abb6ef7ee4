/*
 * Backs the MV search result list: builds paged search requests for the entered word, shows a
 * waiting dialog around the first-page request, and reports a stats event for each page result or
 * failure. A search session id is made on every first-page request and then reused by later pages,
 * by the error and result events, and by the DIY-MV entry. Paging uses the px value held in the
 * last list result kept by the base presenter. The search word can be replaced through
 * setSearchStr; the new value is used by the next request.
 */
package com.iflytek.kuyin.bizmvring.mvlist.presenter;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.mvdiy.IDiyMV;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.mvlist.request.QueryMVListResult;
import com.iflytek.kuyin.bizmvring.mvlist.request.SearchMVParams;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.kuyin.service.entity.SearchMVRequestProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 搜索MV列表页
 * 
 */
public class SearchMVListPresenter extends AbstractMVListPresenter {
	/**
	 * Search word sent as the request's w field and reported as d_searchword in every stats event.
	 */
	private String mSearchStr;
	/**
	 * Search session id: null until the first createReqParams call with isFirstPage true, then
	 * kept for all later pages and events of that search.
	 */
	private String mSsid;
	/**
	 * Search type from the caller, reported only as d_stype in stats.
	 */
	private String mMvSearchType;
	
	public SearchMVListPresenter(Context context, MVListFragment mvListView, StatsLocInfo statsEntryInfo, int fromPage, String searchStr,String searchType, BaseFragment baseFragment, IMvBroadcastInter inter) {
		super(context, mvListView, statsEntryInfo, fromPage, baseFragment, inter);
		mSearchStr = searchStr;
		mMvSearchType = searchType;
	}
	
	/**
	 * Takes effect on the next createReqParams call; the session id only changes when a first page
	 * is requested.
	 */
	public void setSearchStr(String searchStr) {
		this.mSearchStr = searchStr;
	}
	
	@Override
	public AbsPBRequestParams createReqParams(boolean isFirstPage, boolean isUpdate) {
		// Page position sent to the server; stays 0 for a first page, or when no earlier result
		// exists.
		long px = 0;
		SearchMVRequestProtobuf.SearchMVRequest.Builder builder = SearchMVRequestProtobuf.SearchMVRequest.newBuilder();
		builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
		builder.setW(mSearchStr);
		if (isFirstPage) {
			// A random UUID string has 36 characters, 4 of them dashes, so the session id is 32
			// hex characters.
			mSsid = UUID.randomUUID().toString().replace("-", "");
		} else if (mListResult != null) {
			// Later pages carry on from the px of the last result, e.g. a result holding px 2
			// makes the next request send px 2.
			px = mListResult.px;
		}
		builder.setSsid(mSsid);
		builder.setPx(px);
		return new SearchMVParams(builder.build());
	}

	/**
	 * Opening DIY MV needs a bound phone number: with no login it opens login first, with a login
	 * but no phone it opens phone binding, and each success re-enters this method, so after
	 * logging in it may still go on to phone binding. If the router has no user or DIY
	 * implementation, nothing happens. mContext must be a BaseActivity for the casts.
	 */
	public void gotoDiyMV() {
		if (!UserMgr.getInstance().hasPhoneNumber()) {
			if (!UserMgr.getInstance().isLogin()) {
				if (Router.getInstance().getUserImpl() != null) {
					Router.getInstance().getUserImpl().goLogin((BaseActivity) mContext, true, 1, new ActivityResultTask() {
						@Override
						public void execute(int resultCode, Intent data) {
							// -1 is Activity.RESULT_OK; any other result code, such as a cancel,
							// stops the flow.
							if (resultCode == -1) {
								gotoDiyMV();
							}
						}
					});
				}
			} else {
				if (Router.getInstance().getUserImpl() != null) {
					Router.getInstance().getUserImpl().goBindPhone((BaseActivity) mContext, false, false, 2, new ActivityResultTask() {
						@Override
						public void execute(int resultCode, Intent data) {
							if (resultCode == -1) {
								gotoDiyMV();
							}
						}
					});
				}
			}
		} else {
			IDiyMV diyImp = Router.getInstance().getDiyMVImpl();
			if (diyImp != null) {
				// Passes the current search session id, which is null if no first page was ever
				// requested.
				diyImp.goAlbumDiyMV(mContext, null, null, null, null, "1105", "视频铃声搜索结果页", mSsid);
			}
		}

	}
	
	@Override
	public void requestFirstPage(boolean isClear) {
		// Shown before the base request starts; it is closed in onRefreshResult or
		// onRefreshFailed.
		mBaseView.showWaitingDialog(mContext.getString(R.string.lib_view_search_searching));
		super.requestFirstPage(isClear);
	}

	@Override
	protected void onRefreshResult(BaseResult result) {
		// Closed before the base handling, so the dialog goes away whatever the result holds.
		mBaseView.dismissWaitingDialog();
		super.onRefreshResult(result);
		// A null result sends no stats event at all.
		if (null != result){
			if (result.requestSuccess()) {
				// Reads the list result kept by the base presenter after super has handled the
				// response, cast to the MV result type.
				onGetMvSearchResultEvent("SS01005", (QueryMVListResult)mListResult);
			} else {
				onSearchErrorEvent(result.retcode);
			}
		}
	}
	
	@Override
	protected void onRefreshFailed(int errorCode, String errorMsg) {
		// A transport failure is reported with its numeric code turned into a string, the same
		// d_ec field that a server retcode uses.
		mBaseView.dismissWaitingDialog();
		super.onRefreshFailed(errorCode, errorMsg);
		onSearchErrorEvent(String.valueOf(errorCode));
	}
	
	@Override
	protected void onLoadMoreResult(BaseResult result) {
		// No waiting dialog is shown for more pages, so none is closed here.
		super.onLoadMoreResult(result);
		if (null != result){
			if (result.requestSuccess()) {
				onGetMvSearchResultEvent("SS01006", (QueryMVListResult)mListResult);
			} else {
				onSearchErrorEvent(result.retcode);
			}
		}
	}
	
	@Override
	protected void onLoadMoreFailed(int errorCode, String errorMsg) {
		super.onLoadMoreFailed(errorCode, errorMsg);
		onSearchErrorEvent(String.valueOf(errorCode));
	}

	/**
	 * Reports the ids of the returned MVs for a search result page.
	 */
	public void onGetMvSearchResultEvent(String event_id,QueryMVListResult resultInfo) {
		Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("d_searchword", mSearchStr);
		dataMap.put("d_stype", mMvSearchType);
        dataMap.put("d_tab", "2");
        // A null result or null data list is treated as zero items, so the event still goes out
        // with an empty id list.
        int size = (resultInfo != null && resultInfo.data != null) ? resultInfo.data.size() : 0;
        StringBuilder mvList = new StringBuilder();
        // Joins ids with commas and no trailing comma, e.g. a, b, c gives "a,b,c". An empty
        // result gives an empty string, since the last id is appended outside the loop only if present.
        for (int i = 0;i < size - 1;i++){
        		mvList.append(resultInfo.data.get(i).id+",");
        }
		if (size > 0) {
			mvList.append(resultInfo.data.get(size - 1).id);
		}
        dataMap.put("i_ringlist", mvList.toString());
        dataMap.put("i_ssid", mSsid);
        // Only the load-more event carries a page number, equal to the result's px minus one, e.g.
        // px 3 gives d_pageno "2".
        if ("SS01006".equals(event_id) && resultInfo != null){
        	dataMap.put("d_pageno", String.valueOf(resultInfo.px - 1));
        }
        StatsHelper.onOptPageEvent(event_id, dataMap, null, null, null, mStatsEntryInfo);
	}

	/**
	 * Sends event SS01007 with the error code in d_ec, for both server retcodes and transport
	 * failures, from first-page and load-more requests alike.
	 */
	private void onSearchErrorEvent(String errCode) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("d_searchword", mSearchStr);
		dataMap.put("d_stype", mMvSearchType);
		dataMap.put("d_tab", "2");
		dataMap.put("d_ec", errCode);
		dataMap.put("i_ssid", mSsid);
		StatsHelper.onOptPageEvent("SS01007", dataMap, null, null, null, mStatsEntryInfo);
	}
}
