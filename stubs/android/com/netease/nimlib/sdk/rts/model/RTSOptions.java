// Stand-in for the NIM SDK's RTSOptions (com.netease.nimlib.sdk.rts.model): recording switches of
// a session; the in-process stand-in records nothing, so it only takes them.
package com.netease.nimlib.sdk.rts.model;

public class RTSOptions {
    public RTSOptions setRecordAudioTun(boolean record) {
        return this;
    }

    public RTSOptions setRecordDataTun(boolean record) {
        return this;
    }
}
