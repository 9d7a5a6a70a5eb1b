// Stand-in for the NIM SDK's InvocationFuture (com.netease.nimlib.sdk): what an asynchronous
// request returns; the in-process stand-in answers the callback set here on the main looper.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class InvocationFuture<T> {
    private final T result;

    public InvocationFuture(T result) {
        this.result = result;
    }

    public void setCallback(final RequestCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every request succeeds here with the value given to the constructor, and
                // onFailed and onException are never called, unlike the SDK, whose requests can
                // fail.
                callback.onSuccess(result);
            }
        });
    }
}
