package org.cocos2dx.lua;

import static org.cocos2dx.lua.UnionTestSupport.nextCallback;
import static org.cocos2dx.lua.UnionTestSupport.status;
import static org.cocos2dx.lua.UnionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.UnionAgeType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The release channel's session as the union layer runs it once the channel plug-in reports a
 * channel login (LTUnionSDKLoginCallBack 4, as PlatformSDK.login does): union authentication,
 * then the game's role and pay requests through Platform.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseChannelSessionTest {
    private StubServer server;
    private AppActivity game;

    @Before
    public void startGame() {
        server = StubServer.start();
        game = UnionTestSupport.startGame();
    }

    /** A channel account with a live session, as the account server keeps it. */
    private static void channelAccount(String uid, String token, String birth) {
        Map<String, Object> user = new ConcurrentHashMap<>();
        user.put("uid", uid);
        user.put("birth", birth);
        Store.users.put(uid, user);
        Store.tokens.put(token, uid);
    }

    /** The channel's login answer handed to the union layer; returns the game's login callback. */
    private String channelLogin(String uid, String token) throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("login_data", new JSONObject().put("uid", uid).put("access_token", token).toString());
        LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(4, "", params);
        return nextCallback("登录");
    }

    private StubServer.Req last(String part) {
        List<StubServer.Req> reqs = server.requests(part);
        assertTrue("no request " + part, !reqs.isEmpty());
        return reqs.get(reqs.size() - 1);
    }

    @Test
    public void channelLoginIsAuthenticatedSignedAndGivesTheGameAnAccount() throws Exception {
        channelAccount("C900", "tok-900", "19900101");
        String login = channelLogin("C900", "tok-900");
        assertTrue(login, login.startsWith("登录成功 uid=U"));
        assertEquals(UnionAgeType.UnionAgeTypeAdult, LTUnionSDK.entity.getAgeType());

        StubServer.Req auth = last("service=Login.memberLogin");
        assertEquals("api.sdk.example", auth.host);
        assertEquals("520016", auth.param("gameid"));
        assertEquals("1004", auth.param("channelid"));
        assertEquals("1.0.0", auth.param("servervesion"));
        assertEquals(game.getPackageName(), auth.param("authorCode"));
        assertNotNull(auth.param("device_type"));

        // A channel session the account server does not know is refused.
        game = UnionTestSupport.startGame();
        assertEquals("登录失败(5) 登录认证失败", channelLogin("C900", "stale-token"));
        assertEquals("渠道登录验证失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, LTUnionSDK.entity);
    }

    @Test
    public void payCreatesTheUnionOrderForTheReportedRole() throws Exception {
        channelAccount("C901", "tok-901", "19850505");
        String uid = channelLogin("C901", "tok-901").substring("登录成功 uid=".length());

        Platform.qhooplayPay("{\"productId\":\"gold60\",\"productName\":\"60 gold\",\"price\":\"6.00\",\"buyNum\":\"60\"}");
        waitFor("pay refused without a role", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("角色信息异常", ShadowToast.getTextOfLatestToast());

        Platform.qhooplayPlayerInfo("{\"sendtype\":\"2\",\"playerid\":\"r1\",\"rolename\":\"Mage\",\"serverid\":\"7\"}");
        waitFor("role report", () -> !server.requests("service=Role.roleReport").isEmpty());
        int before = server.requests("service=Order.createRechargeOrder").size();
        Platform.qhooplayPay("{\"productId\":\"gold60\",\"productName\":\"60 gold\",\"price\":\"6.00\",\"buyNum\":\"60\"}");
        waitFor("order", () -> server.requests("service=Order.createRechargeOrder").size() > before);
        StubServer.Req order = last("service=Order.createRechargeOrder");
        assertEquals("the configured BuyOrderUrl", "api.sdk.example", order.host);
        assertEquals(uid, order.param("uid"));
        assertEquals("r1", order.param("playerid"));
        assertEquals("7", order.param("serverid"));
        assertEquals("6.00", order.param("money"));
        waitFor("order stored", () -> Store.orders.values().stream().anyMatch(o -> uid.equals(o.get("uid"))));

        // A refused order: code 0 only shows the server's message; any other code is pay failure 12.
        Platform.qhooplayPay("{\"productId\":\"gold60\",\"productName\":\"60 gold\",\"price\":\"0\",\"buyNum\":\"60\"}");
        waitFor("refusal shown", () -> "订单参数错误".equals(ShadowToast.getTextOfLatestToast()));
        // The first order's sign request cannot be sent (the plug-in holds no uid in this session): pay failure 12.
        assertEquals("支付失败(12) ", nextCallback("支付"));
        stubserver.UnionApi.ACCOUNTS.get(uid).put("user_token", "expired");
        Platform.qhooplayPay("{\"productId\":\"gold60\",\"productName\":\"60 gold\",\"price\":\"6.00\",\"buyNum\":\"60\"}");
        assertEquals("支付失败(12) 创建订单失败", nextCallback("支付"));
    }
}
