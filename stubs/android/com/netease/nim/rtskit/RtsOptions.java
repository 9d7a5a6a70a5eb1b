// Replacement for the whiteboard kit's options (com.netease.nim.rtskit), which is not served: what
// the app hands the kit, here the way to log out when the account is signed in elsewhere.
package com.netease.nim.rtskit;

import android.content.Context;

public abstract class RtsOptions {
    public abstract void logout(Context context);
}
