/*
 * Presenter for EvaluateActivity, adding nothing to BasePresenter.
 */
package com.veldavio.piano.evaluate;

import com.veldavio.common.base.presenter.BasePresenter;

public class EvaluatePresenter extends BasePresenter<EvaluateActivity> {
}
