// Stand-in for the NIM SDK's AuthServiceObserver (com.netease.nimlib.sdk.auth): keeps the
// online-status observers; notifyOnlineStatus lets a caller act as the server (e.g. KICKOUT when
// the account signs in on another device).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthServiceObserver {
    private final List<Observer<StatusCode>> observers = new CopyOnWriteArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public void notifyOnlineStatus(StatusCode code) {
        for (Observer<StatusCode> observer : observers) {
            observer.onEvent(code);
        }
    }
}
