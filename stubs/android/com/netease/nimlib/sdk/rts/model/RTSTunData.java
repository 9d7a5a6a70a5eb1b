// Stand-in for the NIM SDK's RTSTunData (com.netease.nimlib.sdk.rts.model): one packet on a
// session's data tunnel.
package com.netease.nimlib.sdk.rts.model;

public class RTSTunData {
    private final String sessionId;
    private final byte[] data;
    private final int length;

    public RTSTunData(String sessionId, byte[] data, int length) {
        this.sessionId = sessionId;
        this.data = data;
        this.length = length;
    }

    public String getLocalSessionId() {
        return sessionId;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
