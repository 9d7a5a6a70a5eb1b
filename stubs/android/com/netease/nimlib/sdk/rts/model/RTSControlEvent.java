// Stand-in for the NIM SDK's RTSControlEvent (com.netease.nimlib.sdk.rts.model): a control
// message in a session; the in-process stand-in carries none.
package com.netease.nimlib.sdk.rts.model;

public class RTSControlEvent {
}
