package com.iflytek.kuyin.bizmvring.http.mvmenu;

import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * The MV category menu: the columns shown as category tabs.
 */
public class MvMenuResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ArrayList<MVColumnSimple> mvColumnList;
}
