/*
 * Runs each added request on a fixed pool of worker threads in the order the pool takes them, with
 * no other state.
 */
package com.iflytek.drip.filetransfersdk.http.volley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a few worker threads.
 */
public class RequestQueue {
    private final ExecutorService executor;

    public RequestQueue(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    /**
     * Returns the same request, so the caller can cancel it later; requests beyond the pool size
     * wait in the pool's queue.
     */
    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Request.run does nothing for a request cancelled before its turn.
                request.run();
            }
        });
        return request;
    }
}
