package com.iflytek.ringdiyclient.splash.request;

import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.ringdiyclient.splash.Advertisement;

import java.util.ArrayList;

/**
 * Reply of QueryAdsParams: the advertisements of the asked type, unsupported types left out.
 */
public class QueryAdsResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ArrayList<Advertisement> data;
}
