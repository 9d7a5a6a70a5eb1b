// Replacement for the whiteboard kit's session listener (com.netease.nim.rtskit), which is not
// served: the app is told when a whiteboard session starts and ends.
package com.netease.nim.rtskit;

public interface RTSEventListener {
    void onRTSStartSuccess(String account);

    void onRTSFinish(String account, boolean selfFinish);
}
