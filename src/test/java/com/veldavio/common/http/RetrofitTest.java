/*
 * Robolectric tests for the shared Retrofit helpers. They cover BaseApi's Gson and String
 * converters, the header-driven host switch in BaseUrlInterceptor, and JSONReqBodyBuilder. They
 * also check how the observers route errors and how HttpException parses a code and a message.
 * Each test drives the real classes through a MockWebServer or a stub interceptor, so the tests
 * record behaviour that other modules depend on.
 */
package com.veldavio.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.veldavio.common.entity.CommonResponse;
import com.veldavio.common.http.retrofit.BaseApi;
import com.veldavio.common.http.retrofit.BaseUrlInterceptor;
import com.veldavio.common.http.retrofit.HttpException;
import com.veldavio.common.http.retrofit.JSONReqBodyBuilder;
import com.veldavio.common.http.retrofit.RespObserver;
import com.veldavio.common.http.retrofit.StringObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class RetrofitTest {
    @Rule
    public MockWebServer server = new MockWebServer();

    /**
     * Mixes primitive and boxed numbers, so the test covers how empty, numeric and non-numeric
     * strings are read into each kind.
     */
    static class Numbers {
        int i;
        Integer boxed;
        double d;
        long l;
    }

    interface Api {
        @GET("numbers")
        Call<Numbers> numbers();

        @GET("text")
        Observable<String> text();
    }

    @Test
    public void gsonServiceReadsEmptyOrBadNumbersAsZeroAndStringServiceGivesText() throws Exception {
        // i is empty text, boxed is a quoted number, d is not a number and l is a plain number;
        // the Gson converter turns them into 0, 12, 0 and 7 rather than throwing.
        server.enqueue(new MockResponse().setBody("{\"i\":\"\",\"boxed\":\"12\",\"d\":\"abc\",\"l\":7}"));
        Numbers n = BaseApi.getRetrofitByGsonConverter(server.url("/").toString()).create(Api.class).numbers().execute().body();
        assertEquals(0, n.i);
        assertEquals(Integer.valueOf(12), n.boxed);
        assertEquals(0d, n.d, 0);
        assertEquals(7L, n.l);

        server.enqueue(new MockResponse().setBody("plain"));
        // blockingFirst waits for the Observable's single value, so the String converter is
        // checked synchronously.
        assertEquals("plain", BaseApi.getRetrofitByStringConverter(server.url("/").toString()).create(Api.class).text().blockingFirst());
    }

    @Test
    public void urlNameHeaderSwitchesHostAndIsRemoved() throws Exception {
        final Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BaseUrlInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, "")).build();
                }).build();

        // The urlName value score selects that service's host: scheme, host and port are replaced,
        // while the path and query stay.
        client.newCall(new Request.Builder().url("http://localhost:8080/p/q?x=1").header("urlName", "score").build()).execute();
        assertEquals("https://score-api.example/p/q?x=1", sent[0].url().toString());
        // The header is only a routing hint, so it is removed before the request goes on.
        assertNull(sent[0].header("urlName"));

        client.newCall(new Request.Builder().url("http://localhost:8080/p").header("urlName", "other").build()).execute();
        // Any other urlName value falls back to the main host.
        assertEquals("https://main-api.example/p", sent[0].url().toString());

        client.newCall(new Request.Builder().url("http://localhost:8080/p").build()).execute();
        // Without the header the URL passes through unchanged.
        assertEquals("http://localhost:8080/p", sent[0].url().toString());
    }

    @Test
    public void jsonBodySendsEmptyValuesAsEmptyTextAndStartsEmptyAgain() throws Exception {
        // A null value is sent as empty text and an empty key is dropped, so only name and age
        // remain, as the length check of 2 confirms.
        RequestBody body = JSONReqBodyBuilder.put("name", null).put("", "dropped").put("age", 3).build();
        assertEquals(MediaType.parse("application/json; charset=utf-8"), body.contentType());
        org.json.JSONObject json = new org.json.JSONObject(text(body));
        assertEquals("", json.getString("name"));
        assertEquals(3, json.getInt("age"));
        assertEquals(2, json.length());
        // The builder starts empty again after each build, and a null key is dropped, so this body
        // is {}.
        assertEquals("{}", text(JSONReqBodyBuilder.put(null, "x").build()));
    }

    private static String text(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        // Writes the body into an in-memory buffer so the test can read back exactly what would be
        // sent.
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void observersHandOnSuccessFailuresToOnThrowable() {
        final RuntimeException boom = new RuntimeException("boom");
        final Throwable[] caught = new Throwable[2];
        // An exception thrown from onSuccess must reach onThrowable as the same object instead of
        // escaping from onNext.
        new RespObserver<String>() {
            protected void onThrowable(Throwable e) { caught[0] = e; }
            protected void onSuccess(CommonResponse<String> response) { throw boom; }
        }.onNext(new CommonResponse<>());
        new StringObserver() {
            protected void onThrowable(Throwable e) { caught[1] = e; }
            protected void onSuccess(String s) { throw boom; }
        }.onNext("x");
        assertSame(boom, caught[0]);
        assertSame(boom, caught[1]);
    }

    @Test
    public void httpExceptionSplitsCodeAndMessage() {
        // The text is split at CODE_TAG and MSG_TAG, which here gives code 401 and message denied.
        HttpException e = new HttpException(HttpException.CODE_TAG + "401" + HttpException.MSG_TAG + "denied");
        assertEquals("401", e.getResponseCode());
        assertEquals("denied", e.getResponseMessage());
        // A null message gives the default code 20001 and an empty message.
        assertEquals("20001", new HttpException(null).getResponseCode());
        assertFalse(new HttpException(null).getResponseMessage().length() > 0);
    }
}
