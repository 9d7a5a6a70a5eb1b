// Stand-in for the NIM SDK's RTSOnlineAckEvent (com.netease.nimlib.sdk.rts.model): which kind of
// client took the call elsewhere; the in-process stand-in has a single client and raises none.
package com.netease.nimlib.sdk.rts.model;

public class RTSOnlineAckEvent {
    private final int clientType;

    public RTSOnlineAckEvent(int clientType) {
        this.clientType = clientType;
    }

    public int getClientType() {
        return clientType;
    }
}
