// Stand-in for the NIM SDK's RTSCallback (com.netease.nimlib.sdk.rts): the answer to a session request.
package com.netease.nimlib.sdk.rts;

public interface RTSCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
