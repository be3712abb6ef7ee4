/*
 * Extracts the url from the result object of a multipart-upload completion reply into an
 * UploadCompletedEntity, once ResponseParser.parse has filled the shared code and desc.
 */
package com.iflytek.drip.ossclientlibrary.response;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 功能描述：解析分段上传完成后服务返回的url数据
 */
public class UploadCompletedResponse extends ResponseParser<UploadCompletedEntity> {
    public UploadCompletedResponse(String json) {
        super(json);
    }

    @Override
    protected UploadCompletedEntity parseEntity(JSONObject jo, UploadCompletedEntity entity) {
        if (jo.has("result")) {
            JSONObject resultObj = jo.optJSONObject("result");
            String url = resultObj.optString("url");
            // An empty or absent url leaves the entity's url as it was.
            if (!TextUtils.isEmpty(url)) {
                entity.setUrl(url);
            }
        }
        return entity;
    }
}
