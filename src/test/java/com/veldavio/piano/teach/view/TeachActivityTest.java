/*
 * Drives TeachActivity end to end against the shared PianoServer and the RTSManager and NIMClient
 * singletons, with the test acting as the other member of the class. start closes any earlier
 * screen, builds a new one from room data and waits until pages, help entries, the emoji grid and
 * the server's presence record have arrived. teacherInSession then completes a call so the
 * whiteboard is live. Whiteboard traffic is read back through rts.sentData and fed in through
 * rts.receiveData as pipe-separated lines. waitFor bridges the background answers by sleeping and
 * advancing the main looper.
 */
package com.veldavio.piano.teach.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.tencent.trtc.TRTCCloud;
import com.veldavio.common.constant.Constant;
import com.veldavio.piano.R;
import com.veldavio.piano.constant.PianoConstant.ToJSInteractive.ClassRoomData;
import com.veldavio.piano.setting.UploadImgActivity;
import com.veldavio.server.PianoServer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The classroom against the server stand-in; the test plays the other device through the NIM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeachActivityTest {
    /**
     * RTSManager is a singleton, so sessions from earlier tests stay in it; teacherInSession
     * compares against the previous session for that reason.
     */
    private final RTSManager rts = RTSManager.getInstance();
    private PianoServer server;
    private ActivityController<TeachActivity> controller;
    private TeachActivity a;
    /**
     * sid is the session opened by teacherInSession and read by last; token is the access token of
     * the most recent start, which tearDown waits on.
     */
    private String sid;
    private String token;

    @Before
    public void setUp() {
        server = PianoServer.shared();
        // Reset so presence and uploaded pages from earlier tests don't leak in; the upload test
        // counts on the course starting with three pages.
        server.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        // controller is null before any start and after a test has already closed its own screen.
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(getMainLooper()).idle();
            // the leave lands before the next test's entry
            waitFor(() -> !server.isPresent(token, "1001"));
        }
    }

    /** Starts the screen and waits until its pages, help and emoji have arrived. */
    private TeachActivity start(String role) throws InterruptedException {
        // Tests that open several screens in a row rely on this to close the previous one and wait
        // for its leave first.
        tearDown();
        // The end and close times lie far ahead, so the timed "xiake" and "exit" posts never fire
        // during these tests.
        ClassRoomData d = room(role, "2000-01-01 00:00:00", "2099-01-01 00:00:00", "2099-01-01 00:00:00");
        token = d.accessToken;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        controller = Robolectric.buildActivity(TeachActivity.class, TeachActivity.makeIntent(host, d)).setup();
        TeachActivity act = controller.get();
        LinearLayout help = act.findViewById(R.id.help_content);
        GridView grid = act.findViewById(R.id.gridview);
        // Three page dots, two help entries, an adapter on the grid, and this role marked present
        // for course 1001.
        waitFor(() -> act.point_list_lin.getChildCount() == 3 && help.getChildCount() == 2 && grid.getAdapter() != null
                && server.isPresent(d.accessToken, "1001"));
        return act;
    }

    /** The seed course's classroom data for "teacher" or "student". */
    static ClassRoomData room(String role, String startTime, String endTime, String overTime) {
        ClassRoomData d = new ClassRoomData();
        d.role = role;
        // For "teacher" this gives "tok-teacher-01", "nim_teacher_01" and "nimtok-teacher-01"; the
        // other tests use these values literally.
        d.accessToken = "tok-" + role + "-01";
        d.courseId = "1001";
        d.account = "nim_" + role + "_01";
        d.token = "nimtok-" + role + "-01";
        d.startTime = startTime;
        d.endTime = endTime;
        d.overTime = overTime;
        return d;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each sleeping 10 ms and advancing the looper 20 ms, so about 2 s of
        // real time and 4 s of looper time; the final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(View v) {
        v.performClick();
        // idle runs only tasks already due, so tests that expect delayed work advance the looper
        // themselves.
        shadowOf(getMainLooper()).idle();
    }

    /** The teacher enters while the student is present, calls, the student agrees: page 1 is on the board. */
    private void teacherInSession() throws InterruptedException {
        // With the student already present the entering teacher starts a call; before holds the
        // earlier session so the wait can spot a new one, compared by identity.
        server.setPresent("tok-student-01", "1001", true);
        String before = rts.sessionWith("nim_student_01");
        a = start("teacher");
        waitFor(() -> rts.sessionWith("nim_student_01") != before);
        sid = rts.sessionWith("nim_student_01");
        // calleeAck plays the student accepting the call.
        rts.calleeAck(sid);
        boardReady(a);
    }

    private static void boardReady(TeachActivity a) throws InterruptedException {
        // The board counts as ready once the doodle view is initialised and shown in place of the
        // background image.
        waitFor(() -> a.doodleViewInit && a.bgImg.getVisibility() == View.GONE && a.doodleView.getVisibility() == View.VISIBLE);
    }

    private static void stroke(TeachActivity a) {
        int[] at = new int[2];
        a.doodleView.getLocationInWindow(at);
        // Down, move and up fall 10 px apart in x at a fixed y, so relative to the doodle view the
        // stroke runs from (10,10) to (30,10).
        int[] steps = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            a.doodleView.dispatchTouchEvent(MotionEvent.obtain(0, 0, steps[i], at[0] + 10 + 10 * i, at[1] + 10, 0));
        }
    }

    private String last() {
        // Throws if nothing has been sent on the session yet.
        List<String> sent = rts.sentData(sid);
        return sent.get(sent.size() - 1);
    }

    private static int dot(TeachActivity a, int i) {
        // The dot showing tech_dian_sel is the current page.
        return shadowOf(((ImageView) a.point_list_lin.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void teacherCallsPresentStudentDrawsTurnsPagesAndEndsClass() throws Exception {
        teacherInSession();
        assertTrue(server.isPresent("tok-teacher-01", "1001"));
        LoginInfo login = NIMClient.getService(AuthService.class).getLoginInfo();
        assertEquals("nim_teacher_01 nimtok-teacher-01", login.getAccount() + " " + login.getToken());
        TextView title = a.findViewById(R.id.tvHeaderTitle);
        assertEquals("上课中", title.getText().toString());
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals(R.drawable.tech_dian_sel, dot(a, 0));

        stroke(a);
        assertEquals(1, a.doodleView.getActoins().size());
        // Each message is type, x, y, color and an optional extra, ending in a newline: here type
        // 1 for the down point and type 3 for the up point.
        assertEquals("1|10.0|10.0|" + Color.BLACK + "|\n", rts.sentData(sid).get(0));
        assertEquals("3|30.0|10.0|" + Color.BLACK + "|\n", last());

        // The page button sends type 7 with page 1, moves the dot and clears the board; going back
        // restores the earlier stroke.
        click(a.bt_jty);
        assertEquals("7|0.0|0.0|0|1\n", last());
        assertEquals(R.drawable.tech_dian_sel, dot(a, 1));
        assertEquals(0, a.doodleView.getActoins().size());
        click(a.bt_jyz);
        assertEquals(1, a.doodleView.getActoins().size());

        // On "xiake" the teacher gets the operator button; clicking it sends type 10, and the
        // screen finishes about a second later.
        EventBus.getDefault().post("xiake");
        assertEquals(View.VISIBLE, a.tvOperator.getVisibility());
        click(a.tvOperator);
        assertEquals("10|0.0|0.0|0|\n", last());
        assertFalse(a.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
        tearDown();
        // Nulling the controller keeps the after-test tearDown from destroying this screen a
        // second time.
        controller = null;
        waitFor(() -> !server.isPresent("tok-teacher-01", "1001"));
    }

    @Test
    public void studentAcceptsIncomingSessionAndAppliesWhatArrives() throws Exception {
        TeachActivity a = start("student");
        // The student has no emoji button.
        assertEquals(View.GONE, a.teach_btn_bq.getVisibility());
        // The absent-teacher toast must come before the teacher is marked present.
        waitFor(() -> "老师未进入教室".equals(ShadowToast.getTextOfLatestToast()));
        server.setPresent("tok-teacher-01", "1001", true);
        // incomingSession plays the teacher calling; the student's screen accepts it on its own.
        String sid = rts.incomingSession("nim_teacher_01");
        boardReady(a);

        // Three lines in one chunk make up a single stroke, so exactly one action results.
        rts.receiveData(sid, "1|5.0|5.0|-65536|\n2|9.0|9.0|-65536|\n3|12.0|9.0|-65536|\n");
        waitFor(() -> a.doodleView.getActoins().size() == 1);
        // This line has no trailing newline yet is still applied: page 2 becomes current and the
        // drawing is cleared.
        rts.receiveData(sid, "7|0|0|0|2");
        waitFor(() -> dot(a, 2) == R.drawable.tech_dian_sel);
        assertEquals(0, a.doodleView.getActoins().size());
        String url = server.url() + "seed/score-1.png";
        // Type 8 with an image URL appends a fourth page.
        rts.receiveData(sid, "8|0|0|0|" + url);
        waitFor(() -> a.point_list_lin.getChildCount() == 4);
        // Type 9 shows the emoji in the centre, and it hides again within 3 s of looper time.
        rts.receiveData(sid, "9|0|0|0|" + server.url() + "seed/emoji-1.png");
        waitFor(() -> a.centerImg.getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, a.centerImg.getVisibility());
        rts.receiveData(sid, "10|0|0|0|");
        waitFor(() -> "已下课".equals(ShadowToast.getTextOfLatestToast()));

        // Being kicked out toasts and closes the screen right away.
        NIMClient.getService(AuthServiceObserver.class).notifyOnlineStatus(StatusCode.KICKOUT);
        assertEquals("您的账号在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpShowsQuestionsAndEmojiTapSendsGif() throws Exception {
        teacherInSession();
        // Help replaces the whiteboard, and the emoji button then swaps help for the grid.
        click(a.findViewById(R.id.teach_btn_qz));
        assertEquals(View.GONE, a.fragment_whiteboard.getVisibility());
        LinearLayout help = a.findViewById(R.id.help_content);
        assertEquals("听不到对方声音怎么办？", ((TextView) help.getChildAt(0).findViewById(R.id.help_title)).getText().toString());
        assertTrue(help.isShown());

        click(a.teach_btn_bq);
        assertFalse(help.isShown());
        GridView grid = a.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(grid.isShown());
        // Tapping the second emoji sends type 9 with emoji-2's URL, closes the grid and brings the
        // whiteboard back.
        grid.performItemClick(grid, 1, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("9|0.0|0.0|0|" + server.url() + "seed/emoji-2.png\n", last());
        assertFalse(grid.isShown());
        assertEquals(View.VISIBLE, a.fragment_whiteboard.getVisibility());
    }

    @Test
    public void paletteUndoSaveAndUpload() throws Exception {
        teacherInSession();
        click(a.findViewById(R.id.teach_btn_hb));
        assertEquals(View.VISIBLE, a.paletteLayout.getVisibility());
        // Picking red closes the palette and sends type 6 with 3 in the color field; later strokes
        // carry the color_red value.
        click(a.findViewById(R.id.red_color_image));
        assertEquals(View.GONE, a.paletteLayout.getVisibility());
        assertEquals("6|0.0|0.0|3|\n", last());
        stroke(a);
        int red = a.getResources().getColor(R.color.color_red);
        assertTrue(last().startsWith("3|30.0|10.0|" + red + "|"));
        // Undo drops the only action and sends type 4.
        click(a.findViewById(R.id.teach_btn_cx));
        assertEquals(0, a.doodleView.getActoins().size());
        assertEquals("4|0.0|0.0|0|\n", last());

        File dir = new File(Constant.PICTURE_PATH);
        // The file count is taken first because the picture directory may already hold files from
        // earlier runs.
        int before = dir.exists() ? dir.list().length : 0;
        click(a.findViewById(R.id.teach_btn_bc));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, dir.list().length);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());

        // Upload opens UploadImgActivity, and the test answers with result 10001 and "@@" plus a
        // URL, the same shape UploadImgActivityTest checks, here with an empty prefix.
        click(a.findViewById(R.id.teach_btn_sc));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UploadImgActivity.class.getName(), pick.getComponent().getClassName());
        String url = server.url() + "seed/score-2.png";
        shadowOf(a).receiveResult(pick, 10001, new Intent().putExtra("img_path", "@@" + url));
        waitFor(() -> a.point_list_lin.getChildCount() == 4);
        // Three seeded pages plus the uploaded one.
        assertEquals(4, server.pages("1001").size());
        assertEquals("8|0.0|0.0|0|" + url + "\n", last());
    }

    @Test
    public void absentPartyCloseMessagesAndBack() throws Exception {
        TeachActivity a = start("teacher");
        waitFor(() -> "学生未进入教室".equals(ShadowToast.getTextOfLatestToast()));
        // "kcisover" toasts and closes the teacher's screen.
        EventBus.getDefault().post("kcisover");
        assertEquals("课堂已经关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        TeachActivity s = start("student");
        // A student gets no operator button on "xiake", while "exit" closes the screen.
        EventBus.getDefault().post("xiake");
        assertEquals(View.GONE, s.tvOperator.getVisibility());
        EventBus.getDefault().post("exit");
        assertEquals("上课结束，课堂自动关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());

        TeachActivity b = start("student");
        // "close_class_room" shows the same toast as a kick-out and closes.
        EventBus.getDefault().post("close_class_room");
        assertEquals("您的账号在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());

        TeachActivity c = start("student");
        // Back is consumed and asks for confirmation; only the positive button closes the screen.
        assertTrue(c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您要退出课堂吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(c.isFinishing());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(c.isFinishing());
    }

    @Test
    public void answersThatArriveAfterTheScreenClosesAreDropped() throws Exception {
        // start is skipped on purpose, because it would wait for answers the held server cannot
        // give.
        ClassRoomData d = room("teacher", "2000-01-01 00:00:00", "2099-01-01 00:00:00", "2099-01-01 00:00:00");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        // the server answers no call while the test holds it, so every answer comes after the close
        synchronized (server) {
            controller = Robolectric.buildActivity(TeachActivity.class, TeachActivity.makeIntent(host, d)).setup();
            // The extra whiteboard pane also has calls pending when the screen is destroyed.
            controller.get().getSupportFragmentManager().beginTransaction()
                    .add(R.id.connect_fragment, new PWhiteboardFragment(d)).commitNow();
            controller.pause().stop().destroy();
            controller = null;
        }
        // After the lock is released the answers arrive; idling lets them run, and the test passes
        // if none of them fails against the closed screen.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void panesComeBackAfterRecreationAndLetGoOfTheirObservers() throws Exception {
        a = start("teacher");
        // Reads RTSManager's private observer list to count how many panes are listening for
        // incoming sessions.
        Field field = RTSManager.class.getDeclaredField("incomingObservers");
        field.setAccessible(true);
        List<?> incoming = (List<?>) field.get(rts);
        int before = incoming.size();
        ClassRoomData d = room("teacher", "2000-01-01 00:00:00", "2099-01-01 00:00:00", "2099-01-01 00:00:00");
        a.getSupportFragmentManager().beginTransaction().add(R.id.connect_fragment, new PWhiteboardFragment(d), "board").commitNow();
        TRTCCloud.destroySharedInstance();
        // Recreation rebuilds the activity and restores the tagged pane; the wait covers the new
        // TRTC instance entering as "20001".
        controller.recreate();
        a = controller.get();
        TRTCCloud trtc = TRTCCloud.sharedInstance(a);
        waitFor(() -> trtc.getRoomParams() != null && "20001".equals(trtc.getRoomParams().userId));
        // Exactly one more than before means the destroyed panes released their observers and the
        // restored ones registered once.
        assertEquals(before + 1, incoming.size());
        a.getSupportFragmentManager().beginTransaction().remove(a.getSupportFragmentManager().findFragmentByTag("board")).commitNow();
        assertEquals(before, incoming.size());
    }
}
