// Stand-in for the NIM SDK's RTSManager (com.netease.nimlib.sdk.rts): the vendor's real-time
// session service is not to be had here. This one runs in process: start() opens a session with a
// new id (answered on the main looper), accept() takes an incoming one, each observe* call keeps
// or drops its observer per session, sendData() records what was sent per session. The public
// methods below the line let a caller act as the other device: an incoming session, the callee's
// ack, data into a session, a hang-up.
package com.netease.nimlib.sdk.rts;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTSManager {
    private static final RTSManager INSTANCE = new RTSManager();

    private static final String CALLEE_ACK = "calleeAck";
    private static final String ONLINE_ACK = "onlineAck";
    private static final String CHANNEL = "channel";
    private static final String DATA = "data";
    private static final String HANG_UP = "hangUp";
    private static final String TIMEOUT = "timeout";
    private static final String CONTROL = "control";

    private static class Session {
        final String account;
        volatile boolean closed;
        final List<String> sent = new CopyOnWriteArrayList<>();
        final Map<String, List<Object>> observers = new ConcurrentHashMap<>();

        Session(String account) {
            this.account = account;
        }
    }

    private final Map<String, Session> sessions = Collections.synchronizedMap(new LinkedHashMap<String, Session>());
    private final List<Observer<RTSData>> incomingObservers = new CopyOnWriteArrayList<>();

    public static RTSManager getInstance() {
        return INSTANCE;
    }

    public String start(String account, List<RTSTunnelType> tunnelTypes, RTSOptions options,
                        RTSNotifyOption notifyOption, final RTSCallback<RTSData> callback) {
        final String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, new Session(account));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new RTSData(sessionId));
            }
        });
        return sessionId;
    }

    public void accept(String sessionId, RTSOptions options, final RTSCallback<Boolean> callback) {
        final Session session = sessionId == null ? null : sessions.get(sessionId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session == null || session.closed) {
                    callback.onFailed(404);
                } else {
                    callback.onSuccess(true);
                }
            }
        });
    }

    public void close(String sessionId, final RTSCallback<Void> callback) {
        final Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session != null) {
            session.closed = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    callback.onFailed(404);
                } else {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /** Sends one packet to the other side of its session; false if the session is not open. */
    public boolean sendData(RTSTunData data) {
        Session session = sessions.get(data.getLocalSessionId());
        if (session == null || session.closed) {
            return false;
        }
        session.sent.add(new String(data.getData(), 0, data.getLength(), StandardCharsets.UTF_8));
        return true;
    }

    public void observeIncomingSession(Observer<RTSData> observer, boolean register) {
        incomingObservers.remove(observer);
        if (register) {
            incomingObservers.add(observer);
        }
    }

    public void observeCalleeAckNotification(String sessionId, Observer<RTSCalleeAckEvent> observer, boolean register) {
        observe(sessionId, CALLEE_ACK, observer, register);
    }

    public void observeOnlineAckNotification(String sessionId, Observer<RTSOnlineAckEvent> observer, boolean register) {
        observe(sessionId, ONLINE_ACK, observer, register);
    }

    public void observeChannelState(String sessionId, RTSChannelStateObserver observer, boolean register) {
        observe(sessionId, CHANNEL, observer, register);
    }

    public void observeReceiveData(String sessionId, Observer<RTSTunData> observer, boolean register) {
        observe(sessionId, DATA, observer, register);
    }

    public void observeHangUpNotification(String sessionId, Observer<RTSCommonEvent> observer, boolean register) {
        observe(sessionId, HANG_UP, observer, register);
    }

    public void observeTimeoutNotification(String sessionId, Observer<RTSTimeOutEvent> observer, boolean register) {
        observe(sessionId, TIMEOUT, observer, register);
    }

    public void observeControlNotification(String sessionId, Observer<RTSControlEvent> observer, boolean register) {
        observe(sessionId, CONTROL, observer, register);
    }

    private void observe(String sessionId, String kind, Object observer, boolean register) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            return;
        }
        List<Object> list = session.observers.get(kind);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            session.observers.put(kind, list);
        }
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(String sessionId, String kind, T event) {
        Session session = sessions.get(sessionId);
        if (session == null || session.observers.get(kind) == null) {
            return;
        }
        for (Object observer : session.observers.get(kind)) {
            ((Observer<T>) observer).onEvent(event);
        }
    }

    // ---- the other device ----

    /** The other device (account) calls this side; returns the new session's id. */
    public String incomingSession(String account) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, new Session(account));
        for (Observer<RTSData> observer : incomingObservers) {
            observer.onEvent(new RTSData(sessionId));
        }
        return sessionId;
    }

    /** The callee agrees to a session this side started; its tunnel is ready. */
    public void calleeAck(String sessionId) {
        deliver(sessionId, CALLEE_ACK, new RTSCalleeAckEvent(RTSEventType.CALLEE_ACK_AGREE, true));
    }

    /** The other device sends text into the session. */
    public void receiveData(String sessionId, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        deliver(sessionId, DATA, new RTSTunData(sessionId, bytes, bytes.length));
    }

    /** The other device hangs up. */
    public void hangUp(String sessionId) {
        sessions.get(sessionId).closed = true;
        deliver(sessionId, HANG_UP, new RTSCommonEvent());
    }

    /** The id of the latest session with that account, or null. */
    public String sessionWith(String account) {
        String found = null;
        synchronized (sessions) {
            for (Map.Entry<String, Session> e : sessions.entrySet()) {
                if (e.getValue().account.equals(account)) {
                    found = e.getKey();
                }
            }
        }
        return found;
    }

    /** The texts this side sent in the session, in order. */
    public List<String> sentData(String sessionId) {
        Session session = sessions.get(sessionId);
        return session == null ? new ArrayList<String>() : new ArrayList<>(session.sent);
    }
}
