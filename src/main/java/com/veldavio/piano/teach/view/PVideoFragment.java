/*
 * Runs a live video classroom on TRTC: it joins a room, shows local or remote video depending on
 * the role, lets the user toggle mic and camera, ticks a class clock and shows text items in
 * danMuView. initTrtc, called from initEvents, creates the shared TRTCCloud instance that
 * enterRoom, the audio and preview methods and videoHandler all use. initView restores roomData,
 * computes the class times, starts timeHandler and asks the presenter for room and danmu data. The
 * flags localAudio, localPreview and showRemotePreview, together with otherUserId, are shared
 * between the button handler, both handlers and TrtcListener. onDestroyView stops the handlers,
 * leaves the room and releases the shared instance.
 */
package com.veldavio.piano.teach.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.anbetter.danmuku.DanMuView;
import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.model.utils.DimensionUtil;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.veldavio.common.base.view.BaseFragment;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.piano.R;
import com.veldavio.piano.bean.DanMuBean;
import com.veldavio.piano.constant.PianoConstant;
import com.veldavio.piano.teach.presenter.PVideoPresenter;
import com.veldavio.piano.utils.PhoneUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PVideoFragment extends BaseFragment<PVideoPresenter> {
    /**
     * Local camera view; startLocalPreview renders into it.
     */
    @BindView(R.id.trtc_video_view_layout)
    TXCloudVideoView mTRTCVideoLayout;//本地画面
    /**
     * Remote view; startRemotePreview renders the user in otherUserId into it.
     */
    @BindView(R.id.other_video_view_layout)
    TXCloudVideoView otherVideoLayout;//他方画面

    @BindView(R.id.kt_time)
    TextView ktTime;//时间
    @BindView(R.id.kt_voice)
    ImageView ktVoice;
    @BindView(R.id.kt_video)
    ImageView ktVideo;

    @BindView(R.id.danmaku_container_broadcast)
    DanMuView danMuView;

    Unbinder unbinder;
    /**
     * Null after onDestroyView, so anything that runs after that must not touch it.
     */
    private TRTCCloud trtcCloud;
    private TrtcListener trtcListener;
    private TRTCCloudDef.TRTCParams trtcParams;

    /**
     * All three times are in whole seconds, so they compare directly with
     * TimeUtils.getNowMills()/1000 in timeHandler.
     */
    long endTime;
    long startTime;
    /**
     * Once the current time reaches overTime, timeHandler posts "exit"; between endTime and
     * overTime it posts "xiake" instead.
     */
    long overTime;

    //课程时长
    String courseTime;
    /**
     * Read once in initView; clickMethod refuses to toggle mic or camera while the matching flag
     * is false.
     */
    private boolean cameraEnable;
    private boolean micEnable;

    /**
     * Takes the shared TRTCCloud instance, sets the listener for errors and remote video, and
     * mirrors the encoded local video.
     */
    private void initTrtc() {
        trtcListener = new TrtcListener();
        trtcCloud = TRTCCloud.sharedInstance(getContext());
        trtcCloud.setListener(trtcListener);
        trtcCloud.setVideoEncoderMirror(true);
    }

    @SuppressLint("ValidFragment")
    public PVideoFragment(PianoConstant.ToJSInteractive.ClassRoomData roomData) {
        this.roomData = roomData;
        // Also kept in the arguments, which the system hands back when it recreates the fragment
        // through the no-argument constructor.
        Bundle arguments = new Bundle();
        arguments.putSerializable("roomData", roomData);
        setArguments(arguments);
    }

    public PVideoFragment() {

    }

    @Override
    protected void initEvents() {
        initTrtc();
    }

    /**
     * Joins the room in the video-call scene, then sets up local media by role. The role "student"
     * turns on the camera preview and audio and shows the local view; any other role shows the
     * remote view, starts audio and stops the preview. It needs trtcCloud from initTrtc and
     * roomData from initView; a null role throws.
     */
    public void enterRoom(int sdkAppId, int roomId, String userId, String userSig) {
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = userId;
        trtcParams.userSig = userSig;
        trtcParams.roomId = roomId;

        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        // roomData comes from the one-argument constructor, or from the arguments when the system
        // recreates the fragment.
        if (roomData.role.equals("student")) {
            startLocalPreview();
            startLocalAudio();
            mTRTCVideoLayout.setVisibility(View.VISIBLE);
            otherVideoLayout.setVisibility(View.GONE);
        } else {
            mTRTCVideoLayout.setVisibility(View.GONE);
            otherVideoLayout.setVisibility(View.VISIBLE);
            startLocalAudio();
            stopLocalPreview();
        }
    }


    private void exitRoom() {
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
    }

    /**
     * Restored from the "roomData" argument in initView; enterRoom and initView both read its
     * fields.
     */
    PianoConstant.ToJSInteractive.ClassRoomData roomData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pvideo, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Tracks whether the camera preview is on; clickMethod toggles based on this flag.
     */
    boolean localPreview = false;

    @Override
    protected PVideoPresenter createPresenter() {
        presenter = new PVideoPresenter();
        presenter.attach(this);
        return presenter;
    }

    @Override
    protected void initView(View view) {
        // The cast requires the argument saved by the one-argument constructor to be present.
        roomData = (PianoConstant.ToJSInteractive.ClassRoomData) getArguments().getSerializable("roomData");
        // Times are reduced to whole seconds. For example, a start at 10:00:00 and an end at
        // 10:45:30 give duration = 2730, shown as "45:30".
        endTime = DateTimeUtils.stringTimeToLong(roomData.endTime) / 1000;
        startTime = DateTimeUtils.stringTimeToLong(roomData.startTime) / 1000;
        overTime = DateTimeUtils.stringTimeToLong(roomData.overTime) / 1000;
        long duration = (endTime - startTime);
        long seconds = duration % 60;
        courseTime = duration / 60 + ":" + (seconds < 10 ? ("0" + seconds) : seconds);
        // The icons show the permission state at startup; the toggle methods later change them.
        cameraEnable = PhoneUtil.checkCameraEnable();
        micEnable = PhoneUtil.checkMicEnable();
        ktVoice.setImageResource(micEnable ? R.mipmap.tc_voice_sel : R.mipmap.tc_voice);
        ktVideo.setImageResource(cameraEnable ? R.mipmap.tc_video_sel : R.mipmap.tc_video);
        // A zero delay makes the first tick run right away; each tick then reschedules itself
        // until onDestroyView removes the messages.
        timeHandler.sendEmptyMessageDelayed(1, 0);

        presenter.getVideoRoom(roomData.accessToken, roomData.courseId);
        // The view is prepared before getDanMu is requested, since showDanMu adds items to it.
        danMuView.prepare();
        presenter.getDanMu(roomData.accessToken);
    }

    /**
     * Builds one display model with a fixed style: red 14sp text with left margins and padding.
     * Every dp and sp value is converted to pixels with mContext.
     */
    private DanMuModel createOneDanMu(String danmu) {
        DanMuModel danMuModel = new DanMuModel();

        danMuModel.setDisplayType(1);
        danMuModel.setPriority(50);
        danMuModel.marginLeft = DimensionUtil.dpToPx(mContext, 30);
        danMuModel.textSize = DimensionUtil.spToPx(mContext, 14);
        danMuModel.textColor = ContextCompat.getColor(mContext, R.color.color_red);
        danMuModel.textMarginLeft = DimensionUtil.dpToPx(mContext, 5);
        danMuModel.text = danmu;
        danMuModel.textBackgroundMarginLeft = DimensionUtil.dpToPx(mContext, 15);
        danMuModel.textBackgroundPaddingTop = DimensionUtil.dpToPx(mContext, 3);
        danMuModel.textBackgroundPaddingBottom = DimensionUtil.dpToPx(mContext, 3);
        danMuModel.textBackgroundPaddingRight = DimensionUtil.dpToPx(mContext, 15);
        return danMuModel;
    }

    /**
     * Adds one model per entry, in list order, to whatever danMuView already holds.
     */
    public void showDanMu(List<DanMuBean.ResultDataBean> result) {
        for (DanMuBean.ResultDataBean bean : result) {
            danMuView.add(createOneDanMu(bean.getContent()));
        }
    }

    /**
     * Each tick shows elapsed time against the course length. For example, with startTime 1000 and
     * now 1075, elapsed is 75 and the text is "1:15 / " followed by courseTime; until the current
     * time passes startTime it shows "00:00".
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long now =  TimeUtils.getNowMills() / 1000;
            long elapsed = now - startTime;
            // This only fires when a tick falls on exactly the start second.
            if (elapsed == 0) {
                Toast.makeText(getContext(), "开始上课", Toast.LENGTH_LONG).show();
                Toast.makeText(getContext(), "开始上课", Toast.LENGTH_LONG).show();
            }
            long minutes = elapsed / 60;
            long seconds = elapsed % 60;
            String time = minutes + ":" + (seconds < 10 ? ("0" + seconds) : seconds);
            ktTime.setText(((now) <= (startTime) ? "00:00" : time) + " / " + courseTime);
            // overTime is tested first, so once both limits have passed only "exit" is posted; a
            // post repeats on every tick.
            if (now >= overTime) {
                EventBus.getDefault().post("exit");
            } else if (now >= endTime) {
                EventBus.getDefault().post("xiake");
            }
            timeHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    /**
     * Set by TrtcListener to the user whose video availability changed most recently; it stays
     * empty until then.
     */
    String otherUserId = "";
    /**
     * Makes sure the view switching inside startLocalPreview happens only on the first preview
     * start.
     */
    boolean haveStartLocalPreview = false;
    /**
     * Runs 700 ms after stopLocalPreview. It stops the camera preview and restarts audio if the
     * mic flag is still on, since stopLocalPreview had stopped audio.
     */
    Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            trtcCloud.stopLocalPreview();
            if (localAudio) {
                trtcCloud.startLocalAudio();
            }
        }
    };

    /**
     * On the first call, changeShowView runs twice. From showRemotePreview false, the first call
     * shows the remote view and sets the flag to true, and the second sets it back to false and
     * shows the local view. Audio is stopped around starting the preview and is restarted if
     * localAudio is set.
     */
    void startLocalPreview() {
        ktVideo.setImageResource(R.mipmap.tc_video_sel);
        localPreview = true;
        if (!haveStartLocalPreview) {
            changeShowView(showRemotePreview);
        }
        trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        trtcCloud.stopLocalAudio();
        trtcCloud.startLocalPreview(true, mTRTCVideoLayout);
        if (localAudio) {
            trtcCloud.startLocalAudio();
        }
        if (!haveStartLocalPreview) {
            changeShowView(showRemotePreview);
        }
        haveStartLocalPreview = true;
    }

    /**
     * Audio stops at once, but the preview itself stops 700 ms later through videoHandler.
     */
    void stopLocalPreview() {
        ktVideo.setImageResource(R.mipmap.tc_video);
        localPreview = false;
        trtcCloud.stopLocalAudio();
        videoHandler.sendEmptyMessageDelayed(1, 700);
    }

    /**
     * Read by clickMethod to toggle, and by startLocalPreview and videoHandler to decide whether
     * to restart audio.
     */
    boolean localAudio = false;

    void startLocalAudio() {
        ktVoice.setImageResource(R.mipmap.tc_voice_sel);
        localAudio = true;
        trtcCloud.startLocalAudio();
    }

    void stopLocalAudio() {
        ktVoice.setImageResource(R.mipmap.tc_voice);
        localAudio = false;
        trtcCloud.stopLocalAudio();
    }

    /**
     * Records which view changeShowView made visible; true means the remote view is shown.
     */
    boolean showRemotePreview = false;

    /**
     * Uses otherUserId, so it acts on the user most recently reported by TrtcListener.
     */
    void startRemotePreview(boolean available) {
        if (available) {
            trtcCloud.setRemoteViewFillMode(otherUserId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            trtcCloud.startRemoteView(otherUserId, otherVideoLayout);
        } else {
            trtcCloud.stopRemoteView(otherUserId);
        }
    }

    /**
     * Inverts its argument, so passing the current showRemotePreview toggles the view. For
     * example, false shows the remote view, hides the local view and stores true.
     */
    private void changeShowView(boolean showRemote) {
        showRemote = !showRemote;
        mTRTCVideoLayout.setVisibility(showRemote ? View.GONE : View.VISIBLE);
        otherVideoLayout.setVisibility(!showRemote ? View.GONE : View.VISIBLE);
        showRemotePreview = showRemote;
    }


    /**
     * A mic or camera press is refused with a toast while the matching permission flag is false;
     * the switch button always toggles the view.
     */
    @OnClick({R.id.kt_voice, R.id.kt_video, R.id.kt_switch})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.kt_voice:
                if (!micEnable) {
                    ToastUtils.showShort("音频权限未开启");
                    return;
                }
                if (localAudio) {
                    stopLocalAudio();
                } else {
                    startLocalAudio();
                }
                break;
            case R.id.kt_video:
                if (!cameraEnable) {
                    ToastUtils.showShort("摄像头权限未开启");
                    return;
                }
                if (localPreview) {
                    stopLocalPreview();
                } else {
                    startLocalPreview();
                }
                break;
            case R.id.kt_switch:
                changeShowView(showRemotePreview);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The clock stops first so no later tick touches views that are about to be unbound.
        timeHandler.removeCallbacksAndMessages(null);
        presenter.dettach();
        exitRoom();
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
        }
        // Pending videoHandler messages are removed before trtcCloud is set to null, because the
        // handler dereferences it.
        videoHandler.removeCallbacksAndMessages(null);
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
        TRTCCloud.destroySharedInstance();
        unbinder.unbind();
    }

    @Override
    public void fetchData() {

    }

    /**
     * Only logs errors. On a video availability change, it records the user id and starts or stops
     * that user's remote view.
     */
    class TrtcListener extends TRTCCloudListener {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.e("dev_user", "sdk 发生错误");
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            super.onUserVideoAvailable(userId, available);
            otherUserId = userId;
            startRemotePreview(available);
        }
    }
}
