package com.iflytek.drip.filetransfersdk.http.task;

import com.iflytek.drip.filetransfersdk.http.listener.HttpStatusListener;

/**
 * A download task: started with the address, target file, temp file, whether the target path is
 * used as given, and the ETag to resume against.
 */
public interface HttpTaskControl extends HttpTask {
    void setOnCommonHttpStatusListener(HttpStatusListener<HttpTaskControl> listener);

    void start(String uri, String fileName, String tempFileName, boolean useSpecifiedPath, String eTag);
}
