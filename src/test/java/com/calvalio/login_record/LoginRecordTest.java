/*
 * Drives the login record flows from the game's login button. Each test seeds accounts through
 * record() into both the stub server's store and the device's UserDao, then taps through
 * AutoLoginActivity or LoginRecordActivity. It checks the user handed to WelcomeActivity and the
 * game's login callback. Whether record() keeps the last login decides which screen the login
 * button opens first, and taking a token out of the stub store sets up the ended-login case.
 */
package com.calvalio.login_record;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.calvalio.auto_login.AutoLoginActivity;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.login_failure.AgainLoginActivity;
import com.calvalio.login_failure.AgainLoginSmsCodeActivity;
import com.calvalio.welcome.WelcomeActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.Store;

/**
 * J1, J2, J6 from the game's login button: a logged-in account logs in automatically; recorded
 * accounts are picked or deleted on the record screen; a record whose login has ended on the
 * server (-101) is dropped and the player logs in again with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRecordTest {
    /**
     * Started anew before every test, since each flow enters through this game's login button.
     */
    private AppActivity game;

    @Before
    public void startGame() {
        game = UnionTestSupport.startGame();
    }

    /** A real-named account this device logged in before; still logged in, or only recorded. */
    private static UserInfoModel record(String phone, String name, boolean loggedIn) {
        // The stub server's user; its uid ties the server side to the device record built below.
        Map<String, Object> u = AccountApi.newUser(phone, "86", name, "pw", "1");
        u.put("realname_verified", "1");
        UserInfoModel m = new UserInfoModel();
        m.uid = (String) u.get("uid");
        m.access_key = "ak-" + m.uid;
        // The access key is registered in the stub store so the server accepts it; the ended-login
        // test removes it again.
        Store.tokens.put(m.access_key, m.uid);
        u.put("access_key", m.access_key);
        m.uname = name;
        m.login_type = "1";
        m.realname_verified = "1";
        UserDao.getInstance(app()).saveLoginUser(m.uid, "1", name, m);
        // Clearing the last login leaves the account only recorded, so the login button opens the
        // record screen rather than logging in automatically.
        if (!loggedIn) UserDao.getInstance(app()).clearLastLogin();
        return m;
    }

    private static boolean recorded(String uid) {
        return UserDao.getInstance(app()).getRecordedUsers().stream().anyMatch(r -> uid.equals(r.uid));
    }

    private static UserInfoModel welcomed() {
        return openNext(WelcomeActivity.class).getIntent().getParcelableExtra("model");
    }

    @Test
    public void loggedInAccountLogsInAutomatically() {
        UserInfoModel m = record("13400134003", "player43", true);
        loginFromGame(game, AutoLoginActivity.class);
        assertEquals(m.uid, welcomed().uid);
        String status = gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));
    }

    @Test
    public void deleteAndPickRecordsThenLogIn() {
        record("13400134001", "player41", false);
        record("13400134004", "player44", false);
        record("13400134005", "player45", false);
        List<UserInfoModel> users = UserDao.getInstance(app()).getRecordedUsers();
        LoginRecordActivity rec = loginFromGame(game, LoginRecordActivity.class);
        TextView name = (TextView) view(rec, "tv_gsc_record_name");
        assertEquals(users.get(0).uname, name.getText().toString());

        // The delete mark of the first record in the popup list.
        tap(rec, "rl_gsc_recode_login");
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        // Builds row 0 straight from the popup's adapter and clicks its delete mark.
        list.getAdapter().getView(0, null, list).findViewById(ResourceUtils.getViewId(app(), "rl_gs_record_item_delete")).performClick();
        // Runs what the delete posted on the main looper before the records and the shown name are
        // checked.
        idle();
        assertFalse(recorded(users.get(0).uid));
        // With the first, second and third recorded users in that order, deleting the first one
        // moves the shown name to the second.
        assertEquals(users.get(1).uname, name.getText().toString());

        // Pick the last one left.
        tap(rec, "rl_gsc_recode_login");
        list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        // Only the second and third users are left in the popup, so position 1 is users.get(2).
        shadowOf(list).performItemClick(1);
        idle();
        assertEquals(users.get(2).uname, name.getText().toString());

        tap(rec, "tv_gsc_record_login");
        assertEquals(users.get(2).uid, welcomed().uid);
        String status = gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));
    }

    @Test
    public void endedLoginIsDroppedAndSmsLogsInAgain() {
        UserInfoModel m = record("13400134002", "player42", false);
        // With its token gone from the stub store, this recorded login counts as ended on the
        // server side.
        Store.tokens.remove(m.access_key);
        tap(loginFromGame(game, LoginRecordActivity.class), "tv_gsc_record_login");
        AgainLoginActivity again = openNext(AgainLoginActivity.class);
        assertEquals(m.uid, again.getIntent().<UserInfoModel>getParcelableExtra("model").uid);
        // By the time the again-login screen is open, the ended record is already gone from the
        // device.
        assertFalse(recorded(m.uid));

        tap(again, "tv_gsc_change_phone_re");
        AgainLoginSmsCodeActivity sms = openNext(AgainLoginSmsCodeActivity.class);
        type(sms, "et_gsc_again_phone_re", "13400134002");
        tap(sms, "tv_gsc_sms_get_phone_code_re");
        // The code exists only once the stub server has handled the send request, so the test
        // polls for it before typing it in.
        waitFor("SMS code", () -> Store.codes.containsKey("13400134002"));
        type(sms, "et_gsc_phone_sms_code_re", Store.codes.get("13400134002"));
        tap(sms, "tv_gsc_phone_sms_submit_re");
        UserInfoModel user = welcomed();
        assertEquals(m.uid, user.uid);
        // Type "2" is the same login type that the SMS phone login gives in PhoneSmsLoginTest.
        assertEquals("2", user.login_type);
        String status = gameLogin(game);
        assertTrue(status, status.startsWith("登录成功 uid="));
    }
}
