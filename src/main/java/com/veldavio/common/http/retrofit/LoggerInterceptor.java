/*
 * An OkHttp interceptor that, unless its level is NONE, writes one line through a caller-supplied
 * Logger before a request goes out and one after its response returns.
 */
package com.veldavio.common.http.retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request line and its answer's status through the given Logger.
 */
public class LoggerInterceptor implements Interceptor {

    public interface Logger {
        void log(String message);
    }

    public enum Level { NONE, ONLY_REQ_RESP }

    private final Logger logger;
    /**
     * Volatile so that a setLevel call from one thread is seen by the threads running requests;
     * NONE by default, so nothing is logged until a level is set.
     */
    private volatile Level level = Level.NONE;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        // If proceed throws, the request line has already been logged but no response line
        // follows.
        Response response = chain.proceed(request);
        logger.log("<-- " + response.code() + " " + response.request().url());
        return response;
    }
}
