// Stand-in for the NIM SDK's RTSNotifyOption (com.netease.nimlib.sdk.rts.model): the push text of
// a session request (no push here).
package com.netease.nimlib.sdk.rts.model;

public class RTSNotifyOption {
    public String apnsContent;
    public String extendMessage;
}
