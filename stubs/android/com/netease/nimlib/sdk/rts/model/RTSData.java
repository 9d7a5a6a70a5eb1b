// Stand-in for the NIM SDK's RTSData (com.netease.nimlib.sdk.rts.model): a session, as handed to
// the caller and to the incoming-session observers.
package com.netease.nimlib.sdk.rts.model;

public class RTSData {
    private final String sessionId;

    public RTSData(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLocalSessionId() {
        return sessionId;
    }
}
