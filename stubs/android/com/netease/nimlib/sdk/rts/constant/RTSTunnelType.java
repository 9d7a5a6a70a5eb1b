// Stand-in for the NIM SDK's RTSTunnelType (com.netease.nimlib.sdk.rts.constant): the one tunnel
// the stand-in carries, data.
package com.netease.nimlib.sdk.rts.constant;

public enum RTSTunnelType {
    DATA
}
