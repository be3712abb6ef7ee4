/*
 * Maps an AdConstants platform code to a newly built ad API object on every call, so each caller
 * owns its instance and releases it through destroy().
 */
package com.iflytek.kuyin.libad;

import com.iflytek.kuyin.libad.impl.AppicAdImpl;
import com.iflytek.kuyin.libad.impl.GdtAdImpl;

/**
 * 三方广告API获取类
 *
 */
public class ADApiFactory {

    /**
     * 获取实现广告API接口的类
     *
     * @param type 广告类型参考AdConstants
     * @return
     */
    public static AbstractAdApi getAdApi(int type) {
        AbstractAdApi adApi;
        switch (type) {
            case AdConstants.TYPE_AD_APPIC:
                adApi = new AppicAdImpl();
                break;
            case AdConstants.TYPE_AD_GDT:
                adApi = new GdtAdImpl();
                break;

            // Only Appic (3) and GDT (8) are accepted; every other code throws, including the
            // other platforms listed in AdConstants.
            default:
                throw new IllegalArgumentException("获取广告API传入的类型错误");
        }
        return adApi;
    }

}
