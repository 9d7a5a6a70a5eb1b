/*
 * Checks OSSUtil and DownloadUtil against the shared PianoServer. The upload test fetches
 * credentials with PianoService.getOssInfo, uploads a temp file and polls the main looper until
 * the callback runs, then reads the object back through getUrl. The download test pulls a seeded
 * page into the cache directory and expects a missing URL to fail without leaving a file behind.
 */
package com.veldavio.piano.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.veldavio.common.http.RetrofitManager;
import com.veldavio.piano.bean.OssInfoBean;
import com.veldavio.piano.constant.PianoService;
import com.veldavio.server.PianoServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OSSUtil and DownloadUtil against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private PianoServer server;
    private Context ctx;

    @Before
    public void setUp() {
        server = PianoServer.shared();
        // Reset so the seeded pages and bucket start out the same for each test.
        server.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void uploadAnswersOnMainThreadAndGetUrlGivesTheBytesBack() throws Exception {
        // execute runs synchronously on the test thread; the result supplies key id, secret,
        // endpoint and bucket.
        OssInfoBean.ResultDataBean oss = RetrofitManager.getGsonService(PianoService.class)
                .getOssInfo("tok-student-01").execute().body().resultData;
        byte[] bytes = "a recorded voice note".getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("note", ".aac");
        Files.write(file.toPath(), bytes);
        OSSUtil ossUtil = OSSUtil.getInstance(ctx, oss.accessKeyId, oss.accessKeySecret, oss.endPoint);
        // Slot 0 records that the callback ran; slot 1 holds only if the upload succeeded and the
        // callback ran on the main thread.
        boolean[] answer = new boolean[2];
        ossUtil.uploadFile(oss.bucketName, "k1.aac", file.getPath(), (success, result, msg) -> {
            answer[0] = true;
            answer[1] = success && Looper.myLooper() == Looper.getMainLooper();
        });
        // At most 100 rounds of 50 ms; the idle delivers callbacks posted to the main looper.
        for (int i = 0; i < 100 && !answer[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answer[1]);
        // The URL from getUrl must serve the uploaded bytes unchanged.
        try (InputStream in = new URL(ossUtil.getUrl(oss.bucketName, "k1.aac")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void downloadWritesTheFileAndReportsA404AsFailed() throws Exception {
        File dir = new File(ctx.getCacheDir(), "dl");
        // The first seeded page of course 1001.
        String page = server.pages("1001").get(0);
        assertEquals("ok", download(page, dir, "1.png"));
        assertArrayEquals(new URL(page).openStream().readAllBytes(), Files.readAllBytes(new File(dir, "1.png").toPath()));
        // A missing object answers 404, which must come back as "failed" and leave no file.
        assertEquals("failed", download(server.url() + "seed/missing.png", dir, "2.png"));
        assertFalse(new File(dir, "2.png").exists());
    }

    private String download(String url, File dir, String name) throws InterruptedException {
        // Either callback releases the latch; progress updates are ignored, and the 10-second
        // await fails the test if neither callback arrives.
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[1];
        DownloadUtil.get().download(ctx, url, dir.getPath(), name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                result[0] = "ok";
                done.countDown();
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                result[0] = "failed";
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }
}
