package com.iflytek.kuyin.bizmvring.http.diymvlist;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * One page of a user's DIY MV history, as the server sends it (hasmore 1 means more pages).
 */
public class MvDiyListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public String lresid;
    public int hasmore;
    public ArrayList<MVSimple> mMvSimpleList;

    @Override
    public boolean hasMore() {
        return hasmore == 1;
    }
}
