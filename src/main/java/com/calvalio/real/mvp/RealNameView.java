package com.calvalio.real.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.real.model.RealNameResModel;

/**
 * Real-name form of the legacy library: the outcome of one submit.
 */
public interface RealNameView extends BaseView {
    void onVerifySuccess(RealNameResModel model);

    void onVerifyFailed(RealNameResModel model);
}
