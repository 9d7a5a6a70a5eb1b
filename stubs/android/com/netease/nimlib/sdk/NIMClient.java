// Stand-in for the NIM SDK's NIMClient (com.netease.nimlib.sdk): the served NIM artifact has no
// real-time session part and needs the vendor's servers and native libraries. This one hands out
// one in-process instance per service class (AuthService, AuthServiceObserver).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

public class NIMClient {
    private static final AuthService AUTH_SERVICE = new AuthService();
    private static final AuthServiceObserver AUTH_SERVICE_OBSERVER = new AuthServiceObserver();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return (T) AUTH_SERVICE;
        }
        if (clazz == AuthServiceObserver.class) {
            return (T) AUTH_SERVICE_OBSERVER;
        }
        // Every other service class throws here, unlike the SDK, which hands out many more
        // services, such as MsgService.
        throw new IllegalArgumentException("no such service: " + clazz);
    }
}
