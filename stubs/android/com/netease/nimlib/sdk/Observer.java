// Stand-in for the NIM SDK's Observer (com.netease.nimlib.sdk): the listener type every observe*
// call of the in-process stand-in keeps.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
