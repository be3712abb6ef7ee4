/*
 * Gives every transfer the same RequestQueue through a single static instance.
 */
package com.iflytek.drip.filetransfersdk.http.volley;

/**
 * Hands out the transfer queue, shared by all transfers.
 */
public final class DownloadMgrCreator {
    private static final DownloadMgrCreator INSTANCE = new DownloadMgrCreator();
    private RequestQueue queue;

    public static DownloadMgrCreator instance() {
        return INSTANCE;
    }

    /**
     * The queue is created on first use with three worker threads, so at most three requests run
     * at once; the method is synchronized so that concurrent first calls still share one queue.
     */
    public synchronized RequestQueue createNetworkClient() {
        if (queue == null) {
            queue = new RequestQueue(3);
        }
        return queue;
    }
}
