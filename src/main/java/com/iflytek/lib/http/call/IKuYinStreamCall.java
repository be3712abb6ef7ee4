package com.iflytek.lib.http.call;

import com.iflytek.lib.http.listener.OnStreamRequestListener;

public interface IKuYinStreamCall<T> {
    void enqueue(OnStreamRequestListener listener);

    void cancel();

    boolean isCanceled();
}
