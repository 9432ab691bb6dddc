/*
 * After a phone login from the game, puts one unpaid order for the logged-in uid into the stub
 * store and checks that the SDK's order-resume call returns it. It then checks that the
 * free-traffic call returns result 1 and a target URL on the game's host. Each call's outcome is
 * recorded by a CoreSupport.Outcome, and the test polls done() before reading success.
 */
package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

/** J9/J10 after a phone login from the game: the player's unfinished orders, and a free-traffic link. */
@RunWith(RobolectricTestRunner.class)
public class OrderFreeTest {

    @Test
    public void unpaidOrdersAndFreeTrafficLinkForTheLoggedInPlayer() {
        AppActivity game = UnionTestSupport.startGame();
        String uid = UnionTestSupport.loginByPhone(game, "13800138602");
        Map<String, Object> order = new HashMap<>();
        order.put("uid", uid);
        order.put("out_trade_no", "game-order-9");
        order.put("money", "600");
        // The order is keyed by the SDK's order number and carries the game's out_trade_no, which
        // the resume result must contain.
        Store.orders.put("sdk-order-9", order);

        CoreSupport.Outcome resume = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().getOrderResume("7", "page-1", resume);
        // done() turns true on success or on failure; after a failure, success stays null and the
        // next line throws.
        UnionTestSupport.waitFor("order resume", resume::done);
        String result = resume.success.get().getString("result");
        assertTrue(result, result.contains("game-order-9"));

        CoreSupport.Outcome free = new CoreSupport.Outcome();
        GSCPubCommon.getInstance().getFreeUrl(game, "https://game.example/play", "520016", uid, free);
        UnionTestSupport.waitFor("free url", free::done);
        // The free-traffic call reports 1 in result when it succeeds and gives back a target URL
        // built on the passed game link.
        assertEquals(1, free.success.get().getInt("result"));
        assertTrue(free.success.get().getString("target_url").contains("game.example"));
    }
}
