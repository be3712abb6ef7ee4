/*
 * Holds one page of MV sub-column items and their rv value, and lets pages be joined. merge
 * appends a later page's items to this one without re-sorting, and canCache refuses caching while
 * no items are held.
 */
package com.iflytek.kuyin.bizmvring.http.mvsubcolumns;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.List;

public class SubColumnsResult extends BaseResult {

    private static final long serialVersionUID = 1952554147972064432L;

    public List<IMvResourceItem> columnSimpleList;

    public String rv;

    @Override
    public boolean canCache() {
        return super.canCache() && !ListUtils.isEmpty(columnSimpleList);
    }

    @Override
    public void merge(BaseResult baseResult) {
        super.merge(baseResult);
        if (baseResult != null && baseResult instanceof SubColumnsResult
                && !ListUtils.isEmpty(((SubColumnsResult) baseResult).columnSimpleList)) {
            if (columnSimpleList == null) {
                // Adopts the other result's list object itself, so later appends through this
                // result also change that list.
                columnSimpleList = ((SubColumnsResult) baseResult).columnSimpleList;
            } else {
                columnSimpleList.addAll(((SubColumnsResult) baseResult).columnSimpleList);
            }
        }
    }
}
