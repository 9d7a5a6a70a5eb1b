/*
 * Builds the Retrofit instances used by the service cache, and both variants carry an RxJava 2
 * call adapter. One variant converts responses through a customised Gson, and the other returns
 * raw strings. Each Retrofit gets a newly built OkHttpClient with 15-second connect, read and
 * write timeouts. The client has two interceptors: first the shared logging interceptor, then the
 * one that swaps the host based on a request header.
 */
package com.veldavio.common.http.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldavio.common.utils.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * retrofit 的配置类
 */
public class BaseApi {

    /**
     * Every client built by getOkHttpInstance shares this one logger, and it writes each message
     * to the error log under the tag "http:".
     */
    public static LoggerInterceptor loggingInterceptor = new LoggerInterceptor(new LoggerInterceptor.Logger() {
        @Override
        public void log(String message) {
            Logger.e("http:", "retrofit= " + message);
        }
    });

    static {
        // Runs once at class load, before any method here can build a client.
        loggingInterceptor.setLevel(LoggerInterceptor.Level.ONLY_REQ_RESP);
    }

    /**
     * 以gson的方式解析返回结果
     */
    public static Retrofit getRetrofitByGsonConverter(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .baseUrl(baseUrl)
                .client(getOkHttpInstance())
                .build();
        return retrofit;
    }

    /**
     * 以String 的方式解析返回结果
     */
    public static Retrofit getRetrofitByStringConverter(String baseUrl) {
        // ScalarsConverterFactory lets service methods declare String bodies, which is the form
        // StringObserver consumes.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(getOkHttpInstance())
                .build();
        return retrofit;
    }


    public static OkHttpClient getOkHttpInstance(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        // Application interceptors run in the order they are added. The logger therefore receives
        // each request before BaseUrlInterceptor removes the urlName header and replaces the host.
        builder.addInterceptor(loggingInterceptor);
        builder.addInterceptor(new BaseUrlInterceptor());
        return builder.build();
    }



    /**
     * The boxed and the primitive form of each number type are both registered because Gson
     * matches adapters by exact type. Registering only Integer.class would leave int fields on
     * Gson's default parsing.
     */
    private static Gson buildGson() {

        return new GsonBuilder()
                // 数值类型使用过滤适配器解析
                .registerTypeAdapter(Integer.class, new IntegerFilterAdapter())
                .registerTypeAdapter(Integer.TYPE, new IntegerFilterAdapter())
                .registerTypeAdapter(Double.class, new DoubleFilterAdapter())
                .registerTypeAdapter(Double.TYPE, new DoubleFilterAdapter())
                .registerTypeAdapter(Long.class, new LongFilterAdapter())
                .registerTypeAdapter(Long.TYPE, new LongFilterAdapter())
                .create();
    }


}
