/*
 * Callbacks through which the ring search presenter hands pages of results, recommended words and
 * the current page number to its view.
 */
package com.iflytek.ringres.search;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.bizringbase.impl.IRingListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声搜索结果列表：isRefresh 为 true 时替换列表，否则追加；rws 为容错时的推荐词
 */
public interface IRingSearchResultView extends IRingListView {

    void onUpdateData(boolean isRefresh, List<?> list, ArrayList<Word> rws);

    void setPageNum(long pageNum);
}
