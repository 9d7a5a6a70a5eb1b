// Stand-in for the NIM SDK's AuthService (com.netease.nimlib.sdk.auth): no sign-in server here;
// login succeeds for the account given (answered on the main looper) and is kept until logout.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {
    private volatile LoginInfo loginInfo;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        // Login always succeeds here and the token is never checked, unlike the SDK, whose login
        // is checked by its server and can fail.
        loginInfo = info;
        return new InvocationFuture<>(info);
    }

    public void logout() {
        loginInfo = null;
    }

    /** The account logged in now, or null. */
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
}
