// Stand-in for the NIM SDK's StatusCode (com.netease.nimlib.sdk): the online states the
// in-process stand-in reports through AuthServiceObserver.
package com.netease.nimlib.sdk;

public enum StatusCode {
    LOGINED,
    KICKOUT;

    /** True for states the SDK does not log back in from by itself. */
    public boolean wontAutoLogin() {
        // Only KICKOUT counts as a state that won't log back in here, unlike the SDK's StatusCode,
        // which has more states and more of them for which wontAutoLogin is true.
        return this == KICKOUT;
    }
}
