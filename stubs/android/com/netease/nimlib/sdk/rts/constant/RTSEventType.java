// Stand-in for the NIM SDK's RTSEventType (com.netease.nimlib.sdk.rts.constant): the callee's answer.
package com.netease.nimlib.sdk.rts.constant;

public enum RTSEventType {
    CALLEE_ACK_AGREE
}
