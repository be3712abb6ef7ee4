/*
 * Result of the hot-word query: the base result fields plus the parsed word list.
 */
package com.iflytek.kuyin.bizsearch.request;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;

/**
 * 搜索热词请求应答
 */
public class QuerySearchHotWordResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ArrayList<Word> data;

    @Override
    public boolean canCache() {
        // A successful reply whose word list is empty is not cached, so the next query asks the
        // server again.
        return super.canCache() && ListUtils.isNotEmpty(data);
    }
}
