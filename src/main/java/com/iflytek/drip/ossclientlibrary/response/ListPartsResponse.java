/*
 * Turns the parts array under result in a list-parts reply into an array of PartInfo, one per
 * element, each holding that element's etag and partNumber.
 */
package com.iflytek.drip.ossclientlibrary.response;

import com.iflytek.drip.ossclientlibrary.requestParams.PartInfo;
import com.iflytek.drip.ossclientlibrary.utils.DNSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：解析分段信息列表
 */
public class ListPartsResponse extends ResponseParser<PartsEntity> {

    public ListPartsResponse(String json) {
        super(json);
    }

    @Override
    protected PartsEntity parseEntity(JSONObject jo, PartsEntity entity) {
        if (jo.has("result")) {
            JSONObject resultObj = jo.optJSONObject("result");
            if (resultObj.has("parts")) {
                try {
                    JSONArray jsonArray = resultObj.getJSONArray("parts");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        // The array keeps the server's order, so element i of parts becomes
                        // partInfos[i]. An empty parts array yields a zero-length array rather
                        // than null.
                        PartInfo partInfos[] = new PartInfo[len];
                        for (int i = 0; i < len; i++) {
                            PartInfo partInfo = new PartInfo();
                            partInfo.setEtag(jsonArray.optJSONObject(i).optString("etag"));
                            partInfo.setPartNumber(jsonArray.optJSONObject(i).optInt("partNumber"));
                            partInfos[i] = partInfo;
                        }
                        entity.setParts(partInfos);
                    }
                } catch (JSONException e) {
                    // If parts is not an array, getJSONArray throws, the error is only logged, and
                    // the entity is returned with its parts left unset.
                    DNSLog.logE(e);
                }
            }
        }
        return entity;
    }
}
