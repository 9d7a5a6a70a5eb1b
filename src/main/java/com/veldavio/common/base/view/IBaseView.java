/*
 * Declares the UI feedback a view must offer: message dialogs with one or two buttons and an
 * optional dismiss callback, loading indicators with optional cancel rules, toasts from text or
 * resource ids with an optional duration, snackbars and network type changes, on top of the calls
 * inherited from IView.
 */
package com.veldavio.common.base.view;

import android.content.DialogInterface;
import android.view.View;

public interface IBaseView extends IView {
    void showMsgDialog(String title, String msg);
    void showMsgDialog(String title, String msg, String positiveText, DialogInterface.OnClickListener positiveListener);
    void showMsgDialog(String title,
                       String msg,
                       String positiveText,
                       String negativeText,
                       DialogInterface.OnClickListener positiveListener,
                       DialogInterface.OnClickListener negativeListener);
    void showMsgDialog(String title,
                       String msg,
                       String positiveText,
                       String negativeText,
                       DialogInterface.OnClickListener positiveListener,
                       DialogInterface.OnClickListener negativeListener,
                       DialogInterface.OnDismissListener dismissListener);
    void showSnackbar(View view, String msg);
    void showLoading(String msg);
    void showLoading(String msg, boolean cancelable, boolean outsideCancelable);
    /**
     * Redeclares the inherited method with the same signature, so an implementation still provides
     * only one hideLoading.
     */
    @Override
    void hideLoading();
    void showToast(String msg);
    void showToast(String msg, int duration);
    void showToast(int msgId);
    void showToast(int msgId, int duration);
    void networkChanged(int type);
}
