/*
 * Sends a request to one of two fixed domains when it carries a urlName header, so one Retrofit
 * base URL can reach several backends. The header is removed here and never reaches the server.
 * The new URL takes scheme, host and port from the chosen domain and keeps the original path and
 * query.
 */
package com.veldavio.common.http.retrofit;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 默认是本域名
 */
public class BaseUrlInterceptor implements Interceptor {

    private static final String baseDomain = "https://main-api.example";
    private static final String scoreDomain = "https://score-api.example";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldUrl = request.url();
        Request.Builder builder = request.newBuilder();
        List<String> urlName = request.headers("urlName");
        // Only the first urlName value counts. "score" picks the score domain and any other value
        // picks the main domain. For example, /v1/x?id=1 sent with urlName: score keeps its path
        // and query but takes the score domain's scheme, host and port.
        if (urlName != null && urlName.size() > 0) {
            builder.removeHeader("urlName");
            HttpUrl newBaseUrl;
            if ("score".equals(urlName.get(0))) {
                newBaseUrl = HttpUrl.parse(scoreDomain);
            } else {
                newBaseUrl = HttpUrl.parse(baseDomain);
            }
            //重建新的HttpUrl，修改需要修改的url部分
            HttpUrl newFullUrl = oldUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();
            //重建这个request
            Request newRequest = builder.url(newFullUrl).build();
            Response response = chain.proceed(newRequest);
            return response;
        } else {
            // Without the header, the request keeps the base URL Retrofit gave it.
            return chain.proceed(request);
        }
    }
}
