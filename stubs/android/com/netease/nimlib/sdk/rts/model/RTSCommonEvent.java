// Stand-in for the NIM SDK's RTSCommonEvent (com.netease.nimlib.sdk.rts.model): the other side
// hung up the session.
package com.netease.nimlib.sdk.rts.model;

public class RTSCommonEvent {
}
