/*
 * Exercises the classroom's video pane by opening TeachActivity at a pinned clock and inspecting
 * the TRTCCloud shared instance it drives. start resets the server and the TRTC instance, decides
 * whether camera and microphone are usable, and sets the clock to 09:59 on DAY. It then builds the
 * activity and polls until the room is entered, the danmaku shows its texts and the absent-party
 * toast has appeared. The test registers itself on the default EventBus so String posts land in
 * posts. tearDown unregisters it and destroys the activity, so each start must be followed by a
 * tearDown before the next.
 */
package com.veldavio.piano.teach.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.anbetter.danmuku.DanMuView;
import com.tencent.trtc.TRTCCloud;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.piano.R;
import com.veldavio.piano.constant.PianoConstant.ToJSInteractive.ClassRoomData;
import com.veldavio.server.PianoServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * The video pane inside the classroom, against the server stand-in; the test plays the video service.
 * TimeUtils is instrumented so that its "now" is Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.blankj.utilcode.util")
public class PVideoFragmentTest {
    private static final String DAY = "2030-01-07 ";
    private ActivityController<TeachActivity> controller;
    private TeachActivity a;
    private TRTCCloud trtc;
    /**
     * Every String posted on the default EventBus while this test is registered; the clock test
     * looks for "xiake" and "exit" here.
     */
    private final List<String> posts = new ArrayList<>();

    @Subscribe
    public void onPost(String msg) {
        posts.add(msg);
    }

    @After
    public void tearDown() {
        // EventBus throws if a subscriber registers twice, so this must run before a second start
        // in the same test.
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        // Idling lets the destroy callbacks finish before the next start or test.
        shadowOf(getMainLooper()).idle();
    }

    /** A lesson 10:00:00-10:45:30 (over at 10:50), entered at 09:59; devices usable or not. */
    private void start(String role, boolean devices) throws InterruptedException {
        PianoServer.shared().reset();
        // Without this, sharedInstance could hand back the previous run's instance with its room
        // params still set.
        TRTCCloud.destroySharedInstance();
        if (devices) {
            // With camera info present the pane finds a camera; in the other branch there is none,
            // and the microphone source yields zero bytes on every read, which the last device
            // test expects to produce the permission toasts.
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        } else {
            ShadowCamera.clearCameraInfo();
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                    return 0;
                }
            });
        }
        // One minute before the 10:00:00 start, so the clock starts at "00:00" of the 45:30
        // lesson.
        at("09:59:00");
        ClassRoomData d = TeachActivityTest.room(role, DAY + "10:00:00", DAY + "10:45:30", DAY + "10:50:00");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        controller = Robolectric.buildActivity(TeachActivity.class, TeachActivity.makeIntent(host, d)).setup();
        a = controller.get();
        EventBus.getDefault().register(this);
        trtc = TRTCCloud.sharedInstance(a);
        DanMuView danMu = a.findViewById(R.id.danmaku_container_broadcast);
        // the classroom's toast that the other party is absent comes first, so it can't follow a click's
        String absent = ("student".equals(role) ? "老师" : "学生") + "未进入教室";
        // At most 300 rounds of 10 ms, idling the looper each time so the background answers are
        // applied.
        for (int i = 0; i < 300 && (trtc.getRoomParams() == null || danMu.getShownTexts().isEmpty()
                || !absent.equals(ShadowToast.getTextOfLatestToast())); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // The danmaku must show exactly these three texts, in this order.
        assertEquals(Arrays.asList("手腕放松", "注意节拍", "弹得很好！"), danMu.getShownTexts());
        // the teacher's preview stops 700 ms after entering
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void at(String time) {
        // DateTimeUtils parses DAY plus the time; setting SystemClock moves Robolectric's clock,
        // which the instrumented TimeUtils reads, and the idle runs whatever became due.
        SystemClock.setCurrentTimeMillis(DateTimeUtils.stringTimeToLong(DAY + time));
        shadowOf(getMainLooper()).idle();
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // A full second of looper time lets delayed work started by the click settle before the
        // assertions.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int icon(int id) {
        // getCreatedFromResId gives the resource the drawable was made from, so icons can be
        // compared with R.mipmap ids.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        // A toast shown with a custom view carries its text in that view's message TextView, so
        // both shapes are read here.
        View v = ShadowToast.getLatestToast().getView();
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void studentEntersWithPreviewAndMic() throws InterruptedException {
        start("student", true);
        // The room id 1001 matches the room data's courseId "1001"; the user id and signature
        // differ by role.
        assertEquals(1400000001, trtc.getRoomParams().sdkAppId);
        assertEquals(1001, trtc.getRoomParams().roomId);
        assertEquals("20002", trtc.getRoomParams().userId);
        assertEquals("sig-student-20002", trtc.getRoomParams().userSig);
        assertSame(view(R.id.trtc_video_view_layout), trtc.getLocalPreviewView());
        assertTrue(trtc.isLocalAudioStarted());
        assertEquals(View.VISIBLE, view(R.id.trtc_video_view_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.other_video_view_layout).getVisibility());
    }

    @Test
    public void teacherEntersWithMicAndRemoteView() throws InterruptedException {
        start("teacher", true);
        assertEquals("20001", trtc.getRoomParams().userId);
        assertEquals("sig-teacher-20001", trtc.getRoomParams().userSig);
        // After start's one-second idle the teacher has no local preview, while the student's
        // fills trtc_video_view_layout.
        assertNull(trtc.getLocalPreviewView());
        assertTrue(trtc.isLocalAudioStarted());
        assertEquals(View.GONE, view(R.id.trtc_video_view_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.other_video_view_layout).getVisibility());
        // The student's user id "20002" going video-available binds the remote layout; going
        // unavailable unbinds it.
        trtc.raiseUserVideoAvailable("20002", true);
        assertSame(view(R.id.other_video_view_layout), trtc.getRemoteView("20002"));
        trtc.raiseUserVideoAvailable("20002", false);
        assertNull(trtc.getRemoteView("20002"));
    }

    @Test
    public void togglesFollowTheDeviceCheck() throws InterruptedException {
        start("student", true);
        // Each click flips the state; the icon without the _sel suffix marks off, the _sel one
        // marks on.
        click(R.id.kt_voice);
        assertFalse(trtc.isLocalAudioStarted());
        assertEquals(R.mipmap.tc_voice, icon(R.id.kt_voice));
        click(R.id.kt_voice);
        assertTrue(trtc.isLocalAudioStarted());
        assertEquals(R.mipmap.tc_voice_sel, icon(R.id.kt_voice));
        click(R.id.kt_video);
        assertNull(trtc.getLocalPreviewView());
        assertEquals(R.mipmap.tc_video, icon(R.id.kt_video));
        click(R.id.kt_video);
        assertSame(view(R.id.trtc_video_view_layout), trtc.getLocalPreviewView());
        assertEquals(R.mipmap.tc_video_sel, icon(R.id.kt_video));
        // kt_switch swaps which of the two layouts is visible.
        click(R.id.kt_switch);
        assertEquals(View.GONE, view(R.id.trtc_video_view_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.other_video_view_layout).getVisibility());
        // Closes the first screen and unregisters so the second start can register again.
        tearDown();

        start("teacher", false);
        // Without usable devices a click only toasts and leaves the state as it was: audio stays
        // started and there is no preview.
        click(R.id.kt_voice);
        assertEquals("音频权限未开启", toast());
        assertTrue(trtc.isLocalAudioStarted());
        click(R.id.kt_video);
        assertEquals("摄像头权限未开启", toast());
        assertNull(trtc.getLocalPreviewView());
    }

    @Test
    public void clockPostsXiakeThenExit() throws InterruptedException {
        start("teacher", true);
        TextView time = (TextView) view(R.id.kt_time);
        // 10:00:00 to 10:45:30 gives the 45:30 total; at 09:59 the elapsed part shows "00:00".
        assertEquals("00:00 / 45:30", time.getText().toString());
        at("10:02:05");
        // Two minutes five seconds after the start the elapsed part reads "2:05", without a
        // leading zero on the minutes.
        assertEquals("2:05 / 45:30", time.getText().toString());
        assertTrue(posts.isEmpty());
        // One second past the end time the teacher gets "xiake" and the operator button, but
        // "exit" only comes at the 10:50:00 close, which also finishes the screen.
        at("10:45:31");
        assertTrue(posts.contains("xiake"));
        assertFalse(posts.contains("exit"));
        assertEquals(View.VISIBLE, view(R.id.tvOperator).getVisibility());
        at("10:50:00");
        assertTrue(posts.contains("exit"));
        assertTrue(a.isFinishing());
    }
}
