/*
 * Picks one image, uploads it to Alibaba OSS and hands its address back to the caller. onCreate
 * reads the extras and opens the single-image selector, and onActivityResult passes the first
 * chosen path to getOssInfo. getOssInfo asks PianoService for OSS credentials with the access
 * token. doUpload then stores the file under a random key, and toResult returns the address
 * without its query string. Each failure branch shows a toast and finishes without setting a
 * result.
 */
package com.veldavio.piano.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.veldavio.common.http.RetrofitManager;
import com.veldavio.common.imageviewselect.view.ImageSelectorActivity;
import com.veldavio.piano.R;
import com.veldavio.piano.bean.OssInfoBean;
import com.veldavio.piano.constant.PianoService;
import com.veldavio.piano.utils.OSSUtil;

import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述: H5上传图片
 */

public class UploadImgActivity extends Activity {

    private static final String TO_UPLOAD_IMG = "TO_UPLOAD_IMG";
    private static final String U_ACCESS_TOKEN = "U_ACCESS_TOKEN";
    private static final String JS_CALL_BACK = "JS_CALL_BACK";
    boolean toUploadImg;
    String accessToken;
    String callback;

    /**
     * The callback string comes back prefixed to the image address in toResult.
     */
    public static Intent makeIntent(AppCompatActivity act, boolean toUploadImg, String accessToken,
                                    String callback) {
        Intent intent = new Intent(act, UploadImgActivity.class);
        intent.putExtra(TO_UPLOAD_IMG, toUploadImg);
        intent.putExtra(U_ACCESS_TOKEN, accessToken);
        intent.putExtra(JS_CALL_BACK, callback);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toUploadImg = getIntent().getBooleanExtra(TO_UPLOAD_IMG, true);
        accessToken = getIntent().getStringExtra(U_ACCESS_TOKEN);
        callback = getIntent().getStringExtra(JS_CALL_BACK);
        setContentView(R.layout.activity_upload_img);
        //选择图片
        ImageSelectorActivity.start(UploadImgActivity.this, 1, ImageSelectorActivity.MODE_SINGLE,
                true, true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent finishes at once. A non-null one with no paths neither uploads nor
        // finishes.
        if (data != null) {
            // 获取返回的图片列表
            ArrayList<String> mSelectPath = data.getStringArrayListExtra(ImageSelectorActivity.REQUEST_OUTPUT);
            if (mSelectPath != null && mSelectPath.size() > 0) {
                //上传图片
                getOssInfo(mSelectPath.get(0));
            }
        } else {
            finish();
        }
    }

    private void toResult(String imgpath) {
        Intent data = new Intent();
        data.putExtra("img_path", callback + "@@" + imgpath);
        setResult(10001, data);
        finish();
    }

    private void getOssInfo(final String localPath) {
        // Retrofit on Android delivers this callback on the main thread, so the toasts and finish
        // calls below run on the UI thread.
        RetrofitManager.getGsonService(PianoService.class).getOssInfo(accessToken)
                .enqueue(new Callback<OssInfoBean>() {
                    @Override
                    public void onResponse(Call<OssInfoBean> call, Response<OssInfoBean> response) {
                        // A missing body or resultData shows a toast and closes the activity, as a
                        // network failure does.
                        if (response == null || response.body() == null || response.body().resultData == null) {
                            Toast.makeText(UploadImgActivity.this, "请求oss失败，请重试", Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        } else {
                            OssInfoBean ossInfoBean = response.body();
                            // The credentials come per upload from this response and go straight
                            // to OSSUtil.getInstance in doUpload.
                            doUpload(localPath, ossInfoBean.resultData.accessKeyId,
                                    ossInfoBean.resultData.accessKeySecret, ossInfoBean.resultData.endPoint,
                                    ossInfoBean.resultData.bucketName);
                        }
                    }

                    @Override
                    public void onFailure(Call<OssInfoBean> call, Throwable t) {
                        Toast.makeText(UploadImgActivity.this, "请求失败" + t.getLocalizedMessage(),
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    private void doUpload(String localPath, String accessKeyId, String accessKeySecret, String endPoint,
                          String bucketName) {
        // The extension keeps its dot, e.g. "/sdcard/a/b.jpg" gives ".jpg", and becomes the object
        // key's suffix.
        String extension = localPath.substring(localPath.lastIndexOf("."));
        try {
            // Creating the client and starting the upload share one try, so an exception from
            // either shows the generic failure toast and closes.
            OSSUtil ossUtil = OSSUtil.getInstance(UploadImgActivity.this, accessKeyId, accessKeySecret,
                    endPoint);
            // Key is a random UUID without hyphens + extension, e.g. "1f0c...9ab2.jpg"; the public
            // name and URL carry nothing of the access token.
            String objectKey = UUID.randomUUID().toString().replace("-", "") + extension;
            ossUtil.uploadFile(bucketName, objectKey, localPath, new OSSUtil.OssUploadCallback() {
                @Override
                public void ossCallback(boolean success, PutObjectResult result, String message) {
                    if (success) {
                        // objectKey and bucketName are captured from this call, so the address
                        // names the object just written.
                        String url = ossUtil.getUrl(bucketName, objectKey);
                        try {
                            // Keeps what precedes the first "?", e.g. "X?a=1&b=2" becomes "X". An
                            // address without "?" is kept whole.
                            url = url.split("\\?")[0];
                        } catch (Exception e) {

                        }
                        toResult(url);
                    } else {
                        Toast.makeText(UploadImgActivity.this, "上传失败：" + message, Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(UploadImgActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
