/*
 * Starts MainActivity under Robolectric and calls the JavaScript bridge it registers, the way the
 * loaded page would, checking the screen each call opens and the script sent back. The activity's
 * WebView is the first child of the content view, and its underlying android.webkit.WebView is
 * shadowed to read the loaded URL, the registered interface and the last evaluated script.
 * ShadowActivity queues started intents, so each getNextStartedActivity call returns the intent
 * from the bridge call just before it, in order.
 */
package com.veldavio.piano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

/** The launcher as Robolectric starts it, with each bridge call made as the page would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bridgeOpensTheNativeScreensAndAnswersThePage() {
        // Obtains the shared server instance before the activity is built.
        com.veldavio.server.PianoServer.shared();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity screens = shadowOf(activity);
        WebView x5 = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // getView() exposes the platform WebView behind the wrapper, which is what Robolectric can
        // shadow.
        ShadowWebView page = shadowOf((android.webkit.WebView) x5.getView());
        assertEquals("http://app-h5.example/", page.getLastLoadedUrl());
        // Compared as lists, so the activity must request exactly these four permissions in this
        // order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(screens.getLastRequestedPermission().requestedPermissions));
        // The bridge is registered under the name "piano", the object the page calls.
        MainActivity.JsBridge bridge = (MainActivity.JsBridge) page.getJavascriptInterface("piano");

        // The JSON fields are parsed into a ClassRoomData and passed as the serializable
        // "CLASS_ROOM_DATA" extra, so role and courseId survive into TeachActivity.
        bridge.toClassRoom("{\"role\":\"teacher\",\"courseId\":\"1001\",\"accessToken\":\"tok\"}");
        Intent intent = screens.getNextStartedActivity();
        assertEquals(TeachActivity.class.getName(), intent.getComponent().getClassName());
        PianoConstant.ToJSInteractive.ClassRoomData room = (PianoConstant.ToJSInteractive.ClassRoomData)
                intent.getSerializableExtra("CLASS_ROOM_DATA");
        assertEquals("teacher", room.role);
        assertEquals("1001", room.courseId);

        bridge.toEvaluate("{\"target\":\"钢琴\",\"accessToken\":\"tok\"}");
        intent = screens.getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), intent.getComponent().getClassName());

        bridge.clearCache();
        assertEquals(ClearCacheActivity.class.getName(), screens.getNextStartedActivity().getComponent().getClassName());
        bridge.deviceProbing();
        assertEquals(DeviceProbingActivity.class.getName(), screens.getNextStartedActivity().getComponent().getClassName());

        // The JSON array becomes the IMAGEPATHLIST extra in order, and the index 1 becomes CURPOS.
        bridge.previewPicture("[\"http://h/a.png\",\"http://h/b.png\"]", 1);
        intent = screens.getNextStartedActivity();
        assertEquals(PreviewPictureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("http://h/a.png", "http://h/b.png"), intent.getStringArrayListExtra(Constant.IMAGEPATHLIST));
        assertEquals(1, intent.getIntExtra(Constant.CURPOS, 0));

        // Started for a result, with the callback name passed along as "JS_CALL_BACK" so it can
        // come back with the picture.
        bridge.uploadImg("tok", "onImg");
        Intent upload = screens.getNextStartedActivityForResult().intent;
        assertEquals(UploadImgActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("onImg", upload.getStringExtra("JS_CALL_BACK"));
        screens.receiveResult(upload, 10001, new Intent().putExtra("img_path", "onImg@@http://h/c.png"));
        assertEquals("onImg('http://h/c.png')", page.getLastEvaluatedJavascript());

        // Posting the string "call_js_out" on the default EventBus reaches the still-running
        // activity, which evaluates it as a no-argument call in the page.
        EventBus.getDefault().post("call_js_out");
        assertEquals("call_js_out()", page.getLastEvaluatedJavascript());
    }
}
