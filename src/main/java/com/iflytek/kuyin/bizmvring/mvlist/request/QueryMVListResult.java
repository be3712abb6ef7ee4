/*
 * Holds a list of MVs from any MV list request, adding the MV list to the paging fields of the
 * base list result.
 */
package com.iflytek.kuyin.bizmvring.mvlist.request;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.lib.http.result.BaseListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * mv数据列表响应
 * 
 */
public class QueryMVListResult extends BaseListResult<MVSimple> {

	private static final long serialVersionUID = 1427520258122824699L;
	/**
	 * Null when the response held no MVs; the parsers here never set it to an empty list.
	 */
	public ArrayList<MVSimple> data;

	@Override
	public List<MVSimple> getList() {
		return data;
	}
}
