/*
 * Extends the reply head with paging: merging a later page appends its items to this list and
 * replaces these paging fields with its own.
 */
package com.iflytek.lib.http.result;

import java.util.List;

/**
 * A reply holding one page of a list; merge appends the items of the next page.
 */
public abstract class BaseListResult<T> extends BaseResult {
    private static final long serialVersionUID = 1L;

    public boolean hasmore;
    public String lresid;
    /**
     * Defaults to 20; merge leaves it unchanged.
     */
    public int pageSize = 20;

    public abstract List<T> getList();

    public boolean hasMore() {
        return hasmore;
    }

    public boolean isListEmpty() {
        List<T> list = getList();
        return list == null || list.isEmpty();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void merge(BaseResult other) {
        super.merge(other);
        if (other instanceof BaseListResult) {
            BaseListResult<T> o = (BaseListResult<T>) other;
            hasmore = o.hasmore;
            lresid = o.lresid;
            List<T> list = getList();
            // The identity check keeps a page from merging into itself, which would double its
            // items; if either list is null, nothing is appended.
            if (list != null && o.getList() != null && list != o.getList()) {
                list.addAll(o.getList());
            }
        }
    }
}
