/*
 * Wraps one OSS client built from a key pair and an endpoint. It uploads a local file under a
 * bucket and object key, and builds the public address of an object. Each getInstance call makes a
 * new client, so instances are neither shared nor cached. The upload runs asynchronously inside
 * the SDK, and both outcomes are handed to the callback on the main thread, so the callback can
 * touch views.
 */
package com.veldavio.piano.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 上传文件到 OSS。每次 getInstance 用给出的 key 和 endpoint 建一个新的客户端（每次上传前都会重新取 OSS 参数）。
 */
public class OSSUtil {

    private final OSS oss;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread the SDK
     * calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OSSUtil getInstance(Context context, String accessKeyId, String accessKeySecret, String endpoint) {
        return new OSSUtil(context, accessKeyId, accessKeySecret, endpoint);
    }

    private OSSUtil(Context context, String accessKeyId, String accessKeySecret, String endpoint) {
        // The client is given the application context, so passing an Activity here does not tie
        // the client to that Activity's lifetime.
        oss = new OSSClient(context.getApplicationContext(), endpoint,
                new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret), new ClientConfiguration());
    }

    /**
     * SDK 在自己的线程上回调，这里转到主线程再交给 callback
     */
    public void uploadFile(String bucket, String objectKey, String localPath, final OssUploadCallback callback) {
        // localPath names a file on disk, and objectKey is the name it gets inside the bucket.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localPath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, final PutObjectResult result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success msg is empty and result carries the SDK's put response.
                        callback.ossCallback(true, result, "");
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // A server-side error supplies its error code; otherwise the client error's
                // message is used, and if neither exists the message is empty. For example, a
                // server rejection yields the code string, while a client-side failure yields that
                // exception's text.
                final String msg = serviceException != null ? serviceException.getErrorCode()
                        : (clientException != null ? clientException.getMessage() : "");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // result is null on failure, so a callback must check success before
                        // reading it.
                        callback.ossCallback(false, null, msg);
                    }
                });
            }
        });
    }

    /**
     * 公共读文件的地址
     */
    public String getUrl(String bucket, String objectKey) {
        return oss.presignPublicObjectURL(bucket, objectKey);
    }

    public interface OssUploadCallback {
        void ossCallback(boolean success, PutObjectResult result, String msg);
    }
}
