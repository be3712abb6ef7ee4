/*
 * Reply bean for starting a multipart upload, adding object name, pool name and upload id to the
 * base code and desc; plain getters and setters with no validation.
 */
package com.iflytek.drip.ossclientlibrary.response;

/**
 * Reply to starting a multipart upload.
 */
public class InitUploadEntity extends BaseEntity {
    private String objectName;
    private String poolName;
    private String uploadId;

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
