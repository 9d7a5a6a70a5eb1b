// Replacement for the whiteboard kit's entry point (com.netease.nim.rtskit.RTSKit), which is not
// served: keeps the options and the session listener the app's Application hands it.
package com.netease.nim.rtskit;

public class RTSKit {
    private static RtsOptions rtsOptions;
    private static RTSEventListener rtsEventListener;

    public static void init(RtsOptions options) {
        rtsOptions = options;
    }

    public static RtsOptions getRtsOptions() {
        return rtsOptions;
    }

    public static void setRTSEventListener(RTSEventListener listener) {
        rtsEventListener = listener;
    }

    public static RTSEventListener getRTSEventListener() {
        return rtsEventListener;
    }
}
