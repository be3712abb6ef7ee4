/*
 * Reads the result object of a multipart-upload initialization reply into an InitUploadEntity,
 * after ResponseParser.parse has already filled code and desc.
 */
package com.iflytek.drip.ossclientlibrary.response;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 功能描述：解析分段上传初始化服务返回的参数
 */
public class InitUploadResponse extends ResponseParser<InitUploadEntity> {

    public InitUploadResponse(String json) {
        super(json);
    }

    @Override
    protected InitUploadEntity parseEntity(JSONObject jo, InitUploadEntity entity) {
        if (jo.has("result")) {
            JSONObject resultObj = jo.optJSONObject("result");
            String objectName = resultObj.optString("objectName");
            String poolName = resultObj.optString("poolName");
            String uploadId = resultObj.optString("uploadId");
            // Each field is set only when non-empty, so a key absent from result (optString then
            // gives an empty string) leaves the entity's existing value in place.
            if (!TextUtils.isEmpty(objectName)) {
                entity.setObjectName(objectName);
            }
            if (!TextUtils.isEmpty(poolName)) {
                entity.setPoolName(poolName);
            }
            if (!TextUtils.isEmpty(uploadId)) {
                entity.setUploadId(uploadId);
            }
        }
        return entity;
    }
}
