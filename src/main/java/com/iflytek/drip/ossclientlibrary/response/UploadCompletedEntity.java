package com.iflytek.drip.ossclientlibrary.response;

/**
 * Reply to completing an upload: where the object can be fetched.
 */
public class UploadCompletedEntity extends BaseEntity {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
