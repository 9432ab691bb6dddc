/*
 * Checks the minor pay limit from two entries. The game's own pay call for a 15-year-old player
 * opens MinorAntiPayActivity with the limit text and fails the pay with code 12. The cashier route
 * with an over-limit order opens LimitPayActivity and answers key_pay with code 1000.
 */
package com.calvalio.minor_anti_pay;

import static com.calvalio.cashier_h5.RealPaySupport.await;
import static com.calvalio.cashier_h5.RealPaySupport.awaitResult;
import static org.cocos2dx.lua.UnionTestSupport.nextCallback;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cashier_h5.RealPaySupport;
import com.calvalio.limit_pay.LimitPayActivity;
import com.calvalio.phone_login.Screens;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Pay entry with the minor pay check (J7) from the game's pay, and the pay-limit notice (J8).
 */
@RunWith(RobolectricTestRunner.class)
public class MinorAntiPayTest {

    @Test
    public void minorOverTheLimitSeesTheNoticeAndTheGameGetsPayFailure() {
        AppActivity game = UnionTestSupport.startGame();
        String uid = UnionTestSupport.loginByPhone(game, "13700137301");
        // Setting the birth in the stub store after login makes the player 15 years old for the
        // checks that follow.
        Store.users.get(uid).put("birth", RealPaySupport.bornYearsAgo(15));
        // The role is sent first with sendtype 2, then with 1, and the pay goes out only after the
        // stub server has logged a notify.zone request.
        game.QhooplayPlayerInfo("{\"sendtype\":\"2\",\"playerid\":\"m1\",\"rolename\":\"Kid\",\"serverid\":\"2\"}");
        game.QhooplayPlayerInfo("{\"sendtype\":\"1\",\"playerid\":\"m1\",\"rolename\":\"Kid\",\"serverid\":\"2\"}");
        waitFor("zone notified", () -> !StubServer.start().requests("/api/client/notify.zone").isEmpty());
        game.QhooplayPay("{\"productId\":\"gold980\",\"productName\":\"980 gold\",\"price\":\"98.00\",\"buyNum\":\"980\"}");

        MinorAntiPayActivity check = Screens.openNext(MinorAntiPayActivity.class);
        // The limit layout becomes visible only once the check answers, so the test waits for it.
        waitFor("limit notice", () -> check.limitLayout.getVisibility() == View.VISIBLE);
        assertTrue(check.limitText.getText().toString(), check.limitText.getText().toString().contains("不得超过50元"));
        Screens.tap(check, "tv_gsc_health_pay_submit");
        // This is the game's pay callback text, with its trailing space included.
        assertEquals("支付失败(12) ", nextCallback("支付"));
    }

    @Test
    @Config(application = Application.class)
    public void cashierOrderOverTheLimitOpensTheLimitNotice() {
        RealPaySupport.setUp();
        UserInfoModel u = RealPaySupport.user(RealPaySupport.bornYearsAgo(15));
        com.base.router.launcher.Router.getInstance().build("/gsc_cashier_h5_library/CashierH5Activity")
                .withParcelable("key_req", RealPaySupport.order(8000))
                .withParcelable("model", u).navigation(RealPaySupport.app());
        // The first screen started is taken off without being checked; the limit screen is the one
        // started after it.
        RealPaySupport.next();
        assertTrue(await(() -> RealPaySupport.peekStarted() != null));
        LimitPayActivity limit = (LimitPayActivity) RealPaySupport.next();
        assertTrue(limit.tvLimitPay.getText().toString().contains("50"));
        limit.tvSubmit.performClick();
        // Closing the limit notice answers the cashier's caller on key_pay with code 1000.
        assertEquals("1000", awaitResult("key_pay").getString("code"));
    }
}
