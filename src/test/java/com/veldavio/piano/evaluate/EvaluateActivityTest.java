/*
 * Runs EvaluateActivity end to end against the shared PianoServer, which setUp resets so each test
 * reads only its own submissions. start builds the screen from an EvaluateBean through makeIntent,
 * click and waitFor drain the main looper so posted work and background uploads can land, and star
 * reads which drawable resource a star ImageView was set from. The student's rating is read back
 * from the "pjls" list and the teacher's from "pjxs". On the teacher path the voice note and
 * pictures are uploaded first and their stored URLs sent, and stored fetches those back from the
 * "piano-files" bucket.
 */
package com.veldavio.piano.evaluate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.veldavio.common.constant.Constant;
import com.veldavio.common.imageviewselect.view.ImageSelectorActivity;
import com.veldavio.piano.R;
import com.veldavio.piano.constant.PianoConstant.ToJSInteractive.EvaluateBean;
import com.veldavio.server.PianoServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {
    /**
     * Bytes placed in the recorded voice file, so the upload can be compared byte for byte with
     * what the server stored.
     */
    static final byte[] VOICE = "#!AMR\nvoice".getBytes();

    private PianoServer server;

    @Before
    public void setUp() {
        server = PianoServer.shared();
        // shared() hands back the same instance across tests, so reset clears submissions and
        // files left by an earlier test.
        server.reset();
    }

    private EvaluateActivity start(String token, String role) {
        EvaluateBean b = new EvaluateBean();
        b.accessToken = token;
        b.courseId = "1001";
        b.role = role;
        // classTime, duration and target appear in the labels behind fixed prefixes, as the first
        // test checks.
        b.classTime = "12-16 10:00";
        b.duration = "45分钟";
        b.target = "王老师";
        // makeIntent needs a context, so a plain set-up host activity supplies one.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        return Robolectric.buildActivity(EvaluateActivity.class, EvaluateActivity.makeIntent(host, b)).setup().get();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 rounds of 25 ms, about 10 s, then asserts, so a condition that never
        // comes true fails here rather than hanging.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static int star(ImageView x) {
        // Returns the resource id the star's current drawable was made from, which tells a
        // selected star from an unselected one.
        return shadowOf(x.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void studentRatesThroughPjlsAndTheScreenCloses() throws Exception {
        EvaluateActivity a = start("tok-student-01", "student");
        TextView title = a.findViewById(R.id.tvHeaderTitle);
        assertEquals("评价", title.getText().toString());
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals("上课时间：12-16 10:00", a.pjSj.getText().toString());
        assertEquals("课程时长：45分钟", a.pjSc.getText().toString());
        assertEquals("评价对象：王老师", a.pjDx.getText().toString());
        // The music-upload area is hidden for the student role.
        assertEquals(View.GONE, a.uploadMusic.getVisibility());
        // Tapping the third star selects it, while the fourth stays unselected, so the score
        // becomes 3.
        click(a.x3);
        assertEquals(R.drawable.eval_xing_sel, star(a.x3));
        assertEquals(R.drawable.eval_xing, star(a.x4));
        click(a.findViewById(R.id.eva_save));
        waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The student's record lands in the "pjls" list, with token and courseId from the bean and
        // score 3 from the third star.
        Map<String, String> r = server.evaluations("pjls").get(0);
        assertEquals("tok-student-01 1001 3", r.get("accessToken") + " " + r.get("courseId") + " " + r.get("score"));
    }

    @Test
    public void savingNeedsAStarAndATeacherNeedsAPicture() {
        EvaluateActivity a = start("tok-teacher-01", "teacher");
        // With no star chosen, saving stops at the first check. Once x5 is chosen, a teacher with
        // no picture stops at the second, and nothing reaches "pjxs".
        click(a.findViewById(R.id.eva_save));
        assertEquals("请先选择总体印象", ShadowToast.getTextOfLatestToast());
        click(a.x5);
        click(a.findViewById(R.id.eva_save));
        assertEquals("请先上传乐谱", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(server.evaluations("pjxs").isEmpty());
    }

    @Test
    public void teacherUploadsPicturesAndVoiceAndPjxsGetsTheirUrls() throws Exception {
        EvaluateActivity a = start("tok-teacher-01", "teacher");
        // A DOWN then UP on the record button makes one voice note: the button is hidden and the
        // duration label shows a value ending in "s".
        a.audio_btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        a.audio_btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, a.audio_btn.getVisibility());
        assertTrue(a.sySc.getText().toString().endsWith("s"));
        // the shadowed recorder writes nothing: leave the file a device's would
        Field path = EvaluateActivity.class.getDeclaredField("currentAudioPath");
        path.setAccessible(true);
        // Reads the private currentAudioPath by reflection; the note must sit directly in
        // Constant.AUDIO_PATH.
        File voice = new File((String) path.get(a));
        assertEquals(new File(Constant.AUDIO_PATH), voice.getParentFile());
        Files.write(voice.toPath(), VOICE);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, and gives every source a 1000 ms
        // duration with no preparation delay, so playback can start at once.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Tapping the voice row plays the note, leaving the first player created in the STARTED
        // state.
        click(a.findViewById(R.id.sy_rela));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // With no pictures, grid position 0 is the add tile, and tapping it starts
        // ImageSelectorActivity for a result.
        click(a.img_grid.getAdapter().getView(0, null, a.img_grid));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // three pictures of different types; one is dropped before saving
        ArrayList<String> paths = new ArrayList<>();
        for (String n : new String[]{"a.jpg", "b.png", "c.webp"}) {
            File f = new File(a.getCacheDir(), n);
            Files.write(f.toPath(), n.getBytes());
            paths.add(f.getPath());
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("outputList", paths));
        // The three returned paths plus the add tile make 4 items. Pictures come first, so
        // position 1 is b.png.
        assertEquals(4, a.img_grid.getAdapter().getCount());
        click(a.img_grid.getAdapter().getView(1, null, a.img_grid).findViewById(R.id.item_gb));
        // Its delete button removes b.png, leaving a.jpg, c.webp and the add tile.
        assertEquals(3, a.img_grid.getAdapter().getCount());

        click(a.x4);
        click(a.findViewById(R.id.eva_save));
        waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Exactly one toast over the whole test, so recording, playback and the uploads add none
        // of their own.
        assertEquals(1, ShadowToast.shownToastCount());
        Map<String, String> r = server.evaluations("pjxs").get(0);
        assertEquals("4", r.get("score"));
        assertArrayEquals(VOICE, stored(r.get("voiceUrl")));
        // Picture URLs are joined with ";" after each one, including the last, so splitting two
        // pictures gives exactly 2 entries.
        String[] imgs = r.get("imgUrls").split(";");
        assertTrue(r.get("imgUrls").endsWith(";"));
        assertEquals(2, imgs.length);
        for (String url : imgs) {
            // Each stored URL keeps its picture's extension, which picks the expected content:
            // .jpg means a.jpg and anything else c.webp.
            String n = url.endsWith(".jpg") ? "a.jpg" : "c.webp";
            assertArrayEquals(n.getBytes(), stored(url));
        }
    }

    @Test
    public void discardedVoiceNoteIsNotSentAndAFailedUploadCanBeRetried() throws Exception {
        EvaluateActivity a = start("tok-teacher-01", "teacher");
        a.audio_btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        a.audio_btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // sy_gb discards the recorded note and brings the record button back.
        click(a.findViewById(R.id.sy_gb));
        assertEquals(View.VISIBLE, a.audio_btn.getVisibility());

        click(a.img_grid.getAdapter().getView(0, null, a.img_grid));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // score.jpg is chosen but not written yet.
        File score = new File(a.getCacheDir(), "score.jpg");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(score.getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("outputList", paths));
        click(a.x4);
        // the picture is not on disk yet: its upload fails and the screen stays for a retry
        click(a.findViewById(R.id.eva_save));
        // String.valueOf turns a missing toast into "null", so the check cannot throw while the
        // upload is still running.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败"));
        assertFalse(a.isFinishing());

        Files.write(score.toPath(), "score".getBytes());
        click(a.findViewById(R.id.eva_save));
        waitFor(a::isFinishing);
        Map<String, String> r = server.evaluations("pjxs").get(0);
        // The discarded note is sent as an empty voiceUrl, and the single retried picture yields
        // one .jpg URL followed by ";".
        assertEquals("", r.get("voiceUrl"));
        assertTrue(r.get("imgUrls").matches("[^;]+\\.jpg;"));
    }

    private byte[] stored(String url) {
        // Every stored URL must start with the server URL plus "piano-files/" and must not carry
        // the token; the rest is the object key read back.
        String prefix = server.url() + "piano-files/";
        assertTrue(url, url.startsWith(prefix) && !url.contains("tok-teacher-01"));
        return server.object("piano-files", url.substring(prefix.length()));
    }
}
