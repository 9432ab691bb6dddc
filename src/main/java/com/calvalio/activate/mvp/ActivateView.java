/*
 * Both outcomes arrive as a bare BaseResModel; success carries no extra fields.
 */
package com.calvalio.activate.mvp;

import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Closed-beta activation code screen.
 */
public interface ActivateView extends BaseView {
    void onActivateSuccess(BaseResModel result);

    void onActivateError(BaseResModel result);
}
