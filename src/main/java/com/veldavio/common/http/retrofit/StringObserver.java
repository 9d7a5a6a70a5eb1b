/*
 * Applies the same error funnelling as RespObserver, but for services that emit the raw response
 * body as a String.
 */
package com.veldavio.common.http.retrofit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 该方式适用于返回结果只是 String ，不适用于 包装后的返回
 */
public abstract  class StringObserver implements Observer<String> {



    @Override
    public void onSubscribe(Disposable d) {
    }


    @Override
    public void onNext(String s) {
        // An exception from onSuccess goes to onThrowable instead of the stream.
        try {
            onSuccess(s);
        } catch (Exception e) {
            onThrowable(e);
        }
    }


    @Override
    public void onError(Throwable e) {
        onThrowable(e);
    }



    @Override
    public void onComplete() {
    }

    /**
     * 失败处理
     */
    protected abstract void onThrowable(Throwable e);

    /**
     * 请求成功
     */
    protected abstract void onSuccess(String s);


}
