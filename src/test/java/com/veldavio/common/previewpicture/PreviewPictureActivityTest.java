/*
 * Drives PreviewPictureActivity under Robolectric and checks three things: the position label, the
 * long-press dialog's save action, and what a save leaves behind. Each intent carries a path list,
 * an optional start position and the local-picture flag, and setup() runs the activity through
 * resume before any view is read. Saving finishes off the main thread, so the tests poll the
 * latest toast while idling the main looper. The saved file is found through the last broadcast
 * the application sent. The open helper builds the single-picture case and leaves the start
 * position unset.
 */
package com.veldavio.common.previewpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldavio.common.R;
import com.veldavio.common.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewPictureActivityTest {

    @Test
    public void showsPositionAndSavesLocalPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> paths = new ArrayList<>();
        // Writes three 4x4 red PNGs into the cache dir, so every page has a real, decodable local
        // file behind it.
        for (int i = 0; i < 3; i++) {
            File file = new File(app.getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.RED);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        // CURPOS 0 opens on the first page, so the label reads its 1-based position over the list
        // size: 0 of 3 gives "1/3".
        Intent intent = new Intent(app, PreviewPictureActivity.class)
                .putStringArrayListExtra(Constant.IMAGEPATHLIST, paths)
                .putExtra(Constant.CURPOS, 0)
                .putExtra(Constant.ISLOCPIC, true);
        PreviewPictureActivity activity = Robolectric.buildActivity(PreviewPictureActivity.class, intent).setup().get();
        TextView position = activity.findViewById(R.id.tvImageWhich);
        assertEquals("1/3", position.getText().toString());

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // No looper idle is needed before the next assert, so the page change updates the label as
        // setCurrentItem returns: item 1 gives "2/3".
        pager.setCurrentItem(1);
        assertEquals("2/3", position.getText().toString());

        // long press on the shown page, then "保存图片"
        View page = null;
        // A ViewPager's child index need not match the page position, so the shown page is found
        // by its transition name, which carries the picture's path.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (paths.get(1).equals(pager.getChildAt(i).getTransitionName())) {
                page = pager.getChildAt(i);
            }
        }
        // If no child matched, page is still null and this call throws, failing the test before
        // the dialog is used.
        page.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        // Waits up to 500 rounds of 10 ms, idling the main looper each round so the toast posted
        // by the background save gets shown.
        for (int i = 0; i < 500 && !"保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The newest broadcast must be a media-scanner request; its file URI gives the path the
        // picture was written to.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        // The copy must land directly in Constant.PICTURE_PATH and hold data, not just exist.
        assertEquals(new File(Constant.PICTURE_PATH), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void longPressKeepsThePreviewAndSaveWithoutGlideEndsTheProgress() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores isGlide as false with commit(), so the write has finished before the activity
        // below is built.
        app.getSharedPreferences("veldavio", 0).edit().putBoolean("isGlide", false).commit();
        // missing.png is never created, so this page has no file behind it.
        PreviewPictureActivity activity = open(app, "missing.png");
        View page = ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(0);
        // A real DOWN, then a looper advance 200 ms past the long-press timeout, then UP. The
        // long-press callback fires first, and the assert checks that the release does not close
        // the preview.
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        page.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // Asserted with no looper idle after the click: whichever dialog was shown last must
        // already be dismissed when the save returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savesAnAnimatedPicturesFirstFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gif = new File(app.getCacheDir(), "a.gif");
        // Writes the decoded Base64 bytes to a .gif file in the cache dir and opens it as the only
        // page.
        Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="));
        ((ViewPager) open(app, gif.getPath()).findViewById(R.id.viewPager)).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        // Stops at the first toast of any text, so an error toast ends the wait early and the
        // assert below then fails on its text.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The list holds the single given path, and CURPOS is not put, so the activity starts from
     * whatever position it picks when the extra is absent.
     */
    private static PreviewPictureActivity open(Application app, String path) {
        Intent intent = new Intent(app, PreviewPictureActivity.class)
                .putStringArrayListExtra(Constant.IMAGEPATHLIST, new ArrayList<>(List.of(path)))
                .putExtra(Constant.ISLOCPIC, true);
        return Robolectric.buildActivity(PreviewPictureActivity.class, intent).setup().get();
    }
}
