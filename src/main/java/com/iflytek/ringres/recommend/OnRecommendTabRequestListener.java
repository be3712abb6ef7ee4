/*
 * Callbacks for a recommend tab's data loading. Separate methods deliver the banner, shortcuts,
 * rank top category, ring list and ad-able data list, and others report when a refresh or
 * load-more has finished.
 */
package com.iflytek.ringres.recommend;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.libad.bean.IAdAbleData;

import java.util.List;

public interface OnRecommendTabRequestListener {

    void onLoadMoreComplete(boolean isSuccess, int retcode);

    void onRefreshComplete();

    void onRecommendBannerResult(ColRes colRes);

    void onRecommendShortCutResult(ColRes colRes);

    /**
     * isCache tells whether the list came from cache.
     */
    void onRecommendDataListResult(boolean isCache, List<IAdAbleData> datas);

    void onRecommendRanktopCategoryResult(ColRes colRes);

    void onRecommendRingListResult(List<RingResItem> ringList);

    void onRecommendUserReplaced(int position);
}
