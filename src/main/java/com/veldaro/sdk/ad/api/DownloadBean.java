/*
 * Parses the download-address reply into a return code plus a destination link and a click id.
 */
package com.veldaro.sdk.ad.api;

import java.io.Serializable;

import org.json.JSONObject;

public final class DownloadBean {
    DataBean data;
    /**
     * Starts at -1, which callers treat as failure until parse sets the real code.
     */
    int returnCode = -1;

    /**
     * Needs "ret" plus a "data" object holding "clickid" and "dstlink"; a missing field or
     * non-JSON text returns null rather than a partial bean.
     */
    public static DownloadBean parse(String res) {
        try {
            JSONObject j = new JSONObject(res);
            JSONObject dobj = j.getJSONObject("data");
            DownloadBean b = new DownloadBean();
            b.data = new DataBean();
            b.returnCode = j.getInt("ret");
            b.data.clickId = dobj.getString("clickid");
            b.data.dstLink = dobj.getString("dstlink");
            return b;
        } catch (Exception e1) {
            return null;
        }
    }

    public static class DataBean implements Serializable {
        String dstLink;
        String clickId;

        private String getDstLink() {
            return dstLink;
        }

        private String getClickId() {
            return clickId;
        }

        public String toString() {
            return "DataBean{dstlink=\'" + this.dstLink + '\'' + ", clickid=\'" + this.clickId + '\'' + '}';
        }
    }
}
