package com.iflytek.corebusiness.model.recommend;

import com.iflytek.kuyin.libad.bean.IAdAbleData;

/**
 * 推荐页的一项数据：铃声、栏目、推荐词、推荐用户或广告（getType 为列表的显示类型）
 */
public interface IRecommendData extends IAdAbleData {
}
