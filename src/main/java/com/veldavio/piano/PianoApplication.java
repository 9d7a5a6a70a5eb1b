/*
 * Sets up the app-wide services once per process: preferences, the whiteboard kit with a handler
 * for being logged out elsewhere, a listener that only logs session start and end, and an observer
 * that forwards each incoming whiteboard session request onto the default EventBus. Code that
 * wants those requests or the "close_class_room" signal must subscribe on EventBus. The observer
 * is registered in onCreate and removed in onTerminate with the same instance, which is why it is
 * kept in a field.
 */
package com.veldavio.piano;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.netease.nim.rtskit.RTSEventListener;
import com.netease.nim.rtskit.RTSKit;
import com.netease.nim.rtskit.RtsOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.veldavio.common.utils.PreferenceManager;

import org.greenrobot.eventbus.EventBus;

public class PianoApplication extends Application {

    /**
     * 收到白板会话请求：交给课堂（TeachActivity.getUserInto）
     */
    private final Observer<RTSData> incomingSessionObserver = new Observer<RTSData>() {
        @Override
        public void onEvent(RTSData rtsData) {
            // The RTSData is posted unchanged, so subscribers receive it by its own type.
            EventBus.getDefault().post(rtsData);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.init(this);
        RTSKit.init(new RtsOptions() {
            @Override
            public void logout(Context context) {
                // 账号在其他设备登录
                NIMClient.getService(AuthService.class).logout();
                // A plain string is posted, so the receiver has to match on this exact text.
                EventBus.getDefault().post("close_class_room");
            }
        });
        RTSKit.setRTSEventListener(new RTSEventListener() {
            @Override
            public void onRTSStartSuccess(String account) {
                Log.i("rts", "白板会话已发起: " + account);
            }

            @Override
            public void onRTSFinish(String account, boolean selfFinish) {
                Log.i("rts", "白板会话结束: " + account + (selfFinish ? " (self)" : ""));
            }
        });
        RTSManager.getInstance().observeIncomingSession(incomingSessionObserver, true);
    }

    @Override
    public void onTerminate() {
        RTSManager.getInstance().observeIncomingSession(incomingSessionObserver, false);
        super.onTerminate();
    }
}
