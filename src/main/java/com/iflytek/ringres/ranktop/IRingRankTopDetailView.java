package com.iflytek.ringres.ranktop;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.kuyin.bizringbase.impl.IRingListView;

/**
 * A column's ring list (rank top, category or album) whose column data may arrive with the rings.
 */
public interface IRingRankTopDetailView extends IRingListView {
    void refreshColres(ColRes colRes);
}
