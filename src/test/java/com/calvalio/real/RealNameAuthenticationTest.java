/*
 * Opens the legacy real-name form in pay mode with a user, an order of 600 and the pay source
 * flag, fills in a name and an ID card built for a birth date, and submits it. It then checks that
 * the server stored the name and that the success screen got code "0". Last, it checks that the
 * success screen's button starts the minor pay check carrying the same order.
 */
package com.calvalio.real;

import static com.calvalio.cashier_h5.RealPaySupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.base.router.launcher.Router;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cashier_h5.RealPaySupport;
import com.calvalio.minor_anti_pay.MinorAntiPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;

/**
 * The legacy real-name form (J2) opened from a pay: verify, then back to the minor pay check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealNameAuthenticationTest {

    @Before
    public void setUp() {
        // Calls RealPaySupport.setUp before each test, ahead of any of its user, order and screen
        // helpers.
        RealPaySupport.setUp();
    }

    @Test
    public void verifiedPayerGoesBackToThePayCheck() {
        UserInfoModel user = RealPaySupport.user(null);
        OrderReqModel order = RealPaySupport.order(600);
        // key_from_pay puts the form in pay mode, where the test expects the change link to be
        // INVISIBLE and the success screen to lead back to the pay check.
        RealNameAuthenticationActivity form = RealPaySupport.open(Router.getInstance()
                .build("/gsc_realname_auth_library/RealNameAuthenticationActivity")
                .withParcelable("model", user).withParcelable("order", order).withString("key_from", "key_from_pay"));
        assertEquals(View.INVISIBLE, form.changeTv.getVisibility());

        form.nameEt.setText("赵六");
        form.idCardEt.setText(RealPaySupport.idCard("19850505"));
        form.confirmTv.performClick();
        // The submit answers asynchronously, so the test polls until a next screen has been
        // started before taking it.
        assertTrue(await(() -> RealPaySupport.peekStarted() != null));
        RealNameAuthSuccessActivity success = (RealNameAuthSuccessActivity) RealPaySupport.next();
        assertEquals("赵六", Store.users.get(user.uid).get("realname"));
        assertEquals("0", success.verifyResult.code);

        success.knowTv.performClick();
        Intent next = RealPaySupport.peekStarted();
        assertEquals(MinorAntiPayActivity.class.getName(), next.getComponent().getClassName());
        // A matching out_trade_no under key_req shows that the same order went from the form
        // through the success screen into the pay check.
        assertEquals(order.out_trade_no, ((OrderReqModel) next.getParcelableExtra("key_req")).out_trade_no);
    }
}
