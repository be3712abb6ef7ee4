package com.iflytek.statssdk.upload;

/**
 * The active-log controller's uploader handle; the requests themselves go through
 * {@link com.iflytek.statssdk.request.RequestHelper}.
 */
public class UploadClient {
}
