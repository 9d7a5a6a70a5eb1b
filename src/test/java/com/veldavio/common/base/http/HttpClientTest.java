/*
 * Robolectric tests for HttpClient and TaskManager, run against a MockWebServer on the loopback
 * address. They pin the behaviour callers rely on. Requests carry the access-token header. HTTP
 * errors and unreachable hosts surface as IOExceptions with the messages Constant.NETWORK_ERROR
 * and Constant.NO_NETWORK. A download closes its file and leaves it untouched on error. Task
 * chains pass results from background steps to UI steps, stop on a ServiceException, and show a
 * toast for failures. idleUntil drives the main looper, because background results only reach UI
 * tasks through it.
 */
package com.veldavio.common.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldavio.common.base.constant.Constant;
import com.veldavio.common.exception.ServiceException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * The rule starts a fresh server for each test and shuts it down afterwards; responses are
     * served in the order they were enqueued.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    @Test
    public void sendsTokenReportsFailuresAndDownloads() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        assertEquals("{\"ok\":1}", HttpClient.getJson(server.url("/a").toString(), "tok"));
        // takeRequest returns the request the server actually received, so the header check sees
        // what went over the wire.
        assertEquals("tok", server.takeRequest().getHeader(Constant.ACCESS_TOKEN));

        server.enqueue(new MockResponse().setResponseCode(500).setBody("no"));
        try {
            HttpClient.post(server.url("/b").toString(), "{}", "tok");
            fail();
        } catch (IOException e) {
            assertEquals(Constant.NETWORK_ERROR, e.getMessage());
        }

        try {
            // Port 1 on loopback normally refuses the connection at once, which exercises the
            // no-network path without waiting for a timeout.
            HttpClient.getJson("http://127.0.0.1:1/c");
            fail();
        } catch (IOException e) {
            assertEquals(Constant.NO_NETWORK, e.getMessage());
        }

        server.enqueue(new MockResponse().setBody("file body"));
        File file = File.createTempFile("download", ".txt");
        HttpClient.download(server.url("/d").toString(), file.getPath());
        assertEquals("file body", new String(Files.readAllBytes(file.toPath())));
        // Scans this process's open file descriptors; any that still points at the file would show
        // that download left its stream open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath()); // closed after the copy
        }

        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        try {
            HttpClient.download(server.url("/e").toString(), file.getPath());
            fail();
        } catch (IOException e) {
            assertEquals(Constant.NETWORK_ERROR, e.getMessage());
        }
        // The 404 must not overwrite the earlier download, so the old contents are still there.
        assertEquals("file body", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void backgroundResultReachesNextTaskAndServiceErrorEndsChain() throws Exception {
        final List<Object> seen = new ArrayList<>();
        new TaskManager()
                .next((TaskManager.BackgroundTask<Object>) param -> "from background")
                .next((TaskManager.UITask<Object>) param -> seen.add(param))
                .start(RuntimeEnvironment.getApplication());
        // The background task finishes on another thread, so the test waits and idles the main
        // looper until the UI task has run.
        idleUntil(() -> !seen.isEmpty());
        assertEquals("from background", seen.get(0));

        seen.clear();
        new TaskManager()
                .next((TaskManager.BackgroundTask<Object>) param -> {
                    // The ServiceException's message becomes the toast text, and the UI step after
                    // it never runs.
                    throw new ServiceException("服务忙");
                })
                .next((TaskManager.UITask<Object>) param -> seen.add(param))
                .start(RuntimeEnvironment.getApplication());
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("服务忙", ShadowToast.getTextOfLatestToast());
        assertEquals(0, seen.size());
    }

    @Test
    public void syncTaskPassesOnAndBareIOExceptionShowsAToast() throws Exception {
        final List<Object> seen = new ArrayList<>();
        new TaskManager()
                .next((TaskManager.UITask<Object>) param -> "from sync")
                .next((TaskManager.UITask<Object>) param -> seen.add(param))
                .start(RuntimeEnvironment.getApplication());
        // No waiting is needed here: a chain of UI tasks started from the main thread runs to the
        // end inside start.
        assertEquals("[from sync]", seen.toString());

        new TaskManager()
                .next((TaskManager.BackgroundTask<Object>) param -> {
                    throw new IOException();
                })
                .start(RuntimeEnvironment.getApplication());
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // An IOException without a message is shown by its toString, which here is the class name.
        assertEquals("java.io.IOException", ShadowToast.getTextOfLatestToast());
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after 100 rounds of 20 ms, about two seconds, and leaves the following
        // assertion to report the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
