package com.calvalio.cashier_h5.manager;

import static com.calvalio.cashier_h5.RealPaySupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvalio.cashier_h5.RealPaySupport;
import com.obratix.android.model.PaypalOrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The PayPal verify retry queue (J11): a payment saved before its verify outlives the app and is
 * verified again at the next start, until the server gives a final status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaypalServiceManagerTest {

    @Before
    public void setUp() {
        RealPaySupport.setUp();
    }

    private static PaypalOrderInfo payment(String paypalStatus, String paymentId) {
        String orderNo = "O" + Store.nextId();
        Map<String, Object> order = new ConcurrentHashMap<>();
        order.put("order_no", orderNo);
        if (paypalStatus != null) {
            order.put("paypal_status", paypalStatus);
        }
        Store.orders.put(orderNo, order);
        PaypalOrderInfo info = new PaypalOrderInfo(orderNo, paymentId);
        info.setHost("pay-main.example");
        return info;
    }

    private static long verifies(String paymentId) {
        return StubServer.start().requests("/api/client/paypal_verify").stream()
                .filter(r -> paymentId.equals(r.param("payment_id"))).count();
    }

    @Test
    public void savedPaymentIsVerifiedAtNextStartAndLeavesTheQueueOnAFinalStatus() {
        PaypalOrderInfo failed = payment(null, "PAY-final");
        PaypalOrderInfo open = payment("3", "PAY-open");
        PaypalServiceManager before = new PaypalServiceManager(RealPaySupport.app());
        before.saveOrder(failed);
        before.saveOrder(open);
        before.saveOrder(new PaypalOrderInfo(failed.getRechargeOrderNo(), failed.getPaymentId()));
        assertEquals(2, before.queue.size());

        // the app starts again: the stored queue is read back and sent at once
        PaypalServiceManager after = new PaypalServiceManager(RealPaySupport.app());
        assertEquals(2, after.queue.size());
        after.init();
        assertTrue(await(() -> verifies("PAY-final") >= 1 && verifies("PAY-open") >= 1 && after.queue.size() == 1));
        assertEquals(open, after.queue.peek());
        // the stored queue follows (it is written after the verify answers)
        assertTrue(await(() -> new PaypalServiceManager(RealPaySupport.app()).queue.size() == 1));
    }
}
