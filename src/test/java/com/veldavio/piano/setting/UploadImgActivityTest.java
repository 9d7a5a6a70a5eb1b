/*
 * Drives UploadImgActivity through Robolectric against the shared PianoServer. start resets the
 * server, builds the activity from makeIntent with a token and the "onImg" prefix, and checks that
 * it opened ImageSelectorActivity at once. pick then answers that picker and polls until the
 * activity finishes or shows a toast. One test uploads a real file and reads the stored bytes back
 * from the "piano-files" bucket. The other covers a cancelled pick and a token the server refuses.
 */
package com.veldavio.piano.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.veldavio.common.imageviewselect.view.ImageSelectorActivity;
import com.veldavio.server.PianoServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** UploadImgActivity: picker, credentials and upload against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadImgActivityTest {

    private UploadImgActivity start(String token) {
        // Resetting before every start means the later object lookup can only be satisfied by this
        // run's upload.
        PianoServer.shared().reset();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        Intent intent = UploadImgActivity.makeIntent(host, true, token, "onImg");
        UploadImgActivity act = Robolectric.buildActivity(UploadImgActivity.class, intent).setup().get();
        // Peeking leaves the started intent queued, so pick can still take it with
        // getNextStartedActivityForResult.
        Intent picker = shadowOf(act).peekNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        return act;
    }

    /** Hands the picker's answer back, then waits for the activity to end or toast. */
    private static ShadowActivity pick(UploadImgActivity act, int code, String path) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        ShadowActivity s = shadowOf(act);
        // A null path sends a null data intent, as a cancelled picker would; otherwise the single
        // path goes under "outputList".
        s.receiveResult(s.getNextStartedActivityForResult().intent, code,
                path == null ? null : new Intent().putStringArrayListExtra("outputList", paths));
        // The upload answers from another thread, so this polls at most 100 rounds of 50 ms, about
        // 5 seconds, and idles the main looper each round so posted callbacks run; callers do the
        // asserting.
        for (int i = 0; i < 100 && !act.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return s;
    }

    @Test
    public void pickedPictureIsUploadedAndHandedBack() throws Exception {
        UploadImgActivity act = start("tok-student-01");
        File img = File.createTempFile("pick", ".png");
        Files.write(img.toPath(), new byte[]{1, 2, 3, 4});
        ShadowActivity s = pick(act, Activity.RESULT_OK, img.getPath());

        assertEquals(10001, s.getResultCode());
        String path = s.getResultIntent().getStringExtra("img_path");
        // The returned value is the extra prefix, "@@", then the server URL and bucket path, with
        // no query string.
        String prefix = "onImg@@" + PianoServer.shared().url() + "piano-files/";
        assertTrue(path, path.startsWith(prefix) && path.endsWith(".png") && !path.contains("?"));
        assertFalse(path, path.contains("tok-student-01")); // the token stays out of the public name
        // Everything after the last slash is the object key that was stored.
        String key = path.substring(path.lastIndexOf('/') + 1);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, PianoServer.shared().object("piano-files", key));
    }

    @Test
    public void cancelledPickClosesAndRefusedCredentialsToast() throws Exception {
        UploadImgActivity act = start("tok-student-01");
        pick(act, Activity.RESULT_CANCELED, null);
        assertTrue(act.isFinishing());

        // "tok-unknown" is not accepted by the server, so the credentials request fails and the
        // activity toasts and closes.
        act = start("tok-unknown");
        pick(act, Activity.RESULT_OK, "/sdcard/a.jpg");
        assertEquals("请求oss失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
    }
}
