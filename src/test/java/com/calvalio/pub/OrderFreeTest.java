package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

/** J9/J10: unfinished orders of the logged-in player, and a free-traffic link for a game URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderFreeTest {

    @Test
    public void unpaidOrdersAreListedForTheSignedInPlayer() {
        CoreSupport.initSdk();
        UserInfoModel user = new UserInfoModel();
        user.uid = "717171";
        user.access_key = "ak-717171";
        Store.tokens.put(user.access_key, user.uid);
        UserDao.getInstance(CoreSupport.app()).saveLoginUser(user.uid, "2", "player", user);
        Map<String, Object> order = new HashMap<>();
        order.put("uid", "717171");
        order.put("out_trade_no", "game-order-9");
        order.put("money", "600");
        Store.orders.put("sdk-order-9", order);

        CoreSupport.Outcome outcome = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().getOrderResume("7", "page-1", outcome);
        CoreSupport.waitFor("order resume", outcome::done);
        String result = outcome.success.get().getString("result");
        assertTrue(result, result.contains("game-order-9"));
    }

    @Test
    public void freeTrafficLinkForAGameUrl() {
        Activity activity = CoreSupport.initSdk();
        CoreSupport.Outcome outcome = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().getFreeUrl(activity, "https://game.example/play", CoreSupport.GAME, "1", outcome);
        CoreSupport.waitFor("free url", outcome::done);
        assertEquals(1, outcome.success.get().getInt("result"));
        assertTrue(outcome.success.get().getString("target_url").contains("game.example"));
    }
}
