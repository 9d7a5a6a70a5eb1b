// Stand-in for the NIM SDK's RTSTimeOutEvent (com.netease.nimlib.sdk.rts.constant): the
// in-process stand-in never times out, so it raises none.
package com.netease.nimlib.sdk.rts.constant;

public enum RTSTimeOutEvent {
}
