/*
 * Holds one page of MV items and a recm value decoded from a protobuf response, handing the items
 * to the base list result through getList for merging and paging.
 */
package com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.List;

/**
 * MV铃声, MV彩铃列表Result
 * 
 */
public class MVRingResult extends BaseListResult<MVSimple> {
	private static final long serialVersionUID = -7889853312663351109L;
	
	public int recm;
    public List<MVSimple> mvSimpleList;

    @Override
    public boolean canCache(){
    	return super.canCache() && !ListUtils.isEmpty(mvSimpleList);
    }
    
	@Override
	public List<MVSimple> getList() {
		return mvSimpleList;
	}

	@Override
	public void merge(BaseResult other) {
		// Only another MVRingResult is merged, and recm is then taken from the incoming page; null
		// or any other result type leaves this one unchanged.
		if (other != null && other instanceof MVRingResult) {
			super.merge(other);
			this.recm = ((MVRingResult) other).recm;
		}
	}

	public boolean hasMore(boolean isPaging) {
		if (isPaging) {
			// For example, px 2, pageSize 20 and total 50 give 40 < 50, so more items remain.
			return px * pageSize < total;
		}
		return super.hasMore();
	}

}
