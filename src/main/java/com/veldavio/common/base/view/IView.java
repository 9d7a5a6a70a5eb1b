/*
 * Minimal view callbacks for login refresh, network failures and hiding the loading indicator.
 */
package com.veldavio.common.base.view;

public interface IView {
    void updateLoginState();
    void onNoNetwork(String msg);
    void onNetworkTimeout(String msg);
    void hideLoading();
}
