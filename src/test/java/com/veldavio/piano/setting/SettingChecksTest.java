/*
 * Starts ClearCacheActivity and DeviceProbingActivity through their makeIntent factories, then
 * steps the paused main looper by fixed amounts to read progress labels, result texts and result
 * icons at set moments. host builds an activity without setup, since it only serves as the
 * intent's context. idleFor advances the looper clock and runs the posted updates that fall due in
 * that span, so the cumulative times in each test decide which text is showing.
 */
package com.veldavio.piano.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.veldavio.common.constant.Constant;
import com.veldavio.piano.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** ClearCacheActivity and DeviceProbingActivity as their intents start them. */
@RunWith(RobolectricTestRunner.class)
public class SettingChecksTest {

    private AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int image(android.app.Activity a, int id) {
        // Returns the resource id the icon's drawable was made from, to tell the ok icon from the
        // error icon.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void clearCacheDeletesFilesKeepsFolders() throws Exception {
        File dir = new File(Constant.PICTURE_PATH);
        // mkdirs returns false when the folder is already there, so an existing directory is
        // accepted too.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File a = new File(dir, "a.png");
        // One file sits in the picture folder and one directly in Constant.PATH, so both the
        // nested and the top level are cleared.
        File b = new File(Constant.PATH, "b.txt");
        assertTrue(a.createNewFile() && b.createNewFile());

        ClearCacheActivity act = Robolectric.buildActivity(ClearCacheActivity.class,
                ClearCacheActivity.makeIntent(host())).setup().get();
        // Deletion runs off the main thread: real sleeps of 20 ms, up to 100 rounds, with no
        // looper idle needed.
        for (int i = 0; i < 100 && (a.exists() || b.exists()); i++) {
            Thread.sleep(20);
        }
        assertFalse(a.exists() || b.exists());
        // Files go but the folder itself is kept.
        assertTrue(dir.isDirectory());
        // At 300 ms the label shows one dot. At 1500 ms in total it shows the finished text, with
        // the result text and the ok icon.
        idleFor(300);
        assertEquals("缓存清理中.", text(act, R.id.cam_loding));
        idleFor(1200);
        assertEquals("缓存清理完成", text(act, R.id.cam_loding));
        assertEquals("清理成功", text(act, R.id.cam_tv));
        assertEquals(R.mipmap.check_ok, image(act, R.id.cam_iv));
        act.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce re-arms on a post
        assertTrue(act.isFinishing());
    }

    private DeviceProbingActivity probe() {
        DeviceProbingActivity act = Robolectric.buildActivity(DeviceProbingActivity.class,
                DeviceProbingActivity.makeIntent(host())).setup().get();
        // At 300 ms the camera label shows one dot. A further 400 ms, 700 ms in all, lets the
        // camera result post before the tests read it.
        idleFor(300);
        assertEquals("正在检测摄像头.", text(act, R.id.cam_loding));
        idleFor(400);
        return act;
    }

    @Test
    public void probingWithCamera() {
        // Registering camera 0 makes one camera visible to the probe. Without it, as in the last
        // test, the probe reports the camera abnormal with the error icon.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        DeviceProbingActivity act = probe();
        assertEquals("摄像头正常", text(act, R.id.cam_tv));
        assertEquals(R.mipmap.check_ok, image(act, R.id.cam_iv));
        // The microphone result is still empty at 700 ms and appears after a further 1000 ms.
        assertEquals("", text(act, R.id.mic_tv));
        idleFor(1000);
        assertEquals("检测麦克风完成", text(act, R.id.mic_loding));
        assertEquals("麦克风正常", text(act, R.id.mic_tv));
        assertEquals(R.mipmap.check_ok, image(act, R.id.mic_iv));
    }

    @Test
    public void probingWithoutCamera() {
        DeviceProbingActivity act = probe();
        assertEquals("摄像头异常", text(act, R.id.cam_tv));
        assertEquals(R.mipmap.check_err, image(act, R.id.cam_iv));
    }
}
