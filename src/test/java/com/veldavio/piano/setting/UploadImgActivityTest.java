package com.veldavio.piano.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

/** UploadImgActivity: picker, credentials and upload against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadImgActivityTest {

    private UploadImgActivity start() {
        PianoServer.shared().reset();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        Intent intent = UploadImgActivity.makeIntent(host, true, "tok-student-01", "onImg");
        UploadImgActivity act = Robolectric.buildActivity(UploadImgActivity.class, intent).setup().get();
        Intent picker = shadowOf(act).peekNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        return act;
    }

    @Test
    public void pickedPictureIsUploadedAndHandedBack() throws Exception {
        UploadImgActivity act = start();
        File img = File.createTempFile("pick", ".png");
        Files.write(img.toPath(), new byte[]{1, 2, 3, 4});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(img.getPath());
        ShadowActivity s = shadowOf(act);
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("outputList", paths));
        for (int i = 0; i < 100 && !act.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(10001, s.getResultCode());
        String path = s.getResultIntent().getStringExtra("img_path");
        String prefix = "onImg@@" + PianoServer.shared().url() + "piano-files/tok-student-01";
        assertTrue(path, path.startsWith(prefix) && path.endsWith(".png") && !path.contains("?"));
        String key = path.substring(path.lastIndexOf('/') + 1);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, PianoServer.shared().object("piano-files", key));
    }

    @Test
    public void cancelledPickCloses() {
        UploadImgActivity act = start();
        ShadowActivity s = shadowOf(act);
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(act.isFinishing());
    }
}
