/*
 * Hosts a web page in a WebView and exposes a JsBridge object named piano, through which the
 * page's script opens native screens. Native screens report back in two ways. An EventBus string
 * event triggers a page function. The upload screen's result becomes a call to the function name
 * the page supplied. The bridge is added before loadUrl, and the EventBus registration in onCreate
 * is paired with unregistration in onDestroy.
 */
package com.veldavio.piano;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.veldavio.common.constant.Constant;
import com.veldavio.common.previewpicture.PreviewPictureActivity;
import com.veldavio.piano.constant.PianoConstant;
import com.veldavio.piano.evaluate.EvaluateActivity;
import com.veldavio.piano.setting.ClearCacheActivity;
import com.veldavio.piano.setting.DeviceProbingActivity;
import com.veldavio.piano.setting.UploadImgActivity;
import com.veldavio.piano.teach.view.TeachActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 启动页：H5 页面，其 JavaScript 通过 "piano" 对象打开原生页面
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code for uploadImg, which onActivityResult matches on.
     */
    private static final int UPLOAD_IMG = 1;
    /** UploadImgActivity 的结果码 */
    private static final int UPLOAD_IMG_RESULT = 10001;
    private static final int PERMISSIONS = 2;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // JavaScript is enabled and the bridge added before loadUrl, so the page can call piano
        // from its first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "piano");
        // A piano.h5.url system property, when set, replaces the default page address.
        webView.loadUrl(System.getProperty("piano.h5.url", "http://app-h5.example/"));
        EventBus.getDefault().register(this);
        // 视频、设备检测、语音和选图所需的权限，各页面自行检查结果
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS);
    }

    /** 原生页面关闭时（"call_js_out"）交给页面的同名函数 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeEvent(String msg) {
        if ("call_js_out".equals(msg)) {
            // Calls the page's call_js_out function; evaluateJavascript must run on the main
            // thread, hence ThreadMode.MAIN.
            webView.evaluateJavascript(msg + "()", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and UploadImgActivity's own result code must match; any other
        // result, including a cancel, is ignored.
        if (requestCode == UPLOAD_IMG && resultCode == UPLOAD_IMG_RESULT && data != null) {
            // "callback@@url"
            String[] result = data.getStringExtra("img_path").split("@@", 2);
            // Builds a call such as cb('path') that passes the url as a quoted string to the named
            // function.
            webView.evaluateJavascript(result[0] + "('" + result[1] + "')", null);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches the WebView after it is destroyed.
        EventBus.getDefault().unregister(this);
        webView.destroy();
        super.onDestroy();
    }

    public class JsBridge {
        /**
         * One Gson instance shared by all bridge calls.
         */
        private final Gson gson = new Gson();

        @JavascriptInterface
        public void toClassRoom(String classRoomJson) {
            // The JSON is parsed into ClassRoomData and handed to TeachActivity's intent builder.
            startActivity(TeachActivity.makeIntent(MainActivity.this,
                    gson.fromJson(classRoomJson, PianoConstant.ToJSInteractive.ClassRoomData.class)));
        }

        @JavascriptInterface
        public void toEvaluate(String evaluateJson) {
            startActivity(EvaluateActivity.makeIntent(MainActivity.this,
                    gson.fromJson(evaluateJson, PianoConstant.ToJSInteractive.EvaluateBean.class)));
        }

        @JavascriptInterface
        public void uploadImg(String accessToken, String callback) {
            // Started for a result so that onActivityResult can hand the picked image back; the
            // page's callback name goes along with the token.
            startActivityForResult(UploadImgActivity.makeIntent(MainActivity.this, true, accessToken, callback), UPLOAD_IMG);
        }

        @JavascriptInterface
        public void clearCache() {
            startActivity(ClearCacheActivity.makeIntent(MainActivity.this));
        }

        @JavascriptInterface
        public void deviceProbing() {
            startActivity(DeviceProbingActivity.makeIntent(MainActivity.this));
        }

        @JavascriptInterface
        public void previewPicture(String urlsJson, int position) {
            // TypeToken keeps the list's element type, which a plain Class argument cannot carry.
            ArrayList<String> urls = gson.fromJson(urlsJson, new TypeToken<ArrayList<String>>() {}.getType());
            Intent intent = new Intent(MainActivity.this, PreviewPictureActivity.class);
            intent.putStringArrayListExtra(Constant.IMAGEPATHLIST, urls);
            // The urls and the start position go under Constant keys, with ISLOCPIC set to false.
            intent.putExtra(Constant.CURPOS, position);
            intent.putExtra(Constant.ISLOCPIC, false);
            startActivity(intent);
        }
    }
}
