/*
 * Hands out Retrofit service implementations for API interfaces and builds each one on first
 * request against a single domain. Each implementation is cached under the interface's simple
 * name. Separate caches hold services that parse responses as JSON and services that return plain
 * strings. reset empties both caches, so the next request builds fresh instances.
 */
package com.veldavio.common.http;

import com.veldavio.common.http.retrofit.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class RetrofitManager extends BaseApi {

    /**
     * The domain is read once when the class loads, so setting the system property afterwards has
     * no effect.
     */
    private static final String domain = System.getProperty("piano.api.domain", "http://app-api.example/");

    private static Map<String, Object> gsonServiceMap = new HashMap<>();
    private static Map<String, Object> stringServiceMap = new HashMap<>();


    /**
     * This returns the cached instance if there is one; otherwise it builds a Gson-converting
     * Retrofit and stores the new service before returning it.
     */
    public static <T> T getGsonService(Class<T> tClass) {
        String key = tClass.getSimpleName();
        Object obj = gsonServiceMap.get(key);
        if (obj == null) {
            T service = getRetrofitByGsonConverter(domain).create(tClass);
            gsonServiceMap.put(key, service);
            return service;
        }
        return (T) obj;
    }

    public static <T> T getStringService(Class<T> tClass) {
        String key = tClass.getSimpleName();
        Object obj = stringServiceMap.get(key);
        if (obj == null) {
            T service = getRetrofitByStringConverter(domain).create(tClass);
            stringServiceMap.put(key, service);
            return service;
        }
        return (T) obj;
    }

    /**
     * After this, every get call builds a new Retrofit and a new OkHttpClient.
     */
    public static void reset(){
        stringServiceMap.clear();
        gsonServiceMap.clear();
    }

}
