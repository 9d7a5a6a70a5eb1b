/*
 * Wraps one shared OkHttpClient in blocking GET, POST, PUT and DELETE helpers that return the
 * response body as a String. Every request starts from commonRequestBuilder, which adds the
 * platform headers, and the token overloads add an accessToken header. The string helpers rethrow
 * transport failures as IOException with Constant.NO_NETWORK and rethrow non-2xx replies with
 * Constant.NETWORK_ERROR, so the message can be shown to the user as is. The calls block the
 * calling thread, so Android requires them to run off the main thread, for example inside a
 * TaskManager background task.
 */
package com.veldavio.common.base.http;

import android.os.Build;
import android.util.Log;

import com.veldavio.common.base.constant.Constant;
import com.veldavio.common.exception.NoNetworkException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    /**
     * Media type of every String body built here, so the text is encoded and declared as UTF-8
     * JSON.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built once in the static block and shared by all calls, so connections are pooled; a
     * connect, a single read or a single write that stalls for 15 seconds fails with an
     * IOException.
     */
    private static OkHttpClient okHttpClient;

    static {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Lets other code issue its own calls with the same timeouts and pool; requests built
     * elsewhere do not get the platform headers from commonRequestBuilder.
     */
    public static OkHttpClient getOkHttpClient(){
        return okHttpClient;
    }
    
    /**
     * 方法描述：get获取json
     * 参   数：url
     * 返   回：json
     */
    public static String getJson(String url) throws IOException {
        // Logs the full URL, query string included, at error level on every call.
        Log.e("String", "url" + url);
        Request request = commonRequestBuilder()
                 .url(url)
                .build();

        Response response;
        // execute() blocks until the response headers arrive; any transport failure (DNS, timeout,
        // refused connection) is replaced by NO_NETWORK, so the original cause survives only in
        // the log.
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            throw new IOException(Constant.NO_NETWORK);
        }
        // A 404 or 500 reply does not throw from execute(); only isSuccessful (codes 200 to 299)
        // sends such replies to NETWORK_ERROR, after the error body is logged.
        if (response == null || !response.isSuccessful())
        {
            Log.e("response", "" + response.body().string());
            Log.e("response", "" + response.isSuccessful());
            throw new IOException(Constant.NETWORK_ERROR);
        }

        // string() reads the whole body into memory and closes the response, so a successful body
        // can be read only once.
        return response.body().string();
    }

    /**
     * 方法描述：get获取json
     * 参   数：url, token
     * 返   回：json
     */
    public static String getJson(String url , String accessToken) throws NoNetworkException, IOException {
        // Same flow as the one-argument getJson plus the token header; here the transport
        // exception is not logged.
        Request request = commonRequestBuilder()
                .addHeader(Constant.ACCESS_TOKEN,accessToken)
                .url(url)
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful())
        {
            Log.e("response", "" + response.body().string());
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }

    /**
     * 方法描述：post
     * 参   数：url, json
     * 返   回：json
     */
    public static String post(String url, String json) throws NoNetworkException, IOException {
        // Unlike the three-argument post, no token header is sent; the json text goes out
        // unchecked as the UTF-8 body.
        RequestBody body = RequestBody.create(JSON, json);

        Request request = commonRequestBuilder()
                .url(url)
                .post(body)
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            Log.e("IOException", "IOException" +  e.toString());
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful())
        {
            Log.e("IOException", "!response.isSuccessful()" + response.toString());
            // This branch never reads the body, so closing releases the connection before the
            // throw.
            response.close();
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }
    // 提交请求体
    public static String postFormBody(String url, RequestBody body ,String accessToken) throws NoNetworkException, IOException {
        // Unlike post(url, body), this adds both the token and an explicit JSON Content-Type
        // header to whatever RequestBody the caller built.
        Request request = commonRequestBuilder()
                .addHeader("Content-Type", "application/json" )
                .addHeader(Constant.ACCESS_TOKEN,accessToken)
                .url(url)
                .post(body)
                .build();

        Response response;
        try {
            Log.e("postFormBody", "url" + url );
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            Log.e("IOException", "e" + e.toString());
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful()) {
            // Logs the HTTP status message rather than the body, then closes the response before
            // throwing.
            Log.e("response", response.message());
            Log.e("response", "e" + response.isSuccessful());
            response.close();
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }

    /**
     * 方法描述：post
     * 参   数：url, json, token
     * 返   回：json
     */
    public static String post(String url, String json, String accessToken) throws NoNetworkException, IOException {
        // Same as post(url, json) plus the token header; transport errors are rethrown without
        // logging.
        RequestBody body = RequestBody.create(JSON, json);

        Request request = commonRequestBuilder()
                .addHeader(Constant.ACCESS_TOKEN,accessToken)
                .url(url)
                .post(body)
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful())
        {
            Log.e("response", "" + response.body().string());
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }

    /**
     * 方法描述：post 空请求体
     * 参   数：url, token
     * 返   回：json
     */
    public static String postNoBody(String url, String accessToken) throws NoNetworkException, IOException {
        // OkHttp rejects a POST that has no body, so an empty JSON body is sent instead; the
        // server sees a Content-Length of 0.
        RequestBody body = RequestBody.create(JSON, "");

        Request request = commonRequestBuilder()
                .addHeader(Constant.ACCESS_TOKEN,accessToken)
                .url(url)
                .post(body)
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful())
        {
            Log.e("response", "" + response.body().string());
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }

    /**
     * 方法描述：put
     * 参   数：url, body
     * 返   回：json
     */
    public static String put(String url, RequestBody body) throws NoNetworkException, IOException {
        // No token is added and no media type is forced; the caller's RequestBody supplies both
        // the content and its type.
        Request request = commonRequestBuilder()
                .url(url)
                .put(body)
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful())
        {
            Log.e("response", "" + response.body().string());
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }

    /**
     * 方法描述：put
     * 参   数：url, body, token
     * 返   回：json
     */
    public static String put(String url, RequestBody body, String accessToken) throws NoNetworkException, IOException {
        // Same as put(url, body) with the token header added.
        Request request = commonRequestBuilder()
                .addHeader(Constant.ACCESS_TOKEN,accessToken)
                .url(url)
                .put(body)
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful()) {
            Log.e("response", "" + response.body().string());
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }

    /**
     * 方法描述：put
     * 参   数：url, json, token
     * 返   回：json
     */
    public static String put(String url, String json, String accessToken) throws NoNetworkException, IOException {
        // Builds a UTF-8 JSON body from the text and adds the token; otherwise it follows the
        // other put helpers.
        RequestBody body = RequestBody.create(JSON, json);

        Request request = commonRequestBuilder()
                .addHeader(Constant.ACCESS_TOKEN,accessToken)
                .url(url)
                .put(body)
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful())
        {
            Log.e("response", "" + response.body().string());
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }

    /**
     * 方法描述：修改
     * 参   数：url, json
     * 返   回：json
     */
    public static String put(String url, String json) throws NoNetworkException, IOException {
        // Tokenless counterpart of put(url, json, token); its error log uses the tag put.
        RequestBody body = RequestBody.create(JSON, json);

        Request request = commonRequestBuilder()
                .url(url)
                .put(body)
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful())
        {
            Log.e("put", "response" + response.body().string());
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }

    /**
     * 方法描述：删除
     * 参   数：url
     * 返   回：json
     */
    public static String delete(String url) throws NoNetworkException, IOException {
        // delete() with no argument sends a DELETE with an empty body and no token.
        Request request = commonRequestBuilder()
                .url(url)
                .delete()
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful())
        {
            Log.e("response", "" + response.body().string());
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }

    /**
     * 方法描述：删除
     * 参   数：url, token
     * 返   回：json
     */
    public static String delete(String url, String accessToken) throws NoNetworkException, IOException {
        // Same as delete(url) with the token header added.
        Request request = commonRequestBuilder()
                .addHeader(Constant.ACCESS_TOKEN,accessToken)
                .url(url)
                .delete()
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful())
        {
            Log.e("response", "" + response.body().string());
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }

    /**
     * 方法描述：post
     * 参   数：url, RequestBody
     * 返   回：json
     */
    public static String post(String url, RequestBody body) throws NoNetworkException, IOException {
        // Tokenless POST of a caller-built body, whose own media type is sent.
        Request request = commonRequestBuilder()
                .url(url)
                .post(body)
                .build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new IOException(Constant.NO_NETWORK);
        }

        if (response == null || !response.isSuccessful())
        {
            Log.e("response", "" + response.body().string());
            throw new IOException(Constant.NETWORK_ERROR);
        }

        return response.body().string();
    }

    /**
     * 获取文件size
     */
    public static long getFileLength(String url) throws NoNetworkException, IOException {
        // Sends a plain GET and reports the length the server declares without reading the body.
        // Unlike the string helpers, transport errors pass through unchanged, and a non-2xx reply
        // throws an IOException whose message describes the response.
        Request request = commonRequestBuilder()
                .url(url)
                .build();

        Call call = okHttpClient.newCall(request);
        Response response = call.execute();

        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        call.cancel();
        // contentLength() is -1 when the server sends no length, as with a chunked reply, so
        // callers must treat -1 as unknown.
        return response.body().contentLength();
    }

    /**
     * 方法描述：下载
     * 参   数：url, 保存路径
     * 返   回：void
     */
    public static void download(String url, String filePath) throws NoNetworkException, IOException {
        // Streams the body to filePath in 1024-byte chunks, so large files are not held in memory.
        // An existing file is overwritten, and transport errors propagate unchanged. An error status
        // throws NETWORK_ERROR and leaves the file alone.
        Request request = commonRequestBuilder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .build();

        Response response = okHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException(Constant.NETWORK_ERROR);
        }

        // try-with-resources closes the file and the body stream, and so the response, even when a
        // read or write fails midway; such a failure leaves a partly written file.
        try (InputStream inputStream = response.body().byteStream();
             FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
            byte[] bytes = new byte[1024];

            int count;
            // read returns the number of bytes it filled, at most 1024, and -1 at the end of the
            // stream; only that count is written, so a short last chunk adds no stale bytes. For a
            // 2500-byte body the reads might be 1024, 1024 and 452, then -1.
            while ((count = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, count);
            }
        }
    }

    /**
     * A fresh builder for each request keeps headers from leaking between calls; each request is
     * tagged with the platform name and Build.VERSION.RELEASE.
     */
    private static Request.Builder commonRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        builder.addHeader("x-platform", "Android");
        builder.addHeader("x-platform-version", Build.VERSION.RELEASE);
        return builder;
    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return text;
        }

        return text;
    }
}
