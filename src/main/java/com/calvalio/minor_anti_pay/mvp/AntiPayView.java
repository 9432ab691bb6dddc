package com.calvalio.minor_anti_pay.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.minor_anti_pay.model.AntiPayResModel;

/**
 * Minor pay check screen.
 */
public interface AntiPayView extends BaseView {
    /**
     * The check answered "0": the order may go on to the cashier.
     */
    void onAntiPayPassed(AntiPayResModel model);

    /**
     * Any other answer, or a network failure.
     */
    void onAntiPayResult(AntiPayResModel model);
}
