package com.iflytek.kuyin.bizmvbase.wallpaper.http;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.lib.http.result.BaseListResult;

import java.util.List;

/**
 * One page of the live wallpapers the user has set; lresid is the cursor of the next page.
 */
public class MVLivePhotoSetHistoryResult extends BaseListResult<MVSimple> {

    public List<MVSimple> data;

    @Override
    public List<MVSimple> getList() {
        return data;
    }
}
