/*
 * Runs the live lesson screen, where two users (role "teacher" or "student") share a paged drawing
 * board over a NIM RTS data tunnel. onCreate reads the room data and adds the video, help and
 * emoji fragments. fragmentInit then fills the palette maps, logs in, starts a worker thread for
 * incoming strokes and asks the presenter for the page images. A successful login requests the
 * course bean. otherInto either starts an outgoing session or accepts one that getUserInto
 * recorded, and once the tunnel is ready initDoodleView binds the doodle view. The page list lives
 * in the presenter, and currentPageNum, oldPageNum and totalPageNum index into it; String events
 * from EventBus drive page changes, GIFs, loading states and closing.
 */
package com.veldavio.piano.teach.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.netease.nim.rtskit.RTSKit;
import com.netease.nim.rtskit.doodle.DoodleView;
import com.netease.nim.rtskit.doodle.SupportActionType;
import com.netease.nim.rtskit.doodle.Transaction;
import com.netease.nim.rtskit.doodle.TransactionCenter;
import com.netease.nim.rtskit.doodle.action.Action;
import com.netease.nim.rtskit.doodle.action.MyPath;
import com.netease.nim.rtskit.doodle.constant.ActionTypeEnum;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.constant.RTSTimeOutEvent;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;
import com.netease.nimlib.sdk.rts.model.RTSOnlineAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSOptions;
import com.netease.nimlib.sdk.rts.model.RTSTunData;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.constant.Constant;
import com.veldavio.common.http.RetrofitManager;
import com.veldavio.common.inter.loadpic.CommonLoadPic;
import com.veldavio.common.previewpicture.util.CommonUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.FileUtil;
import com.veldavio.piano.R;
import com.veldavio.piano.bean.GetCourseBean;
import com.veldavio.piano.bean.PJLS;
import com.veldavio.piano.constant.PianoConstant;
import com.veldavio.piano.constant.PianoService;
import com.veldavio.piano.setting.UploadImgActivity;
import com.veldavio.piano.teach.model.WhiteboardImgBean;
import com.veldavio.piano.teach.presenter.TeachPresenter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeachActivity extends BaseActivity<TeachPresenter> {

    /**
     * Extra key for the Serializable ClassRoomData; makeIntent writes it and onCreate reads it
     * back before anything else runs.
     */
    private static final String CLASS_ROOM_DATA = "CLASS_ROOM_DATA";
    /**
     * Maps each palette view id to the palette number passed to doodleView.changeColor. It is
     * static, so it is shared by every instance, and fragmentInit re-puts the same eight keys each
     * time.
     */
    public static HashMap<Integer, Integer> colorIndex = new HashMap<>();
    @BindView(R.id.center_img)
    ImageView centerImg;
    @BindView(R.id.palette_layout)
    LinearLayout paletteLayout;
    @BindView(R.id.doodle_view)
    DoodleView doodleView;
    @BindView(R.id.point_list_lin)
    LinearLayout point_list_lin;
    @BindView(R.id.bt_jty)
    ImageView bt_jty;
    @BindView(R.id.bt_jyz)
    ImageView bt_jyz;
    @BindView(R.id.fragment_whiteboard)
    View fragment_whiteboard;
    @BindView(R.id.bg_img)
    ImageView bgImg;
    @BindView(R.id.teach_btn_bq)
    TextView teach_btn_bq;
    @BindView(R.id.scroll)
    HorizontalScrollView scroll;
    @BindView(R.id.save_img)
    RelativeLayout saveImg;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.file_loading_text)
    TextView loadingText;
    /**
     * Created only inside initDoodleView, so it stays null until the tunnel is ready; onDestroy
     * null-checks it for that reason.
     */
    Handler timeHandler;
    /**
     * Page indicator dots in page order, rebuilt by addPoint; updatePages recolours them by index
     * without rebuilding.
     */
    ArrayList<ImageView> allImages = new ArrayList<>();
    private PianoConstant.ToJSInteractive.ClassRoomData roomData;
    private FragmentManager fm;
    private PVideoFragment pVideoFragment;
    private String VF_TAG = "video_fragment";
    private PHelpFragment pHelpFragment;
    private String HF_TAG = "help_fragment";
    private PBQFragment pbqFragment;
    private String BQ_TAG = "biaoqing_fragment";
    /**
     * Set on the first tap of the end-class button and cleared only after the delayed exit, so
     * repeated taps within that second send nothing more.
     */
    boolean haveClickedClassOver = false;
    /**
     * Bound to the main looper, because it is built in a field initializer on the UI thread. The
     * one-second delay gives sendClassOver time to go out before exit() closes the session.
     */
    Handler classOverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exit();
            finish();
            haveClickedClassOver = false;
        }
    };

    /**
     * Receives every String posted on EventBus, as getNimInfoToUpdate does, and silently ignores
     * strings it does not know. No thread mode is given, so it runs on the posting thread.
     */
    @Subscribe
    public void getCloseClassroomInfo(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
//        返回字符串：
//        退出  exit
//        已经下课  kcisover
//        下课  xiake
//        关闭课堂   close_class_room
        if ("exit".equals(msg)) {
            Toast.makeText(this, "上课结束，课堂自动关闭", Toast.LENGTH_SHORT).show();
            exit();
            finish();
            return;
        }
        if ("kcisover".equals(msg)) {
            Toast.makeText(this, "课堂已经关闭", Toast.LENGTH_SHORT).show();
            exit();
            finish();
            return;
        }
        // "xiake" only reveals the end-class button, and only for the teacher role; a student gets
        // no visible change.
        if ("xiake".equals(msg)) {
            if ("teacher".equals(roomData.role))
                showOperatorText(true);
            return;
        }
        if ("close_class_room".equals(msg)) {
            Toast.makeText(this, "您的账号在其他设备登录", Toast.LENGTH_SHORT).show();
            exit();
            finish();
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dropping the saved fragment state stops the fragment manager from restoring old
        // fragments on recreation, because onCreate always adds fresh instances under the same
        // tags.
        if (outState != null){
            outState.remove("android:support:fragments");
        }
    }

    /**
     * The only shown way to build the launch Intent; onCreate requires this extra, since every
     * later step reads roomData.
     */
    public static Intent makeIntent(AppCompatActivity context, PianoConstant.ToJSInteractive.ClassRoomData classRoomData) {
        Intent intent = new Intent(context, TeachActivity.class);
        intent.putExtra(CLASS_ROOM_DATA, classRoomData);
        return intent;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Attaches this activity as the presenter's view; onDestroy detaches it.
     */
    @Override
    protected TeachPresenter createPresenter() {
        presenter = new TeachPresenter();
        presenter.attach(this);
        return presenter;
    }

    /**
     * Confirming runs the same teardown as the other exit paths (exit then finish); cancelling
     * just closes the dialog.
     */
    private void showOutDialog(String msgDialog) {
        showMsgDialog("提示", msgDialog, "确定", "取消"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit();
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen only closes through the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String msgDialog = "您要退出课堂吗？";
            showOutDialog(msgDialog);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nearly every later call reads role, accessToken, courseId, account or token from
        // roomData, so a missing extra leaves it null.
        roomData = (PianoConstant.ToJSInteractive.ClassRoomData) getIntent().getSerializableExtra(CLASS_ROOM_DATA);
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msgDialog = "您要退出课堂吗？";
                showOutDialog(msgDialog);
            }
        });
        setContentView(R.layout.activity_teach);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Only the student role hides the emoji button; any other role value shows it.
        if ("student".equals(roomData.role)) {
            teach_btn_bq.setVisibility(View.GONE);
        } else {
            teach_btn_bq.setVisibility(View.VISIBLE);
        }
        setHeadTitle("上课中");
        setHeadTitleColor(getResources().getColor(R.color.black));
        showHeadTitle(true);
        // The end-class button starts hidden and is shown only by a "xiake" event for a teacher.
        setOperatorText("下课");
        tvOperator.setBackgroundResource(R.drawable.bg_xiake);
        showOperatorText(false);
        setOperatorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (haveClickedClassOver)
                    return;
                haveClickedClassOver = true;
                // Tells the peer that class is over, then exits and finishes one second later
                // through classOverHandler.
                doodleView.sendClassOver();
                classOverHandler.sendEmptyMessageDelayed(1, 1000);
            }
        });
        // Reports "entry" to the server; onDestroy reports "leave" with the same token and course
        // id.
        presenter.intoOutClassRoom(roomData.accessToken, roomData.courseId, "entry");
        fm = getSupportFragmentManager();
        //准备fragment
        FragmentTransaction transaction = fm.beginTransaction();
        // The help and emoji fragments share the connect_fragment container; switchTo decides
        // which one is visible.
        pVideoFragment = new PVideoFragment(roomData);
        pHelpFragment = new PHelpFragment(roomData.accessToken);
        pbqFragment = new PBQFragment(roomData.accessToken);
        transaction.add(R.id.teach_video_fragment, pVideoFragment, VF_TAG);
        transaction.add(R.id.connect_fragment, pHelpFragment, HF_TAG);
        transaction.add(R.id.connect_fragment, pbqFragment, BQ_TAG);
        transaction.commit();
        // Runs after the commit is queued; switchTo(1) then starts on the whiteboard with both
        // side fragments hidden.
        fragmentInit();
        switchTo(1);
    }

    /**
     * Position 1 shows the whiteboard, 2 the help fragment and 3 the emoji fragment with the
     * whiteboard also visible. Choosing the page already shown falls back to 1: with
     * showFragmentIndex 2, switchTo(2) shows the whiteboard, so a button works as a toggle.
     * commitAllowingStateLoss lets it run even after state has been saved.
     */
    public void switchTo(int position) {
        FragmentTransaction transaction = fm.beginTransaction();
        fragment_whiteboard.setVisibility(View.GONE);
        transaction.hide(pHelpFragment);
        transaction.hide(pbqFragment);
        if (showFragmentIndex == position)
            position = 1;
        switch (position) {
            case 1:
                fragment_whiteboard.setVisibility(View.VISIBLE);
                break;
            case 2:
                transaction.show(pHelpFragment);
                break;
            case 3:
                transaction.show(pbqFragment);
                break;
        }
        if (position == 3) {
            fragment_whiteboard.setVisibility(View.VISIBLE);
        }
        showFragmentIndex = position;
        transaction.commitAllowingStateLoss();
    }

    /**
     * Read by clickMethod, so undo, palette and save act only while the whiteboard (1) is the
     * current page.
     */
    int showFragmentIndex = 1;

    /**
     * Runs on the main thread. Each key is matched with contains and the payload follows a
     * fixed-length prefix: "change_img" is 10 characters, so "change_img3" gives page 3, and
     * "gif_img" and "add_img" are 7. Any exception, such as a bad number, ends processing
     * silently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNimInfoToUpdate(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        try {
            if (msg.contains("get_class_over")) {
                Log.e("teach_debug", "已下课");
                Toast.makeText(this, "已下课", Toast.LENGTH_LONG).show();
                Toast.makeText(this, "已下课", Toast.LENGTH_SHORT).show();
            }
            if (msg.contains("change_img")) {
                changeImg(Integer.parseInt(msg.substring(10)));
            }
            if (msg.contains("gif_img")) {
                // Cancels the pending hide first, so the newest GIF always stays on screen for the
                // full 3000 ms.
                imgHandler.removeCallbacksAndMessages(null);
                centerImg.setVisibility(View.VISIBLE);
                CommonLoadPic.getInstance("glide").loadPic(this, msg.substring(7), centerImg);
                imgHandler.sendEmptyMessageDelayed(1, 3000);
            }
            if (msg.contains("add_img")) {
                addOnePoint(msg.substring(7));
            }
            if (msg.contains("select_gifimg")) {
                // Sends the chosen GIF to the peer through the doodle view and returns to the
                // whiteboard.
                sendGifImg(msg.substring(13));
                switchTo(1);
            }
            if (msg.contains("show_loading")) {
                loading.setVisibility(View.VISIBLE);
            }
            if (msg.contains("hide_loading")) {
                loading.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Undo, palette and save act only while the whiteboard is shown; the page arrows, upload and
     * fragment buttons act on any page.
     */
    @OnClick({R.id.teach_btn_cx, R.id.teach_btn_hb, R.id.teach_btn_bc, R.id.teach_btn_sc,
            R.id.teach_btn_qz, R.id.teach_btn_bq, R.id.bt_jyz, R.id.bt_jty})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.teach_btn_cx:
                if (showFragmentIndex == 1)
                    doodBack();
                break;
            case R.id.teach_btn_hb:
                if (showFragmentIndex == 1)
                    doodOpenPalette();
                break;
            case R.id.teach_btn_bc:
                if (showFragmentIndex == 1)
                    doodSave();
                break;
            case R.id.bt_jyz:
                doodPrevious();
                break;
            case R.id.bt_jty:
                doodNext();
                break;
            case R.id.teach_btn_sc:
                toUpload();
                break;
            case R.id.teach_btn_qz:
                switchTo(2);
                break;
            case R.id.teach_btn_bq:
                switchTo(3);
                break;
        }
    }

    /**
     * Uses request code 1000, but onActivityResult checks only the result code.
     */
    private void toUpload() {
        Intent intent = UploadImgActivity.makeIntent(this, true, roomData.accessToken, "");
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10001 carries the picked image. The first two characters of the path are
        // dropped, and a missing extra throws, is caught and leaves "" so the method returns.
        if (resultCode == 10001) {
            if (data != null) {
                String path = "";
                try {
                    path = data.getStringExtra("img_path");
                    path = path.substring(2);
                } catch (Exception e) {

                }
                if (TextUtils.isEmpty(path))
                    return;
                uploadMusic(path);
            }
        }
    }

    /**
     * Shows the loading view during the upload. Success, meaning a body whose resultData is true,
     * adds the page locally and announces it to the peer; a false result or a network failure only
     * shows a toast.
     */
    private void uploadMusic(String path) {
        loading.setVisibility(View.VISIBLE);
        RetrofitManager.getGsonService(PianoService.class).uploadMusic(roomData.accessToken, "0", roomData.courseId, path).enqueue(new Callback<PJLS>() {
            @Override
            public void onResponse(Call<PJLS> call, Response<PJLS> response) {
                loading.setVisibility(View.GONE);
                if (response == null || response.body() == null || !response.body().resultData) {
                    Toast.makeText(TeachActivity.this, "上传乐谱失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    addOnePoint(path);
                    sendAddImg(path);
                }
            }

            @Override
            public void onFailure(Call<PJLS> call, Throwable t) {
                loading.setVisibility(View.GONE);
                Toast.makeText(TeachActivity.this, "上传乐谱失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds totalNum dots with currentSel highlighted. The right arrow is lit when there is
     * more than one page and currentSel differs from totalNum, and the left arrow is lit when
     * currentSel is above 0. For example, addPoint(3, 0) gives three dots with the first selected,
     * the right arrow lit and the left arrow plain.
     */
    public void addPoint(int totalNum, int currentSel) {
        point_list_lin.removeAllViews();
        allImages.clear();
        for (int i = 0; i < totalNum; i++) {
            ImageView img = new ImageView(this);
            if (i == currentSel) {
                img.setImageResource(R.drawable.tech_dian_sel);
            } else
                img.setImageResource(R.drawable.tech_dian);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Adds 3 dp of margin on each side of every dot.
            params.setMargins(DisplayUtil.dp2px(TeachActivity.this, 3), 0, DisplayUtil.dp2px(TeachActivity.this, 3), 0);
            allImages.add(img);
            point_list_lin.addView(img, params);
        }
        if (totalNum > 1) {
            if (currentSel != totalNum) {
                bt_jty.setImageResource(R.mipmap.tc_jt_y_sel);
            } else {
                bt_jty.setImageResource(R.mipmap.tc_jt_y);
            }
        } else
            bt_jty.setImageResource(R.mipmap.tc_jt_y);
        if (currentSel == 0) {
            bt_jyz.setImageResource(R.mipmap.tc_jt_z);
        } else if (currentSel > 0) {
            bt_jyz.setImageResource(R.mipmap.tc_jt_z_sel);
        }
    }

    /**
     * The current time in milliseconds serves as both the bean's id and its tempName, so two adds
     * within the same millisecond would share it.
     */
    public void addOnePoint(String path) {
        String time = System.currentTimeMillis() + "";
        WhiteboardImgBean whiteboardImgBean = new WhiteboardImgBean(time, path);
        whiteboardImgBean.tempName = time;
        addOneImg(whiteboardImgBean);
    }

    /**
     * With no dots, both arrows are set plain. Otherwise the first page lights only the right
     * arrow, the last lights only the left and any middle page lights both; with 5 dots,
     * currentSel 4 takes the second branch. The scroll is posted so it reads the dot position
     * after layout.
     */
    public void updatePages(int currentSel, int totalNum) {
        if (allImages.size() == 0) {
            bt_jyz.setImageResource(R.mipmap.tc_jt_z);
            bt_jty.setImageResource(R.mipmap.tc_jt_y);
            return;
        }
        for (int i = 0; i < allImages.size(); i++) {
            if (i == currentSel) {
                allImages.get(i).setImageResource(R.drawable.tech_dian_sel);
            } else
                allImages.get(i).setImageResource(R.drawable.tech_dian);
        }
        if (currentSel == 0) {
            bt_jyz.setImageResource(R.mipmap.tc_jt_z);
            bt_jty.setImageResource(R.mipmap.tc_jt_y_sel);
        } else if (currentSel == allImages.size() - 1) {
            bt_jyz.setImageResource(R.mipmap.tc_jt_z_sel);
            bt_jty.setImageResource(R.mipmap.tc_jt_y);
        } else {
            bt_jyz.setImageResource(R.mipmap.tc_jt_z_sel);
            bt_jty.setImageResource(R.mipmap.tc_jt_y_sel);
        }
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(point_list_lin.getChildAt(currentSel).getLeft(), 0);
            }
        });
    }

    /**
     * Order matters. receiveDataHandler exists before any RTS data observer is registered, because
     * login and session setup finish later, asynchronously.
     */
    private void fragmentInit() {
        colorIndex.put(R.id.black_color_image, 1);
        colorIndex.put(R.id.gray_color_image, 2);
        colorIndex.put(R.id.pick_color_image, 8);
        colorIndex.put(R.id.red_color_image, 3);
        colorIndex.put(R.id.yellow_color_image, 4);
        colorIndex.put(R.id.green_color_image, 5);
        colorIndex.put(R.id.blue_color_image, 6);
        colorIndex.put(R.id.purple_color_image, 7);
        colorMap.put(R.id.black_color_image, Color.BLACK);
        colorMap.put(R.id.gray_color_image, getResources().getColor(R.color.color_gray));
        colorMap.put(R.id.pick_color_image, getResources().getColor(R.color.color_pick));
        colorMap.put(R.id.red_color_image, getResources().getColor(R.color.color_red));
        colorMap.put(R.id.yellow_color_image, getResources().getColor(R.color.color_yellow));
        colorMap.put(R.id.green_color_image, getResources().getColor(R.color.color_green));
        colorMap.put(R.id.blue_color_image, getResources().getColor(R.color.color_blue));
        colorMap.put(R.id.purple_color_image, getResources().getColor(R.color.color_purple));
        registerFirst(true);
        doLogin();
        receiveThread = new HandlerThread("receive_data_thread");
        receiveThread.start();
        receiveDataHandler = new Handler(receiveThread.getLooper());
        presenter.requestAllImgs(roomData.accessToken, roomData.courseId);
    }

    /**
     * Both maps are keyed by the same eight view ids, so each palette view sets a matching colour
     * and palette number; picking a colour also closes the palette.
     */
    @OnClick({R.id.black_color_image, R.id.gray_color_image, R.id.pick_color_image, R.id.red_color_image, R.id.yellow_color_image, R.id.green_color_image, R.id.blue_color_image, R.id.purple_color_image})
    public void initViewColorClick(View view) {
        paletteLayout.setVisibility(View.GONE);
        doodleView.setPaintColor(colorMap.get(view.getId()));
        doodleView.changeColor(colorIndex.get(view.getId()));
    }

    /**
     * Palette view id to ARGB colour, filled in fragmentInit together with colorIndex.
     */
    private HashMap<Integer, Integer> colorMap = new HashMap<>();

    /**
     * Closes the RTS session for the current sessionId and ignores the result, tells RTSKit that
     * the session with otherAccount ended, and unregisters every observer. It does not finish the
     * activity, and onDestroy unregisters the same observers again.
     */
    @Subscribe
    public void exit() {
        RTSManager.getInstance().close(sessionId, new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
        RTSKit.getRTSEventListener().onRTSFinish(otherAccount, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        registerInComingObserver(false);
        registerOutgoingObserver(false);
        registerCommonObserver(false);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the doodle view, quit the receive thread and clear every handler,
        // so no delayed message touches views after destruction.
        super.onDestroy();
        if (doodleView != null) {
            doodleView.end();
        }
        if (receiveThread != null) {
            receiveThread.quit();
            receiveThread = null;
        }
        if (classOverHandler != null) {
            classOverHandler.removeCallbacksAndMessages(null);
        }
        if (showImgHandler != null) {
            showImgHandler.removeCallbacksAndMessages(null);
        }
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        if (receiveDataHandler != null) {
            receiveDataHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (imgHandler != null) {
            imgHandler.removeCallbacksAndMessages(null);
        }
        presenter.intoOutClassRoom(roomData.accessToken, roomData.courseId, "leave");
        // registerFirst has an empty body, so this call changes nothing.
        registerFirst(false);
        // Also when the screen is destroyed without exit(), so no observer keeps it alive.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        registerInComingObserver(false);
        registerOutgoingObserver(false);
        registerCommonObserver(false);
        // Logs out of NIM, which the next launch undoes through doLogin.
        NIMClient.getService(AuthService.class).logout();
        // These posts happen before unregister, so this activity's own String subscribers also get
        // them; neither string matches their checks.
        EventBus.getDefault().post("call_js_out");
        EventBus.getDefault().post("exit_whiteboard");
        presenter.dettach();
        pVideoFragment = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * otherAccount holds the peer id taken from the course bean. startSession dials it,
     * doodleView.init receives it and exit passes it to onRTSFinish.
     */
    String account = "";
    String otherAccount = "";

    /**
     * A bean with a non-empty accessToken records the peer and then either starts a new outgoing
     * session (isStartNew) or accepts the session whose id getUserInto stored. Otherwise a toast
     * on the UI thread names the other role: a student sees "老师" and any other role sees "学生".
     */
    public void otherInto(boolean isStartNew, GetCourseBean courseBean) {
        if (courseBean != null && courseBean.resultData != null && !TextUtils.isEmpty(courseBean.resultData.accessToken)) {
            otherAccount = courseBean.resultData.accessToken;
            if (isStartNew) {
                startSession(courseBean.resultData.accessToken);
            } else
                acceptSession();
        } else {
            String otherRole = roomData.role.equals("student") ? "老师" : "学生";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TeachActivity.this, otherRole + "未进入教室", Toast.LENGTH_LONG).show();
                    Toast.makeText(TeachActivity.this, otherRole + "未进入教室", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Set by startSession's return value or by getUserInto. Every observer registration and the
     * close call are keyed by it, so it must be set before they run.
     */
    private String sessionId = "";

    /**
     * Incoming-session path: it stores the id, then registers the incoming, common and status
     * observers before fetching the course bean with false. The callee-ack observer is not
     * registered here.
     */
    @Subscribe
    public void getUserInto(RTSData rtsData) {
        sessionId = rtsData.getLocalSessionId();
        registerInComingObserver(true);
        registerCommonObserver(true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        presenter.getCourseBean(false, roomData.accessToken, roomData.courseId);
    }

    private void registerFirst(boolean register) {
    }

    /**
     * 对方结束会话（注册/注销）
     */
    private Observer<RTSCommonEvent> endSessionObserver = new Observer<RTSCommonEvent>() {
        // When the peer hangs up, the session is torn down through exit(), but the activity stays
        // open.
        @Override
        public void onEvent(RTSCommonEvent notification) {
            Toast.makeText(TeachActivity.this, "对方退出课堂", Toast.LENGTH_LONG).show();
            Toast.makeText(TeachActivity.this, "对方退出课堂", Toast.LENGTH_LONG).show();
            exit();
        }
    };
    /**
     * Main-looper receiver for page bitmaps from updateSelfPage's worker. Setting haveInto removes
     * the 700 ms delay from later loads. Before the doodle view is initialised the bitmap is shown
     * in bgImg; afterwards it becomes the doodle background. A null bitmap from a failed load only
     * clears the loading text.
     */
    Handler showImgHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            loadingText.setText("");
            haveInto = true;
            Bitmap bitmap = null;
            try {
                bitmap = (Bitmap) msg.obj;
            } catch (Exception e) {
            }
            if (bitmap == null)
                return;
            if (doodleViewInit) {
                bgImg.setVisibility(View.GONE);
                doodleView.setVisibility(View.VISIBLE);
                doodleView.setImageView((Bitmap) msg.obj);
            } else {
                doodleView.setVisibility(View.GONE);
                bgImg.setVisibility(View.VISIBLE);
                bgImg.setImageBitmap(bitmap);
            }
        }
    };
    /**
     * Single background looper, so incoming stroke batches are applied in arrival order away from
     * the UI thread.
     */
    private HandlerThread receiveThread;
    private Handler receiveDataHandler;

    /**
     * 接收数据（接收方）
     */
    private Observer<RTSTunData> receiveDataObserver = new Observer<RTSTunData>() {
        @Override
        public void onEvent(RTSTunData notification) {
            // If UTF-8 decoding throws, this placeholder text is what gets unpacked.
            String data = "[parse bytes error] , thread = " + Thread.currentThread().getName();
            try {
                data = new String(notification.getData(), 0, notification.getLength(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final List<Transaction> transactions = TransactionCenter.getInstance().unpack(data);
            if (transactions == null || transactions.size() == 0) {
                return;
            }

            // A batch that clears the board first drops every queued batch, so stale strokes are
            // not drawn after the clear.
            if (transactions.get(0).isClearSelf()) {
                receiveDataHandler.removeCallbacksAndMessages(null);
            }

            receiveDataHandler.post(new Runnable() {
                @Override
                public void run() {
                    TransactionCenter.getInstance().onReceive(sessionId, transactions);
                }
            });
        }
    };

    /**
     * 呼叫方接收到对方应答（注册/注销）
     */
    private Observer<RTSCalleeAckEvent> calleeAckEventObserver = new Observer<RTSCalleeAckEvent>() {
        // Only an agreeing callee with a ready tunnel leads on to acceptView; a reject or an
        // unready tunnel is ignored.
        @Override
        public void onEvent(RTSCalleeAckEvent notification) {
            if (notification.getEvent() == RTSEventType.CALLEE_ACK_AGREE) {
                if (!notification.isTunReady()) {
                    return;
                }
                acceptView();
            }
        }
    };
    private Observer<RTSOnlineAckEvent> onlineAckObserver = new Observer<RTSOnlineAckEvent>() {
        @Override
        public void onEvent(RTSOnlineAckEvent notification) {
            if (notification.getClientType() != 1) {
                notification.getClientType();
            }
        }
    };
    private Observer<RTSControlEvent> controlObserver = new Observer<RTSControlEvent>() {
        @Override
        public void onEvent(RTSControlEvent attachment) {

        }
    };
    private RTSChannelStateObserver channelStateObserver = new RTSChannelStateObserver() {
        @Override
        public void onConnectResult(String s, RTSTunnelType rtsTunnelType, long l, int i, String s1) {

        }

        @Override
        public void onDisconnectServer(String s, RTSTunnelType rtsTunnelType) {

        }

        @Override
        public void onError(String s, RTSTunnelType rtsTunnelType, int i) {

        }

        @Override
        public void onUserJoin(String s, RTSTunnelType rtsTunnelType, String s1) {

        }

        @Override
        public void onUserLeave(String s, RTSTunnelType rtsTunnelType, String s1, int i) {

        }

        @Override
        public void onNetworkStatusChange(String s, RTSTunnelType rtsTunnelType, int i) {

        }

        @Override
        public void onChannelEstablished(String s, RTSTunnelType rtsTunnelType) {

        }
    };
    private Observer<RTSTimeOutEvent> timeoutObserver = new Observer<RTSTimeOutEvent>() {
        @Override
        public void onEvent(RTSTimeOutEvent attachment) {

        }
    };
    /**
     * The register and unregister calls must use the same sessionId, because each observer is
     * keyed by it.
     */
    private void registerOutgoingObserver(boolean register) {
        RTSManager.getInstance().observeCalleeAckNotification(sessionId, calleeAckEventObserver, register);
    }

    private void registerInComingObserver(boolean register) {
        RTSManager.getInstance().observeOnlineAckNotification(sessionId, onlineAckObserver, register);
    }

    /**
     * Five observers share one flag. Of them only receiveDataObserver and endSessionObserver act
     * on events; the others have empty bodies.
     */
    private void registerCommonObserver(boolean register) {
        RTSManager.getInstance().observeChannelState(sessionId, channelStateObserver, register);
        RTSManager.getInstance().observeReceiveData(sessionId, receiveDataObserver, register);
        RTSManager.getInstance().observeHangUpNotification(sessionId, endSessionObserver, register);
        RTSManager.getInstance().observeTimeoutNotification(sessionId, timeoutObserver, register);
        RTSManager.getInstance().observeControlNotification(sessionId, controlObserver, register);
    }

    private void acceptView() {
        initDoodleView();
    }

    /**
     * Accepts with data-tunnel recording on and audio recording off. A true result initialises the
     * board, while false, failure or an exception shows the same retry toast.
     */
    private void acceptSession() {
        // 作为接收方接收CHAT，接通前配置参数
        RTSOptions options = new RTSOptions().setRecordAudioTun(false)
                .setRecordDataTun(true);
        RTSManager.getInstance().accept(sessionId, options, new RTSCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ret) {
                if (ret) {
                    acceptView();
                } else {
                    Toast.makeText(TeachActivity.this, "接通白板失败，请退出重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(TeachActivity.this, "接通白板失败，请退出重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(TeachActivity.this, "接通白板失败，请退出重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a single DATA tunnel to the given account, which shadows the account field. start
     * returns the session id synchronously, and that id is already set when the success callback
     * registers the outgoing and common observers.
     */
    private void startSession(String account) {
        List<RTSTunnelType> tunnelList = new ArrayList<>(1);
        tunnelList.add(RTSTunnelType.DATA);

        // 通知栏文字
        String apnsContent = account + "发起一个会话";
        // 配置参数
        RTSOptions options = new RTSOptions()
                .setRecordAudioTun(false)
                .setRecordDataTun(true);
        // 通知
        RTSNotifyOption notification = new RTSNotifyOption();
        notification.apnsContent = apnsContent;
        notification.extendMessage = "extra_data";

        sessionId = RTSManager.getInstance().start(account, tunnelList, options, notification, new RTSCallback<RTSData>() {
            @Override
            public void onSuccess(RTSData rtsData) {
                // RTS申请成功后呼出
                RTSKit.getRTSEventListener().onRTSStartSuccess(account);
                registerOutgoingObserver(true);
                registerCommonObserver(true);
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });

        // A null id means the call was not placed; the observers are then never registered.
        if (sessionId == null) {
            Toast.makeText(TeachActivity.this, "发起通讯失败，请退出重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the status says NIM won't log in again automatically, RTSKit's logout runs, and any
     * exception it throws is swallowed.
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                try {
                    RTSKit.getRtsOptions().logout(TeachActivity.this);
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * The 50 ms post runs the setup on the main looper even when an SDK callback triggers it. The
     * try covers only the scheduling, not the body of the runnable.
     */
    private void initDoodleView() {
        try {
            timeHandler = new Handler(getMainLooper());
            timeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Registers MyPath as the handler for the Path action type before init.
                    SupportActionType.getInstance().addSupportActionType(ActionTypeEnum.Path.getValue(), MyPath.class);
                    doodleView.init(sessionId, otherAccount, DoodleView.Mode.BOTH, -1, TeachActivity.this);

                    // From here on, showImgHandler sends bitmaps into the doodle view instead of
                    // bgImg.
                    doodleViewInit = true;
                    updateSelfPage(presenter.getIndexImg(currentPageNum));
                    doodleView.setPaintSize(10);
                    doodleView.setPaintType(ActionTypeEnum.Path.getValue());

                    // The paint offset is the view's top in the window and its left within its
                    // parent, so touch points line up with the canvas.
                    int[] outLocation = new int[2];
                    doodleView.getLocationInWindow(outLocation);// 获取在窗口内的坐标
                    int top = outLocation[1];
                    float left = doodleView.getLeft();
                    doodleView.setPaintOffset(left, (float) top);

                }
            }, 50);

        } catch (Exception e) {
            Log.e("teach_debug", "初始化 doodleview的时候发生异常：" + e.getLocalizedMessage());
        }

    }

    private void doLogin() {
        // Logs in with the NIM account and token from roomData; success requests the course bean
        // with true.
        LoginInfo info = new LoginInfo(roomData.account, roomData.token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        presenter.getCourseBean(true, roomData.accessToken, roomData.courseId);
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(TeachActivity.this, "登录失败，请退出重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(TeachActivity.this, "登录失败，请退出重试", Toast.LENGTH_SHORT).show();
                    }
                };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        doodleView.onResume();
    }

    public void doodBack() {
        doodleView.paintBack();
    }

    public void doodSave() {
        Bitmap bitmap = doodleView.getBitmap();
        // Saves the same bitmap twice: as a PNG with a random UUID name under
        // Constant.PICTURE_PATH, and into the gallery.
        FileUtil.saveBitMap(bitmap, Constant.PICTURE_PATH, UUID.randomUUID().toString() + ".png");
        CommonUtils.saveImageToGallery(this, bitmap);
        showToast("保存成功");
    }

    public void doodOpenPalette() {
        paletteLayout.setVisibility(paletteLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Current page index into presenter.getAllImgs().
     */
    private int currentPageNum = 0;
    /**
     * Page count used by the dots. mHandler sets it to the list size and addOneImg increments it;
     * changePages clamps against it.
     */
    private int totalPageNum = 0;
    /**
     * The page whose strokes updateSelfPage saves; callers set it before they move currentPageNum.
     */
    private int oldPageNum = 0;

    /**
     * Stops at page 0. The new index goes to doodleView.changeImg as well as to the local redraw;
     * the EventBus changeImg path does not call doodleView.changeImg.
     */
    public void doodPrevious() {
        if (currentPageNum == 0) {
            return;
        }
        oldPageNum = currentPageNum;
        currentPageNum--;
        doodleView.changeImg(currentPageNum);
        changePages(presenter.getIndexImg(currentPageNum));
    }

    /**
     * Stops at the last index of the presenter's list; with 4 pages, index 3 returns at once.
     */
    public void doodNext() {
        if (currentPageNum == presenter.getAllImgs().size() - 1) {
            return;
        }
        oldPageNum = currentPageNum;
        currentPageNum++;
        doodleView.changeImg(currentPageNum);
        changePages(presenter.getIndexImg(currentPageNum));
    }

    /**
     * Ignores the current page and any index outside the list; with 4 pages, position 4 is
     * dropped.
     */
    public void changeImg(int position) {
        if (position == currentPageNum)
            return;
        if (position < 0 || position >= presenter.getAllImgs().size())
            return;
        oldPageNum = currentPageNum;
        currentPageNum = position;
        changePages(presenter.getIndexImg(currentPageNum));
    }

    public void sendAddImg(String path) {
        doodleView.addImage(path);
    }

    public void sendGifImg(String path) {
        doodleView.gifImage(path);
    }

    /**
     * An out-of-range index is clamped and the method returns without redrawing; otherwise it
     * recolours the dots, then saves the old page and loads the target page.
     */
    private void changePages(WhiteboardImgBean wb) {
        if (currentPageNum < 0) {
            currentPageNum = 0;
            return;
        }
        if (currentPageNum > totalPageNum) {
            currentPageNum = totalPageNum;
            return;
        }
        updatePages(currentPageNum, totalPageNum);
        updateSelfPage(wb);
    }

    /**
     * Two-pass decode: the first pass reads only the bounds into options, and the second decodes
     * with the sample size computed from them.
     */
    public static Bitmap getFitSampleBitmap(String filePath, int iw, int ih) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = getFitInSampleSize(iw, ih, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算图片的缩放值
     *
     * @param viewWidth  int 目标宽度
     * @param viewHeight int 目标高度
     * @param options    已读取原始宽高的 options
     * @return inSampleSize int 压缩率
     */
    public static int getFitInSampleSize(int viewWidth, int viewHeight,
                                         BitmapFactory.Options options) {
        // If the image already fits both sides, the size stays 1. For a 4000x3000 image into
        // 1000x1000, the width scale is round(4.0)=4 and the height scale is round(3.0)=3, so the
        // smaller value, 3, is used.
        int inSampleSize = 1;
        if (options.outWidth > viewWidth || options.outHeight > viewHeight) {
            int widthScale = Math.round((float) options.outWidth / (float) viewWidth);
            int heightScale = Math.round((float) options.outHeight / (float) viewHeight);
            inSampleSize = Math.min(widthScale, heightScale);
        }
        return inSampleSize;
    }

    //保存旧页笔迹，加载并显示目标页
    private void updateSelfPage(WhiteboardImgBean wb) {
        // A null page saves nothing and loads nothing.
        if (wb == null) {
            return;
        }
        // Copies are taken so the old page keeps its strokes after the doodle view's lists are
        // replaced. If a getter throws, empty lists are stored for the old page.
        CopyOnWriteArrayList<Action> oldActions = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<Action> oldBackActions = new CopyOnWriteArrayList<>();
        try {
            oldActions.addAll(doodleView.getActoins());
            oldBackActions.addAll(doodleView.getBackActions());
        } catch (Exception e) {

        }
        presenter.getAllImgs().get(oldPageNum).actions = oldActions;
        presenter.getAllImgs().get(oldPageNum).backActions = oldBackActions;
        loadingText.setText("加载中...");
        // FutureTarget.get blocks, so the load runs on a new thread at the doodle view's current
        // size. A failure posts null, which the handler ignores; the first load waits 700 ms and
        // later loads post at once.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Bitmap bitmap = null;
                FutureTarget<Bitmap> future = Glide.with(TeachActivity.this)
                        .asBitmap()
                        .load(wb.url)
                        .submit(doodleView.getWidth(), doodleView.getHeight());
                try {
                    bitmap = future.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain();
                message.obj = bitmap;
                showImgHandler.sendMessageDelayed(message, haveInto ? 0 : 700);
            }
        }.start();
        // The target page's strokes are applied at once on the calling thread, while its
        // background arrives later through showImgHandler.
        doodleView.setPaintChannelActions(wb.actions);
        doodleView.setBackPaintChannelActions(wb.backActions);
    }

    /**
     * Switches showImgHandler from bgImg to the doodle view; initDoodleView sets it.
     */
    boolean doodleViewInit = false;

    /**
     * Moves the current index and recolours the dots without saving strokes or loading a
     * background.
     */
    private void fragmentUpdatePages(int page, int totalPage) {
        currentPageNum = page;
        updatePages(currentPageNum, totalPage);
    }

    /**
     * Stays false until the first bitmap message arrives; until then, loads are delayed by 700 ms.
     */
    boolean haveInto = false;

    /**
     * Ignores a null or empty list and defers the page setup by 100 ms through mHandler.
     */
    public void showImgs(ArrayList<WhiteboardImgBean> allImgs) {
        if (allImgs == null || allImgs.size() == 0)
            return;
        Message message = Message.obtain();
        message.obj = allImgs;
        mHandler.sendMessageDelayed(message,100);
    }

    /**
     * Appends the page, but resets the count to 0 while the list has at most one entry and has
     * that first page shown through showImgs. With an empty list, one add leaves the count at 0,
     * then mHandler later sets it to 1; a second add then raises it from 1 to 2.
     */
    public void addOneImg(WhiteboardImgBean img) {
        presenter.getAllImgs().add(img);
        totalPageNum++;
        if (presenter.getAllImgs().size() <= 1) {
            totalPageNum = 0;
        }
        if (presenter.getAllImgs().size() <= 1)
            showImgs(presenter.getAllImgs());
        addPoint(totalPageNum, currentPageNum);
    }

    /**
     * Hides the GIF overlay when the delayed message from a gif_img event arrives.
     */
    Handler imgHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            centerImg.setVisibility(View.GONE);
        }
    };
    /**
     * Loads the page at the current index before resetting the index to 0. It then sets the count
     * to the list size and rebuilds the dots with the first one selected.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ArrayList<WhiteboardImgBean> allImgs = (ArrayList<WhiteboardImgBean>) msg.obj;
            WhiteboardImgBean wb = allImgs.get(currentPageNum);
            updateSelfPage(wb);
            totalPageNum = allImgs.size();
            currentPageNum = 0;
            addPoint(totalPageNum, currentPageNum);
        }
    };
}
