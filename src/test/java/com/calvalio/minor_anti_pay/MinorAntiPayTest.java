package com.calvalio.minor_anti_pay;

import static com.calvalio.cashier_h5.RealPaySupport.await;
import static com.calvalio.cashier_h5.RealPaySupport.awaitResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cashier_h5.CashierH5Activity;
import com.calvalio.cashier_h5.RealPaySupport;
import com.calvalio.limit_pay.LimitPayActivity;
import com.calvalio.pub.GSCPubCommon;
import com.calvalio.pub.GscSdkManager;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Pay entry with the minor pay check (J7) and the pay-limit notice (J8), from the SDK's pay call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MinorAntiPayTest {

    private final AtomicReference<ObraTixError> failed = new AtomicReference<>();
    private final OrderCallbackListener listener = new OrderCallbackListener() {
        @Override
        public void onSuccess(String outTradeNo, String payResult) {
        }

        @Override
        public void onFailed(String outTradeNo, ObraTixError error) {
            failed.set(error);
        }

        @Override
        public void onError(String outTradeNo, ObraTixError error) {
            failed.set(error);
        }
    };

    @Before
    public void setUp() {
        RealPaySupport.setUp();
        GscSdkManager.getInstance().appContext = RealPaySupport.app();
        UpDataModel.role = "hero";
    }

    /** The game pays as the signed-in user; the screen the SDK opens first. */
    private MinorAntiPayActivity pay(String birth, int money) {
        UserInfoModel u = RealPaySupport.user(birth);
        UserDao.getInstance(RealPaySupport.app()).saveLoginUser(u.uid, "1", u.uname, u);
        GSCPubCommon.getInstance().pay(Long.parseLong(u.uid), u.uname, "hero", "1", money, money / 10, "T" + System.nanoTime(),
                "gems", "gems", "", "", "", listener);
        return (MinorAntiPayActivity) RealPaySupport.next();
    }

    @Test
    public void adultGoesOnToTheCashier() {
        MinorAntiPayActivity check = pay("19900101", 600);
        assertTrue(await(() -> RealPaySupport.peekStarted() != null));
        Intent next = RealPaySupport.peekStarted();
        assertEquals(CashierH5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(600, ((com.calvalio.base.model.OrderReqModel) next.getParcelableExtra("key_req")).money);
        assertTrue(check.isFinishing());
    }

    @Test
    public void cashierOrderOverTheLimitOpensTheLimitNotice() {
        UserInfoModel u = RealPaySupport.user(RealPaySupport.bornYearsAgo(15));
        com.base.router.launcher.Router.getInstance().build("/gsc_cashier_h5_library/CashierH5Activity")
                .withParcelable("key_req", RealPaySupport.order(8000))
                .withParcelable("model", u).navigation(RealPaySupport.app());
        RealPaySupport.next();
        assertTrue(await(() -> RealPaySupport.peekStarted() != null));
        LimitPayActivity limit = (LimitPayActivity) RealPaySupport.next();
        assertTrue(limit.tvLimitPay.getText().toString().contains("50"));
        limit.tvSubmit.performClick();
        assertEquals("1000", awaitResult("key_pay").getString("code"));
    }
}
