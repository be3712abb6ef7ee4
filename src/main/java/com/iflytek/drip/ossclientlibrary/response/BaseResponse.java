/*
 * Parses only the common code and desc fields of a JSON reply; parseEntity adds nothing and hands
 * the entity back unchanged.
 */
package com.iflytek.drip.ossclientlibrary.response;

import org.json.JSONObject;

/**
 * 功能描述：json数据通用解析
 *
 */
public class BaseResponse extends ResponseParser<BaseEntity> {
    public BaseResponse(String json) {
        super(json);
    }

    @Override
    protected BaseEntity parseEntity(JSONObject jo, BaseEntity entity) {
        return entity;
    }
}
