/*
 * Runs one side of a two-person shared whiteboard for a lesson, showing a list of page images that
 * both people draw over. initView logs in to the NIM service, starts listening for offered RTS
 * sessions, starts a background thread for received drawing data and asks the presenter for the
 * page images. After login the presenter is asked for the course; otherInto then calls the peer,
 * while an offered session is accepted at once. Either path ends in initDoodleView, which binds
 * the DoodleView to sessionId. Page moves store the shown page's strokes in the presenter's list
 * before loading the next page, and exit("exit_whiteboard") tears everything down.
 */
package com.veldavio.piano.teach.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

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
import com.veldavio.common.base.view.BaseFragment;
import com.veldavio.common.constant.Constant;
import com.veldavio.common.previewpicture.util.CommonUtils;
import com.veldavio.common.utils.FileUtil;
import com.veldavio.piano.R;
import com.veldavio.piano.bean.GetCourseBean;
import com.veldavio.piano.constant.PianoConstant;
import com.veldavio.piano.teach.model.WhiteboardImgBean;
import com.veldavio.piano.teach.presenter.PWhiteboardPresenter;
import com.veldavio.piano.utils.DownloadUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;

public class PWhiteboardFragment extends BaseFragment<PWhiteboardPresenter> {

    @BindView(R.id.bg_img)
    ImageView bgImg;
    @BindView(R.id.doodle_view)
    DoodleView doodleView;
    @BindView(R.id.save_img)
    RelativeLayout saveImg;
    @BindView(R.id.palette_layout)
    LinearLayout paletteLayout;

    View rootView;
    Unbinder unbinder;
    /**
     * Main-thread handler created only in initDoodleView, so it stays null until a session is
     * accepted; exit checks for null before clearing it.
     */
    Handler timeHandler;

    String account = "";             //注册的云信聊天账号
    String otherAccount = "";        //对方的账号
    private String sessionId = "";
    /**
     * Background thread whose looper runs every received transaction batch, one after another, in
     * arrival order; created in initView and quit in exit.
     */
    private HandlerThread receiveThread;
    private Handler receiveDataHandler;

    //关于画板的color
    public static HashMap<Integer, Integer> colorIndex = new HashMap<>();
    /**
     * Keyed by the same palette view ids, holding the ARGB colour passed to setPaintColor.
     */
    private HashMap<Integer, Integer> colorMap = new HashMap<>();
    /**
     * Becomes true only inside the delayed runnable in initDoodleView; until then updateSelfPage
     * shows pages in bgImg instead of the doodle view.
     */
    boolean doodleViewInit = false;
    boolean regOut = false;
    boolean regIn = false;
    PianoConstant.ToJSInteractive.ClassRoomData roomData;


    /**
     * A fragment built with this constructor has a null roomData, so its arguments must already
     * hold "roomData" when initView reads them.
     */
    public PWhiteboardFragment() {
    }

    /**
     * initView and doLogin read roomData, so the fragment must be built through this constructor;
     * a fragment the system recreates gets it back from the arguments.
     */
    @SuppressLint("ValidFragment")
    public PWhiteboardFragment(PianoConstant.ToJSInteractive.ClassRoomData roomData) {
        this.roomData = roomData;
        account = roomData.account;
        Bundle arguments = new Bundle();
        arguments.putSerializable("roomData", roomData);
        setArguments(arguments);
    }

    @Override
    protected PWhiteboardPresenter createPresenter() {
        // The presenter is attached here, so its callbacks can reach this fragment's public
        // methods.
        presenter = new PWhiteboardPresenter();
        presenter.attach(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pwhiteboard, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * EventBus handler for String events; any other string is ignored. The session is closed and
     * its observers removed first, then the login, status and incoming-session observers, the
     * doodle view and the queues. The try wraps every step, so an exception stops the remaining
     * steps silently. onDestroyView also calls this directly, and the null checks let it run more
     * than once.
     */
    @Subscribe
    public void exit(String msg) {
        if (!TextUtils.isEmpty(msg) && "exit_whiteboard".equals(msg)) {
            try {
                // sessionId is still "" here if no session was ever started or accepted.
                endSession();
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
                registerFirst(false);
                if (doodleView != null) {
                    doodleView.end();
                }

                if (receiveThread != null) {
                    receiveThread.quit();
                    receiveThread = null;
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
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        exit("exit_whiteboard");
    }

    /**
     * Each of the eight swatches closes the palette and sets both the paint colour and the colour
     * index. initView puts all eight ids into both maps, so the unboxed get() calls find a value.
     * Example: tapping the red swatch passes color_red to setPaintColor and 3 to changeColor.
     */
    @OnClick({R.id.black_color_image, R.id.yellow_color_image, R.id.red_color_image, R.id.gray_color_image, R.id.green_color_image, R.id.blue_color_image, R.id.pick_color_image, R.id.purple_color_image})
    public void initViewColorClick(View view) {
        paletteLayout.setVisibility(View.GONE);
        doodleView.setPaintColor(colorMap.get(view.getId()));
        doodleView.changeColor(colorIndex.get(view.getId()));
    }

    private void onFinish() {

    }

    @Override
    public void fetchData() {
    }

    @Override
    protected void initView(View v) {
        // Reads roomData from the arguments, so a fragment the system recreated gets its room data
        // back before it is used below.
        roomData = (PianoConstant.ToJSInteractive.ClassRoomData) getArguments().getSerializable("roomData");
        account = roomData.account;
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

        // 注册被叫，收取“单聊”会话请求的通知
        registerFirst(true);
        // Login is asynchronous; only its success callback moves on to presenter.getCourseBean.
        doLogin();

        receiveThread = new HandlerThread("receive_data_thread");
        // getLooper() waits for a started thread's looper, so start() must come before the Handler
        // is built.
        receiveThread.start();
        receiveDataHandler = new Handler(receiveThread.getLooper());

        // Uses the same userStatusObserver instance that exit passes with false, so the removal
        // matches this registration.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        //获取自己的数据
        presenter.requestAllImgs(roomData.accessToken, roomData.courseId);
    }

    /**
     * 对方进来了
     *
     * @param bean
     */
    public void otherInto(GetCourseBean bean) {
        // The course bean's resultData.accessToken is used as the peer's account, both for
        // otherAccount and as the callee of the new session.
        if (bean != null && bean.resultData != null && !TextUtils.isEmpty(bean.resultData.accessToken)) {
            otherAccount = bean.resultData.accessToken;
            startSession(bean.resultData.accessToken);
        }
    }

    // One instance, so that registerFirst(false) removes the observer registerFirst(true) added.
    private Observer<RTSData> incomingSessionObserver = new Observer<RTSData>() {
        @Override
        public void onEvent(RTSData rtsData) {
            // 收到被叫
            sessionId = rtsData.getLocalSessionId();
            // sessionId must be set before these calls, because every per-session observer is
            // registered under it.
            registerInComingObserver(true);
            registerCommonObserver(true);
            acceptSession();
        }
    };

    private void registerFirst(final boolean register) {
        // Registers or removes the one observer for sessions the peer offers; initView passes true
        // and exit passes false.
        RTSManager.getInstance().observeIncomingSession(incomingSessionObserver, register);
    }

    private void registerOutgoingObserver(boolean register) {
        regOut = true;
        // Registers the callee-ack observer under the current sessionId; endSession also calls it
        // with false on the answering side, where it was never added.
        RTSManager.getInstance().observeCalleeAckNotification(sessionId, calleeAckEventObserver, register);
    }

    private void registerInComingObserver(boolean register) {
        regIn = true;
        RTSManager.getInstance().observeOnlineAckNotification(sessionId, onlineAckObserver, register);
    }

    private void registerCommonObserver(boolean register) {
        // The five session observers are always added or removed together with the same instances,
        // so endSession's false call removes what the session start or accept added.
        RTSManager.getInstance().observeChannelState(sessionId, channelStateObserver, register);
        RTSManager.getInstance().observeReceiveData(sessionId, receiveDataObserver, register);
        RTSManager.getInstance().observeHangUpNotification(sessionId, endSessionObserver, register);
        RTSManager.getInstance().observeTimeoutNotification(sessionId, timeoutObserver, register);
        RTSManager.getInstance().observeControlNotification(sessionId, controlObserver, register);
    }

    private void acceptView() {
        initDoodleView();
    }

    private void acceptSession() {
        // Only the data tunnel is recorded; the audio tunnel is not.
        RTSOptions options = new RTSOptions().setRecordAudioTun(false).setRecordDataTun(true);
        RTSManager.getInstance().accept(sessionId, options, new RTSCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                // A successful call that reports false does nothing: no view is set up and no
                // message is shown.
                if (b) {
                    acceptView();
                }
            }

            @Override
            public void onFailed(int code) {
                showToast("接通白板失败，请退出重试");
            }

            @Override
            public void onException(Throwable exception) {
                showToast("接通白板失败，请退出重试");
            }
        });
    }

    /**
     * The account parameter hides the field and names the callee. Only a DATA tunnel is requested.
     */
    private void startSession(String account) {
        List<RTSTunnelType> tunnelTypes = new ArrayList<>(1);
        tunnelTypes.add(RTSTunnelType.DATA);
        String apnsContent = account + "发起一个会话";
        RTSOptions options = new RTSOptions().setRecordAudioTun(false).setRecordDataTun(true);
        RTSNotifyOption notifyOption = new RTSNotifyOption();
        notifyOption.apnsContent = apnsContent;
        notifyOption.extendMessage = "extra_data";
        // start returns the id at once, so sessionId is set before onSuccess registers observers
        // under it. Failures are ignored, so no observers are added.
        sessionId = RTSManager.getInstance().start(account, tunnelTypes, options, notifyOption,
                new RTSCallback<RTSData>() {
                    @Override
                    public void onSuccess(RTSData rtsData) {
                        // The calling side listens for the callee's answer; calleeAckEventObserver
                        // calls acceptView once the callee agrees and the tunnel is ready.
                        registerOutgoingObserver(true);
                        registerCommonObserver(true);
                    }

                    @Override
                    public void onFailed(int i) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                });
    }

    /**
     * The setup runs on the main looper 50 ms later. The try only covers building the handler and
     * posting, such as a null activity; an exception inside the runnable is thrown later on the
     * main thread, outside this catch.
     */
    private void initDoodleView() {
        try {
            timeHandler = new Handler(getActivity().getMainLooper());
            timeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Path action type is registered to MyPath before init, so path strokes
                    // from either side can be turned into actions.
                    SupportActionType.getInstance().addSupportActionType(ActionTypeEnum.Path.getValue(), MyPath.class);
                    doodleView.init(sessionId, otherAccount, DoodleView.Mode.BOTH, -1, mContext);
                    doodleViewInit = true;
                    // doodleViewInit is already true here, so the current page goes into the
                    // doodle view, not bgImg.
                    updateSelfPage(presenter.getIndexImg(currentPageNum));
                    // 画笔大小固定为 10
                    doodleView.setPaintSize(10);
                    doodleView.setPaintType(ActionTypeEnum.Path.getValue());
                    int x = 0;
                    int y = 0;
                    int[] xy = new int[2];
                    // The y offset is the view's top within the window, while the x offset is
                    // getLeft(), relative to the parent; both go to setPaintOffset.
                    doodleView.getLocationInWindow(xy);
                    y = xy[1];
                    x = doodleView.getLeft();
                    doodleView.setPaintOffset(x, y);

                }
            }, 50);
        } catch (Exception e) {
            Log.e("whiteboard_debug", "初始化 doodleview的时候发送异常：" + e.getLocalizedMessage());
        }
    }

    private void doodleBack() {
        doodleView.paintBack();
    }

    private void clear() {
        try {
            doodleView.clear();
        } catch (Exception e) {
        }
    }

    private void endSession() {
        // Observers are removed before close, so events after closing no longer reach this
        // fragment; the close result is ignored.
        registerInComingObserver(false);
        registerOutgoingObserver(false);
        registerCommonObserver(false);
        RTSManager.getInstance().close(sessionId, new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    private Observer<RTSCalleeAckEvent> calleeAckEventObserver = new Observer<RTSCalleeAckEvent>() {
        @Override
        public void onEvent(RTSCalleeAckEvent rtsCalleeAckEvent) {
            // Only an agreeing answer with a ready tunnel sets up the doodle view; rejections and
            // other events are ignored.
            if (rtsCalleeAckEvent.getEvent() == RTSEventType.CALLEE_ACK_AGREE) {
                if (!rtsCalleeAckEvent.isTunReady()) {
                    return;
                }
                acceptView();
            }
        }
    };

    private Observer<RTSCommonEvent> endSessionObserver = new Observer<RTSCommonEvent>() {
        @Override
        public void onEvent(RTSCommonEvent rtsCommonEvent) {
            // The peer hanging up shows a message and closes the session on this side too.
            showToast("对方退出课堂");
            endSession();
        }
    };

    private Observer<RTSTunData> receiveDataObserver = new Observer<RTSTunData>() {
        @Override
        public void onEvent(final RTSTunData rtsTunData) {
            // UTF-8 is supported on every Java platform, so the bytes normally decode and this
            // placeholder text is replaced.
            String message = "[parse bytes error] , thread = " + Thread.currentThread().getName();
            try {
                message = new String(rtsTunData.getData(), 0, rtsTunData.getLength(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final List<Transaction> trans = TransactionCenter.getInstance().unpack(message);
            if (null == trans || trans.size() == 0) {
                return;
            }
            // Only the first transaction's clear-self flag is checked. If set, batches still
            // queued and not yet applied are dropped before this batch is queued.
            Transaction tran = trans.get(0);
            // 清除自己动作
            if (tran.isClearSelf()) {
                Log.i("RTSActivity", "clear self");
                receiveDataHandler.removeCallbacksAndMessages(null);
            }
            // Batches are applied on receiveThread, one after another in arrival order, not on the
            // SDK's callback thread.
            receiveDataHandler.post(new Runnable() {
                @Override
                public void run() {
                    TransactionCenter.getInstance().onReceive(sessionId, trans);
                }
            });
        }
    };

    private Observer<RTSOnlineAckEvent> onlineAckObserver = new Observer<RTSOnlineAckEvent>() {
        @Override
        public void onEvent(RTSOnlineAckEvent rtsOnlineAckEvent) {
            if (rtsOnlineAckEvent.getClientType() != 1) {
                rtsOnlineAckEvent.getClientType();
            }
        }
    };

    private Observer<RTSControlEvent> controlObserver = new Observer<RTSControlEvent>() {

        @Override
        public void onEvent(RTSControlEvent rtsControlEvent) {
            Log.e("whiteboard_debug", "监听控制消息");
        }
    };

    /**
     * A connect result with sid 0, the peer leaving, a lost DATA tunnel or any error ends the
     * session; the other callbacks do nothing.
     */
    private RTSChannelStateObserver channelStateObserver = new RTSChannelStateObserver() {
        @Override
        public void onConnectResult(String s, RTSTunnelType rtsTunnelType, long sid, int micResult, String attachment) {
            if (sid == 0) {
                endSession();
            }
        }

        @Override
        public void onChannelEstablished(String s, RTSTunnelType rtsTunnelType) {

        }

        @Override
        public void onNetworkStatusChange(String s, RTSTunnelType rtsTunnelType, int i) {

        }

        @Override
        public void onUserJoin(String s, RTSTunnelType rtsTunnelType, String s1) {

        }

        @Override
        public void onUserLeave(String s, RTSTunnelType rtsTunnelType, String s1, int i) {
            endSession();
        }

        @Override
        public void onDisconnectServer(String s, RTSTunnelType rtsTunnelType) {
            if (rtsTunnelType == RTSTunnelType.DATA) {//是否是数据通道
                endSession();
            }

        }

        @Override
        public void onError(String s, RTSTunnelType rtsTunnelType, int i) {
            endSession();
        }
    };

    private Observer<RTSTimeOutEvent> timeoutObserver = new Observer<RTSTimeOutEvent>() {
        @Override
        public void onEvent(RTSTimeOutEvent rtsTimeOutEvent) {
        }
    };

    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            // When the status says the SDK will not log in again by itself, RTSKit logs out; any
            // exception is swallowed.
            if (statusCode.wontAutoLogin()) {
                try {
                    RTSKit.getRtsOptions().logout(getContext());
                } catch (Exception e) {
                }
            }
        }
    };

    private void doLogin() {
        // Logs in with the room's account and token; both failure paths show the same message and
        // nothing is retried.
        LoginInfo info = new LoginInfo(roomData.account, roomData.token);
        RequestCallback callback = new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                //登陆成功去获取被呼叫id
                presenter.getCourseBean(roomData.accessToken, roomData.courseId);
            }

            @Override
            public void onFailed(int i) {
                showToast("登录失败，请退出重试");
            }

            @Override
            public void onException(Throwable throwable) {
                showToast("登录失败，请退出重试");
            }
        };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Fragment has no onPostResume, so this is a plain method the host must call; doodleView must
     * still be bound.
     */
    public void onPostResume() {
        doodleView.onResume();
    }

    public void doodBack() {
        doodleView.paintBack();
    }

    /**
     * Writes the bitmap twice: to a file under PICTURE_PATH named by a random UUID, so saves never
     * overwrite each other, and to the gallery. The message is shown without checking either
     * result.
     */
    public void doodSave() {
        Bitmap bitmap = doodleView.getBitmap();
        //存本地
        FileUtil.saveBitMap(bitmap, Constant.PICTURE_PATH, UUID.randomUUID().toString() + ".png");
        //保存到系统相册
        CommonUtils.saveImageToGallery(getContext(), bitmap);
        showToast("保存成功");
    }

    /**
     * Toggles the palette; choosing a colour in initViewColorClick hides it again.
     */
    public void doodOpenPalette() {
        paletteLayout.setVisibility(paletteLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing on page 0. oldPageNum marks the page whose strokes updateSelfPage saves.
     * Example: from page 2, oldPageNum becomes 2 and currentPageNum 1, so page 2's strokes are
     * stored and page 1's loaded.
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

    public void doodNext() {
        // Stops at the last index of the presenter's list, size() - 1.
        if (currentPageNum == presenter.getAllImgs().size() - 1) {
            return;
        }
        oldPageNum = currentPageNum;
        currentPageNum++;
        doodleView.changeImg(currentPageNum);
        changePages(presenter.getIndexImg(currentPageNum));
    }

    /**
     * Ignores the current page and any index outside the list; unlike doodPrevious and doodNext it
     * does not call doodleView.changeImg.
     */
    public void changeImg(int index) {
        if (index == currentPageNum) {
            return;
        }
        if (index < 0 || index >= presenter.getAllImgs().size()) {
            return;
        }
        oldPageNum = currentPageNum;
        currentPageNum = index;
        changePages(presenter.getIndexImg(currentPageNum));
    }

    public void sendAddImg(String path) {
        doodleView.addImage(path);
    }

    public void sendGifImg(String path) {
        doodleView.gifImage(path);
    }

    /**
     * Index into presenter.getAllImgs() of the page being shown.
     */
    private int currentPageNum = 0;
    /**
     * Set by addOneImg and mHandler; changePages uses it as the upper bound.
     */
    private int totalPageNum = 0;
    /**
     * Index whose bean receives the doodle view's strokes on the next updateSelfPage call.
     */
    private int oldPageNum = 0;

    /**
     * Pulls currentPageNum back into 0..totalPageNum and returns without redrawing if it was
     * outside; otherwise tells the activity the page numbers and swaps the page content.
     */
    private void changePages(WhiteboardImgBean bean) {
        if (currentPageNum < 0) {
            currentPageNum = 0;
            return;
        }
        if (currentPageNum > totalPageNum) {
            currentPageNum = totalPageNum;
            return;
        }
        updatePages(currentPageNum, totalPageNum);
        updateSelfPage(bean);
    }

    /**
     * 获取缩放后的 bitmap，可以减少加载时候的OOM机率
     *
     * @param photoPath
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getFitSampleBitmap(String photoPath, int width, int height) {
        // Decodes twice: the first pass reads only the size into options, the second decodes
        // pixels at the sample size found in between.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        options.inSampleSize = getFitInSampleSize(width, height, options);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        return bitmap;
    }

    /**
     * 获取合适的分辨率，计算该bitmap是原始 bitmap的几分之一
     *
     * @param reqWidth
     * @param reqHeight
     * @param options
     * @return
     */
    public static int getFitInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        // Sample 1 means full size. Example with 800x900: a 1600x1800 image gives ratios 2 and 2,
        // so sample 2; a 2000x900 image gives round(2.5)=3 and 1, and min picks 1, so it is not
        // scaled down.
        int inSampleSize = 1;
        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        if (realWidth > reqWidth || realHeight > reqHeight) {
            int widthRatio = Math.round(realWidth * 1.0f / reqWidth);
            int heightRatio = Math.round(realHeight * 1.0f / reqHeight);
            inSampleSize = Math.min(widthRatio, heightRatio);
        }
        return inSampleSize;
    }


    private void updateSelfPage(WhiteboardImgBean bean) {
        // A null bean returns before anything is saved, so the shown page's strokes are not stored
        // either.
        if (bean == null) {
            return;
        }
        // Copies into new lists so the stored page keeps its strokes after the doodle view's own
        // lists change. If reading them throws, empty lists are stored for that page.
        CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<Action> backActions = new CopyOnWriteArrayList<>();
        try {
            actions.addAll(doodleView.getActoins());
            backActions.addAll(doodleView.getBackActions());
        } catch (Exception e) {
        }
        // oldPageNum must be the index of the page still shown, or its strokes land on another
        // bean.
        presenter.getAllImgs().get(oldPageNum).actions = actions;
        presenter.getAllImgs().get(oldPageNum).backActions = backActions;

        // Loaded at most about 800x900 through getFitSampleBitmap; the new page's saved strokes
        // are handed to the doodle view whether or not it is set up yet.
        Bitmap bitmap = getFitSampleBitmap(bean.getPath(), 800, 900);
        doodleView.setPaintChannelActions(bean.actions);
        doodleView.setBackPaintChannelActions(bean.backActions);
        if (doodleViewInit) {//初始化画板以后就使用画板
            bgImg.setVisibility(View.GONE);
            doodleView.setVisibility(View.VISIBLE);
            doodleView.setImageView(bitmap);
        } else {//没有初始化画板前使用背景图片
            doodleView.setVisibility(View.GONE);
            bgImg.setVisibility(View.VISIBLE);
            bgImg.setImageBitmap(bitmap);
        }

    }

    /**
     * The host activity must be a TeachActivity, or this cast throws.
     */
    private void updatePages(int page, int total) {
        currentPageNum = page;
        ((TeachActivity) getActivity()).updatePages(page, total);
    }

    /**
     * An empty or null list is ignored; otherwise the list is handed to mHandler 100 ms later, on
     * the thread that created the fragment.
     */
    public void showImgs(ArrayList<WhiteboardImgBean> beans) {
        if (beans == null || beans.size() == 0) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = beans;
        mHandler.sendMessageDelayed(msg, 100);
    }

    public void addOneImg(final WhiteboardImgBean bean) {
        presenter.getAllImgs().add(bean);
        // totalPageNum follows the last index, not the count: the first image sets it to 0, the
        // second to 1, the third to 2.
        totalPageNum++;
        if (presenter.getAllImgs().size() <= 1) {//第一次显示Img的时候需要减去 1
            totalPageNum = 0;
        }
        DownloadUtil.get().download(getContext(), bean.url, bean.saveDic(), bean.getFileName(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                // Only the first image, after downloading, is shown at once; later images are just
                // added to the list.
                if (presenter.getAllImgs().size() <= 1) {
                    showImgs(presenter.getAllImgs());
                }
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {

            }
        });

        ((TeachActivity) getActivity()).addPoint(totalPageNum, currentPageNum);
    }

    /**
     * Built with no Looper, so it uses the looper of the thread that creates the fragment. The
     * page drawn is the one at currentPageNum when the message arrives; afterwards totalPageNum
     * becomes the list size and currentPageNum resets to 0.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ArrayList<WhiteboardImgBean> beans = (ArrayList<WhiteboardImgBean>) msg.obj;
            updateSelfPage(beans.get(currentPageNum));
            totalPageNum = beans.size();
            currentPageNum = 0;
            ((TeachActivity) getActivity()).addPoint(totalPageNum, currentPageNum);
        }
    };

}
