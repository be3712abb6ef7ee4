/*
 * Bean pairing a part's number with the etag returned for it, as kept for each part of a multipart
 * upload.
 */
package com.iflytek.drip.ossclientlibrary.requestParams;

/**
 * One uploaded part of a multipart upload.
 */
public class PartInfo {
    private String etag;
    private int partNumber;

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }
}
