/*
 * Keeps one view reference for a presenter: attach stores it, while dettach and onDestory clear
 * it, so view is null outside that span.
 */
package com.veldavio.common.base.presenter;

/**
 * Holds the view a presenter talks to between attach and dettach.
 */
public class BasePresenter<V> {
    protected V view;

    public void attach(V view) {
        this.view = view;
    }

    public void dettach() {
        view = null;
    }

    public void onDestory() {
        dettach();
    }
}
