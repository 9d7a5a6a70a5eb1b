// Stand-in for the NIM SDK's RTSCommonEvent (com.netease.nimlib.sdk.rts.model): the other side
// hung up the session.
package com.netease.nimlib.sdk.rts.model;

public class RTSCommonEvent {
    private final String sessionId;

    public RTSCommonEvent(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLocalSessionId() {
        return sessionId;
    }
}
