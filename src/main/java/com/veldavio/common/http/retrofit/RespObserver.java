/*
 * Base observer for Retrofit calls that emit CommonResponse. Stream errors and exceptions thrown
 * by the subclass's onSuccess both reach the single onThrowable hook. Subscription and completion
 * are ignored, so the Disposable is not kept.
 */
package com.veldavio.common.http.retrofit;

import android.content.Context;

import com.veldavio.common.entity.CommonResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract  class RespObserver<T> implements Observer<CommonResponse<T>> {

    /**
     * This stays null when the no-argument constructor is used.
     */
    protected Context mContext;


    public RespObserver(Context context) {
        mContext=context;
    }
    public RespObserver() { }

    @Override
    public void onSubscribe(Disposable d) {
    }


    @Override
    public void onNext(CommonResponse<T> response) {
        // Catching here stops a failure in onSuccess from escaping into the RxJava stream, so it
        // is reported like a network error.
        try {
            onSuccess(response);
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
    protected abstract void onSuccess(CommonResponse<T> response);


}
