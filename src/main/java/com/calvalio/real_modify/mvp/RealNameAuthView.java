package com.calvalio.real_modify.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.real_modify.model.RealNameResModel;

/**
 * Real-name re-check screens: outcome of the submit (verify) and of the status query (confirm).
 */
public interface RealNameAuthView extends BaseView {
    void onVerifySuccess(RealNameResModel model);

    void onVerifyFailed(RealNameResModel model);

    /**
     * The status query answered "0".
     */
    void onOpenAntiPage(RealNameResModel model);

    /**
     * The status query failed or answered another code.
     */
    void onAuthError(RealNameResModel model);
}
