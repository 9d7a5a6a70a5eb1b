/*
 * A lazily created singleton that streams the body of an HTTP GET into a file through one shared
 * OkHttpClient, reporting progress, success or failure to an optional listener. Each path through
 * download ends in a single call to onDownloadSuccess or onDownloadFailed, with onDownloading
 * called zero or more times before it. The target directory is created on demand, and an existing
 * file with the same name is overwritten.
 */
package com.veldavio.piano.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载文件到 saveDir/fileName。请求在 OkHttp 的线程上进行，listener（可为 null）也在那个线程上被调用。
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    /**
     * Shared, so that all downloads reuse one connection pool and dispatcher.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Synchronized, so two threads making the first call at once cannot create two instances.
     */
    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
    }

    public void download(Context context, String url, final String saveDir, final String fileName,
                         final OnDownloadListener listener) {
        Request request;
        try {
            // Builder.url throws IllegalArgumentException for a malformed or non-http(s) URL; that
            // case is reported as a failure instead of reaching the caller.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            if (listener != null) listener.onDownloadFailed();
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // Closing releases the connection, since the body is not read on this path.
                    response.close();
                    if (listener != null) listener.onDownloadFailed();
                    return;
                }
                File dir = new File(saveDir);
                // The result of mkdirs is ignored; if the folder cannot be made, opening the
                // FileOutputStream fails and control lands in the catch below.
                dir.mkdirs();
                File file = new File(dir, fileName);
                // contentLength is -1 when the server sends no length, which is why progress is
                // only reported when total is greater than 0.
                long total = body.contentLength();
                long sum = 0;
                byte[] buf = new byte[4096];
                try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        // Progress multiplies before dividing: with total 10000, after one
                        // 4096-byte chunk, 4096*100/10000 gives 40, whereas dividing first would
                        // round small fractions to 0.
                        sum += len;
                        // 下载中，进度 0..100（长度未知时不报）
                        if (listener != null && total > 0) listener.onDownloading((int) (sum * 100 / total));
                    }
                    fos.flush();
                } catch (IOException e) {
                    // Deletes the partial file, so a failed download leaves nothing half-written
                    // under that name.
                    file.delete();
                    if (listener != null) listener.onDownloadFailed();
                    return;
                }
                // Reached only after both streams have closed without error, so the file is
                // complete by the time the listener sees success.
                if (listener != null) listener.onDownloadSuccess();
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
