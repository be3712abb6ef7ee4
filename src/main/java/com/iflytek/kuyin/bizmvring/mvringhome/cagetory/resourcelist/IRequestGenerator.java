package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * Builds the requests of a category resource list; recommended and normal columns use different
 * services.
 */
interface IRequestGenerator {
    AbsPBRequestParams generateMvListRequestParams(String categoryId, long px, int subType, int resType, int resStypeColtype);

    AbsPBRequestParams generateSubColRequestParams(String categoryId, String centerRv, long px);

    AbsPBRequestParams generateRecmWordRequestParams(String colId);

    AbsPBRequestParams generateRecmUsrRequestParams(String colId);
}
