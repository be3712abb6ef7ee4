package com.iflytek.ringres.category;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.lib.view.IBaseListView;

import java.util.ArrayList;

/**
 * Category list page: the categories and the albums shown in its header.
 */
public interface ICategoryListView extends IBaseListView {
    void onUpdateData(boolean isUserRefresh, ArrayList<ColRes> items, ArrayList<ColRes> albums);
}
