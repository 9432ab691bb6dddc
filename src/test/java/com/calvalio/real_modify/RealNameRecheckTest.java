package com.calvalio.real_modify;

import static com.calvalio.cashier_h5.RealPaySupport.await;
import static com.calvalio.cashier_h5.RealPaySupport.awaitResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.cashier_h5.RealPaySupport;
import com.calvalio.minor_anti.MinorAntiActivity;
import com.calvalio.real_modify.model.RealNameResModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;

/**
 * Real-name re-check at login (J1): the invalid and minor screens, the form, the success screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealNameRecheckTest {

    @Before
    public void setUp() {
        RealPaySupport.setUp();
    }

    private RealNameAuthActivity formFromInvalidScreen(UserInfoModel user) {
        user.auth_name = "张*";
        RealNameAuthInvalidActivity invalid = RealPaySupport.open(Router.getInstance()
                .build("/gsc_real_auth_modify_library/RealNameAuthInvalidActivity").withParcelable("model", user));
        assertEquals("张*", invalid.tv_gsc_invalid_auth_name.getText().toString());
        invalid.tv_gsc_invalid_update.performClick();
        return (RealNameAuthActivity) RealPaySupport.next();
    }

    private void submit(RealNameAuthActivity form, String name, String card) {
        form.et_gsc_real_name_i_name.setText(name);
        form.et_gsc_real_name_i_card.setText(card);
        RealPaySupport.tap(form.tv_gsc_submit_cer);
    }

    @Test
    public void adultVerifiesAndLogsIn() throws Exception {
        UserInfoModel user = RealPaySupport.user(null);
        RealNameAuthActivity form = formFromInvalidScreen(user);

        submit(form, "", "");
        assertEquals("请输入真实姓名", RealPaySupport.toast());

        submit(form, "李四", RealPaySupport.idCard("19900101"));
        assertTrue(await(() -> RealPaySupport.peekStarted() != null));
        Intent next = RealPaySupport.peekStarted();
        assertEquals(RealNameSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("李四", Store.users.get(user.uid).get("realname"));

        RealNameSuccessActivity success = (RealNameSuccessActivity) RealPaySupport.next();
        assertEquals("0", success.resultModel.code);
        success.tv_gsc_auth_know.performClick();
        Bundle login = awaitResult("key_login");
        assertEquals("0", login.getString("code"));
        assertEquals(user.uid, new JSONObject(login.getString("data")).getString("uid"));
    }

    @Test
    public void invalidNumberIsShownAndBannedUserGetsTheBanNotice() {
        UserInfoModel user = RealPaySupport.user(null);
        RealNameAuthActivity form = formFromInvalidScreen(user);
        String card = RealPaySupport.idCard("19900101");
        submit(form, "李四", card.substring(0, 17) + (card.charAt(17) == '1' ? '2' : '1'));
        assertTrue(await(() -> "请输入正确的身份证号码".equals(RealPaySupport.toast())));

        Store.users.get(user.uid).put("banned", true);
        submit(form, "李四", card);
        assertTrue(await(() -> RealPaySupport.peekStarted() != null));
        MinorAntiActivity ban = (MinorAntiActivity) RealPaySupport.next();
        assertEquals("anti_ban", ban.antiType);
        assertTrue(ban.contentText.getText().toString().contains("封禁"));
    }

    @Test
    public void minorGetsTheReminderBeforeLogin() {
        UserInfoModel user = RealPaySupport.user(null);
        submit(formFromInvalidScreen(user), "王五", RealPaySupport.idCard(RealPaySupport.bornYearsAgo(14)));
        assertTrue(await(() -> RealPaySupport.peekStarted() != null));
        RealNameSuccessActivity success = (RealNameSuccessActivity) RealPaySupport.next();
        RealNameResModel result = success.resultModel;
        assertTrue(result.friendly_reminder.contains("未成年"));

        success.tv_gsc_auth_know.performClick();
        MinorAntiActivity reminder = (MinorAntiActivity) RealPaySupport.next();
        assertEquals("anti_remind", reminder.antiType);
        reminder.submitButton.performClick();
        assertEquals("0", awaitResult("key_login").getString("code"));
    }

    @Test
    public void minorScreenContinuesOrReturnsToLogin() {
        UserInfoModel user = RealPaySupport.user(RealPaySupport.bornYearsAgo(14));
        user.auth_name = "王*";
        RealNameAuthMinorActivity minor = RealPaySupport.open(Router.getInstance()
                .build("/gsc_real_auth_modify_library/RealNameAuthMinorActivity").withParcelable("model", user));
        assertEquals("王*", minor.tv_gsc_minor_auth_name.getText().toString());
        minor.tv_gsc_minor_goto.performClick();
        Bundle login = awaitResult("key_login");
        assertNotNull(login);
        assertEquals("0", login.getString("code"));

        Store.tokens.remove(user.access_key);
        minor = RealPaySupport.open(Router.getInstance()
                .build("/gsc_real_auth_modify_library/RealNameAuthMinorActivity").withParcelable("model", user));
        minor.tv_gsc_minor_goto.performClick();
        assertTrue(await(() -> RealPaySupport.peekStarted() != null));
        assertTrue(RealPaySupport.peekStarted().getComponent().getClassName().endsWith("PhoneLoginActivity"));
    }
}
